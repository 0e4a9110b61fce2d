/*
 * LogSink that maps Logger levels to android.util.Log priorities and writes each line both to the
 * log file through a FileLogger and to logcat. It owns the writer field that FileLogger opens,
 * rotates and closes.
 */
package com.talletia.util.log;

import android.util.Log;

import com.talletia.log.LogLevel;
import com.talletia.sdk.core.AppContext;

import java.io.OutputStreamWriter;

public class UpdateLogger implements LogSink{
	
	OutputStreamWriter writer; 
	private FileLogger fileLogger;
	public static int maxFileSize = 1024*1024*3;//3M
	@Override
	public void open() {
		// A second open keeps the existing FileLogger, so the file is opened only once.
		if(this.fileLogger == null){
	    	 this.fileLogger = new FileLogger(this);
	    	 fileLogger.open(AppContext.getContext());
	     }		
	}

	@Override
	public void write(int loglevel, String m) {
		 int priority; 	     
	     
	     // Any level not listed falls through to VERBOSE.
	     switch (loglevel) {
	        case LogLevel.LEVEL_ERROR:  priority = Log.ERROR;
	                 break;
	        case LogLevel.LEVEL_WARN:  priority = Log.WARN;
	                 break;
	        case LogLevel.LEVEL_INFO:  priority = Log.INFO;
	                 break;
	        case LogLevel.LEVEL_DEBUG:  priority = Log.DEBUG;
	                 break;
	        default: priority = Log.VERBOSE;
	                 break;     	 
	     }
	     
	     writeLine("UpdateandRecommend", priority, m);

	}
	
	private void writeLine(String tag, int priority, String msg) {	     

        String tid = Thread.currentThread().getName();
        // Example: on the main thread the tag becomes "UpdateandRecommend (main) ", used for both
        // the file line and logcat.
        tag = tag + " (" + tid + ") ";
       	// Before open, file output is skipped, but the logcat line below is still written.
       	if(fileLogger != null){
       		fileLogger.writeMessage(tag + msg);  
       	}
       	         
        //write to the console
        Log.println(priority, tag, msg);	     
	 }
	

}
