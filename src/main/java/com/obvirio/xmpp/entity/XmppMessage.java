/*
 * Holds one message row as a bag of public fields filled by callers. Type and FlowType pair each
 * constant with the lowercase text returned by getValue, for example CHAT gives "chat" and SEND
 * gives "send".
 */
package com.obvirio.xmpp.entity;

import java.io.Serializable;

/**
 * One chat message or friend request, as the message and chat tables keep it.
 */
public class XmppMessage implements Serializable {
    public enum Type {
        /**
         * The stored text comes from getValue, not name(). CHAT.name() is "CHAT" but getValue() is
         * "chat", so the two are not interchangeable when reading a table back.
         */
        CHAT("chat"), ADD("add"), AGREE("agree"), REJECT("reject");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FlowType {
        SEND("send"), RECEIVE("receive");

        private final String value;

        FlowType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public int id;
    public String content;
    public String user;
    public String otherUser;
    public String sender;
    public String receiver;
    public String bodyType;
    public int duration;
    public int result;
    public long time;
    public Type type;
    public FlowType flowType;

    @Override
    public String toString() {
        // Prints type and flowType by enum name, so a sent chat reads like "XmppMessage{CHAT SEND
        // a->b (null): hi}" when bodyType is unset.
        return "XmppMessage{" + type + " " + flowType + " " + sender + "->" + receiver + " (" + bodyType + "): " + content + "}";
    }
}
