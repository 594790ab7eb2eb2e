package com.obvirio.xmpp.entity;

/** The presence the user shows to contacts. */
public enum PresenceState {
    AVAILABLE, UNAVAILABLE, DO_NOT_DISTURB, BUSY, AWAY, QME
}
