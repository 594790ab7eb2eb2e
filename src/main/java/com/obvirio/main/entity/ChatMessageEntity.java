/*
 * An XmppMessage with the chatUser it belongs to attached.
 */
package com.obvirio.main.entity;

import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;

public class ChatMessageEntity extends XmppMessage {
    public XmppUser chatUser;
}
