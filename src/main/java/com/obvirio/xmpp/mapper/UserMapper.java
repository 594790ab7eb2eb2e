/*
 * Turns rows of the contact table into user objects of the caller's type. newUser supplies the
 * object. When it returns null, the mapper searches its own generic superclass chain for a class
 * assignable to XmppUser and instantiates it, falling back to plain XmppUser.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import com.obvirio.xmpp.entity.XmppUser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class UserMapper<T extends XmppUser> implements CursorMapper<T> {

    public abstract T newUser();

    /**
     * Only a concrete class argument counts; a type variable at one level leaves the search to the
     * next superclass.
     */
    private Class findUserClass(Class type) {
        Class msgClass = null;
        final Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            for (Type typeInfo : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (typeInfo instanceof Class) {
                    Class typeClass = (Class) typeInfo;
                    boolean isSupport = XmppUser.class.isAssignableFrom(typeClass);
                    if (isSupport) {
                        msgClass = typeClass;
                        break;
                    }
                }
            }
        }
        return msgClass;
    }

    /**
     * A class without an accessible no-arg constructor gives null, which mapRow turns into an
     * IllegalStateException.
     */
    private T newUserInstance() {
        Class type = getClass();
        Class msgType = null;
        while (msgType == null && type != null) {
            msgType = findUserClass(type);
            type = type.getSuperclass();
        }
        XmppUser message = null;
        if (msgType == null) {
            message = new XmppUser();
        } else {
            try {
                message = (XmppUser) msgType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) message;
    }

    public T mapRow(Cursor cursor) {
        T user = newUser();
        if (user == null) {
            user = newUserInstance();
            if (user == null) {
                throw new IllegalStateException("The generic class should be initialized first");
            }
        }
        // With an empty cursor, the object is returned unfilled.
        if (cursor.getCount() > 0) {
            user.userName = cursor.getString(cursor.getColumnIndex("name"));
            user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            // gender is stored as an integer and read as true for any value above 0.
            user.gender = cursor.getInt(cursor.getColumnIndex("gender")) > 0;
            user.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
            user.realName = cursor.getString(cursor.getColumnIndex("real_name"));
            user.tel = cursor.getString(cursor.getColumnIndex("tel"));
            // A row inserted with an id of 0 or less has no stored user_id.
            user.id = cursor.getInt(cursor.getColumnIndex("user_id"));
            user.saveTime = cursor.getLong(cursor.getColumnIndex("time"));
        }
        return user;
    }

    @Override
    public T apply(Cursor cursor) {
        return mapRow(cursor);
    }
}
