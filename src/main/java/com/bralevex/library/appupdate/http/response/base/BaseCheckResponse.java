package com.bralevex.library.appupdate.http.response.base;

/**
 * The result of an upgrade check, as the update dialog and the downloader read it.
 */
public abstract class BaseCheckResponse {

    public abstract String getDesc();

    public abstract String getNewVersion();

    public abstract String getTitle();

    public abstract String getDownloadUrl();

    public abstract String getDateTime();

    public abstract String getMD5();

    public abstract String getWebPage();

    public abstract boolean isForceUpdate();
}
