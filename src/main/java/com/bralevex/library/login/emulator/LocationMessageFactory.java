/*
 * Receives one detection verdict; true means judged an emulator.
 */
package com.bralevex.library.login.emulator;

public interface LocationMessageFactory {
    void onResult(boolean isEmulator);
}
