/*
 * Callback that receives whether the connection is now up (true) or down (false).
 */
package com.torsavio.module.business.tcp;

public interface ConnectionStateListener {

    void onConnectionStateChanged(boolean connected);
}
