/*
 * Bitmap helpers: decoding an image file, drawing a drawable resource into a bitmap at its
 * intrinsic size, and tinting a bitmap to one colour with a SRC_IN colour filter. Each call
 * returns a new bitmap.
 */
package com.aldenor.orpheodroidutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class ImageFactory {

    /**
     * Null when the file cannot be decoded.
     */
    public static Bitmap createBitmapFromFilePath(Context context, String filePath) {
        // Decodes at full resolution, with no sampling options.
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Null when the drawable has no intrinsic size.
     */
    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        // Some drawables, such as colour drawables, report -1 as their intrinsic size.
        // Bitmap.createBitmap throws on a zero or negative dimension, so those cases return early.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing; with its default empty bounds the drawable would draw
        // nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap in one colour, its alpha kept.
     */
    public static Bitmap toColorScale(Bitmap bitmap, int color) {
        // The tinted copy always uses ARGB_8888, whatever the source bitmap's config.
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN takes the colour from the filter and the alpha from each pixel. With an opaque
        // colour, a pixel of alpha 128 becomes that colour at alpha 128, and fully transparent
        // pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }
}
