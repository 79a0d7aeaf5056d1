/*
 * Acts as the download callback that hands a finished APK to the system package installer through
 * a view intent.
 */
package com.bralevex.library.login.update2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.login.l4.DownloadCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

/**
 * Installs the downloaded APK: opens the system installer for the file.
 */
public class VersionChecker implements DownloadCallback {

    private final Logger logger = LoggerFactory.getLogger("AppUpdate");

    @Override
    public void onDownloaded(File file, BaseCheckResponse baseCheckResponse, SkioActivity skioActivity) {
        // A missing file or a null activity only logs a warning, and no installer opens.
        if (file == null || !file.exists() || skioActivity == null) {
            logger.warn("onDownloaded: no apk to install");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file:// uri may not leave the app; the installer gets a content uri.
            uri = FileProvider.getUriForFile(skioActivity, skioActivity.getPackageName() + ".fileprovider", file);
            // The installer can read the content uri only with this grant. getUriForFile needs a
            // FileProvider whose authority is the package name plus .fileprovider and whose paths
            // cover this file; otherwise it throws IllegalArgumentException.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a plain file uri is accepted.
            uri = Uri.fromFile(file);
        }
        // This APK MIME type is what lets the view intent resolve to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        skioActivity.startActivity(intent);
    }
}
