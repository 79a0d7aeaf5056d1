package com.torsavio.module.rpc.request;

/**
 * Body of web/generatePresignedUrl (no fields are sent).
 */
public class GeneratePresignedUrlRequest {
}
