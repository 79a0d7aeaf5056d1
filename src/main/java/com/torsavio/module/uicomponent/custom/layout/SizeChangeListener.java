/*
 * Callback contract for height and width changes, plus a single Defaults holder whose private
 * static start and end values stay at 3 and 4, since the class offers no setter.
 */
package com.torsavio.module.uicomponent.custom.layout;

public interface SizeChangeListener {
    Defaults DEFAULTS = Defaults.INSTANCE;

    void onHeightChanged(int i, int i2);

    void onWidthChanged(int i, int i2);

    public static final class Defaults {
        private static int endValue = 4;
        static final Defaults INSTANCE = new Defaults();
        private static int startValue = 3;

        private Defaults() {
        }

        public final int getStartValue() {
            return startValue;
        }

        public final int getEndValue() {
            return endValue;
        }
    }
}
