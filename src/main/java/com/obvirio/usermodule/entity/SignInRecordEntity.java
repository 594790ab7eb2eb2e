/*
 * One day in a sign-in record: whether the user signed in, the weekday name, and the day as a
 * long.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class SignInRecordEntity extends BaseEntity {
    public boolean isSignIn;
    public String week; //周几
    @SerializedName(value = "day")
    public long date;
}
