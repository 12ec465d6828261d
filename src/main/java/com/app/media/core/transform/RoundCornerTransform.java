/*
 * A Picasso transformation that rounds the corners of a bitmap. It draws a rounded-rectangle mask
 * and then paints the source over it, so only the pixels inside the mask remain.
 */
package com.app.media.core.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundCornerTransform implements Transformation {
    public float radius = 0.0f;
    public RoundCornerTransform(final int dp) {
        // Converts dp to pixels: 8 dp at density 2.0 gives a 16 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }
    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        RectF rectF = new RectF(new Rect(0, 0, width, height));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        Paint paint2 = new Paint();
        // SRC_ATOP keeps source pixels only where the rounded rectangle is opaque, so the corners
        // stay transparent.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint2);
        // Picasso expects a transformation that returns a new bitmap to recycle its input.
        source.recycle();
        return output;
    }
    @Override
    public String key() {
        // The radius is part of the cache key, so each radius gets its own cached result, for
        // example "roundcorner16.0".
        return "roundcorner" + radius;
    }
}
