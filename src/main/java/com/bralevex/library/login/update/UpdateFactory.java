/*
 * Builds the three update collaborators that UpdateManager wires together: the update presenter,
 * the download task and the version checker, each typed by its interface. Each call returns a new
 * instance.
 */
package com.bralevex.library.login.update;

import com.bralevex.library.login.update2.DownloadTask;
import com.bralevex.library.login.update2.UpdatePresenterImpl;
import com.bralevex.library.login.update2.VersionChecker;
import com.bralevex.library.login.l4.DownloadCallback;
import com.bralevex.library.login.l4.UpdateCallback;
import com.bralevex.library.login.l4.UpdateListener;

public class UpdateFactory {

    public static UpdateCallback createUpdater() {
        return new UpdatePresenterImpl();
    }

    public static UpdateListener createProgressReporter() {
        return new DownloadTask();
    }

    public static DownloadCallback createVersionChecker() {
        return new VersionChecker();
    }
}
