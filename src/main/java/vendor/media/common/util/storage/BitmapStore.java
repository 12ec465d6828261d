/*
 * Asks ThumbnailUtils for a MINI_KIND frame of the video file at path.
 */
package vendor.media.common.util.storage;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class BitmapStore {
    /**
     * 本地视频文件的缩略图（取不到时为 null）
     */
    public static Bitmap loadBitmap(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
