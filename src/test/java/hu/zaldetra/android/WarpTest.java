/*
 * Checks warping on a generated pattern: a white 320 x 440 picture with a black bar and a black
 * disc, handed in by path and shown one to one. Tests tap or drag at screen points and read back
 * the engine's bitmap, shifting y by TOP; dark, darkAround and barAt turn pixels into counts and
 * positions, and tool opens the tool panel to pick an effect. pixels snapshots the whole bitmap so
 * a test can compare it with original.
 */
package hu.zaldetra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Warping by dragging on a picture with a dark bar (x 156 to 163) and a dark spot. The
 * picture, 320 x 440, is shown one to one from y 15 down; points here are the screen's.
 */
@RunWith(RobolectricTestRunner.class)
public class WarpTest {

    /**
     * Screen row of picture row 0: screen y 100 is picture row 85.
     */
    static final int TOP = 15;
    PhotoWarpActivity activity;
    int[] original;

    static File patternFile() throws Exception {
        Bitmap picture = Bitmap.createBitmap(320, 440, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // Paint defaults to black; the right edge 164 is exclusive, so the bar covers x 156 to 163
        // over the full height.
        canvas.drawRect(156, 0, 164, 440, paint);
        // Centred on picture row 85, so on screen the radius-10 disc sits at (80, 100).
        canvas.drawCircle(80, 100 - TOP, 10, paint);
        return file(picture);
    }

    static File file(Bitmap picture) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    public void start() throws Exception {
        activity = Device.start(new Intent().putExtra("fromPlacarder", patternFile().getPath()));
        original = pixels(activity);
    }

    static int[] pixels(PhotoWarpActivity activity) {
        Bitmap bitmap = activity.engine.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Row-major with stride equal to the width, so picture point (x, y) is index y * 320 + x.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static boolean dark(PhotoWarpActivity activity, int x, int y) {
        // The pattern is black or white, so red below 128 alone marks a dark pixel.
        return Color.red(activity.engine.getBitmap().getPixel(x, y - TOP)) < 128;
    }

    int darkAround(int cx, int cy, int r) {
        int count = 0;
        // Covers a (2r + 1) square: r 20 gives 41 x 41 = 1681 points.
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                count += dark(activity, x, y) ? 1 : 0;
            }
        }
        return count;
    }

    /** Where the bar crosses row y, from the left. */
    static int barAt(PhotoWarpActivity activity, int y) {
        // Starting at 100 keeps the disc (x 70 to 90) out; a row with no dark pixel up to 219
        // gives 220.
        int x = 100;
        while (x < 220 && !dark(activity, x, y)) {
            x++;
        }
        return x;
    }

    /** Opens the tool panel and taps a tool: 0 undo, 1 swirl clockwise, 2 counter-clockwise, 3 minify, 4 magnify. */
    void tool(int index) throws Exception {
        if (!activity.view.leftButton.selected) {
            Device.drag(activity, 24, 446);
            Device.settle(activity.view);
        }
        // Tool buttons sit 48 px apart from y 158: undo at 158, magnify at 350.
        Device.drag(activity, 24, 158 + 48 * index);
    }

    @Test
    public void pixelMoveCarriesContentAlongTheDragAndNothingElse() {
        // Screen y 5 lies above the picture's first row at 15, so the tap changes nothing.
        Device.drag(activity, 1, 5);  // above the picture
        assertArrayEquals(original, pixels(activity));
        Device.drag(activity, 160, 300, 165, 300, 170, 300, 175, 300, 180, 300);
        assertTrue(barAt(activity, 300) > 164);
        assertFalse(dark(activity, 160, 300));
        // Rows 41 away lie just outside the starting radius 40, so the bar there stays at 156.
        assertEquals(156, barAt(activity, 300 - 41));
        assertEquals(156, barAt(activity, 300 + 41));
    }

    @Test
    public void magnifyGrowsAndMinifyShrinksASpot() throws Exception {
        int spot = darkAround(80, 100, 20);
        tool(4);
        Device.drag(activity, 80, 100);
        int grown = darkAround(80, 100, 20);
        assertTrue(grown > spot * 3 / 2);
        tool(3);
        Device.drag(activity, 80, 100);
        Device.drag(activity, 80, 100);
        assertTrue(darkAround(80, 100, 20) < spot);
        int[] now = pixels(activity);
        for (int i = 0; i < now.length; i++) {
            // Index i maps back to column i % 320 and screen row i / 320 + TOP; only points
            // farther than 40 from the tap must be untouched.
            int dx = i % 320 - 80, dy = i / 320 + TOP - 100;
            if (dx * dx + dy * dy > 40 * 40) {
                assertEquals(original[i], now[i]);
            }
        }
    }

    @Test
    public void swirlsTurnALineRoundTheCentreInOppositeDirections() throws Exception {
        tool(1);
        Device.drag(activity, 160, 300);
        assertTrue(barAt(activity, 280) > 156);   // clockwise: above the centre, to the right
        assertTrue(barAt(activity, 320) < 156);
        tool(2);
        Device.drag(activity, 160, 300);
        // The second counter-clockwise tap outweighs the earlier clockwise turn, so the lean
        // reverses.
        Device.drag(activity, 160, 300);
        assertTrue(barAt(activity, 280) < 156);
        assertTrue(barAt(activity, 320) > 156);
    }

    @Test
    public void undoBrushBringsBackTheOriginal() throws Exception {
        tool(4);
        Device.drag(activity, 80, 100);
        // Magnify pushed the disc past its old radius 10, so there are more dark points within 14
        // than within 10.
        assertTrue(darkAround(80, 100, 14) > darkAround(80, 100, 10));
        tool(0);
        for (int i = 0; i < 6; i++) {
            Device.drag(activity, 80, 100);
        }
        int[] now = pixels(activity);
        for (int y = 100 - 14; y <= 100 + 14; y++) {
            for (int x = 80 - 14; x <= 80 + 14; x++) {
                int i = (y - TOP) * 320 + x;
                // After six undo taps red may differ from the original by at most 3.
                assertEquals(Color.red(original[i]), Color.red(now[i]), 3);
            }
        }
    }

    @Test
    public void resetAsksThenYesBringsBackTheOriginalAndNoKeepsTheChange() throws Exception {
        Device.drag(activity, 160, 300, 170, 300, 180, 300);
        int[] warped = pixels(activity);
        Device.drag(activity, 296, 446);
        Device.settle(activity.view);
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Reset is the file panel's fourth button: 206 + 3 × 48 = 350.
            Device.drag(activity, 296, 350);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Bring back the original picture?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            // Drains the main looper so whatever the click posted runs before the pixels are read.
            shadowOf(Looper.getMainLooper()).idle();
            // No comes first and must keep the warp, so Yes still has a change to undo.
            assertArrayEquals(button == DialogInterface.BUTTON_NEGATIVE ? warped : original, pixels(activity));
        }
    }
}
