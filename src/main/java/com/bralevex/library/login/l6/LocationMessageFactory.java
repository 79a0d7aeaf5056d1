package com.bralevex.library.login.l6;

import android.content.res.Resources;

/**
 * Size conversion by the system display density.
 */
public class LocationMessageFactory {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dpToPx(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
