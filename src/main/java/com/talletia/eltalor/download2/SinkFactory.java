/*
 * Builds every sink as a WorldReadableFile; the mode argument does not change the result.
 */
package com.talletia.eltalor.download2;

import java.io.IOException;

public class SinkFactory
{
    public static ProgressSink open(String fileName, long offset, long length, int mode) throws IOException{
      return new WorldReadableFile(fileName, offset, length);
    }
}
