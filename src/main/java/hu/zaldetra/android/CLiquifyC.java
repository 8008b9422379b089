/*
 * Wraps a native liquify engine for one bitmap. The constructor copies every pixel into a Java
 * buffer and passes it to Init. applyEffect pulls a clamped square around the touch point into the
 * buffer, lets UpdateEffectC distort it and writes it back. reset has Restart refill the buffer
 * and then copies it over the whole bitmap.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;

public class CLiquifyC {
    
    static {
        // The static initialiser guarantees the library is loaded before any native method runs.
        System.loadLibrary("liqufy");
    }

    private Bitmap bitmap;
    EditorView view;
    private int width;
    private int height;
    EffectType effect = EffectType.ET_PIXELMOVE;
    float strength = 1.0f;
    int radius = 40;
    int[] pixels;

    public native void Init(int[] pixelC, int width, int height);

    public native void UpdateEffectC(int[] pixelC, float x1, float y1, float x2, float y2, int effectType, float strength, float radius);
    
    public native void Restart(int[] pixelC);

    public native void Terminate();
    
    CLiquifyC(Bitmap bitmap, EditorView view) {
        this.bitmap = bitmap;
        this.view = view;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height]; 
        this.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Init(pixels,width,height);
        // When a top menu exists, index 1 of the side and bottom menus and index 5 of the top menu
        // are selected, with their listeners fired.
        if (view.topMenu != null) {
            view.sideMenu.select(1, true);
            view.bottomMenu.select(1, true);
            view.topMenu.select(5, true);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void applyEffect(Point center, Point v) {
        // Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel.
        int centerx = (int) (center.x + 0.5f);
        int centery = (int) (center.y + 0.5f);

        // clamp the affected region to the bitmap bounds
        int top=0, bottom=0;
        // With width 320 and radius 40, centerx 10 gives left 0 and right 50, and centerx 300
        // gives left 260 and right 319.
        int left = centerx < radius ? 0 : centerx - radius;
        int right = centerx + radius >= width ? width - 1 : centerx + radius;
        top = centery < radius ? 0 : centery - radius;
        bottom = centery + radius >= height ? height - 1 : centery + radius;

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), left, top, right - left, bottom - top);

        float str = strength;
        if (effect == EffectType.ET_SWIRL_CW || effect == EffectType.ET_SWIRL_CCW) {
            // Swirls run at half strength, so a strength of 1.0 becomes 0.5.
            str *= 0.5f;
        }
                
        // The effect is sent as its enum ordinal, so EffectType's declaration order is the code
        // the native side receives.
        UpdateEffectC(pixels, center.x, center.y , v.x ,v.y, effect.ordinal(), str,radius);

        bitmap.setPixels(pixels, 0, bitmap.getWidth(), left, top, right - left, bottom - top);
        
    }

    public void reset() {
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, width, height);
        Restart(pixels);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, width, height);
    }
}
