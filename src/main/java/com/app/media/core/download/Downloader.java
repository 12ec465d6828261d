/*
 * Starts a task with a listener, or cancels one by id.
 */
package com.app.media.core.download;

/**
 * 下载器：把任务交给下载管理器，或取消任务
 */
public interface Downloader {
    DownloadTask download(DownloadTask task, DownloadListener listener);

    void cancel(String id);
}
