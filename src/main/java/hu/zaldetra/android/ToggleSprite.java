/*
 * Widget drawn at its absolute position as one of two bitmaps, chosen by its selected flag.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class ToggleSprite extends Widget {

    /**
     * One Paint shared by every instance; filtering and dithering smooth scaled bitmaps.
     */
    public static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    boolean selected = false;
    Bitmap offBitmap;
    Bitmap onBitmap;

    ToggleSprite(Bitmap offBitmap, Bitmap onBitmap) {
        this.offBitmap = offBitmap;
        this.onBitmap = onBitmap;
    }

    @Override
    float getWidth() {
        // Size, and so the hit area, comes from the on bitmap even when the off bitmap is shown.
        return onBitmap.getWidth();
    }

    @Override
    float getHeight() {
        return onBitmap.getHeight();
    }

    void draw(Canvas canvas) {
        if (visible) {
            Point orig = getAbsolutePosition();
            canvas.drawBitmap(selected ? onBitmap : offBitmap, orig.x, orig.y, paint);
        }
    }
}
