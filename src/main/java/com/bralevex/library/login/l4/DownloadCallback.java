/*
 * One method that receives a downloaded file along with the update check response and the activity
 * passed with it.
 */
package com.bralevex.library.login.l4;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;

import java.io.File;

public interface DownloadCallback {
    void onDownloaded(File file, BaseCheckResponse baseCheckResponse, SkioActivity skioActivity);
}
