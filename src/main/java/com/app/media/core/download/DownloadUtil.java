/*
 * Turns a media URL into a download task and a local file path on external storage. Audio goes to
 * RING_DIR with a ".aac" extension, and video goes to VIDEO_DIR with ".mp4". The file name is the
 * MD5 of the URL with a fixed suffix appended, and that same hash without the extension becomes
 * the task id. Because of this, the path helpers, the "already downloaded" checks and the created
 * tasks all agree on where a given URL's file lives. downloadAudio and downloadVideo first check
 * whether that file exists. If it does not, they build a task and hand it to the Downloader from
 * DownloadManagerImpl, cancelling any returned task that is not in the downloading state.
 */
package com.app.media.core.download;

import android.os.Environment;
import android.text.TextUtils;

import com.xd.callshow.swing.app.ZXMyApplication;
import com.xd.callshow.swing.util.MD5;

import java.io.File;

public class DownloadUtil {
    /**
     * Starts and ends with a separator so it can sit between the storage root and the file name,
     * giving for example root + "/callshow/video/" + name.
     */
    public static final String VIDEO_DIR = File.separator + "callshow" + File.separator
            + "video" + File.separator;

    public static final String RING_DIR = File.separator + "callshow" + File.separator
            + "Ring" + File.separator;


    /**
     * 根据音频的下载url生成一个下载任务
     */
    public static DownloadTask createAudioTask(final String url) {
        // A null or empty URL yields null, and downloadAudio checks for this before using the
        // task.
        if (TextUtils.isEmpty(url))
            return null;
        // This must build the same string as getAudioPath, or the download would land where
        // isAudioDownloaded never looks.
        final String fileName = MD5.md5(new StringBuilder(url)
                .append("com.zs.callshow.musical.notec")
                .toString()) + ".aac";
        final String filePath = Environment.getExternalStorageDirectory().getPath();

        DownloadTask request = new DownloadTask();
        request.setFileName(fileName);
        // The directory ends in a separator, so saveDir + fileName forms a full path.
        request.setSaveDir(filePath + RING_DIR);
        // The id is the bare hash without ".aac". Audio and video tasks for the same URL therefore
        // get the same id.
        request.setId(MD5.md5(new StringBuilder(url)
                .append("com.zs.callshow.musical.notec")
                .toString()));
        request.setUrl(url);
        return request;
    }

    /**
     * 根据音频的下载url查找本地是否已经下载
     */
    public static boolean isAudioDownloaded(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        // Only whether the file exists is checked.
        return new File(getAudioPath(url)).exists();
    }

    /**
     * 根据视频的下载url查找本地是否已经下载
     */
    public static boolean isVideoDownloaded(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        return new File(getVideoPath(url)).exists();
    }

    /**
     * 获取视频在本地的路径
     */
    public static String getVideoPath(String url) {
        // Has no empty-URL guard, and a null URL throws NullPointerException in the StringBuilder
        // constructor. isVideoDownloaded filters out null and empty URLs before calling it.
        final String fileName = MD5.md5(new StringBuilder(url)
                .append("com.zs.callshow.musical.notec")
                .toString()) + ".mp4";
        final String filePath = Environment.getExternalStorageDirectory().getPath();
        return filePath + VIDEO_DIR + fileName;
    }

    /**
     * 根据视频的下载url生成一个下载任务
     */
    public static DownloadTask createVideoTask(final String url) {
        if (TextUtils.isEmpty(url))
            return null;
        final String fileName = MD5.md5(new StringBuilder(url)
                .append("com.zs.callshow.musical.notec")
                .toString()) + ".mp4";
        final String filePath = Environment.getExternalStorageDirectory().getPath();

        DownloadTask request = new DownloadTask();
        request.setFileName(fileName);
        request.setSaveDir(filePath + VIDEO_DIR);
        request.setId(MD5.md5(new StringBuilder(url)
                .append("com.zs.callshow.musical.notec")
                .toString()));
        request.setUrl(url);
        return request;
    }

    /**
     * 将音频的下载url添加到下载管理器中
     */
    public static DownloadTask downloadAudio(final String url, final DownloadListener listener) {
        // Stays null when the URL is empty or the file already exists, so callers receive null in
        // both cases.
        DownloadTask downloadTask = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                if (isAudioDownloaded(url)) {
                    // After this callback the method returns null, and no task is created.
                    listener.onAlreadyDownload();
                } else {
                    //下载文件
                    DownloadTask request = createAudioTask(url);
                    if (request != null) {
                        Downloader downloader = DownloadManagerImpl
                                .getDownloader(ZXMyApplication.Companion.getContextProperty());
                        // A task returned by the downloader replaces the locally built request as
                        // the result.
                        downloadTask = downloader.download(request, listener);
                        if (downloadTask != null) {
                            // A returned task that is not in STATUS_DOWNLOADING is cancelled by
                            // its id but is still returned to the caller.
                            if (downloadTask.getStatus() != DownloadTask.STATUS_DOWNLOADING) {
                                downloader.cancel(downloadTask.getId());
                            }
                        } else {
                            // If the downloader returns null, the unsubmitted request is returned
                            // so the caller still has its id, URL and save location.
                            downloadTask = request;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is reported with code -1. The task passed is null if the failure
                // came before download returned.
                listener.onError(downloadTask, -1);
            }
        }
        return downloadTask;
    }

    /**
     * 将视频的下载url添加到下载管理器中
     */
    public static DownloadTask downloadVideo(final String url, final DownloadListener listener) {
        // Follows the same steps as downloadAudio, using the video path, createVideoTask and the
        // ".mp4" name.
        DownloadTask downloadTask = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                if (isVideoDownloaded(url)) {
                    listener.onAlreadyDownload();
                } else {
                    //下载文件
                    DownloadTask request = createVideoTask(url);
                    if (request != null) {
                        Downloader downloader = DownloadManagerImpl
                                .getDownloader(ZXMyApplication.Companion.getContextProperty());
                        downloadTask = downloader.download(request, listener);
                        if (downloadTask != null) {
                            // As in downloadAudio, a returned task not currently downloading is
                            // cancelled by id.
                            if (downloadTask.getStatus() != DownloadTask.STATUS_DOWNLOADING) {
                                downloader.cancel(downloadTask.getId());
                            }
                        } else {
                            // The local request stands in as the result when the downloader
                            // returns none.
                            downloadTask = request;
                        }
                    }
                }
            } catch (Exception e) {
                listener.onError(downloadTask, -1);
            }
        }
        return downloadTask;
    }

    /**
     * 获取音频在本地的路径
     */
    public static String getAudioPath(String url) {
        // For a storage root of "/sdcard", the result is "/sdcard/callshow/Ring/" followed by the
        // hash and ".aac". A null URL throws here, as in getVideoPath.
        final String fileName = MD5.md5(new StringBuilder(url)
                .append("com.zs.callshow.musical.notec")
                .toString()) + ".aac";
        final String filePath = Environment.getExternalStorageDirectory().getPath();
        return filePath + RING_DIR + fileName;
    }
}
