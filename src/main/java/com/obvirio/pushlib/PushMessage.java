package com.obvirio.pushlib;

/**
 * What the app tells the push service when the signed-in user changes: on login and on a
 * password change the account whose binding is replaced, on logout the account that leaves.
 */
public class PushMessage {
    public String oldToken2;
    public int msgType;
    public boolean tokenChanged;
    public String account;
    public int type;
    public boolean logout;
}
