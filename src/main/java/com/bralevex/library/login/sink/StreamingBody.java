/*
 * Streamed body that offers an okio Source for reading and a way to abort.
 */
package com.bralevex.library.login.sink;

import java.io.IOException;

import okio.Source;

public interface StreamingBody {

    public abstract void abort();

    public abstract Source source() throws IOException;

}
