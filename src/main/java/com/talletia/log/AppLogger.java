/*
 * Sends each message to logcat and, once start has run, also to a file through FileLogger. log
 * maps the LogUtil level to a logcat priority, and writeLog adds tag and thread name. The writer
 * field is opened, replaced and closed by FileLogger.
 */
package com.talletia.log;

import android.util.Log;

import com.talletia.eltalor.main.EltaLorApp;

import java.io.OutputStreamWriter;

public class AppLogger implements LogSink
{
   private static final String LOG_FILE_NAME = "eltalor.log";
   private static final String TAG = "EltaLorLog";
   OutputStreamWriter writer;
   static public int MAX_LOG_SIZE = 3145728;
   private FileLogger fileLogger;

   /**
    * Does nothing; level filtering happens in LogUtil before log is called.
    */
   @Override
   public void setLevel(int logLevel)
   {
   }

   private void writeLog(String prefix, int androidLogLevel, String message)
   {
      String threadName = Thread.currentThread().getName();
      String logLine = prefix + " (" + threadName + ") ";
      String fileLine = logLine + message;

      if (this.fileLogger != null)
      {
         this.fileLogger.writeLine(fileLine);
      }

      // The prefix and thread name become the logcat tag, for example "EltaLorLog (main) ".
      Log.println(androidLogLevel, logLine, message);
   }

   @Override
   public void start()
   {
      // Repeated calls keep the first FileLogger; if the file cannot be opened, messages still
      // reach logcat.
      if (fileLogger== null) {
         fileLogger = new FileLogger(this);
         fileLogger.open(EltaLorApp.getInstance().getApplicationContext());
      }
   }

   @Override
   public void log(int logLevel, String log)
   {
      int priority;
      switch (logLevel) {
      case LogLevel.LEVEL_INFO:
         priority = Log.INFO;
         break;
      case LogLevel.LEVEL_DEBUG:
         priority = Log.DEBUG;
         break;
      case LogLevel.LEVEL_ERROR:
         priority = Log.ERROR;
         break;
      case LogLevel.LEVEL_WARN:
         priority = Log.WARN;
         break;
      // Any other value, such as LEVEL_OFF, is logged at VERBOSE.
      default:
         priority = Log.VERBOSE;
      }
      
      writeLog(TAG, priority, log);
   }

   @Override
   public void stop()
   {
      // Must follow start, since only start sets fileLogger.
      fileLogger.close();
      fileLogger = null;
   }

}
