/*
 * Short user record with an id, a name and two avatar fields.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;

public class UserBasicInfoEntity extends BaseEntity {
    public int userId;
    public String userName;
    public String avatar;
    public String userAvatar;
}
