/*
 * Holds one download's record. Its status int uses the same values as DownloadTask's STATUS_
 * constants. DownloadTask.update builds one with the long constructor to save progress through
 * DiskCache, and DownloadTask.fromCache reads one back into a task.
 */
package com.app.media.core.download;

import android.content.Context;

import java.io.File;

/**
 * 下载信息（table_download 的一行），以 url 为 id
 */
public class DownloadInfo {
    private String id;
    private long completedSize;
    private long totalSize;
    private String saveDirPath;
    private String url;
    private String fileName;
    private int downloadStatus;

    public DownloadInfo() {
    }

    /**
     * Stores url as both id and url. Splits filePath into its parent directory and last name, e.g.
     * /sdcard/ring/a.mp3 gives saveDirPath /sdcard/ring and fileName a.mp3. A bare name such as
     * a.mp3 gives a null saveDirPath. completedSize stays 0 for the caller to set.
     */
    public DownloadInfo(String url, String filePath, Context context, long fileSize, int threadCount,
                        DownloadListener listener, int status) {
        File file = new File(filePath);
        this.id = url;
        this.url = url;
        this.saveDirPath = file.getParent();
        this.fileName = file.getName();
        this.totalSize = fileSize;
        this.downloadStatus = status;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public long getCompletedSize() { return completedSize; }

    public void setCompletedSize(long completedSize) { this.completedSize = completedSize; }

    public long getTotalSize() { return totalSize; }

    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }

    public String getSaveDirPath() { return saveDirPath; }

    public void setSaveDirPath(String saveDirPath) { this.saveDirPath = saveDirPath; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public int getDownloadStatus() { return downloadStatus; }

    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
}
