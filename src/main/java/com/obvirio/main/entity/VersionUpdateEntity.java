/*
 * Update info that VersionPresenter shows; forceUpdate and updateDesc come from the foreUpdate and
 * updateDescription keys.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class VersionUpdateEntity extends BaseEntity {
    public String appVersion;
    public String downloadUrl;

    @SerializedName("foreUpdate")
    public boolean forceUpdate;
    @SerializedName("updateDescription")
    public String updateDesc;
}
