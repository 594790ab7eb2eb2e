/*
 * Maps message rows onto plain XmppMessage objects without needing a custom subclass.
 */
package com.obvirio.xmpp.mapper;

import com.obvirio.xmpp.entity.XmppMessage;

public class DefaultMessageMapper extends MessageMapper<XmppMessage> {

    @Override
    public XmppMessage newMessage() {
        return new XmppMessage();
    }
}
