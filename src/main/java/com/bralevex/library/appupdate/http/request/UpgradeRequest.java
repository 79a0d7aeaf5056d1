/*
 * Serializable body for the upgrade check, which Moshi maps to the JSON keys "uid" and
 * "appVersion".
 */
package com.bralevex.library.appupdate.http.request;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class UpgradeRequest implements Serializable {
    /**
     * The constructor takes appVersion first and uid second, which is the reverse of the field
     * order, so callers must keep the arguments in this order.
     */
    public UpgradeRequest(String appVersion, String uid) {
        this.appVersion = appVersion;
        this.uid = uid;
    }

    @Json(name = "uid")
    String uid;

    /**
     * 当前版本号
     */
    @Json(name = "appVersion")
    String appVersion;


    public String getAppVersion() {
        return appVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
