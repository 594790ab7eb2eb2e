package com.obvirio.xmpp.entity;

import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.entity.UserEntity;

/**
 * A chat contact as the contact table caches it; saveTime is when it was saved (ms).
 */
public class XmppUser extends UserEntity {
    public String jid;
    public long saveTime;

    public static XmppUser fromBaseUserEntity(BaseUserEntity entity) {
        XmppUser user = new XmppUser();
        user.id = entity.id;
        user.userName = entity.name;
        user.nickName = entity.nickName;
        user.realName = entity.realName;
        user.name = entity.name;
        user.avatar = entity.avatar;
        user.tel = entity.tel;
        user.gender = entity.gender;
        return user;
    }
}
