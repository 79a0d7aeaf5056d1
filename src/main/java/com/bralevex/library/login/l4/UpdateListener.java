/*
 * Callback for an update check: one method for a found update with its response, one for no
 * update, and a setter that attaches a DownloadCallback.
 */
package com.bralevex.library.login.l4;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

public interface UpdateListener {
    void onUpdateFound(BaseCheckResponse baseCheckResponse, SkioActivity skioActivity);

    void onUpdateMissing(SkioActivity skioActivity);

    void setDownloadCallback(DownloadCallback downloadCallback);
}
