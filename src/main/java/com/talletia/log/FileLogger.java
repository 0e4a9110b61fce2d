/*
 * Writes timestamped lines to the log file and rotates it by size. It keeps no writer of its own:
 * open, writeLine, rotation and close all act on the owning AppLogger's writer field. Each of them
 * holds this object's lock, so rotation and writes never interleave between threads.
 */
package com.talletia.log;

import android.content.Context;
import android.util.Log;

import com.talletia.eltalor.main.EltaLorApp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class FileLogger
{
   final AppLogger owner;
   
   FileLogger(AppLogger owner) {
      this.owner = owner;
   }

   synchronized void close()
   {
      try
      {
         owner.writer.close();
         Log.i("ZDMAPP", "FileLogger.term");
      }
      catch (IOException e)
      {
         Log.e("ZDMAPP", "FileLogger.term - caught exception: " + e);
         e.printStackTrace();
      }
   }

   /**
    * Runs before every write, so the file can pass the limit by at most one line. Only a length
    * strictly above the limit rotates: at exactly 3145728 bytes nothing happens here, though the
    * factory starts that file over on the next open. Deleting first makes the factory find no file
    * and truncate.
    */
   private void rotateIfNeeded() throws IOException
   {
      Context context = EltaLorApp.getInstance();
      String path = "/data/data/" + context.getPackageName() + "/files/eltalor.log";
      
      File file = new File(path);
      if (file.length() > AppLogger.MAX_LOG_SIZE) {
         owner.writer.close();
         file.delete();
         
         // create a new logger
         owner.writer = new FileLogWriterFactory().createWriter(context);
      }
   }

   public void writeLine(String line)
   {
      synchronized (this)
      {
         if (owner.writer == null)
         {
            // open failed: the line still goes to logcat
            return;
         }
         Calendar now = Calendar.getInstance();
         SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
         try
         {
            rotateIfNeeded();
            
            // Each line gets an "HH:mm:ss" prefix, for example "14:03:27 EltaLorLog (main)
            // [INFO ] ...". The flush makes each line reach the file before the call returns.
            owner.writer.write(sdf.format(now.getTime()) + " " + line + "\n");
            owner.writer.flush();
         }
         catch (IOException e)
         {
            Log.e("ZDMAPP", "FileLogger.prefixMsg - caught exception: " + e);
            e.printStackTrace();
         }
      }
   }

   /**
    * Returns false when the factory throws; the writer field is then left as it was.
    */
   synchronized boolean open(Context context)
   {
      Log.i("ZDMAPP", "FileLogger.Init");
      boolean success = true;
      try
      {
         owner.writer = new FileLogWriterFactory().createWriter(context);
      }
      catch (Exception e)
      {
         Log.e("ZDMAPP", "FileLogger.init - caught exception: " + e);
         success = false;
      }
      
      return success;
   }

}
