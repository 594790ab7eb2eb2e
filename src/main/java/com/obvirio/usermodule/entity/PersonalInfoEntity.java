/*
 * Profile page data: a user's info plus their course list and community post list.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class PersonalInfoEntity extends BaseEntity {
    public UserInfoEntity userInfo;
    public List<CourseEntity> courseList;
    public List<CommunityEntity> communityList;
}
