/*
 * Creates, opens and deletes files in the storage directory taken from Settings2, and sets their
 * mode to 0644 through ReflectCaller. openOrCreateFile makes the directory and the file on first
 * use and reapplies permissions on every call. openRandomAccessFile then sizes the file and
 * positions it for writing.
 */
package com.talletia.util.file;

import com.talletia.sdk.config.Settings2;
import com.talletia.util.log.Logger;
import com.talletia.util.reflect.ReflectCaller;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;

public class FileHelper {

	public static File openOrCreateFile(String filename) throws IOException {
		String filedir = Settings2.getInstance().getFileStorageDir();
		File file = new File(filedir, filename);
		if (!file.exists()) {
			// mkdir in ensureDirectory creates only the last path level, so parent directories
			// must already exist.
			ensureDirectory(filedir);
			file.createNewFile();
		}
		// Permissions are applied on every open, not only after creation.
		setFilePermissions(file);
		return file;
	}

	public static RandomAccessFile openRandomAccessFile(long filesize,
			long startpos, File file) throws IOException {
		// Mode "rwd" writes each content update through to the storage device. setLength extends
		// or truncates the file to filesize; e.g. filesize 1000 with startpos 400 gives a
		// 1000-byte file with the pointer at byte 400.
		RandomAccessFile raf = new RandomAccessFile(file, "rwd");
		raf.setLength(filesize);
		raf.seek(startpos);
		return raf;
	}

	public static void setFilePermissions(File file) {
		// Octal 0644 gives the owner read and write, and group and others read. Reflection
		// failures below are printed rather than thrown, so callers carry on.
		int mode = 0644;
		int uid = -1;
		int gid = -1;
		try {
			ReflectCaller.setFilePermissions(file.getPath(), mode, uid, gid);
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		}
	}

	/*
	 * 确保文件夹的存在
	 */
	public static File ensureDirectory(String path) {
		File directory = new File(path);
		if (!directory.exists()) {
			Logger.logDebug("FileTools", "The dir " + directory
					+ "doesnt exist");
			directory.mkdir();
		}
		return directory;
	}
	/*
	 * 删除文件
	 */
	public static void deleteFile(String filePath) {

		if (null != filePath) {
			File file = new File(filePath);
			// A null path does nothing, and the result of delete is ignored.
			if (file.exists())
				file.delete();
		}
	}
}
