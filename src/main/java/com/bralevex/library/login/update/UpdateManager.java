/*
 * A lazily created singleton that connects update checks, downloads and the update dialog. The
 * constructor builds the three collaborators through UpdateFactory. bindDialog then links them to
 * a dialog, and it must run before checkUpdate or onDownloadError, because both use the dialog
 * directly. Progress updates, dismissal and download-error prompts are posted to the main thread.
 */
package com.bralevex.library.login.update;

import com.bralevex.library.baselibrary.base.SkioActivity;
import com.bralevex.library.login.api.ApiService;
import com.bralevex.library.login.l4.DownloadCallback;
import com.bralevex.library.login.l4.UpdateCallback;
import com.bralevex.library.login.l4.UpdateDialog;
import com.bralevex.library.login.l4.UpdateListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 更新管理类，入口
 *
 */
public class UpdateManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UpdateManager instance;
    UpdateDialog dialog;
    Logger logger = LoggerFactory.getLogger("AppUpdate");
    DownloadCallback versionChecker;
    UpdateListener progressReporter;
    UpdateCallback updater;

    private UpdateManager() {
        versionChecker = UpdateFactory.createVersionChecker();
        progressReporter = UpdateFactory.createProgressReporter();
        updater = UpdateFactory.createUpdater();
    }

    public static UpdateManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both passed the first check from each building
        // an instance.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(
        ApiService service,
        boolean isCheck,
        SkioActivity activity
    ) {

        //防止弹框在显示，又检测更新的情况
        if (dialog.isShowing()) {
            return;
        }
        logger.info("checkUpdate");
        // isCheck true sends "0" to the presenter, and false sends "1".
        updater.startUpdate(service, isCheck ? "0": "1", activity);
    }

    public void dismissDialog() {
        if (dialog != null) {
            // dismiss is posted so that it runs on the main thread, whatever thread calls this
            // method.
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

    public void onDownloadError(SkioActivity activity) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                dialog.showDownloadPrompt(activity);
                logger.info("downloadError");
            }
        });
    }

    public void bindDialog(UpdateDialog dialog2) {
        //dialog实例获取
        dialog = dialog2;
        // Wiring order: the download task gets the version checker as its callback, the dialog
        // gets the download task, and the presenter gets the dialog.
        progressReporter.setDownloadCallback(versionChecker);
        dialog2.setCallback(progressReporter);
        updater.setDialog(dialog2);

    }

    public void setProgress(final int progress) {
        //处理弹框控件的更新
        if (dialog != null) {
            // progress is final so the posted runnable can capture it. The update runs later on
            // the main thread, and calls made before bindDialog are dropped.
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    //更新弹框的进度条百分比
                    dialog.setProgress(progress);
                }
            });
        }
    }
}
