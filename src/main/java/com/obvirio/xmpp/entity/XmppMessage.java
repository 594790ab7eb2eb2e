package com.obvirio.xmpp.entity;

import java.io.Serializable;

/**
 * One message as the chat store keeps it: a chat line, or a friend request and its answer.
 */
public class XmppMessage implements Serializable {
    public int id;
    public String bodyType;
    public String content;
    public String user;
    public String otherUser;
    public String sender;
    public String receiver;
    public long time;
    public int duration;
    public int result;
    public FlowType flowType;
    public Type type;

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

    public enum Type {
        CHAT("chat"), ADD("add"), AGREE("agree"), REJECT("reject");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    public String toString() {
        return "XmppMessage{id=" + id + ", type=" + type + ", flowType=" + flowType + ", bodyType=" + bodyType
                + ", sender=" + sender + ", receiver=" + receiver + ", content=" + content + ", time=" + time + "}";
    }
}
