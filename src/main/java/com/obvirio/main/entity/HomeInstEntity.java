/*
 * Institution record used in two places: as a home item of type 3 with span 6, and as the element
 * of the nearby-institution pages that InstitutePresenter loads.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

public class HomeInstEntity extends HomeMultiItemEntity {
    public int orgId;
    public String headname;
    @SerializedName("orgName")
    public String name;
    public double lat;
    public int level;
    public double lng;
    @SerializedName("signature")
    public String twitter;
    @SerializedName("file")
    public String qulification;
    public String photo;
    /**
     * Boolean read from the orgType key.
     */
    @SerializedName("orgType")
    public boolean isSole;
    public String description;
    @SerializedName("orgCover")
    public String pic;
    public String address;
    @SerializedName("listenNum")
    public int listenerNum;
    public int studentNum;
    public String account;
    public String areaName;
    public String schoolAge;
    /**
     * Stays false unless the JSON sets it.
     */
    public boolean collected;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getSpanSize() {
        return 6;
    }
}
