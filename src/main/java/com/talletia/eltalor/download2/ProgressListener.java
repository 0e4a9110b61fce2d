/*
 * Callback reporting how many bytes a sink has just written.
 */
package com.talletia.eltalor.download2;

public interface ProgressListener
{
    void onBytesWritten(int bytes);
}
