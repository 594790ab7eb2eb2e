/*
 * Lets the chat mapper build ChatEntity objects: its newMessage hook delegates to
 * newMessageInstance, so every message it creates is a ChatEntity.
 */
package com.obvirio.usermodule.api;

import com.obvirio.usermodule.entity.ChatEntity;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.mapper.ChatMapper;

public class ChatMessage extends ChatMapper {

    public ChatEntity newMessageInstance(){
        return new ChatEntity();
    }

    @Override
    public XmppMessage newMessage() {
        return newMessageInstance();
    }

}
