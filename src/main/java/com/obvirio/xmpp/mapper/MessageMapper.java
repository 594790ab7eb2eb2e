/*
 * Turns rows of the message table into message objects of the caller's type, including flow
 * direction, message type and result. newMessage supplies the object. If it returns null, the
 * mapper reflects on its own generic superclass to find and instantiate the message class, falling
 * back to plain XmppMessage.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import com.obvirio.xmpp.entity.XmppMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MessageMapper<T extends XmppMessage> implements CursorMapper<T> {

    public abstract T newMessage();

    /**
     * For a class extending MessageMapper<InviteMessage>, the first pass finds InviteMessage and
     * creates it with its no-arg constructor. If that constructor is missing or not accessible,
     * the exception is printed and null is returned, which mapRow turns into an
     * IllegalStateException.
     */
    private T newMessageInstance() {
        Class type = getClass();
        Class msgType = null;
        while (msgType == null && type != null) {
            msgType = findMessageClass(type);
            type = type.getSuperclass();
        }
        XmppMessage message = null;
        if (msgType == null) {
            message = new XmppMessage();
        } else {
            try {
                message = (XmppMessage) msgType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) message;
    }

    /**
     * Returns the first type argument of the generic superclass that is a class assignable to
     * XmppMessage, or null when there is none.
     */
    private Class findMessageClass(Class type) {
        Class msgClass = null;
        final Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            for (Type typeInfo : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (typeInfo instanceof Class) {
                    Class typeClass = (Class) typeInfo;
                    boolean isSupport = XmppMessage.class.isAssignableFrom(typeClass);
                    if (isSupport) {
                        msgClass = typeClass;
                        break;
                    }
                }
            }
        }
        return msgClass;
    }

    public T mapRow(Cursor cursor) {
        T msg = newMessage();
        if (msg == null) {
            msg = newMessageInstance();
            if (msg == null) {
                throw new IllegalStateException("The generic class should be initialized first");
            }
        }
        // With an empty cursor, the object is returned unfilled instead of reading columns.
        if (cursor.getCount() > 0) {
            msg.id = cursor.getInt(cursor.getColumnIndex("id"));
            msg.content = cursor.getString(cursor.getColumnIndex("content"));
            msg.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            msg.time = cursor.getLong(cursor.getColumnIndex("time"));
            msg.user = cursor.getString(cursor.getColumnIndex("user_name"));
            msg.otherUser = cursor.getString(cursor.getColumnIndex("other_name"));
            msg.sender = cursor.getString(cursor.getColumnIndex("user_from"));
            msg.receiver = cursor.getString(cursor.getColumnIndex("user_to"));
            msg.bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
            msg.result = cursor.getInt(cursor.getColumnIndex("result"));
            // A null in either flow_type or type throws IllegalArgumentException for that row.
            String type = cursor.getString(cursor.getColumnIndex("flow_type"));
            String typeValue = cursor.getString(cursor.getColumnIndex("type"));
            if (type == null) {
                throw new IllegalArgumentException("The flowType value is null");
            }
            if (type.equals(XmppMessage.FlowType.RECEIVE.getValue())) {
                msg.flowType = XmppMessage.FlowType.RECEIVE;
            } else {
                msg.flowType = XmppMessage.FlowType.SEND;
            }
            if (typeValue == null) {
                throw new IllegalArgumentException("The type value is null");
            }
            // ADD, AGREE and REJECT are matched by their stored values; any other text, including
            // an unknown type, maps to CHAT.
            if (typeValue.equals(XmppMessage.Type.ADD.getValue())) {
                msg.type = XmppMessage.Type.ADD;
            } else if (typeValue.equals(XmppMessage.Type.AGREE.getValue())) {
                msg.type = XmppMessage.Type.AGREE;
            } else if (typeValue.equals(XmppMessage.Type.REJECT.getValue())) {
                msg.type = XmppMessage.Type.REJECT;
            } else {
                msg.type = XmppMessage.Type.CHAT;
            }
        }
        return msg;
    }

    @Override
    public T apply(Cursor cursor) {
        return mapRow(cursor);
    }

}
