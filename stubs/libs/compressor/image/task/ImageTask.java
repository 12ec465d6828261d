// Stand-in for the image-compressor library (Luban-like; not served by any registry): setting a callback starts the
// task, which scales each photo down to at most MAX_SIDE px on its longer side and writes it as a JPEG into the cache
// dir on worker threads, then reports the files (in order) or the error from a worker thread.
package compressor.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fileprocess.core.listener.CompressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageTask {
    static final int MAX_SIDE = 1280;
    private final Context context;
    private final List<File> files;
    private int threadCount = 1;

    private ImageTask(Context context, List<File> files) {
        this.context = context.getApplicationContext();
        this.files = files;
    }

    public static ImageTask create(Context context, List<File> files) {
        return new ImageTask(context, files);
    }

    public static ImageTask createSingle(Context context, File file) {
        return new ImageTask(context, Collections.singletonList(file));
    }

    public void setThreadCount(int count) {
        threadCount = Math.max(1, count);
    }

    public void setCallback(MultiCompressCallback callback) {
        callback.onStart();
        new Thread(() -> {
            try {
                callback.onSuccess(compressAll());
            } catch (Throwable e) {
                callback.onError(e);
            }
        }, "ImageTask").start();
    }

    public void setSingleCallback(CompressCallback callback) {
        callback.onStart();
        new Thread(() -> {
            try {
                callback.onSuccess(compressAll().get(0));
            } catch (Throwable e) {
                callback.onError(e);
            }
        }, "ImageTask").start();
    }

    private List<File> compressAll() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(threadCount);
        try {
            List<Future<File>> futures = new ArrayList<>();
            for (File file : files) futures.add(pool.submit(() -> compress(file)));
            List<File> out = new ArrayList<>();
            for (Future<File> f : futures) out.add(f.get());
            return out;
        } finally {
            pool.shutdown();
        }
    }

    private File compress(File src) throws IOException {
        if (src == null || !src.isFile()) throw new IOException("no image file: " + src);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(src, bounds);
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        if (side <= 0) throw new IOException("not an image: " + src);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (side / (opts.inSampleSize * 2) >= MAX_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap = decode(src, opts);
        if (bitmap == null) throw new IOException("cannot decode: " + src);
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getCacheDir(), "image_task");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = File.createTempFile("compress_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
