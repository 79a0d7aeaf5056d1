/*
 * Both callbacks are no-ops, so subclasses override only those they need.
 */
package com.torsavio.safetyguard.api;

public abstract class SceneEventListener {
    public void onSceneEnd() {
    }

    public void onSceneStart() {
    }
}
