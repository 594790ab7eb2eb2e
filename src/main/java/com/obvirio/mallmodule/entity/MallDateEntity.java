package com.obvirio.mallmodule.entity;

import java.io.Serializable;

/**
 * A date as the mall server sends it: an object whose "time" holds epoch milliseconds.
 */
public class MallDateEntity implements Serializable {
    public long time;
}
