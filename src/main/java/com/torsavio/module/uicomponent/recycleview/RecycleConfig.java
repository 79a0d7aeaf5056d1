package com.torsavio.module.uicomponent.recycleview;

public interface RecycleConfig {
    /**
     * Initializing this constant runs begin(), which always returns true and also initializes
     * Companion.
     */
    boolean begin = begin();

    static boolean begin() {
        // Reading INSTANCE forces the companion class to initialize.
        Companion companion = Companion.INSTANCE;
        return true;
    }

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
