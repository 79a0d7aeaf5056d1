/*
 * Read-side interface for PushMessage and its Builder, adding nothing beyond MessageLiteOrBuilder.
 */
package com.bralevex.library.login.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PushMessageOrBuilder extends
    MessageLiteOrBuilder {
}
