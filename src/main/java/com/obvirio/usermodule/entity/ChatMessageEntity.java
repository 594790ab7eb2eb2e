/*
 * XMPP message with one attached user, held in chatUser.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;

/**
 * 聊天的消息实体
 */
public class ChatMessageEntity extends XmppMessage {
    public XmppUser chatUser;
}
