/*
 * Downloads an update APK on a background thread, checks it, and hands it to a DownloadCallback
 * for install, falling back to opening the URL in a browser. onUpdateFound starts a thread that
 * runs downloadApk. downloadApk clears old files, opens an HTTP connection, and streams into a
 * .temp file while pushing percentages to UpdateManager. It then checks the temp file's package
 * name and signers against the installed app before renaming it to .apk. The file paths and the
 * last reported percent are instance fields shared across calls. onUpdateMissing deletes the whole
 * download directory.
 */
package com.bralevex.library.login.update2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.bralevex.library.appupdate.http.response.base.BaseCheckResponse;
import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.login.activity2.AppUtils;
import com.torsavio.module.basecommon.base.BaseApplication;
import com.bralevex.library.login.l4.DownloadCallback;
import com.bralevex.library.login.l4.UpdateListener;
import com.bralevex.library.login.update.FileUtils;
import com.bralevex.library.login.update.UpdateManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadTask implements UpdateListener {
    static Logger LOGGER = LoggerFactory.getLogger("DownLoadTask");
    /**
     * Receives the finished APK and the response; it is set through setDownloadCallback.
     */
    private DownloadCallback listener;
    private File apkFile;
    private File tempFile;
    private File downloadDir;
    /**
     * Last percentage forwarded to UpdateManager, which lets updateProgress report each whole
     * percent once; unrelated to the local byte counter also named progress inside downloadApk.
     */
    int progress = 0;//下载进度

    /**
     * Resolves the app-specific external Downloads directory through the application context and
     * creates an appupdate subfolder there, so every download and cleanup in this class works
     * inside that folder.
     */
    public DownloadTask() {
        File externalDir = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        downloadDir = new File(externalDir, "appupdate");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    /**
     * Runs the whole download synchronously, so it must run off the main thread, as onUpdateFound
     * arranges. A null response or an invalid URL only logs and returns; later failures report to
     * UpdateManager, open the browser, or both.
     */
    private void downloadApk(final BaseCheckResponse response, final SkioActivity activity) {
        if (response == null) {
            LOGGER.info("下载异常，response 空");
            return;
        }
        LOGGER.info("开始下载");
        // File names come from the new version string; for example, version 2.1.0 gives 2.1.0.apk
        // and 2.1.0.temp in the download folder.
        String apkName = response.getNewVersion();
        apkFile = new File(downloadDir, apkName + ".apk");
        tempFile = new File(downloadDir, apkName + ".temp");

        if (apkFile == null) {
            LOGGER.info("下载路径异常");
            return;
        }
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        boolean isApkDownloaded = isApkDownloaded(apkFile, response);
        if (isApkDownloaded) {
            LOGGER.info("文件已经下载，直接安装,file={}", apkFile.getAbsolutePath());
            listener.onDownloaded(apkFile, response, activity);
            return;
        }

        // 删除本地已有的apk
        if (apkFile.exists()) {
            FileUtils.deleteFile(apkFile);
        }

        if (tempFile.exists()) {
        }
        // The temp file is removed on every call, so each download starts writing at offset zero.
        FileUtils.deleteFile(tempFile);

        InputStream in = null;
        RandomAccessFile out = null;
        // Byte offset into the temp file; it starts at 0 and grows by each chunk written, so it is
        // also the count of bytes downloaded.
        long progress = 0;
        HttpURLConnection conn = null;
        long contentLen;
        LOGGER.info("下载起始位置：{}", progress);

        // Rejects URLs that OkHttp cannot parse before any connection opens; this path neither
        // opens the browser nor reports an error to UpdateManager.
        if (!isUrlValid(response)) {
            LOGGER.info("下载的url不合法：{}", response.getDownloadUrl());
            return;
        }
        try {
            URL url = new URL(response.getDownloadUrl());
            // A null connection from openConnection makes the response-code call below throw,
            // which lands in the catch and triggers the browser fallback.
            conn = openConnectionFrom(url, progress);
            LOGGER.info("构建下载链接:{},progress:{}", conn, progress);
            // Only a 2xx status counts as success. Otherwise the connection is closed and retried
            // once through openConnection(url), and if that also fails the URL is opened in a
            // browser.
            if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                in = conn.getInputStream();
                LOGGER.info("构建下载链接成功:{},progress:{}", conn, progress);
            } else {
                FileUtils.deleteFile(apkFile);
                conn.disconnect();
                conn = openConnection(url);
                if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                    in = conn.getInputStream();
                    LOGGER.info("构建增量下载失败，重新构建全量下载链接 成功");
                } else {
                    conn.disconnect();
                    openInBrowser(response, activity);
                    LOGGER.info("构建增量下载失败，重新构建全量下载链接 失败");
                    return;
                }
            }
            // getContentLength returns -1 when the server sends no length, and updateProgress then
            // skips reporting.
            contentLen = conn.getContentLength();
        } catch (Exception e) {
            LOGGER.error("构建链接 网络出错了={}", e.getMessage());
            openInBrowser(response, activity);
            UpdateManager.getInstance().onDownloadError(activity);
            return;
        }
        LOGGER.info("写入文件：file={}", tempFile.getAbsolutePath());
        boolean success = true;
        try {
            // Mode rw creates the temp file if it is absent.
            out = new RandomAccessFile(tempFile, "rw");
            byte[] buffer = new byte[1024 * 1];
            int len;
            // read returns -1 at end of stream; any exception, including a read timeout, stops the
            // loop and marks the download failed.
            while ((len = in.read(buffer)) != -1) {
                // Seeking to the running byte count places each chunk right after the previous
                // one.
                out.seek(progress);
                out.write(buffer, 0, len);
                progress += len;
                // For example, 512000 of 1024000 bytes reports 50 percent.
                updateProgress(progress, contentLen);
            }
        } catch (Exception e) {
            LOGGER.error("边读文件边写文件出错了 >= {}", e.getMessage());
            success = false;
        } finally {
            LOGGER.info("close inputstream and outputstream");
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            // conn is non-null here, because a null connection would already have failed in the
            // first try block.
            conn.disconnect();
        }
        // The && skips package validation when streaming already failed.
        success = success && isTempFileValid(tempFile, response);
        if (success) {
            // Clears the target so the rename does not depend on replacing an existing file.
            if (apkFile.exists()) {
                FileUtils.deleteFile(apkFile);
            }// success 重命名

            // renameTo returns false on failure, which falls through to the error path below
            // without notifying the listener.
            if (tempFile.renameTo(apkFile)) {
                listener.onDownloaded(apkFile, response, activity);
                UpdateManager.getInstance().dismissDialog();
                LOGGER.info("调用安装");
                return;
            }
        }

        // Reached when streaming, validation or renaming failed.
        LOGGER.info("下载出错");
        UpdateManager.getInstance().onDownloadError(activity);
        openInBrowser(response, activity);

    }

    /**
     * Waits one second, then, only if the network is connected, opens the download URL with a VIEW
     * intent. The intent first targets the stock browser activity, then any handler if that start
     * throws.
     */
    private void openInBrowser(BaseCheckResponse response, final SkioActivity activity) {
        try {
            // Blocks the calling thread, which is the download thread when called from
            // downloadApk; an interrupt is printed and the method carries on.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //先检查网络状况
        if (AppUtils.isNetworkConnected(activity)) {
            Log.e("LXL", "网络正常");
            String downloadUrl = response.getDownloadUrl();
            if (!downloadUrl.contains("://")) {
                downloadUrl = "http://" + downloadUrl;
            }
            Uri uri = Uri.parse(downloadUrl);
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                LOGGER.warn("startActivity fail : com.android.browser.BrowserActivity", e);
                // The retry drops the explicit component and lets the system pick any app that
                // handles the URI.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                try {
                    activity.startActivity(intent);
                } catch (Exception innerE) {
                    // If no app can handle the URI, the failure is only logged.
                    LOGGER.error("startActivity fail : " + downloadUrl, innerE);
                }
            }
        } else {
            Log.e("LXL", "网络失败");
        }
    }

    /**
     * HttpUrl.parse returns null for anything that is not a well-formed http or https URL, so
     * other schemes fail here.
     */
    private boolean isUrlValid(BaseCheckResponse response) {
        if (null == response) return false;
        LOGGER.info("check url:{}", response.getDownloadUrl());
        HttpUrl url = HttpUrl.parse(response.getDownloadUrl());
        return url != null;
    }

    //更新结果 回调
    @Override
    public void onUpdateMissing(final SkioActivity activity) {
        //删除文件
        FileUtils.deleteDirectory(downloadDir);
    }

    /**
     * Starts a new thread for each call so the blocking download stays off the caller's thread;
     * any exception escaping downloadApk is logged and the thread ends.
     */
    @Override
    public void onUpdateFound(final BaseCheckResponse response, final SkioActivity activity) {
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadApk(response, activity);
                } catch (Exception e) {
                    LOGGER.info("下载线程异常：" + e);
                }
            }
        }.start();
    }

    /**
     * Passes -1 as the offset; this is the form used for the full-download retry.
     */
    private HttpURLConnection openConnection(URL url) {
        return openConnection(url, -1);
    }

    /**
     * Only creates and configures the connection; the request is sent when the caller first reads
     * the response code.
     */
    private HttpURLConnection openConnection(URL url, long progress) {
        HttpURLConnection conn = null;
        try {
            // Returns null if opening fails. The connect timeout is 5 seconds; a read that waits
            // 10 seconds for data fails the download.
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
        } catch (Exception e) {
        }
        return conn;
    }

    /**
     * Must be called before any download completes, because downloadApk calls the listener without
     * a null check.
     */
    @Override
    public void setDownloadCallback(DownloadCallback listener) {
        this.listener = listener;
    }

    private void updateProgress(long progress, long contentLen) {
        // A zero or unknown length is skipped to avoid dividing by zero or negative percentages.
        if (contentLen <= 0) return;
        // Multiplying before dividing, in long arithmetic, keeps small fractions from truncating
        // to 0; for example, 300 of 1000 bytes gives 30.
        int currentProgress = (int) (progress * 100 / contentLen);
        // A percent equal to the last one, including the initial 0, is not forwarded again.
        if (this.progress != currentProgress) {
            LOGGER.info("下载进度:" + currentProgress);
            this.progress = currentProgress;
            UpdateManager.getInstance().setProgress(currentProgress);
        }
    }

    /**
     * Delegates to openConnection with the current byte offset; downloadApk calls it with 0.
     */
    private HttpURLConnection openConnectionFrom(URL url, long progress) {
        return openConnection(url, progress);
    }

    /**
     * Accepts the temp file only if it parses as an APK with signatures, carries the running app's
     * package name, and has exactly the installed app's set of signers. Any exception counts as
     * invalid.
     */
    private boolean isTempFileValid(File tempFile, BaseCheckResponse response) {
        try {
            PackageManager pm = BaseApplication.getContext().getPackageManager();
            String packageName = BaseApplication.getContext().getPackageName();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(tempFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                LOGGER.info("安装包解析失败：{}", tempFile.getAbsolutePath());
                return false;
            }
            if (!packageName.equals(archiveInfo.packageName)) {
                LOGGER.info("安装包包名不一致：{}", archiveInfo.packageName);
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Without the installed app's signatures there is nothing to compare against, so the
            // file is rejected.
            if (installedInfo == null || installedInfo.signatures == null) {
                return false;
            }
            // Sets make the comparison ignore order and duplicates; Signature equality compares
            // the signature bytes.
            boolean sameSigner = new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
            if (!sameSigner) {
                LOGGER.info("安装包签名不一致");
            }
            return sameSigner;
        } catch (Exception e) {
            LOGGER.error("安装包校验出错 >= {}", e.getMessage());
            return false;
        }
    }

    private boolean isApkDownloaded(File apkFile, BaseCheckResponse response) {
        return false;
    }

}
