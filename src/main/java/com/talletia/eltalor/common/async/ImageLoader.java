/*
 * Runs image download tasks on a fixed pool of five threads and keeps a list of keys in flight, so
 * the same key is not queued twice. onDownloadFinished must remove a key before it can be fetched
 * again. All public methods lock the one instance, so the check and the add happen together.
 */
package com.talletia.eltalor.common.async;

import com.talletia.log.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载类
 * <p>
 * 原理是提交一个下载任务给线程池处理
 */
public class ImageLoader {
    private static ImageLoader instance = new ImageLoader();
    private ExecutorService executor;
    private final int threadCount = 5;

    /**
     * Keys queued or running, scanned linearly and compared with equals.
     */
    private List downloading;

    private ImageLoader() {
        executor = Executors.newFixedThreadPool(threadCount);
        downloading = new LinkedList();
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public synchronized void execute(Runnable thread) {
        this.executor.execute(thread);
    }

    public synchronized void download(String key) {
        if (downloading.indexOf(key) != -1) {
            LogUtil.info(this, key + " is downloading....");
        } else {
            execute(new ImageDownloadTask(key));
            downloading.add(key);
        }
    }

    public synchronized void download(String key, int w, int h) {
        if (downloading.indexOf(key) != -1) {
            LogUtil.info(this, key + " is downloading....");
        } else {
            execute(new ImageDownloadTask(key, w, h));
            downloading.add(key);
        }
    }

    /**
     * After this the pool rejects further execute, download or submit calls.
     */
    public synchronized void shutdown() {
        this.executor.shutdown();
    }

    public synchronized void submit(Runnable thread) {
        // Unlike execute, an exception from the task is held in the discarded Future instead of
        // reaching the thread.
        this.executor.submit(thread);
    }

    public synchronized void onDownloadFinished(String key) {
        LogUtil.info(this, key + " is downloading finish");
        // Until this runs, repeat download calls for the key are only logged.
        downloading.remove(key);
    }
}
