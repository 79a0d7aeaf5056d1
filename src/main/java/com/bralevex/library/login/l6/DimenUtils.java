/*
 * Converts dp to pixels by calling the inherited LocationMessageFactory.dpToPx.
 */
package com.bralevex.library.login.l6;

public final class DimenUtils extends LocationMessageFactory {
    public static int toPx(float dpValue) {
        return LocationMessageFactory.dpToPx(dpValue);
    }
}
