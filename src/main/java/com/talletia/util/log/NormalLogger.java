/*
 * Opens an OutputStreamWriter on UpdateandRecommend.log in the app's files directory, appending
 * when the file already exists and creating it otherwise.
 */
package com.talletia.util.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class NormalLogger {
	
	public static int maxLogSize = 1024*1024*3;//3M
	
	/*
	 * 通过Context来获取写文件的OutputStreamWriter参数
	 */
	public OutputStreamWriter openWriter(Context context) throws FileNotFoundException{
		// Existence is checked through this hand-built path, while the stream is opened by name
		// through openFileOutput, so both must refer to the same file.
		String path = "/data/data/" + context.getPackageName()
				+ "/files/UpdateandRecommend.log";
		OutputStreamWriter writer;
		Log.i("ZDMAPP", "NormalLoggerImpl path = " + path);
		File file = new File(path);
		boolean flag = file.exists();
		Log.i("ZDMAPP","file exsit? " + flag + " ZDM Log file size is " + file.length());
		// MODE_APPEND keeps existing lines; the MODE_PRIVATE branch creates a new file private to
		// the app.
		if (flag) {
			Log.i("ZDMAPP","NormalLoggerImpl append file");
			FileOutputStream out = context.openFileOutput(
					"UpdateandRecommend.log", Context.MODE_APPEND);
			// With no charset given, OutputStreamWriter uses the platform default encoding.
			writer = new OutputStreamWriter(out);
		} else {
			Log.i("ZDMAPP", "NormalLoggerImpl new file");
			FileOutputStream out = context.openFileOutput(
					"UpdateandRecommend.log", Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
		}
		return writer;
	}

}
