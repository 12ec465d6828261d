/*
 * A Glide bitmap transformation that first center-crops the image to the requested output size and
 * then redraws the crop with rounded corners through a bitmap shader. It takes the target bitmap
 * from Glide's pool when one is available.
 */
package com.app.media.core.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class RoundedCornersCrop extends BitmapTransformation{
  public float radius = 0.0f;

  public RoundedCornersCrop(int dp) {
    // The radius is in pixels: 4 dp at density 3.0 gives 12 px.
    radius = Resources.getSystem().getDisplayMetrics().density * dp;
  }

  @Override
  public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
    // Cropping first means the corners are rounded on the final output size rather than on the
    // original image.
    Bitmap crop = TransformationUtils.centerCrop(pool, source, outWidth, outHeight);

    return roundCorners(pool, crop);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest digest) {
  }

  public Bitmap roundCorners(BitmapPool pool,
                                     Bitmap source) {
    // Null input gives null output, without using the pool.
    if (source == null) return null;

    Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    // Falls back to a new bitmap when the pool returns none.
    if (result == null) {
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    // The shader maps the source one-to-one onto the canvas. Drawing the rounded rectangle with it
    // copies the source only inside the curves, so pixels outside the rounded corners are not
    // drawn.
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // The rectangle covers the whole bitmap, so only the four corners are cut.
    RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
    canvas.drawRoundRect(rectF, radius, radius, paint);
    return result;
  }
}
