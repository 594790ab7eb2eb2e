package com.obvirio.xmpp.entity;

import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.entity.UserEntity;

/**
 * A chat contact: the user as the backend describes it, plus the XMPP address and when this
 * copy was cached in the local store.
 */
public class XmppUser extends UserEntity {
    public String jid;
    public long saveTime;

    public static XmppUser fromBaseUserEntity(BaseUserEntity entity) {
        XmppUser user = new XmppUser();
        user.id = entity.id;
        user.nickName = entity.nickName;
        user.realName = entity.realName;
        user.name = entity.name;
        user.tel = entity.tel;
        user.avatar = entity.avatar;
        user.gender = entity.gender;
        if (entity instanceof UserEntity) {
            UserEntity userEntity = (UserEntity) entity;
            user.userId = userEntity.userId;
            user.userName = userEntity.userName;
            user.studentPhoto = userEntity.studentPhoto;
            user.twitter = userEntity.twitter;
            user.isFollowed = userEntity.isFollowed;
        }
        return user;
    }
}
