package com.obvirio.xmpp.exception;

/** The connection manager used before its setup step (init, createConnection). */
public class XmppInitException extends IllegalStateException {
    public XmppInitException(String message) {
        super(message);
    }
}
