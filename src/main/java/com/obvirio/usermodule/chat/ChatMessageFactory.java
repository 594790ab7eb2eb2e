/*
 * Supplies the message mapper with a fresh, empty chat message entity on each call by overriding
 * its newMessage hook.
 */
package com.obvirio.usermodule.chat;

import com.obvirio.usermodule.entity.ChatMessageEntity;
import com.obvirio.xmpp.mapper.MessageMapper;

public class ChatMessageFactory extends MessageMapper<ChatMessageEntity> {

    public ChatMessageEntity newMessageInstance() {
        return new ChatMessageEntity();
    }

    @Override
    public ChatMessageEntity newMessage() {
        return newMessageInstance();
    }
}
