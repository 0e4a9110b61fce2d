package com.talletia.app.core.install;

/**
 * Thread used to install bspatches.
 */
class BspatchInstallThread extends Thread
{
	/**
	 * Reference to the {@link InstallManager}.
	 */
	final InstallManager owner;

	/**
	 * The installation type.
	 */
	private final int installType;

	/**
	 * The package name of the APK to be installed.
	 */
	private final String packageName;

	/**
	 * The file path of the patch to be installed.
	 */
	private final String filePath;

	/**
	 * Creates a new bspatch installation thread.
	 * @param installManager	The {@link InstallManager}.
	 * @param installType		The Installation type.
	 * @param packageName		The package name.
	 * @param filePath			The file path.
	 */
	BspatchInstallThread(InstallManager installManager, int installType, String packageName, String filePath)
	{
		super();
		this.owner = installManager;
		this.installType = installType;
		this.packageName = packageName;
		this.filePath = filePath;
	}

	@Override
	public void run()
	{
		// The task is created on the new thread, so it is registered with the manager only once
		// the thread runs.
		InstallTask task = new InstallTask(installType, packageName, filePath);
		// The return code is discarded; listeners learn the outcome from the task state.
		new BspatchInstaller(task).install();
	}
}
