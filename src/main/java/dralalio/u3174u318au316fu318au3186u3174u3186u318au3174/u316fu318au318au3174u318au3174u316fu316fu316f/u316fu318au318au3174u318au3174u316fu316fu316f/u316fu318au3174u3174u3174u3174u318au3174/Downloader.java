package dralalio.u3174u318au316fu318au3186u3174u3186u318au3174.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au3174u3174u3174u3174u318au3174;

/**
 * 下载器：把任务交给下载管理器，或取消任务
 */
public interface Downloader {
    DownloadTask download(DownloadTask task, DownloadListener listener);

    void cancel(String id);
}
