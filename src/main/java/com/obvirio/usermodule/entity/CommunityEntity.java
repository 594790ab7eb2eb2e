/*
 * Gson-mapped community post; the JSON keys avatar and signature fill userAvatar and userTwitter.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class CommunityEntity extends BaseEntity {
    public String content;
    @SerializedName(value = "avatar")
    public String userAvatar;
    public String userName;
    /**
     * userTwitter holds the signature text.
     */
    @SerializedName(value = "signature")
    public String userTwitter;
}
