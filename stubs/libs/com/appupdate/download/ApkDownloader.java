// Stand-in for the app's APK updater library (package com.appupdate.download; no registry serves it): downloads the
// APK over HTTP with progress callbacks on the main thread and hands the file to the system package installer through
// a FileProvider.
package com.appupdate.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private String savePath;
    private DownloadCallback callback;

    private ApkDownloader(Activity activity) {
        this.activity = activity;
    }

    public static ApkDownloader with(Activity activity) {
        return new ApkDownloader(activity);
    }

    public ApkDownloader url(String url) {
        this.url = url;
        return this;
    }

    public ApkDownloader savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public ApkDownloader listener(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        callback.onStart();
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() / 100 != 2) throw new Exception("HTTP " + conn.getResponseCode());
                final long total = conn.getContentLengthLong();
                File file = new File(savePath);
                file.getParentFile().mkdirs();
                long current = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        final long now = current;
                        main.post(() -> callback.onLoading(total > 0 ? total : now, now));
                    }
                }
                main.post(() -> callback.onComplete(file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    public static void installApk(Activity activity, String path, InstallCallback result) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            result.onSuccess();
        } catch (Exception e) {
            result.onFail(e);
        }
    }

    public interface DownloadCallback {
        void onFail(Exception error);

        void onLoading(long total, long current);

        void onComplete(String path);

        void onStart();

        void cancle();
    }

    public interface InstallCallback {
        void onSuccess();

        void onFail(Exception error);
    }
}
