package com.obvirio.xmpp;

import org.jivesoftware.smack.packet.ExtensionElement;

public class MessageTypeElement implements ExtensionElement {

    private String messageType;

    public void setMessageType(String type) {
        this.messageType = type;
    }

    @Override
    public String getElementName() {
        return "messageType";
    }

    @Override
    public String getNamespace() {
        return "http://im.pt.com";
    }

    @Override
    public CharSequence toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append("customelement").append(" xmlns=\"").append("http://im.pt.com").append("\">");
        // If setMessageType was never called, the text null is appended.
        buf.append("<").append("messageType").append(">").append(messageType).append("</messageType>");
        buf.append("</customelement>");
        return buf.toString();
    }
}
