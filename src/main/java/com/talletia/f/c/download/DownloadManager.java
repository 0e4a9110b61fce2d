/*
 * Coordinates downloads as a lazily created singleton. It holds a fixed-size thread pool, a
 * SparseArray of active workers keyed by task id, and a map of tasks keyed by url that is mirrored
 * into DownloadDao. start submits a DownloadWorker and registers it. pause and cancel look up the
 * worker by id, set its flag and publish a new status. Listeners are held through weak references
 * and are called synchronously on whichever thread changes a task, and cleared references are
 * dropped during notification.
 */
package com.talletia.f.c.download;

import android.util.Log;
import android.util.SparseArray;

import com.talletia.sdk.config.Settings2;
import com.talletia.f.c.db.DownloadDao;
import com.talletia.f.c.model.Callback;
import com.talletia.f.c.model.Event;
import com.talletia.util.KeyValueStore;
import com.talletia.util.file.FileHelper;
import com.talletia.util.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

	DownloadManager() {
		int maxTaskNum = Settings2.getInstance().getMaxDownloadTaskNum();
		// Core and maximum sizes are equal and the queue is unbounded, so at most maxTaskNum
		// downloads run at once and the rest wait in the queue.
		executor = new ThreadPoolExecutor(
				maxTaskNum,
				maxTaskNum,
				0L,
				TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>()
		);
		// Every DownloadWorker reports progress, saves and removes itself through this static
		// link.
		DownloadWorker.setManager(this);
	}

    ThreadPoolExecutor executor;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * manager.
     */
    private static volatile DownloadManager instance;
    private static Object lock = new Object();
    private SparseArray workers = new SparseArray();
    KeyValueStore dao = new DownloadDao();

    // loaded from the database, so it must be initialized after dao
    Map taskCache = loadTaskCache();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    List listeners = new ArrayList();

    /**
     * Matches by identity and removes every entry holding this listener, including duplicates from
     * repeated addListener calls.
     */
    public synchronized void removeListener(Callback listener) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            if (((WeakReference) i.next()).get() == listener) {
                i.remove();
            }
        }
    }

    /**
     * A listener that nothing else references can be collected without a removeListener call;
     * notifyChanged then drops its empty reference.
     */
    public synchronized void addListener(Callback listener) {
        listeners.add(new WeakReference(listener));
    }

    synchronized void notifyTaskChanged(DownloadTask task) {
        notifyChanged(task);
    }

    /**
     * Locks this, like addListener and removeListener, so the list is not changed while it is
     * iterated; callbacks run inside the lock on the caller's thread.
     */
    synchronized public void notifyChanged(Event e) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            Callback l = (Callback) ((WeakReference) i.next()).get();
            if (l == null) {
                i.remove();
            } else {
                l.onChanged(e);
            }
        }
    }

    /**
     * The finally block runs even when the catch returns, so the task is always removed from
     * workers, set to 17, saved and announced. A running worker stops once transfer sees its
     * cancelled flag.
     */
    public void cancel(int id, String url) {

        try {
            Worker worker = findWorker(id, url);
            if (worker != null) {
                worker.cancel();
                executor.remove(worker);
            }
        } catch (Exception e) {
            return;
        } finally {
			removeWorker(id, url);
            DownloadTask task = getOrCreateTask(id);
			task.setStatus(17);
			saveToDatabase(task);
			notifyTaskChanged(task);
        }
    }

	/**
	 * Scans the cached tasks by id, resetting task to null after each miss so a full scan ends
	 * with null. Example: cache ids 4 and 7, asked for 9, gives a new uncached DownloadTask(9)
	 * with status 11.
	 */
	private DownloadTask getOrCreateTask(int id){
		DownloadTask task = null;
		for (Iterator iterator = taskCache.values().iterator(); iterator
				.hasNext();) {

			task = (DownloadTask) iterator.next();
			if (task.getId() == id) {
				break;
			}
			task = null;
		}
		return task == null ? new DownloadTask(id) : task;
	}

    /**
     * Pausing discards the worker entry, the cached task, its database row and its partial file.
     * The finally block then sets status 19 and notifies even if that cleanup threw, but the 19 is
     * not saved.
     */
    public void pause(int id, String url) {
        DownloadTask task = getOrCreateTask(id);

        try {
            Worker worker = findWorker(id, url);
            if (worker != null) {
                worker.pause();
                executor.remove(worker);
            }
			cleanupTask(id, url, task);
        } catch (Exception e) {
            return;
        } finally {
			task.setStatus(19);
			notifyTaskChanged(task);
        }

    }

	protected void cleanupTask(int id, String url, DownloadTask task) {
		removeWorker(id, url);
		removeDownloadCache(task.getUrl());
		deleteFile(task.getFilePath());
	}


    public void saveToDatabase(DownloadTask task) {
        Logger.logInfo(this, "savetoDataBase");
        // The map is keyed by url, so saving a task whose url is already present replaces the
        // earlier object.
        taskCache.put(task.getUrl(), task);
        dao.save(task);
    }

    public void removeDownloadCache(String urlstr) {
        Log.d("DLCACHE", "removeDownloadCache urlstr is " + urlstr);
        dao.remove(urlstr);
        taskCache.remove(urlstr);
        Log.d("DLCACHE", "removeDownloadCache after downloadCacheMap size is " + taskCache.size());
    }

    /**
     * load tasks from db
     */
	private  Map loadTaskCache(){

		// Keeps only tasks whose status is 12 (set by DownloadWorker.fail) or 17 (set by cancel).
		// Any other stored task has its row and file deleted. Keys are collected first and removed
		// after the loop so the map is not changed while its values are iterated. If a delete
		// throws, the task stays in the map.
		Map tasks = dao.getAll();
		ArrayList deleteKeys = new ArrayList();
		Collection values = tasks.values();
		Iterator iterator = values.iterator();

		while (iterator.hasNext()) {

			DownloadTask task = (DownloadTask) iterator.next();
			int status = task.getStatus();
			if (status != 12
					&& status != 17) {
				Logger.logError(this, "url=" + task.getUrl() + ",status="
						+ status);

				try {
					dao.remove(task.getUrl());
					deleteFile(task.getFilePath());
					deleteKeys.add(task.getUrl());
				} catch (Exception e) {
				}
			}
		}

		for (Iterator iterator2 = deleteKeys.iterator(); iterator2.hasNext();) {

			tasks.remove(iterator2.next());
		}
		return tasks;
	}
    /**
     * Returns null for an unknown url. Otherwise it moves the running worker to the new id and
     * renumbers the task. Example: a cached task with id 3 called with id 8 moves the worker from
     * slot 3 to 8, and the task's id becomes 8.
     */
    public DownloadTask updateTask(String url, int id) {
        DownloadTask task = (DownloadTask) taskCache.get(url);
        if(task == null){
            return null;
        }

        int oldId = task.getId();
        Worker worker = findWorker(oldId, url);
        if (worker != null) {
            removeWorker(oldId, url);
            putWorker(id, url, worker);
        }

        task.setId(id);

        return task;
    }

	public DownloadTask obtainTask(String url, int id) {

		// A new task built here is not cached until start or saveToDatabase stores it.
		DownloadTask task = updateTask(url, id);
		return task == null ? new DownloadTask(url, id) : task;
	}

	/**
	 * The url parameter is ignored: workers are keyed only by id, and put replaces any worker
	 * already held for that id.
	 */
	protected void putWorker(int id, String url, Worker worker) {
		workers.put(id, worker);
    }

    protected void removeWorker(int id, String url) {
		workers.remove(id);
    }

    protected Worker findWorker(int id, String url) {
		return (Worker) workers.get(id);
	}

	public void deleteFile(String filepath) {
		FileHelper.deleteFile(filepath);
	}

	public Map getTaskMap() {
		return taskCache;
	}

	public SparseArray getWorkers() {
		return workers;
	}

	public Worker getWorkerByUrl(String url) {
		DownloadTask task = (DownloadTask) taskCache.get(url);
		// Goes through the task map because workers are indexed by id, not url.
		return task == null ? null : (Worker) workers.get(task.getId());
	}

    public void start(DownloadTask task, DownloadWorker worker) {
        // Duplicates are detected by id only.
        if (workers.get(task.getId()) == null) {
            executor.submit(worker);
            putWorker(task.getId(), task.getUrl(), worker);

            taskCache.put(task.getUrl(), task);
        } else {
            Logger.logInfo(this, "this download task exsit!");
        }

    }
}
