package com.bralevex.library.login.handler;

/**
 * Handler of a safety shield, made by its ShieldController.
 */
public interface ShieldHandler {
}
