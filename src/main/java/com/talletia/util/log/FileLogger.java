/*
 * Writes time-stamped lines to UpdateandRecommend.log through the writer field of the owning
 * UpdateLogger, which both classes share. open must succeed before writeMessage writes anything.
 * Before each line, the file size is checked against UpdateLogger.maxFileSize; when it is larger,
 * the file is closed, deleted and reopened empty.
 */
package com.talletia.util.log;

import android.content.Context;
import android.util.Log;

import com.talletia.sdk.core.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class FileLogger {
	
	final UpdateLogger logger;
	
	FileLogger(UpdateLogger log){
		this.logger = log;
	}

	private void rotateIfNeeded() throws FileNotFoundException {
		Context context = AppContext.getContext();
		// This hand-built path must name the same file that NormalLogger.openWriter opens by name
		// through openFileOutput.
		String path = "/data/data/" + context.getPackageName() + "/files/UpdateandRecommend.log";
		File file = new File(path);
		// Example: with 3 MiB (3145728 bytes), a 3145729-byte file is rotated before the next
		// line, but a file of exactly 3145728 bytes is not.
		if (file.length() > UpdateLogger.maxFileSize) {
			this.close();
			file.delete();
			// The file was just deleted, so openWriter takes its new-file branch.
			logger.writer = new NormalLogger().openWriter(context);
		}
	}

	synchronized void close() {
		try {
			logger.writer.close();
			Log.i("ZDMAPP", "FileLogger.term");
		} catch (IOException e) {
			Log.e("ZDMAPP", "FileLogger.term - caught exception: " + e);
			e.printStackTrace();
		}
	}

	public void writeMessage(String msg) {
		synchronized (this) {
			if (logger.writer == null) {
				// open failed: the line still goes to logcat
				return;
			}
			String buf;
			Calendar c = Calendar.getInstance();
			// Only the time of day is stamped, with no date.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			try {
				// A FileNotFoundException from rotation is an IOException, so it is caught below
				// and only this line is lost.
				rotateIfNeeded();
				buf = sdf.format(c.getTime());
				logger.writer.write(buf + " " + msg + "\n");
				logger.writer.flush();
			} catch (IOException e) {
				Log.e("ZDMAPP", "FileLogger.prefixMsg - caught exception: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when opening throws; the writer field is then left unset by this call.
	 */
	synchronized boolean open(Context context) {
		boolean result;
		Log.i("ZDMAPP", "FileLogger.Init");
		try {
			logger.writer = new NormalLogger().openWriter(context);
			result = true;
		} catch (Exception e) {
			Log.e("ZDMAPP", "FileLogger.init - caught exception: " + e);
			result = false;
		}
		return result;
	}
	
	
	

}
