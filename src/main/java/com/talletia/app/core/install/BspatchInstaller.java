/*
 * Rebuilds a full APK by applying a binary patch to the installed copy of the package, then hands
 * the result to the inherited shell install. The installed APK's path comes from PackageManager's
 * publicSourceDir, the output is written next to the patch with "_new.apk" appended, and one
 * shared static BspatchUtil does the patching. install() publishes state 2 before starting and -2
 * on any caught failure through setState, which notifies InstallManager listeners; installFromPath
 * sets 3 or -2 itself.
 */
package com.talletia.app.core.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talletia.bspatch.BspatchUtil;
import com.talletia.sdk.core.AppContext;
import com.talletia.util.file.FileHelper;
import com.talletia.util.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Installs a package using bspatch.
 */
public class BspatchInstaller extends PackageInstaller
{
	/**
	 * Application context.
	 */
	protected Context context;
	
	/**
	 * The patcher.
	 */
	protected static BspatchUtil patcher;

	/**
	 * Static initializer.
	 */
	static
	{
		// One patcher is created at class load and shared by every installer and by
		// createPatchedApk.
		patcher = new BspatchUtil();
	}
	
	/**
	 * Creates a new installer.
	 * @param task	The installation task.
	 */
	public BspatchInstaller(InstallTask task)
	{
		super(task);
		this.context = AppContext.getContext();
	}
	
	/**
	 * Creates a patched APK.
	 * @param packageName	The package name of the APK to patch.
	 * @param filePath		The file path of the patch.
	 * @return The patched APK path.
	 * @throws PackageManager.NameNotFoundException
	 * @throws IOException
	 */
	public static String createPatchedApk(String packageName, String filePath) throws PackageManager.NameNotFoundException, IOException
	{
		Context context = AppContext.getContext();
		PackageManager packageManager = context.getPackageManager();
		final ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
		String oldFilePath = appInfo.publicSourceDir;

		// Example: a patch at /x/p.patch yields /x/p.patch_new.apk; createNewFile leaves an
		// existing file in place.
		File newFile = new File(filePath + "_new.apk");
		newFile.createNewFile();
		String newFilePath = newFile.getPath();

		// Argument order is old APK, output file, patch.
		patcher.bspatch(oldFilePath, newFilePath, filePath);
		FileHelper.setFilePermissions(newFile);

		return newFilePath;
	}
	
	@Override
	public int install() 
	{		
		Logger.logInfo(this, "BspatchInstaller install");
		// State 2 reaches listeners before any file work, so they see the attempt even if the
		// package lookup fails.
		setState(2);
		File newFile = null;
		String newFilePath = null;
		PackageManager packageManager = context.getPackageManager();
		
		try 
		{
			final ApplicationInfo appInfo = packageManager.getApplicationInfo(task.getPackageName(), 0);
			String oldFilePath = appInfo.publicSourceDir;
			newFile = new File(task.filePath + "_new.apk");
			newFile.createNewFile();
			newFilePath = newFile.getPath();
			
			Logger.logInfo(this, "bspatch oldFilePath=" + oldFilePath);
			Logger.logInfo(this, "bspatch newFile getPath=" + newFilePath);
			Logger.logInfo(this, "bspatch filePath=" + task.filePath);
			
			patcher.bspatch(oldFilePath, newFilePath, task.filePath);
			FileHelper.setFilePermissions(newFile);
			// Returns installFromPath's 3 or -2; the finally block still runs after this return.
			return installFromPath(newFile.getPath());
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			this.setState(-2);
			e.printStackTrace();
		} catch (IOException e) {
			this.setState(-2);
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			this.setState(-2);
		} finally {
			// Both the patch and the generated APK are removed whether installation succeeded or
			// failed; newFilePath is still null if the failure came before the output file was
			// named.
			FileHelper.deleteFile(task.filePath);
			FileHelper.deleteFile(newFilePath);
		}
				
		// Reached only after one of the catch blocks.
		return -2;		
	}
}
