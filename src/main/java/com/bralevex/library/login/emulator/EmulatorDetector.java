/*
 * Singleton that decides on one background thread whether the device looks like an emulator and
 * reports true or false to a LocationMessageFactory. Each property check reads one system property
 * through ShellExecutor and turns it into a DetectionResult level. runChecks visits these checks
 * in a fixed order and reports true at the first level 1. Otherwise, missing properties, missing
 * hardware, few sensors, few third-party packages and unreadable cgroup output each add to a
 * score, and a score above 3 reports true. detect is the public entry point and queues this work,
 * so the listener is called on the executor thread.
 */
package com.bralevex.library.login.emulator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 模拟器判定工具
 */
public class EmulatorDetector {

    /**
     * Single thread, so calls to detect run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holder class loading makes the instance lazy and created once, even across threads.
     */
    private static class Holder {
        private static final EmulatorDetector INSTANCE = new EmulatorDetector();
    }

    public static EmulatorDetector getInstance() {
        return EmulatorDetector.Holder.INSTANCE;
    }

    private EmulatorDetector() {
    }

    private DetectionResult boardInfo() {
        // Like the other property checks, this gives 0 when the property is missing or empty, 1
        // when the lowercased value contains a marker (e.g. "goldfish_arm64" → 1) and 2 otherwise.
        String value = readProp("ro.product.board");
        if (value == null) {
            return new DetectionResult(0, null);
        }
        int level;
        String lower = value.toLowerCase();
        if (lower.contains("android") || lower.contains("goldfish")) {
            level = 1;
        } else {
            level = 2;
        }
        return new DetectionResult(level, value);
    }

    private DetectionResult cgroupInfo() {
        String value = ShellExecutor.getInstance().exec("cat /proc/self/cgroup");
        if (value == null) {
            return new DetectionResult(0, null);
        }
        // Any output counts as level 2, because the content is not inspected; runChecks acts only
        // on level 0.
        int level = 2;
        return new DetectionResult(level, value);
    }

    private DetectionResult flavorInfo() {
        String value = readProp("ro.build.flavor");
        if (value == null) {
            return new DetectionResult(0, null);
        }
        int level;
        String lower = value.toLowerCase();
        if (lower.contains("vbox") || lower.contains("sdk_gphone")) {
            level = 1;
        } else {
            level = 2;
        }
        return new DetectionResult(level, value);
    }

    private DetectionResult hardwareInfo() {
        String hardware = readProp("ro.hardware");
        if (hardware == null) {
            return new DetectionResult(0, null);
        }
        int level;
        String lower = hardware.toLowerCase();
        // These are exact matches, not substrings: "Intel" lowercases to "intel" → 1, while
        // "intel_x86" → 2.
        switch (lower) {
            case "intel":
            case "android_x86":
            case "vbox86":
            case "vbox":
            case "cancro":
            case "ttvm":
            case "nox":
                level = 1;
                break;
            default:
                level = 2;
        }
        return new DetectionResult(level, hardware);
    }

    private DetectionResult manufacturerInfo() {
        String value = readProp("ro.product.manufacturer");
        if (value == null) {
            return new DetectionResult(0, null);
        }
        int level;
        String lower = value.toLowerCase();
        if (lower.contains("genymotion") || lower.contains("netease")) {
            level = 1;
        } else {
            level = 2;
        }
        return new DetectionResult(level, value);
    }

    private DetectionResult modelInfo() {
        String model = readProp("ro.product.model");
        if (model == null) {
            return new DetectionResult(0, null);
        }
        int level;
        String lower = model.toLowerCase();
        if (lower.contains("google_sdk")
                || lower.contains("emulator")
                || lower.contains("android sdk built for x86")) {
            level = 1;
        } else {
            level = 2;
        }
        return new DetectionResult(level, model);
    }

    private DetectionResult platformInfo() {
        String platform = readProp("ro.board.platform");
        if (platform == null) {
            return new DetectionResult(0, null);
        }
        int level;
        if (platform.toLowerCase().contains("android")) {
            level = 1;
        } else {
            level = 2;
        }
        return new DetectionResult(level, platform);
    }

