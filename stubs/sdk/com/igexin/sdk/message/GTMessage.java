// Stand-in for the Getui push SDK (not served on Maven Central): what every Getui message carries.
package com.igexin.sdk.message;

public class GTMessage {
    private String appid;
    private String clientId;
    private String pkgName;

    public GTMessage() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
