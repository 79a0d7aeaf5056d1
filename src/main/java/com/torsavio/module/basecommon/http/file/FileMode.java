/*
 * Three file handling modes, each carrying an int from 0 to 2 that matches its declaration order.
 */
package com.torsavio.module.basecommon.http.file;

/**
 * 文件处理方式
 */
public enum FileMode {
    MODE_PROTECTED(0),
    MODE_PRIVATE(1),
    MODE_PUBLIC(2);


    private final int mode;

    FileMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }
}
