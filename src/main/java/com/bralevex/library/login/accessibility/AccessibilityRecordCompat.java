/*
 * Static setters that apply a value to an AccessibilityRecord only when the running API level has
 * the matching method. On older levels each call does nothing, so callers need no version checks
 * of their own.
 */
package com.bralevex.library.login.accessibility;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    public static void setRecordSource(AccessibilityRecord record, View view, int position) {
        if (Build.VERSION.SDK_INT >= 16) {
            record.setSource(view,position);
        }
    }

    public static void setRecordMaxScrollY(AccessibilityRecord record, int value) {
        if (Build.VERSION.SDK_INT >= 15) {
            record.setMaxScrollY(value);
        }
    }


    public static void setRecordMaxScrollX(AccessibilityRecord record, int value) {
        if (Build.VERSION.SDK_INT >= 15) {
            record.setMaxScrollX(value);
        }
    }
}
