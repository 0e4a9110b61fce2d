package com.talletia.app.core.install;

import com.talletia.f.c.download.DownloadManager;
import com.talletia.f.c.model.Callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * InstallManager handles dispatching of install tasks and notifying listeners.
 */
public class InstallManager
{
	/**
	 * Static reference.
	 */
	static InstallManager instance;

	private static Object lock = new Object(); // Mutex used for locking.

	/**
	 * Holds all listeners.
	 */
	List listeners;

	/**
	 * Holds mapping between package names and install tasks.
	 */
	Map tasks;

	/**
	 * Reference to the {@link DownloadManager}.
	 */
	DownloadManager downloadManager;

	/**
	 * Static getter method.<br>
	 * Returns the {@link InstallManager} instance.
	 * @return The {@link InstallManager} instance.
	 */
	public static InstallManager getInstance()
	{
		// Created lazily on the first call; the second check under the lock keeps concurrent first
		// callers from building two instances.
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new InstallManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Constructor.<br>
	 * Just initializes the instance variables.
	 */
	public InstallManager()
	{
		this.listeners = new ArrayList();
		// Concurrent map because tasks register themselves from separate install threads.
		this.tasks = new ConcurrentHashMap();
		// DownloadManager.getInstance() runs when this manager is first created.
		this.downloadManager = DownloadManager.getInstance();
	}

	/**
	 * Starts the given installation asynchronously (by opening a new installation thread) .
	 * 
	 * @param installType The installation type.
	 * @param packageName The package name of the APK to be installed.
	 * @param filePath The file path of the APK to be installed.
	 */
	public void startInstall(int installType, String packageName, String filePath)
	{
		// Returns at once; the outcome reaches callers only through listener callbacks.
		new PackageInstallThread(this, installType, packageName, filePath).start();
	}

	/**
	 * Starts the given installation (using bspatch) asynchronously (by opening a new installation thread).
	 * 
	 * @param installType The installation type.
	 * @param packageName The package name of the APK to be installed.
	 * @param filePath The file path of the patch to be installed.
	 */
	public void startBspatchInstall(int installType, String packageName, String filePath)
	{
		new BspatchInstallThread(this, installType, packageName, filePath).start();
	}

	/**
	 * Adds the given callback as a listener.
	 * @param callback The callback to be added.
	 */
	public synchronized void addListener(Callback callback)
	{
		// Held weakly, so a callback with no other strong reference can be collected and is then
		// dropped at the next notification; callers must keep their own reference.
		listeners.add(new WeakReference(callback));
	}

	/**
	 * Removes the given callback as a listener.
	 * @param callback The callback to be removed.
	 */
	public synchronized void removeListener(Callback callback)
	{
		// WeakReference has identity equality, so match on the referenced callback
		for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();)
		{
			// Removes every entry referring to this callback, including duplicates.
			if (((WeakReference) iterator.next()).get() == callback)
			{
				iterator.remove();
			}
		}
	}

	/**
	 * Notifies all listeners (callbacks) of the given task.
	 * @param task The task to pass to the callbacks.
	 */
	synchronized void notifyListeners(InstallTask task)
	{
		// Called from install threads; synchronized so two installs do not walk the list at once.
		// Callbacks run on the installing thread.
		for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();)
		{
			Callback callback = (Callback) ((WeakReference) iterator.next()).get();
			if (callback == null)
			{
				// Cleared references are pruned here rather than on add or remove.
				iterator.remove();
			}
			else
			{
				callback.onChanged(task);
			}
		}
	}

	/**
	 * Returns the mapping between package names and install tasks.
	 * @return Mapping between package names and install tasks.
	 */
	public Map getTasks()
	{
		// The live map keyed by package name, not a copy.
		return tasks;
	}
}
