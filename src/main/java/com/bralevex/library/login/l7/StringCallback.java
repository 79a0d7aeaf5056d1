/*
 * Single-method callback that receives one string result through onResult.
 */
package com.bralevex.library.login.l7;

public interface StringCallback {
    /**
     * 回调
     */
    void onResult(String string);
}
