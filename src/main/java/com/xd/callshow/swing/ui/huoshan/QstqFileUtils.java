/*
 * Reads an image file into bytes, decodes bytes into a Bitmap, and writes a Bitmap as a JPEG into
 * an app-named folder under the shared Pictures directory. The read and decode helpers return null
 * for a blank, missing or unreadable source, while the save helper throws IOException instead.
 */
package com.xd.callshow.swing.ui.huoshan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片文件读写工具
 */
public class QstqFileUtils {

    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static byte[] readFileByBytes(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) return null;
        // Allocates the whole file length at once; the int cast holds only for files under 2 GiB.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0, n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) off += n;
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存到相册目录，返回文件的绝对路径
     */
    public static String saveBitmap(Bitmap bitmap, Context context) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // Named by the current time in milliseconds, so two saves within the same millisecond
        // overwrite each other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
