package com.obvirio.usermodule.chat;

import com.obvirio.usermodule.entity.ChatMessageEntity;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.mapper.MessageFactory;

public class ChatMessageFactory extends MessageFactory {

    public ChatMessageEntity newMessageInstance() {
        return new ChatMessageEntity();
    }

    /**
     * Every message the base factory creates is a ChatMessageEntity, so callers can cast its
     * messages to that type.
     */
    @Override
    public XmppMessage newMessage() {
        return newMessageInstance();
    }
}
