/*
 * Carries one check's level: 0 nothing read, 1 emulator match, 2 otherwise.
 */
package com.bralevex.library.login.emulator;

/**
 * 模拟器判定结果，每项判定会返回一个DetectionResult
 */
public class DetectionResult {
    public int level;

    public DetectionResult(int level, String value) {
        this.level = level;
    }
}
