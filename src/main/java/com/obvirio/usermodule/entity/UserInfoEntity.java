package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.UserEntity;
import com.google.gson.a.c;

import java.util.List;

public class UserInfoEntity extends UserEntity {
    public long birthday;
    public String email;
    public String password;
    public int point;
    @c(a = "address")
    public String defAddress;
    /**
     * The counts are primitive ints, so they read 0, not null, when never set.
     */
    public int commentCount;
    public int collectCount;
    public int msgCount;
    @c(a = "courseName")
    public List<FavoCategoryEntity> favoCateories;
}
