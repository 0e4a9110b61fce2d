/*
 * Output target that LogUtil.init starts and LogUtil.print feeds with formatted messages.
 */
package com.talletia.log;

public interface LogSink
{
   void start();
   void setLevel(int logLevel);
   void log(int logLevel, String message);
   void stop();
}
