/*
 * Declares the two entry points for starting a download: by URL, or with a prepared task and its
 * options.
 */
package com.app.media.core.download;

public abstract interface DownloadManager {
  public abstract DownloadTask download(String url);
  
  public abstract DownloadTask enqueue(DownloadTask task, TaskOptions options);
}
