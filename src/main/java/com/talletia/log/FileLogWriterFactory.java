/*
 * Supplies the OutputStreamWriter that FileLogger stores on AppLogger, both at open and after each
 * rotation.
 */
package com.talletia.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Opens eltalor.log. It appends when the existing file is under MAX_LOG_SIZE and starts it
 * over otherwise.
 */
public class FileLogWriterFactory implements LogWriterFactory {

    final static private String LOG_FILE_NAME = "eltalor.log";

    static public int MAX_LOG_SIZE = 3145728;
    
    @Override
    public OutputStreamWriter createWriter(Context context) throws FileNotFoundException  {
        
        OutputStreamWriter writer = null;
        // The size check reads this hand-built path while the writer comes from openFileOutput;
        // both name the same file only when the app's files directory lives at this path.
        String path = "/data/data/" + context.getPackageName() + "/files/" + LOG_FILE_NAME;
        Log.i("ZDMAPP", "NormalLoggerImpl path = " + path);
        
        File file = new File(path);
        boolean exists = file.exists();
        Log.i("ZDMAPP", "file exsit? " + exists + " ZDM Log file size is " + file.length());
        // With the limit of 3145728 bytes, a 3145727-byte file is appended to, while a file of
        // exactly 3145728 bytes or a missing file gets a fresh, truncated file.
        if (exists && (file.length() < MAX_LOG_SIZE)) {
           Log.i("ZDMAPP", "NormalLoggerImpl append file");
           FileOutputStream f = context.openFileOutput(
                    LOG_FILE_NAME, Context.MODE_APPEND);
           writer = new OutputStreamWriter(f);
        }
        else {
           Log.i("ZDMAPP", "NormalLoggerImpl new file");
           FileOutputStream f = context.openFileOutput(
                    LOG_FILE_NAME, Context.MODE_PRIVATE);
           writer = new OutputStreamWriter(f);
        }
        
        return writer;
    }

}