    private DetectionResult basebandInfo() {
        String baseband = readProp("gsm.version.baseband");
        if (baseband == null) {
            return new DetectionResult(0, null);
        }
        int level;
        // Case-sensitive substring test with no lowercasing.
        if (baseband.contains("1.0.0.0")) {
            level = 1;
        } else {
            level = 2;
        }
        return new DetectionResult(level, baseband);
    }


    private String readProp(String propName) {
        String value = ShellExecutor.getInstance().getProperty(propName);
        // An empty string becomes null, so callers treat an empty property the same as an absent
        // one.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    private int thirdPartyPackageCount() {
        return countPackages(ShellExecutor.getInstance().exec("pm list package -3"));
    }

    private int countPackages(String packages) {
        if (TextUtils.isEmpty(packages)) {
            return 0;
        }
        // Counts the pieces after splitting on the prefix. Output "package:a\npackage:b" splits
        // into "", "a\n", "b", which gives 3. Empty or null output gives 0.
        return packages.split("package:").length;
    }

    private boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A null default light sensor means the device reports none.
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    private boolean hasBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    private int sensorCount(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL lists every sensor, so this is the total count.
        return sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }

    /**
     * Each check that reads a known emulator value reports at once; missing values and missing
     * hardware add to a score, and a score above 3 also counts as an emulator.
     */
    private void runChecks(Context context, Function0<Unit> callback, LocationMessageFactory listener) {
        if (context == null) {
            // When reached through detect, this exception ends the queued task and the listener
            // receives no result.
            throw new IllegalArgumentException("context must not be null");
        }
        // The application context is used for the feature and sensor queries below.
        Context appContext = context.getApplicationContext();
        int score = 0;
        // The order is hardware, flavor, model, manufacturer, board, platform and baseband. A
        // level 1 returns at once, so later checks are skipped and the score is discarded.
        int level = hardwareInfo().level;
        if (level == 0) {
            score++;
        } else if (level == 1) {
            if (callback != null) {
                // On this path the callback runs on the calling thread, whereas the score path
                // posts it to the main looper.
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        level = flavorInfo().level;
        if (level == 0) {
            score++;
        } else if (level == 1) {
            if (callback != null) {
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        level = modelInfo().level;

        if (level == 0) {
            score++;
        } else if (level == 1) {
            if (callback != null) {
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        level = manufacturerInfo().level;
        if (level == 0) {
            score++;
        } else if (level == 1) {
            if (callback != null) {
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        level = boardInfo().level;
        if (level == 0) {
            score++;
        } else if (level == 1) {
            if (callback != null) {
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        level = platformInfo().level;
        if (level == 0) {
            score++;
        } else if (level == 1) {
            if (callback != null) {
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }

        level = basebandInfo().level;
        if (level == 0) {
            // A missing baseband weighs 2, twice the other missing properties.
            score += 2;
        } else if (level == 1) {
            if (callback != null) {
                callback.invoke();
            }
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }


        // Hardware signals add 1 each. For example, a missing baseband (2) plus no flash (1) plus
        // no camera (1) gives 4, which reports true.
        int sensorCount = sensorCount(appContext);
        if (sensorCount <= 7) {
            score++;
        }

        if (thirdPartyPackageCount() <= 5) {
            score++;
        }

        if (!hasFlash(appContext)) {
            score++;
        }

        if (!hasCamera(appContext)) {
            score++;
        }


        if (!hasBluetooth(appContext)) {
            score++;
        }


        if (!hasLightSensor(appContext)) {
            score++;
        }

        level = cgroupInfo().level;
        if (level == 0) {
            score++;
        }

        // Strictly above 3: a score of exactly 3, such as no flash, no camera and no Bluetooth,
        // reports false.
        if (score > 3) {
            // Only the callback is posted to the main thread; the listener below is called
            // directly, so it can run before the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            });
            if (listener != null) {
                listener.onResult(true);
            }
        } else {
            // Sent only when no earlier check reported true.
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }


    /**
     * Queues the checks and returns at once; the callback is always null here, so the result comes
     * only through the listener on the executor thread.
     */
    public void detect(Context context, LocationMessageFactory listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                runChecks(context, null, listener);
            }
        });
    }
}
