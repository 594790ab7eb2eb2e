/*
 * Gson-mapped task the user can do, with icon, title, description, a point reward from the JSON
 * key point, and a type string.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class TaskCanDoEntity extends BaseEntity {

    /**
     * The type values are full Chinese display phrases such as sign-in, share app and invite
     * friend, not short codes.
     */
    public static final String TYPE_SIGN = "签到";    //签到
    public static final String TYPE_SHARE_TEACHER = "评价/分享名师";
    public static final String TYPE_SHARE_COURSE = "评价/分享课程";
    public static final String TYPE_SHARE_APP = "分享APP";
    public static final String TYPE_INVITE_FRIEND = "邀请好友";

    public String icon;
    public String title;
    public String description;
    @SerializedName(value = "point")
    public int reward;
    public String type;


}
