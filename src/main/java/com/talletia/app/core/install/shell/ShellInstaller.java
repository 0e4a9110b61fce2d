/*
 * Installs an APK by running "pm install -r" as a child process and turning its output into a
 * PackageInstallStatus. installApk first checks whether the package owns the foreground task and,
 * if so, returns APP_IS_RUNNING without running pm; otherwise runPmInstall starts the process and
 * parseInstallResult reads its output and error streams to their end. Output of "success", trimmed
 * and in any case, means INSTALL_SUCCEEDED; anything else takes the bracketed name from the error
 * stream and maps it through PackageInstallStatus.fromName, which gives UNKOWN_ERROR for unknown
 * names.
 */
package com.talletia.app.core.install.shell;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talletia.sdk.core.AppContext;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShellInstaller
{
	private Context context;
	private PackageManager packageManager;

	public ShellInstaller()
	{
		this.context = AppContext.getContext();
		this.packageManager = context.getPackageManager();
	}

	private PackageInstallStatus parseInstallResult(Process process)
	{
		PackageInstallStatus status;

		String result;

		// The output stream is drained before the error stream, and each readStream call blocks
		// until its stream ends.
		result = readStream(process.getInputStream());
		String errormsg = readStream(process.getErrorStream());

		Logger.logInfo(this, "install result =" + result.toLowerCase());
		Logger.logInfo(this, "install errormsg =" + errormsg);

		// Example: output "Success\n" trims and lowercases to "success" and counts as success.
		if (!"success".equals(result != null ? result.trim().toLowerCase() : result))
		{
			// The failure reason is given in square brackets
			String error = CommonUtil.substringBetween(errormsg, "[", "]");
			Logger.logError(this, "error=" + error);
			status = PackageInstallStatus.fromName(error);
		}
		else
		{
			status = PackageInstallStatus.INSTALL_SUCCEEDED;
		}

		return status;
	}

	private String readStream(InputStream in)
	{
		String result;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			int readByte = -1;
			// Reads one byte at a time until end of stream; on an IOException the bytes read so
			// far are still returned.
			while ((readByte = in.read()) != -1)
			{
				baos.write(readByte);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			CommonUtil.closeQuietly(in);
			CommonUtil.closeQuietly(baos);
		}

		byte[] temp = baos.toByteArray();
		// Bytes are decoded with the platform default charset.
		result = new String(temp);

		return result;

	}

	public static boolean isAppRunning(String packageName)
	{
		boolean ret = false;
		ActivityManager actMgr;
		// Get activity manager
		Context ctx = AppContext.getContext();
		actMgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// The first in the list of RunningTasks is always the foreground task.
		ActivityManager.RunningTaskInfo foregroundTaskInfo = actMgr.getRunningTasks(1).get(0);

		// getRunningTasks(1) returns at most the most recent task; the package counts as running
		// only if it owns that task's top activity.
		if (foregroundTaskInfo.topActivity.getPackageName().equals(packageName))
		{
			ret = true;
		}

		return ret;

	}

	private PackageInstallStatus runPmInstall(String apkAbsolutePath) throws IOException
	{
		Logger.logInfo(this, "apkAbsolutePath=" + apkAbsolutePath);
		// "-r" reinstalls over an existing installation, keeping its data.
		String command[] =
		{ "pm", "install", "-r", apkAbsolutePath };
		ProcessBuilder processBuilder = new ProcessBuilder(command);
		// If the process cannot be started, the IOException propagates out of installApk.
		Process process = processBuilder.start();
		PackageInstallStatus status = parseInstallResult(process);
		Logger.logInfo(this, "installStatust = " + status);
		return status;
	}

	public PackageInstallStatus installApk(String packageName, String apkAbsolutePath) throws IOException
	{
		PackageInstallStatus status = PackageInstallStatus.INSTALL_SUCCEEDED;

		Logger.logInfo(this, "installApk");
		if (isAppRunning(packageName))
		{
			status = PackageInstallStatus.APP_IS_RUNNING;
		}
		else
		{
			status = runPmInstall(apkAbsolutePath);
		}

		return status;
	}

}
