package com.obvirio.common.entity;

import java.io.Serializable;

/**
 * Title：BaseEntity.java <br>
 * Description：entity基类 <br>
 */
public class BaseEntity implements Serializable{
    /**
     * Identifier shared by every entity subclass; stays 0 when the JSON has no id.
     */
    public int id;
}
