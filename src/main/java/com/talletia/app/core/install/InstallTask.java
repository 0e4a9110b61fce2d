package com.talletia.app.core.install;

import com.talletia.f.c.model.IdModel;
import com.talletia.util.log.Logger;

/**
 * Holds all relevant information about a package installation.
 */
public class InstallTask extends IdModel
{
	/**
	 * Holds the state of the installation process.
	 * @see InstallManager
	 */
	protected int state;

	/**
	 * Holds the installation type.
	 */
	int installType = 2;

	/**
	 * Holds the file path of the APK to install.
	 */
	String filePath;

	/**
	 * Holds the package name of the APK being installed.
	 */
	String packageName;

	/**
	 * Creates a new installation task and registers it with the installation manager.
	 * 
	 * @param installType Installation type
	 * @param packageName Package name of the APK to be installed.
	 * @param filePath File path of the APK to be installed.
	 */
	public InstallTask(int installType, String packageName, String filePath)
	{
		super(installType);
		this.filePath = filePath;
		this.packageName = packageName;
		Logger.logError(this, "filePath=" + this.filePath);
		// A later task for the same package name replaces the earlier one. A null package name
		// makes ConcurrentHashMap throw NullPointerException.
		InstallManager.getInstance().tasks.put(packageName, this);
	}

	/**
	 * Returns the installation state.
	 * @return The installation state.
	 */
	public int getState()
	{
		// The installers set 2 while installing, 3 on success and -2 on failure.
		return state;
	}
	
	/**
	 * Sets the installation state.
	 * @param state The installation state.
	 */
	public void setState(int state)
	{
		// This only stores the value; unlike PackageInstaller.setState it does not notify
		// listeners.
		this.state = state;
	}

	/**
	 * Return the package name.
	 * @return The package name.
	 */
	public String getPackageName()
	{
		return packageName;
	}
}
