/*
 * Single-method factory that opens a log OutputStreamWriter for a Context; FileLogWriterFactory
 * implements it.
 */
package com.talletia.log;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;

public interface LogWriterFactory {
    OutputStreamWriter createWriter(Context context) throws FileNotFoundException;
}
