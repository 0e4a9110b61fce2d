/*
 * Download byte destination that reports each write to an optional ProgressListener; close
 * releases it.
 */
package com.talletia.eltalor.download2;

import java.io.Closeable;
import java.io.IOException;

public interface ProgressSink extends Closeable
{
    void write(byte[] buffer, int bufOffset, int bufCount) throws IOException;

    void setListener(ProgressListener listener);
}
