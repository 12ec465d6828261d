/*
 * Callbacks a DownloadTask fires as it moves through prepare, start and progress to completed,
 * cancel or error. All but onAlreadyDownload receive the task.
 */
package com.app.media.core.download;

/**
 * 下载回调（在下载线程中回调，onAlreadyDownload 在调用线程中回调）
 */
public interface DownloadListener {
    void onPrepare(DownloadTask task);

    void onStart(DownloadTask task);

    void onDownloading(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onPause(DownloadTask task);

    void onCancel(DownloadTask task);

    void onError(DownloadTask task, int errorCode);

    void onAlreadyDownload();
}
