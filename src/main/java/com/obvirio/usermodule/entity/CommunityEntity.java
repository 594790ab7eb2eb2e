package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

/**
 * The post content plus its author's name, avatar and signature, all on one object.
 */
public class CommunityEntity extends BaseEntity {
    public String content;
    @c(a = "avatar")
    public String userAvatar;
    public String userName;
    @c(a = "signature")
    public String userTwitter;
}
