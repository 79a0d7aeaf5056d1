/*
 * Singleton activity lifecycle callback that shows the floating guard on each newly created
 * activity whose class name is not ignored, but only while the session is both valid and verified;
 * every other lifecycle event is a no-op.
 */
package com.torsavio.safetyguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bralevex.library.login.l3.FloatGuardManager;
import com.bralevex.library.login.session.SessionState;

import java.util.ArrayList;
import java.util.List;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    private List<String> ignoredActivities;

    private ActivityWatcher() {
        this.ignoredActivities = new ArrayList<>();
    }

    public static ActivityWatcher getInstance() {
        return Holder.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Matches the fully qualified class name exactly, and only at creation, so a name added
        // later does not affect activities already created.
        if (!this.ignoredActivities.contains(activity.getClass().getName()) && SessionState.getInstance().isSessionValid() && SessionState.getInstance().isVerified()) {
            FloatGuardManager.getInstance().show(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void addIgnoredActivity(String str) {
        this.ignoredActivities.add(str);
    }

    private static class Holder {
        /**
         * Holder idiom: the instance is created when Holder is first loaded, which getInstance
         * triggers.
         */
        static ActivityWatcher instance = new ActivityWatcher();

        private Holder() {
        }
    }
}
