/*
 * Describes one tool entry: a title, an icon string, and a skipId with an appCode beside it. There
 * is no constructor and there are no defaults, so each field is null until its setter runs.
 */
package com.torsavio.module.rpc.response.driver;

/**
 * One tool of the home page (query/tool): title, icon and where it leads.
 */
public class QueryToolsResponse {
    private String title;
    private String icon;
    private String skipId;
    private Integer appCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    public Integer getAppCode() {
        return appCode;
    }

    public void setAppCode(Integer appCode) {
        this.appCode = appCode;
    }
}
