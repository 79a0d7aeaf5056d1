/*
 * Empty abstract Runnable base; each subclass must supply run.
 */
package com.bralevex.library.login.emulator;

abstract class EmulatorCheckTask implements Runnable {
}
