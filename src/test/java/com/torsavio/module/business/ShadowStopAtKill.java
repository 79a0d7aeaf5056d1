package com.torsavio.module.business;

import android.os.Process;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/** Process.killProcess throws ProcessKilled: a crash handler stops there instead of ending the test JVM after it. */
@Implements(Process.class)
public class ShadowStopAtKill extends ShadowProcess {
    public static class ProcessKilled extends RuntimeException {
    }

    @Implementation
    protected static void killProcess(int pid) {
        throw new ProcessKilled();
    }
}
