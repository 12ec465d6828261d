/*
 * Runs one HTTP download on whichever thread calls run. It streams the body into a .tmp file
 * beside the target and renames that file on success. Each status change goes through update,
 * which saves progress to DiskCache when one is set, and then the matching listener callback
 * fires. status is volatile and written under the task's lock, so a cancel set through setStatus
 * from another thread is kept. fromCache rebuilds a task from a stored record.
 */
package com.app.media.core.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务：HTTP 下载 url 到 saveDir/fileName（先写 .tmp，完成后改名），回调进度
 */
public class DownloadTask implements Runnable {
    /**
     * run moves through QUEUE, START and DOWNLOADING, then ends on COMPLETED, CANCEL or ERROR.
     * WAITING is the starting value.
     */
    public static final int STATUS_WAITING = -1;
    public static final int STATUS_QUEUE = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_CANCEL = 4;
    public static final int STATUS_ERROR = 5;
    public static final int STATUS_COMPLETED = 6;

    private String id;
    private String url;
    private String saveDir;
    private String fileName;
    private volatile int status = STATUS_WAITING;
    private long fileSize;
    private long completedSize;
    private int threadCount = 1;
    private Context context;
    private DownloadListener listener;
    private DiskCache cache;
    private TaskOptions options;

    /**
     * Listener, cache and context stay null, so set the listener and cache before run if callbacks
     * or saving are wanted. run resets completedSize to 0, so a stored count does not resume a
     * download.
     */
    public static DownloadTask fromCache(DownloadInfo info) {
        DownloadTask task = new DownloadTask();
        task.setId(info.getId());
        task.setUrl(info.getUrl());
        task.setSaveDir(info.getSaveDirPath());
        task.setFileName(info.getFileName());
        task.setStatus(info.getDownloadStatus());
        task.fileSize = info.getTotalSize();
        task.completedSize = info.getCompletedSize();
        return task;
    }

    @Override
    public void run() {
        // A task cancelled before it starts fires no callbacks at all.
        if (status == STATUS_CANCEL) return;
        File temp = new File(saveDir, fileName + ".tmp");
        HttpURLConnection connection = null;
        completedSize = 0;
        update(STATUS_QUEUE);
        if (listener != null) listener.onPrepare(this);
        try {
            new File(saveDir).mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any code outside 200-299 is passed to onError, e.g. 404 / 100 = 4 fails while 206 /
            // 100 = 2 passes.
            if (code / 100 != 2) {
                fail(code);
                return;
            }
            // This is -1 when the server sends no length; getPercent then stays 0 until completion
            // sets fileSize.
            fileSize = connection.getContentLength();
            update(STATUS_START);
            if (listener != null) listener.onStart(this);
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                // Locked, so a cancel landing at this moment is not overwritten by DOWNLOADING.
                synchronized (this) { if (status != STATUS_CANCEL) status = STATUS_DOWNLOADING; }
                while ((n = in.read(buffer)) != -1) {
                    // Cancel is seen only between reads, so a blocked read delays it until data
                    // arrives or the 15-second read timeout passes.
                    if (status == STATUS_CANCEL) break;
                    out.write(buffer, 0, n);
                    completedSize += n;
                    // Fires only when the whole-number percent changes, so at most 101 times. With
                    // an unknown size the percent stays 0, and it fires once.
                    if (getPercent() != lastPercent && listener != null) {
                        lastPercent = getPercent();
                        listener.onDownloading(this);
                    }
                }
            }
            // The streams are closed by now, so the partial .tmp can be deleted.
            if (status == STATUS_CANCEL) {
                temp.delete();
                update(STATUS_CANCEL);
                if (listener != null) listener.onCancel(this);
                return;
            }
            // renameTo returns false instead of throwing, so failure is reported as code -1, and
            // the .tmp file stays.
            if (!temp.renameTo(new File(saveDir, fileName))) {
                fail(-1);
                return;
            }
            // Uses the bytes actually written, so the percent reads 100 even when the length was
            // unknown.
            fileSize = completedSize;
            update(STATUS_COMPLETED);
            if (listener != null) listener.onCompleted(this);
        } catch (IOException e) {
            temp.delete();
            fail(-1);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(int code) {
        update(STATUS_ERROR);
        if (listener != null) listener.onError(this, code);
    }

    // 已取消的任务不再改回其他状态
    private synchronized void update(int newStatus) {
        if (status != STATUS_CANCEL) status = newStatus;
        // Even when status stays CANCEL, a fresh record with the current sizes is saved under the
        // task's url as id.
        if (cache != null) {
            DownloadInfo info = new DownloadInfo(url, getFilePath(), context, fileSize, threadCount, listener, status);
            info.setCompletedSize(completedSize);
            cache.update(info);
        }
    }

    /**
     * 下载进度 0-100
     */
    public int getPercent() {
        // A zero or unknown size gives 0 instead of dividing by zero. Example: 3000 of 12000 bytes
        // gives 300000 / 12000 = 25; multiplying first keeps whole percents.
        if (fileSize <= 0) return 0;
        return (int) (completedSize * 100 / fileSize);
    }

    /**
     * The final path, not the .tmp one; this is what update records.
     */
    public String getFilePath() {
        return new File(saveDir, fileName).getPath();
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public void setSaveDir(String saveDir) { this.saveDir = saveDir; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public int getStatus() { return status; }

    /**
     * Shares the lock with update and the DOWNLOADING switch, so a STATUS_CANCEL set here is not
     * lost.
     */
    public synchronized void setStatus(int status) { this.status = status; }

    public long getFileSize() { return fileSize; }

    public int getThreadCount() { return threadCount; }

    public Context getContext() { return context; }

    public DownloadListener getListener() { return listener; }

    public void setListener(DownloadListener listener) { this.listener = listener; }

    public void setCache(DiskCache cache) { this.cache = cache; }

    public void setOptions(TaskOptions options) { this.options = options; }
}
