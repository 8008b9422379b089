package hu.zaldetra.android;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Android's launcher. It starts PhotoWarpActivity (-Dpicture=PATH hands that picture
 * over as Placarder does), replays the drags of -Dtouch ("x,y x,y;x,y": one drag a ';', a tap where it
 * has one point) and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("picture") != null) {
            intent.putExtra("fromPlacarder", System.getProperty("picture"));
        }
        PhotoWarpActivity activity = Device.start(intent);
        // With no -Dtouch, the split gives one empty drag: nothing is dragged, but the panels
        // still settle once before the screenshot.
        for (String drag : System.getProperty("touch", "").split(";")) {
            // Splits on spaces and commas, so "10,20 30,40" gives four numbers, x and y in turn.
            String[] points = drag.trim().isEmpty() ? new String[0] : drag.trim().split("[ ,]+");
            float[] xy = new float[points.length];
            for (int i = 0; i < xy.length; i++) {
                xy[i] = Float.parseFloat(points[i]);
            }
            if (xy.length > 0) {
                Device.drag(activity, xy);
            }
            Device.settle(activity.view);
        }
        // The path is relative to the directory the test run starts in.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            Device.holder(activity).screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
