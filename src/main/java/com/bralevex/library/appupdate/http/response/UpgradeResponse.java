/*
 * Moshi model of the upgrade-check reply, adapted to the BaseCheckResponse contract. The overrides
 * map the reply fields onto the generic accessors: content becomes the description, lastVersion
 * the new version, url the download link and policy the force flag. The contract's date and
 * checksum come back as empty strings and its web page as null.
 */
package com.bralevex.library.appupdate.http.response;

import android.text.TextUtils;

import com.squareup.moshi.Json;
import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;

public class UpgradeResponse extends BaseCheckResponse {
    /**
     * 升级描述
     */
    @Json(name = "content")
    String content;

    /**
     * 最新版本号
     */
    @Json(name = "lastVersion")
    String lastVersion;

    /**
     * 升级策略 1强制升级
     */
    @Json(name = "policy")
    String policy;
    /**
     * 升级标题
     */
    @Json(name = "title")
    String title;
    @Json(name = "upgrade")
    String upgrade;

    /**
     * 升级包地址
     */
    @Json(name = "url")
    String url;

    public String getContent() {
        return content;
    }


    @Override
    public String getDesc() {
        // A literal backslash followed by n in the text becomes a real newline, so "a\\nb" shows
        // as two lines. The result is written back into content, which means getContent also
        // returns the converted text after this call.
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("\\n", "\n");
        }
        return content;
    }

    @Override
    public String getNewVersion() {
        return lastVersion;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public String getDateTime() {
        return "";
    }

    @Override
    public String getMD5() {
        return "";
    }

    @Override
    public String getWebPage() {
        return null;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public String getPolicy() {
        return policy;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isForceUpdate() {
        // A policy of exactly "1" forces the update. Calling equals on the constant keeps a null
        // policy from throwing, so null, "2" or "" all return false.
        return "1".equals(policy);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
