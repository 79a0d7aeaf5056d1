/*
 * Empty marker type; SafetyGuardView stores one and hands it back unchanged.
 */
package com.torsavio.safetyguard.api;

public interface ParametersCallback {
}
