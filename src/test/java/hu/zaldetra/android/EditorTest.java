/*
 * Starts the editor through Device and checks what it edits: with a launcher intent the built-in
 * picture and starting tool settings, and with a fromFaceOff or fromPlacarder path that picture,
 * falling back to the built-in one when the path cannot be read.
 */
package hu.zaldetra.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor starts with the default picture or with the one handed over. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void startShowsDefaultPictureAndBuildsPanels() throws Exception {
        PhotoWarpActivity activity = Device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Device.settle(activity.view);
        // The built-in picture is 320 x 480; pixel-move, strength 1.5 and radius 40 are the
        // settings a fresh editor starts with.
        Bitmap picture = activity.engine.getBitmap();
        assertEquals(320, picture.getWidth());
        assertEquals(480, picture.getHeight());
        assertEquals(EffectType.ET_PIXELMOVE, activity.engine.effect);
        assertEquals(1.5f, activity.engine.strength, 0);
        assertEquals(40, activity.engine.radius);
        Bitmap screen = Device.holder(activity).screen;
        assertEquals(Color.rgb(0, 137, 123), screen.getPixel(160, 200)); // the picture's disc, 313 px wide from x 3
        assertEquals(Color.rgb(64, 64, 64), screen.getPixel(1, 200));  // the tiled background beside it
        assertEquals(Color.rgb(0, 188, 212), screen.getPixel(9, 6));   // the upper left corner
        assertEquals(Color.rgb(69, 90, 100), screen.getPixel(24, 426)); // the two panel buttons, above their words
        assertEquals(Color.rgb(69, 90, 100), screen.getPixel(296, 426));
    }

    @Test
    public void handedOverPictureIsEditedAndUnreadableOneFallsBack() throws Exception {
        String path = WarpTest.patternFile().getPath();
        for (String extra : new String[] {"fromFaceOff", "fromPlacarder"}) {
            PhotoWarpActivity activity = Device.start(new Intent().putExtra(extra, path));
            // The pattern picture is 440 high with its dark bar crossing x 160 at row 0, so both
            // extras load it unchanged.
            assertEquals(440, activity.engine.getBitmap().getHeight());
            assertEquals(Color.BLACK, activity.engine.getBitmap().getPixel(160, 0));
        }
        PhotoWarpActivity activity = Device.start(new Intent().putExtra("fromPlacarder", path + ".missing"));
        // A missing file leaves the 480-high built-in picture, white at the same point.
        assertEquals(480, activity.engine.getBitmap().getHeight());
        assertEquals(Color.WHITE, activity.engine.getBitmap().getPixel(160, 0));
    }
}
