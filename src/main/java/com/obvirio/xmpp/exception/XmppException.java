package com.obvirio.xmpp.exception;

/** A chat login that can't be tried (no stored name or password). */
public class XmppException extends Exception {
    public XmppException(String message) {
        super(message);
    }
}
