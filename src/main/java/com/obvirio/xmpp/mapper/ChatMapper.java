/*
 * Turns rows of the chat table into message objects of the caller's type, for SqlBrite's mapToOne
 * and mapToList. Subclasses supply the object through newMessage. When that returns null, the
 * mapper finds the message class in its own generic superclass by reflection and instantiates it.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import com.obvirio.xmpp.entity.XmppMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ChatMapper<T extends XmppMessage> implements CursorMapper<T> {

    public abstract T newMessage();

    /**
     * Walks from the runtime class up through its superclasses until one names a concrete message
     * class as type argument; for a class extending ChatMapper<MyMessage>, that is MyMessage. If
     * none is found it uses plain XmppMessage. A class without an accessible no-arg constructor
     * gives null.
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
     * A type variable is not a Class object, so an argument such as T gives no match at that
     * level.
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
        // A null from newMessage fails the instanceof test, which sends mapping to the reflective
        // fallback.
        if (!(msg instanceof XmppMessage)) {
            msg = newMessageInstance();
            if (!(msg instanceof XmppMessage)) {
                throw new IllegalStateException("The generic class should extend XmppMeesage");
            }
        }
        // The chat table has no type or result column, so those fields keep whatever value
        // newMessage gave them.
        msg.id = cursor.getInt(cursor.getColumnIndex("id"));
        msg.content = cursor.getString(cursor.getColumnIndex("content"));
        msg.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        msg.time = cursor.getLong(cursor.getColumnIndex("time"));
        msg.user = cursor.getString(cursor.getColumnIndex("user_name"));
        msg.otherUser = cursor.getString(cursor.getColumnIndex("other_name"));
        msg.sender = cursor.getString(cursor.getColumnIndex("user_from"));
        msg.receiver = cursor.getString(cursor.getColumnIndex("user_to"));
        msg.bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
        String type = cursor.getString(cursor.getColumnIndex("flow_type"));
        if (type == null) {
            throw new IllegalArgumentException("The type value is null");
        }
        // Only the stored value of RECEIVE maps to RECEIVE; any other text, including an unknown
        // value, becomes SEND.
        if (type.equals(XmppMessage.FlowType.RECEIVE.getValue())) {
            msg.flowType = XmppMessage.FlowType.RECEIVE;
        } else {
            msg.flowType = XmppMessage.FlowType.SEND;
        }
        return msg;
    }

    @Override
    public T apply(Cursor cursor) {
        return mapRow(cursor);
    }

}
