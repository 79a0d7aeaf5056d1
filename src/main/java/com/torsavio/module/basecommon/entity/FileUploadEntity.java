package com.torsavio.module.basecommon.entity;

/**
 * One uploaded file in the reply of uploadWithStreamBatch: key is the stored file's name/URL on
 * the file server.
 */
public class FileUploadEntity {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
