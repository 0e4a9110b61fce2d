/*
 * Static logging front end shared across the process. The info, debug and error overloads build a
 * message, some prefixed with the caller's class, method and line. print filters each message by
 * the static level, then sends "[TAG] message" to the installed sink, or to standard output with a
 * date when no sink is set. init installs and starts the sink and sets the level; until then the
 * level is DEBUG and output goes to standard output.
 */
package com.talletia.log;

import android.util.Log;

import java.util.Date;

public class LogUtil {
	
	private static LogSink sink;
	
	/**
	 * Before init this admits DEBUG messages, but init(sink) lowers it to INFO, after which debug
	 * calls are dropped.
	 */
	private static int level = LogLevel.LEVEL_DEBUG;

	private static LogUtil instance = null;
	
	private LogUtil() {
		
	}
	
	public static LogUtil getInstance(){
		if(instance == null)
			instance = new LogUtil();
		
		return instance;
	}
	
	public static void setLevel(int logLevel) {
	   LogUtil.level = logLevel;
	   if (sink != null) {
	      sink.setLevel(level);
	   }
	}
	
	/**
	 * A message passes when its level is at most the current one. With level INFO (2), a DEBUG (3)
	 * call returns here, and LEVEL_OFF (-1) drops even ERROR (0). Any exception from the sink is
	 * printed and swallowed, so logging never throws to the caller.
	 */
	private static void print(int level, String tag, String log) {
	   if (LogUtil.level < level) {
	      return;
	   }
	   
	   try {
	      if (sink != null) {
	         StringBuffer buffer = new StringBuffer();
	         buffer.append("[").append(tag).append("] ").append(log);
	         sink.log(level, buffer.toString());
	      }
	      else {
	         Date date = new Date();
	         System.out.print(date.toString());
	         System.out.print(" [" + tag + "] ");
	         System.out.println(log);
	      }
	   } catch (Exception e) {
	      e.printStackTrace();
	   }
	}
	
	public static void init(LogSink sink) {
	   init(sink, LogLevel.LEVEL_INFO);
	}
	
	/**
	 * The sink is started before the level is stored; calling init again replaces the sink without
	 * stopping the previous one.
	 */
	public static void init(LogSink sink, int level) {
	   LogUtil.sink = sink;
	   
	   LogUtil.sink.start();
	   LogUtil.level = level;
	}
	
	public static void error(Object obj, String log){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("[").append(obj.getClass().getSimpleName()).append(getCallerInfo()).append("] ").append(log);
		
		print(LogLevel.LEVEL_ERROR, "ERROR", buffer.toString());
	}
	
	/**
	 * Emits two entries, the message and then the full stack trace, and each passes the level
	 * filter on its own.
	 */
	public static void error(Object obj, String log, Throwable e){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("[").append(obj.getClass().getSimpleName()).append(getCallerInfo()).append("] ").append(log);
		
		print(LogLevel.LEVEL_ERROR, "ERROR", buffer.toString());
		print(LogLevel.LEVEL_ERROR, "ERROR", Log.getStackTraceString(e));
	}
	
	public static void error(String log){
		print(LogLevel.LEVEL_ERROR, "ERROR", log);
	}
	
	public static void error(String tag, String message)
	{
	   StringBuffer buffer = new StringBuffer();
	   buffer.append("[").append(tag).append("] ").append(message);
	   
	   print(LogLevel.LEVEL_ERROR, "ERROR", buffer.toString());
	}
	
	public static void error(String tag, String message, Throwable e)
    {
       StringBuffer buffer = new StringBuffer();
       buffer.append("[").append(tag).append("] ")
         .append(message)
         .append("(").append(e.toString()).append(")");
       print(LogLevel.LEVEL_ERROR, "ERROR", buffer.toString());    
       print(LogLevel.LEVEL_ERROR, "ERROR", Log.getStackTraceString(e));
    }
	
	public static LogSink getSink() {
	   return sink;
	}
	
	/**
	 * For example, info(this, "init") from ConfigLoader.init reaches the sink as "[INFO ]
	 * [ConfigLoader : init : N] init", where N is the caller's source line, followed by a newline;
	 * only the info overloads append that newline.
	 */
	public static void info(Object obj, String log){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("[").append(obj.getClass().getSimpleName()).append(getCallerInfo()).append("] ").append(log).append("\n");
		
		print(LogLevel.LEVEL_INFO, "INFO ",buffer.toString());
	}
	
	public static void info(String log){
		print(LogLevel.LEVEL_INFO, "INFO ",log);
	}
	
	public static void info(String tag, String message)
    {
       StringBuffer buffer = new StringBuffer();
       buffer.append("[").append(tag).append("] ").append(message).append("\n");
       
       print(LogLevel.LEVEL_INFO, "INFO ", buffer.toString());
    }
	
	public static boolean isLoggable(int level) {
	   return level <= LogUtil.level ? true : false;
	}
	
	public static int getLevel() {
	   return level;
	}
	
	public static void debug(Object obj, String log){
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("[").append(obj.getClass().getSimpleName()).append(getCallerInfo()).append("] " ).append(log);
		
		print(LogLevel.LEVEL_DEBUG, "DEBUG",buffer.toString());
	}
	
	public static void debug(String log){
		print(LogLevel.LEVEL_DEBUG, "DEBUG",log);
	}
	
	public static void debug(String tag, String message)
    {
       StringBuffer buffer = new StringBuffer();
       buffer.append("[").append(tag).append("] ").append(message);
       
       print(LogLevel.LEVEL_DEBUG, "DEBUG", buffer.toString());
    }
	
	/**
	 * Reads the stack of a fresh Throwable. The index holds only when this is called directly from
	 * one of the public Object overloads, so a wrapper method in between would report the wrong
	 * caller.
	 */
	private static String getCallerInfo(){
		StringBuffer buffer = new StringBuffer();
	    Throwable t = new Throwable();
	    StackTraceElement[] steArray = t.getStackTrace();
	    // index 2 is the caller of the public logging method
	    StackTraceElement ste = steArray[2];
	    buffer.append(" : ").append(ste.getMethodName()).append(" : ").append(ste.getLineNumber());
	    return buffer.toString();
	}
	
}
