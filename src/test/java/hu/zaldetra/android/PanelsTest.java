/*
 * Drives the tool panel (left button) and file panel (right button) by screen taps and checks what
 * they do to the picture being edited. Each test starts on the 440-high pattern from WarpTest, so
 * a height of 480 shows a picture was replaced, and keeps a 200 x 300 blue picture in a file to
 * hand in. Results of the camera, picker and file-name screens are fed back with their request
 * codes through receiveResult or onActivityResult, and saving is checked by the files written, the
 * toast and the rows of Device's media provider.
 */
package hu.zaldetra.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The two panels, their buttons and the results that come back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    /**
     * Colours read at a button's spot once its panel has slid in; before that the picture shows
     * there.
     */
    static final int TOOL = Color.rgb(21, 101, 192);
    static final int FILE = Color.rgb(183, 28, 28);
    PhotoWarpActivity activity;
    Bitmap blue;
    File blueFile;

    @Before
    public void start() throws Exception {
        activity = Device.start(new Intent().putExtra("fromPlacarder", WarpTest.patternFile().getPath()));
        blue = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blueFile = WarpTest.file(blue);
    }

    /**
     * Height 480 differs from the pattern's 440, so with the colour at (160, 240) it shows the
     * handed-in picture replaced the pattern.
     */
    void assertEditing(int color) {
        assertEquals(480, activity.engine.getBitmap().getHeight());
        assertEquals(color, activity.engine.getBitmap().getPixel(160, 240));
    }

    /** Opens the file panel and taps a button: 0 camera, 1 save, 2 export, 3 reset, 4 pick. */
    void fileButton(int index) throws Exception {
        // Reads the right button's selected flag, so an already open panel is not closed by a
        // second tap.
        if (!activity.view.rightButton.selected) {
            Device.drag(activity, 296, 446);
            Device.settle(activity.view);
        }
        // Buttons sit 48 px apart from y 206: save at 254, export at 302, reset at 350, pick at
        // 398.
        Device.drag(activity, 296, 206 + 48 * index);
    }

    int screen(int x, int y) {
        return Device.holder(activity).screen.getPixel(x, y);
    }

    /** Drags 20 px to the right from the bar's middle on row y; gives where the bar now starts. */
    int dragBar(int y) {
        // Four moves of 5 px each along one row, from x 160 to 180.
        Device.drag(activity, 160, y, 165, y, 170, y, 175, y, 180, y);
        return WarpTest.barAt(activity, y);
    }

    @Test
    public void toolPanelSlidesInAndOutAndSetsStrengthAndBrush() throws Exception {
        int picture = screen(24, 138);
        Device.drag(activity, 24, 446);
        Device.settle(activity.view);
        assertEquals(TOOL, screen(24, 138));                       // the undo button, above its word
        Device.drag(activity, 168, 446);                            // strength 1
        int weak = dragBar(60);
        Device.drag(activity, 72, 446);                             // strength 2
        // Strength 2 carries the bar further over the same 20 px drag than strength 1 did.
        assertTrue(dragBar(140) > weak);
        Device.drag(activity, 168, 398);                            // brush 20
        dragBar(220);
        // With brush 20 a row 25 px above the drag lies outside the brush, so the bar there still
        // starts at 156; with brush 60 a row 45 px below lies inside and moves.
        assertEquals(156, WarpTest.barAt(activity, 220 - 25));
        Device.drag(activity, 72, 398);                             // brush 60
        dragBar(300);
        assertTrue(WarpTest.barAt(activity, 300 + 45) > 156);
        Device.drag(activity, 24, 446);
        Device.settle(activity.view);
        assertEquals(picture, screen(24, 138));
        Device.Holder holder = Device.holder(activity);
        // Cleared before surfaceDestroyed so the surface reports invalid, as it would once gone.
        holder.created = false;
        activity.view.surfaceDestroyed(holder);
        float out = activity.view.topMenu.position.x;
        Device.drag(activity, 24, 446);
        Thread.sleep(300);
        assertEquals(out, activity.view.topMenu.position.x, 0);    // no panel slides while the surface is gone
        holder.created = true;
        // The tap made while the surface was gone still takes effect once it is back: the tool
        // panel ends open.
        activity.view.surfaceCreated(holder);
        Device.settle(activity.view);
        assertEquals(TOOL, screen(24, 138));
    }

    @Test
    public void filePanelSlidesInAndOut() throws Exception {
        int picture = screen(296, 186);
        Device.drag(activity, 296, 446);
        Device.settle(activity.view);
        assertEquals(FILE, screen(296, 186));
        Device.drag(activity, 296, 446);
        Device.settle(activity.view);
        assertEquals(picture, screen(296, 186));
    }

    @Test
    public void saveWritesIntoTheAppFolderAndRecordsItInMediaStore() throws Exception {
        fileButton(1);
        File[] saved = new File(activity.getAppDirectory()).listFiles((dir, name) -> name.matches("PhotoWarp_\\d+\\.jpg"));
        assertEquals(1, saved.length);
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // Row 1, because start gives each test a new provider whose first insert is id 1; its
        // _data must be the saved file's path.
        Cursor row = activity.getContentResolver().query(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                new String[] {"_data"}, null, null, null);
        row.moveToFirst();
        assertEquals(saved[0].getPath(), row.getString(0));
    }

    @Test
    public void saveFallsBackToMediaStoreWhereTheFolderCantBeWritten() throws Exception {
        File folder = new File(activity.getAppDirectory());
        // A plain file in the folder's place makes writes into it fail, which sends the save to
        // MediaStore.
        folder.delete();
        folder.createNewFile();
        fileButton(1);
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // That insert had no _data, so openFile stored it in a cache file; reading row 1 back
        // gives the pattern's 440-high picture.
        Bitmap stored = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertEquals(440, stored.getHeight());
    }

    @Test
    public void exportSavesPhotoWarpJpgAndSendsIt() throws Exception {
        fileButton(2);
        File file = new File(activity.getAppDirectory(), "PhotoWarp.jpg");
        // The exported file holds the pattern picture and is sent as a file uri.
        assertEquals(440, BitmapFactory.decodeFile(file.getPath()).getHeight());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pickStartsThePickerAndLoadsThePickedPicture() throws Exception {
        fileButton(4);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1340, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Plays the picker's choice: a media row whose _data is the blue file, returned as the
        // result's data uri.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, blueFile.getPath());
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEditing(Color.BLUE);
    }

    @Test
    public void cameraShootsIntoImageJpgAndFallsBackToTheThumbnail() throws Exception {
        fileButton(0);
        IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1337, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera app writes its photo where EXTRA_OUTPUT points
        try (OutputStream out = activity.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is empty, so the editor has to read the photo written at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertEditing(Color.BLUE);
        // With that photo gone, only the thumbnail under the data extra is left to load.
        activity.getImageFile(activity).delete();
        Bitmap thumbnail = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEditing(Color.RED);
    }

    @Test
    public void fileNameResultsLoadAndStoreThePicture() throws Exception {
        // Warps the bar at row 300 first, so the file saved below differs from the pattern.
        Device.drag(activity, 160, 300, 170, 300);
        File target = File.createTempFile("edited", ".jpg");
        // Code 1339 writes the current picture to the named file; 1338 further down loads one.
        activity.onActivityResult(1339, Activity.RESULT_OK, new Intent().putExtra("fileName", target.getPath()));
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // A path below a regular file cannot be created, which gives the failure toast.
        activity.onActivityResult(1339, Activity.RESULT_OK, new Intent().putExtra("fileName", target.getPath() + "/x.jpg"));
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(1338, Activity.RESULT_OK, new Intent().putExtra("fileName", blueFile.getPath()));
        assertEditing(Color.BLUE);
        activity.onActivityResult(1338, Activity.RESULT_OK, new Intent().putExtra("fileName", target.getPath()));
        assertEquals(440, activity.engine.getBitmap().getHeight());
        // The saved file holds the warped picture, so the bar at row 300 no longer starts at 156.
        assertNotEquals(156, WarpTest.barAt(activity, 300));
    }

    @Test
    public void closingEndsTheEngine() {
        Device.drag(activity, 160, 300, 170, 300);
        int[] warped = WarpTest.pixels(activity);
        activity.onDestroy();
        // After onDestroy a reset leaves the pixels as they were, so the warp survives.
        activity.engine.reset();
        assertArrayEquals(warped, WarpTest.pixels(activity));
    }
}
