package dralalio.u3174u318au316fu318au3186u3174u3186u318au3174.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au3174u3174u3174u3174u318au3174;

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
