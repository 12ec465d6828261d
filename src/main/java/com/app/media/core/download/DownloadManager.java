package com.app.media.core.download;

import dralalio.u3174u318au316fu318au3186u3174u3186u318au3174.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au3174u3174u3174u3174u318au3174.DownloadTask;

public abstract interface DownloadManager {
  public abstract DownloadTask download(String url);
  
  public abstract DownloadTask enqueue(DownloadTask task, TaskOptions options);
}
