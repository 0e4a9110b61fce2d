/*
 * Loads the bspatch-jni native library once, while the class is being initialized, and exposes its
 * bspatch method. The first attempt uses the system library path. If that fails, the .so matching
 * the device ABI is copied from the APK assets into the app's private files directory and loaded
 * from there by absolute path. LIB_LOADED records whether either route worked, and bspatch, which
 * writes an output file from an old APK and a patch, can only be called when it is true.
 */
package com.talletia.bspatch;

import android.content.Context;

import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.core.Constants;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class BspatchUtil {
	/**
	 * Must stay in ascending order, because getLibPath looks up the device ABI with
	 * Arrays.binarySearch, whose result is undefined on an unsorted array.
	 */
	public static final String[] ABIS = { "armeabi", "armeabi-v7a", "mips", "x86" };
	/**
	 * Evaluated during static initialization, so the first use of this class triggers the whole
	 * load sequence, using the context held by AppContext.
	 */
	public static final boolean LIB_LOADED = loadLibrary(AppContext.getContext());
	
	/**
	 * Bound through JNI to the loaded library; calling it when no library was loaded throws
	 * UnsatisfiedLinkError.
	 */
	public native void bspatch(final String oldapk, final String outfile, final String patch);
	
	private static boolean loadNativeLibrary() {
        boolean isLibraryLoaded = false;
        try {
            // The library is already in the path
            System.loadLibrary("bspatch-jni");
            isLibraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            // Library can not be found in the system, try using our build
        	Logger.logError("BspatchUtil", "no libbspatch-jni.so in system lib");
        }
        return isLibraryLoaded;
    }
	
	 private static boolean loadLibrary(Context context) {
	        boolean isLibraryLoaded = loadNativeLibrary();
	        if (!isLibraryLoaded) {
	        	return loadFromAppFiles(context);
	        }
	        return isLibraryLoaded;
	    }
	 
	 private static String getLibPath() {
		 String prefix = "";
		 // An ABI listed in ABIS picks its own folder, so x86 gives x86/libbspatch-jni.so; any
		 // other ABI falls back to the armeabi copy.
		 if (Arrays.binarySearch(ABIS, Constants.cpuAbi) >= 0) {
			 prefix = Constants.cpuAbi + "/";
		 } else {
			 prefix = "armeabi/";
		 }
		 prefix = prefix + "libbspatch-jni.so";
		 Logger.logInfo("Bspath", "lib filepath=" + prefix);
		 return prefix;
	 }
	 
	 private static boolean loadFromAppFiles(Context context) {
	        boolean isLibraryLoaded = copyLibFromAssets(context);
	        if (isLibraryLoaded) {
	            // Library was copied into the app's files directory
	            try {
	                // Must be the same file name that copyLibFromAssets writes with
	                // openFileOutput, because getFileStreamPath resolves that name in the same
	                // private files directory.
	                final File file = context.getFileStreamPath("libbspatch-jni.so");
	                Logger.logError("BspatchUtil", "System.load " + file.getPath());
	                System.load(file.getPath());
	                isLibraryLoaded = true;
	            } catch (Exception | UnsatisfiedLinkError e) {
	                // Even our library was not found in application path, give up
	                Logger.logError("BspatchUtil", "no libbspatch-jni.so in file");
	                isLibraryLoaded = false;
	            }
	        }
	        return isLibraryLoaded;
	    }
	 
	 private static boolean copyLibFromAssets(Context context) {
	        boolean isCopied;
	        InputStream inputStream = null;
	        OutputStream outputStream = null;
	        try {
	        	final String path = getLibPath();
	            // The asset path is relative to the assets root, for example
	            // armeabi-v7a/libbspatch-jni.so.
	            inputStream = context.getAssets().open(path);
	            // MODE_PRIVATE replaces any earlier copy, so every fallback load rewrites the
	            // library file.
	            outputStream = context.openFileOutput("libbspatch-jni.so", Context.MODE_PRIVATE);
	            final byte [] buffer = new byte[1024];
	            int length;
	            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
	            while ((length = inputStream.read(buffer)) != -1) {
	                outputStream.write(buffer, 0, length);
	            }
	            outputStream.flush();
	            // Only a complete copy reports success. Any IOException, including a missing asset
	            // for the chosen ABI, returns false, and the finally block closes both streams
	            // either way.
	            isCopied = true;
	        } catch (IOException e) {
	        	isCopied = false;
	            e.printStackTrace();
	        } finally {
	        	CommonUtil.closeQuietly(inputStream);
	        	CommonUtil.closeQuietly(outputStream);
	        }
	        return isCopied;
	    }
}
