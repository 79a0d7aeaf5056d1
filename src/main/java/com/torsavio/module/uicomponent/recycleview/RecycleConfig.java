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

    /** Height the header is currently pulled open to. */
    int getVisibleHeight();

    /** Grows (or shrinks) the header by the dragged distance. */
    void onMove(float distance);

    /** Finger lifted: settles the header; true when this starts a refresh. */
    boolean release();

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
