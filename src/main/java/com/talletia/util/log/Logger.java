/*
 * Static logging front end. Each logXxx method builds a "[tag] msg" string; the Object variants
 * use the simple class name plus the calling method and line. print filters by level and sends the
 * text to the installed LogSink, or with none to System.out with a date. The level and the sink
 * are static state shared by all callers and set through setSink.
 */
package com.talletia.util.log;

import com.talletia.log.LogLevel;

import java.util.Date;

public class Logger {
	
	private static int level = LogLevel.LEVEL_DEBUG;
	private static LogSink sink;
	private static Logger instance = null;
		
	private static String callerInfo() {
		StringBuffer strInfo = new StringBuffer();
		// stack[0] is callerInfo, stack[1] the logXxx method and stack[2] its caller, so this must
		// be called directly from a logXxx method.
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		strInfo.append(" : ").append(stack[2].getMethodName()).append(" : ")
				.append(stack[2].getLineNumber());

		return strInfo.toString();
	}
	
	private static void print(int level, String tag, String msg) {
		 
	     // A message passes when the configured level is at least its own level; the ordering of
	     // the LogLevel constants decides which levels that admits.
	     if (Logger.level >= level) { 
	    	 try{
	    		if(sink != null){
	    			StringBuffer buf = new StringBuffer();
					buf.append("[").append(tag).append("] ")
							.append(msg);
	    			sink.write(level, buf.toString());
	    		}else{
	    			Date date = new Date();
	    			System.out.print(date.toString());
					System.out.print(" [" + tag + "] ");
		    		System.out.println(msg);
	    		}
	    	 } catch(Exception e){
	    		 e.printStackTrace();
	    	 }

	     }
	}
	
	/**
	 * logSink must be non-null, since it is opened at once, before the level is changed.
	 */
	public static void setSink(LogSink logSink, int level){
		Logger.sink = logSink;
		sink.open();
		Logger.level = level;
	}
	
	
	

	public static void logError(Object obj, String msg) {
		StringBuffer strInfo = new StringBuffer();
		strInfo.append("[").append(obj.getClass().getSimpleName()).append(callerInfo())
				.append("] ").append(msg);
		print(LogLevel.LEVEL_ERROR, "ERROR", strInfo.toString());
	}

	public static void logError(String tag, String msg) {
		StringBuffer strInfo = new StringBuffer();
		strInfo.append("[").append(tag).append("] ").append(msg);
		print(LogLevel.LEVEL_ERROR, "ERROR", strInfo.toString());
	}

	public static void logInfo(Object obj, String msg) {
		StringBuffer strInfo = new StringBuffer();
		strInfo.append("[").append(obj.getClass().getSimpleName()).append(callerInfo())
				.append("] ").append(msg).append("\n");

		print(LogLevel.LEVEL_INFO, "INFO ", strInfo.toString());
	}

	public static void logInfo(String tag, String msg) {
		StringBuffer strInfo = new StringBuffer();
		strInfo.append("[").append(tag).append("] ").append(msg).append("\n");
		print(LogLevel.LEVEL_INFO, "INFO ", strInfo.toString());
	}
	

	public static void logDebug(Object obj, String msg) {
		StringBuffer strInfo = new StringBuffer();
		strInfo.append("[").append(obj.getClass().getSimpleName()).append(callerInfo())
				.append("] ").append(msg);
		print(LogLevel.LEVEL_DEBUG, "DEBUG", strInfo.toString());
	}

	public static void logDebug(String tag, String msg) {
		StringBuffer strInfo = new StringBuffer();
		strInfo.append("[").append(tag).append("] ").append(msg);
		print(LogLevel.LEVEL_DEBUG, "DEBUG", strInfo.toString());
	}
}
