/*
 * Teacher record read from keys such as ptName, listenNum, orgAge and studentNum, and shown as
 * home item type 1 at span 20.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTeacherEntity extends HomeMultiItemEntity {
    @SerializedName("listenNum")
    public int totalListenerNum;
    @SerializedName("ptName")
    public String name;
    @SerializedName("orgAge")
    public int expYear;
    public int ptId;
    @SerializedName("studentNum")
    public int stuCount;
    public String description;
    public int level;
    public String adress;
    public String character;
    public String major;
    public String type;
    /**
     * Coordinates arrive here as strings, unlike the double lat and lng used by the course and
     * institution records.
     */
    public String lat;
    public String lng;
    public String avatar;
    public boolean personal;
    public String edu;
    public String headName;
    @SerializedName("collegeType")
    public String college;
    public List<UserBasicInfoEntity> userList;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
