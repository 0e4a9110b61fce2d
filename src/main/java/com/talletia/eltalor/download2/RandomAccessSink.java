/*
 * ProgressSink over a RandomAccessFile in rwd mode, which writes content synchronously to storage
 * on each write. The file is resized to length before writing begins at offset, so a download can
 * resume partway through the file.
 */
package com.talletia.eltalor.download2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSink implements ProgressSink{

    RandomAccessSink(File file, long length) throws IOException{
        this(file, 0, length);        
    }

    /**
     * setLength truncates or extends the file; with length 1,000 and offset 400, writes start at
     * byte 400 of a 1,000-byte file.
     */
    RandomAccessSink(File file, long offset, long length) throws IOException{
        this.file = file;
        this.randomAccessFile = new RandomAccessFile(file, "rwd");
        this.randomAccessFile.setLength(length);
        randomAccessFile.seek(offset);        
    }    

    private ProgressListener listener;
    @Override
    public void setListener(ProgressListener listener){
        this.listener = listener;
    }

    protected RandomAccessFile randomAccessFile;
    protected File file;
    
    @Override
    public void write(byte[] buffer, int bufOffset, int bufCount) throws IOException{
        randomAccessFile.write(buffer, bufOffset, bufCount);
        if (listener != null){
            // The listener hears only after the write returns; a failing write throws first.
            listener.onBytesWritten(bufCount);
        }
    }

    @Override
    public void close() throws IOException
    {
        randomAccessFile.close();
    }

}
