/*
 * Keeps one process-wide manager that runs download tasks on a fixed thread pool and tracks each
 * task and its Future by URL. A download by URL first looks in the in-memory task map, then
 * rebuilds the task from the disk cache, and only then submits it. enqueue instead replaces a
 * stale in-memory task and writes the task's info to the disk cache when the cache has none yet.
 * cancel finds a task by id, marks it cancelled and drops both its map entries. The tasks and
 * futures maps are shared by every method.
 */
package com.app.media.core.download;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManagerImpl
        implements DownloadManager, Downloader {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile DownloadManagerImpl instance;
    /**
     * Keyed by task URL; filled on each submit and cleared by cancel.
     */
    public Map<String, Future> futures;
    public DiskCache diskCache;
    public ExecutorService executor;
    /**
     * Read only inside init when the pool is built, so changing it afterwards does not resize the
     * executor.
     */
    public int threadCount = 5;
    /**
     * Keyed by URL, so there is at most one task per URL.
     */
    public Map<String, DownloadTask> tasks = new HashMap();
    public Context context;

    public DownloadManagerImpl() {
        init();
    }



    /**
     * Returns the shared singleton, seen through the narrower Downloader interface.
     */
    public static Downloader getDownloader(Context context) {
        return getInstance(context);
    }

    @Override
    public DownloadTask download(DownloadTask task, DownloadListener listener) {
        // The listener is set first so that enqueue copies it into the DownloadInfo it stores.
        task.setListener(listener);
        return enqueue(task, new TaskOptions());
    }

    @Override
    public void cancel(String id) {
        // The maps are keyed by URL, so a lookup by id has to scan. Returning right after the
        // removals ends the loop before the changed map is read again.
        for (DownloadTask task : tasks.values()) {
            if (id.equals(task.getId())) {
                task.setStatus(DownloadTask.STATUS_CANCEL);
                Future future = futures.remove(task.getUrl());
                // cancel(false) does not interrupt a task that is already running; it only stops a
                // queued one from starting.
                if (future != null) future.cancel(false);
                tasks.remove(task.getUrl());
                return;
            }
        }
    }

    public static DownloadManagerImpl getInstance(Context context){return  getInstance(context, null);}


    /**
     * The first check skips the lock once an instance exists. The second check stops two threads
     * that both saw null from each creating one. The arguments matter only on the first call.
     */
    public static DownloadManagerImpl getInstance(Context context, InputStream stream) {
        if (instance == null)
            synchronized (DownloadManagerImpl.class) {

                if (instance == null)
                    instance = new DownloadManagerImpl(context, stream);
            }



        return instance;
    }



    @Override
    public DownloadTask download(String url) {
        DownloadTask task = getTask(url);

        if (task != null) {
            // Only a completed task is reset to waiting and run again; a task in any other state
            // is returned without a new submission.
            if (task.getStatus() == DownloadTask.STATUS_COMPLETED) {
                task.setStatus(DownloadTask.STATUS_WAITING);
                Future future = this.executor.submit(task);
                this.futures.put(task.getUrl(), future);
            }

        } else {

            // Returns null when the disk cache has no entry for the URL, and nothing is scheduled
            // in that case.
            task = createTask(url);

            if (task != null) {
                task.setStatus(DownloadTask.STATUS_WAITING);

                tasks.put(url, task);
                Future future = this.executor.submit(task);
                this.futures.put(task.getUrl(), future);

            }

        }

        return task;
    }



    @Override
    public DownloadTask enqueue(DownloadTask newTask, TaskOptions options) {

        DownloadTask task = this.tasks.get(newTask.getUrl());
        if (task != null) {
            // A completed or downloading task wins and newTask is dropped; a task in any other
            // state is replaced by newTask.
            if (task.getStatus() == DownloadTask.STATUS_COMPLETED || task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
                Log.d("DownloadManager", "task already exist");
                return task;
            }
            this.tasks.remove(newTask.getUrl());
        }
        this.tasks.put(newTask.getUrl(), newTask);
        newTask.setStatus(DownloadTask.STATUS_QUEUE);
        newTask.setCache(this.diskCache);
        newTask.setOptions(options);
        // The rebuilt task is used only to test whether the disk cache already knows this URL.
        DownloadTask cached = createTask(newTask.getUrl());
        // Store the task info when the disk cache has no entry for this url yet
        if (cached == null) {

            // The status stored here is always STATUS_QUEUE, because it was set just above.
            DownloadInfo info = new DownloadInfo(newTask.getUrl(), newTask.getFilePath(), newTask.getContext(), newTask.getFileSize(), newTask.getThreadCount(), newTask.getListener(), newTask.getStatus());
            this.diskCache.update(info);
        }
        Future future = this.executor.submit(newTask);
        // This overwrites any earlier Future kept for the same URL.
        this.futures.put(newTask.getUrl(), future);
        return null;
    }


    public DownloadTask getTask(String url) {
        return this.tasks.get(url);
    }


    /**
     * Returns null when the disk cache holds nothing for the URL; otherwise it builds a task from
     * the stored info.
     */
    public DownloadTask createTask(String url) {
        DownloadInfo info = this.diskCache.get(url);
        if (info != null) {

            return DownloadTask.fromCache(info);

        }
        return null;
    }



    /**
     * Both constructors call this. DiskCache is built from the current context, so context must be
     * assigned before init runs.
     */
    public final void init() {
        this.executor = Executors.newFixedThreadPool(this.threadCount);
        this.futures = new HashMap();
        this.diskCache = new DiskCache(this.context);
    }
    public DownloadManagerImpl(Context context, InputStream stream) {
        this.context = context;
        init();
    }
}
