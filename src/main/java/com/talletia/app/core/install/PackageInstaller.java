package com.talletia.app.core.install;

import com.talletia.app.core.install.shell.PackageInstallStatus;
import com.talletia.app.core.install.shell.ShellInstaller;
import com.talletia.util.file.FileHelper;
import com.talletia.util.log.Logger;

import java.io.IOException;

/**
 * PackageInstaller that holds the installation information and performs the installation.
 */
public class PackageInstaller
{
	/**
	 * The installation task.
	 */
	protected InstallTask task;

	/**
	 * Creates a new installer.
	 * @param task	The installation task.
	 */
	public PackageInstaller(InstallTask task)
	{
		this.task = task;
	}

	/**
	 * Installs the task's package and deletes its file afterwards.
	 * 
	 * @return 3 if successful or -2 if not.
	 */
	public int install()
	{
		try
		{
			// Listeners see state 2 before the shell install starts, so they know it is in
			// progress.
			setState(2);
			return installFromPath(task.filePath);
		}
		catch (Exception e)
		{
			// Any exception from the lookup or the shell run is reported as -2.
			setState(-2);
			return -2;
		}
		finally
		{
			// Runs on success, failure and exception alike, so the downloaded APK is removed
			// whatever install() returns.
			FileHelper.deleteFile(task.filePath);
		}
	}

	/**
	 * Installs a package from the given file path;
	 * 
	 * @param filePath	The file path.
	 * @return 3 if successful or -2 if not.
	 * @throws IOException
	 */
	protected int installFromPath(String filePath) throws IOException
	{
		int result = 3;
		PackageInstallStatus status = new ShellInstaller().installApk(task.packageName, filePath);
		
		Logger.logInfo(this, "installBackgroud status=" + status);
		
		// Only INSTALL_SUCCEEDED counts as success; APP_IS_RUNNING and every other status take the
		// failure branch.
		if (status == PackageInstallStatus.INSTALL_SUCCEEDED)
		{
			setState(3);
		}
		else
		{
			onInstallFailed(status);
			result = -2;
		}

		return result;
	}

	/**
	 * Sets the state of this installation task and notifies all observers of this change. 
	 * @param state The state.
	 */
	protected void setState(int state) 
	{
		task.state = state;
		Logger.logError(this, "install packageName=" + task.packageName + ",state=" + state);
		InstallManager.instance.notifyListeners(task);
	}
	
	/**
	 * Sets the failure state (-2).
	 * @param status The package installation status.
	 */
	protected void onInstallFailed(PackageInstallStatus status)
	{
		// The status is not used here; subclasses can override this to react to it.
		setState(-2);
	}
}
