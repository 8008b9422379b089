/*
 * Gives Robolectric a drawable surface, a media provider and bitmap loading so the editor runs as
 * on a device. start registers the provider, builds and resumes PhotoWarpActivity, then sizes the
 * shadow holder's screen bitmap to the view and replays surfaceCreated and surfaceChanged to every
 * registered callback; drawing reaches holder.screen only after that. drag and settle then feed
 * touch events and wait for the three panels to stop, and holder hands tests the screen to read
 * pixels from.
 */
package hu.zaldetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part that Robolectric lacks, used by the start (Launcher) and the tests: a SurfaceView
 * whose holder has a surface and a screen to draw on, the media provider of a legacy-storage device,
 * and MediaStore.Images.Media.getBitmap decoding the picture that it is given. The shadows are named
 * in robolectric.properties.
 */
public class Device {

    /** A SurfaceView holder: its Surface is valid once the surface is created, its Canvas draws on the screen. */
    public static class Holder implements SurfaceHolder {
        /**
         * Copy-on-write so start can iterate over the callbacks even if a callback adds or removes
         * one meanwhile.
         */
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        /**
         * Volatile so a change made on the test thread is seen by any thread asking
         * surface.isValid.
         */
        volatile boolean created;
        /**
         * Null until start sizes it to the view; lockCanvas and getSurfaceFrame need it set.
         */
        Bitmap screen;
        final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return created;
            }
        };

        public void addCallback(Callback callback) { callbacks.add(callback); }
        public void removeCallback(Callback callback) { callbacks.remove(callback); }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Every lock draws straight onto screen and any dirty rectangle is ignored, so
         * unlockCanvasAndPost has nothing left to post.
         */
        public Canvas lockCanvas() { return new Canvas(screen); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
        public Surface getSurface() { return surface; }
    }

    @Implements(SurfaceView.class)
    public static class ShadowEditorSurface extends ShadowSurfaceView {
        /**
         * One holder per shadowed view, returned on every getHolder call, so the callbacks the
         * view registers are the ones start replays.
         */
        final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Reads through the resolver, so a content uri reaches MediaProvider.openFile; the
            // stream is closed after decoding, and a stream BitmapFactory cannot decode gives
            // null.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** MediaStore of a legacy-storage device: rows keep their _data path; scan_file records a file. */
    public static class MediaProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The id is the list size after adding, so the first row is 1 and row() maps id n back
            // to index n - 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        ContentValues row(Uri uri) {
            return rows.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored: the cursor holds the one row the uri's
            // id names, with the projection's columns, so projection must not be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row(uri).get(projection[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            ContentValues values = new ContentValues();
            // Whatever the method name, arg is taken as a file path and recorded as a new row's
            // _data; that row's uri comes back under EXTRA_STREAM.
            values.put(MediaStore.MediaColumns.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            ContentValues row = row(uri);
            // A row inserted without a path gets a cache file named after its id, e.g. id 1 gives
            // media1.jpg, and the path is stored so later opens of the same uri reach the same
            // file.
            if (row.getAsString(MediaStore.MediaColumns.DATA) == null) {
                File file = new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri) + ".jpg");
                row.put(MediaStore.MediaColumns.DATA, file.getPath());
            }
            return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the editor as the launcher does, and creates its surface as a device does after layout. */
    static PhotoWarpActivity start(Intent intent) {
        // Registered under the media authority on every start, so each activity sees a new
        // provider with no rows.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        PhotoWarpActivity activity = Robolectric.buildActivity(PhotoWarpActivity.class, intent).setup().get();
        // Drains the main looper before the view's width and height are read for the screen
        // bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        Holder holder = holder(activity);
        holder.screen = Bitmap.createBitmap(activity.view.getWidth(), activity.view.getHeight(), Bitmap.Config.ARGB_8888);
        // Set before the callbacks run so surface.isValid already answers true inside them.
        holder.created = true;
        for (SurfaceHolder.Callback callback : holder.callbacks) {
            callback.surfaceCreated(holder);
            // Each callback gets created, then changed with the full screen size.
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, holder.screen.getWidth(), holder.screen.getHeight());
        }
        return activity;
    }

    static Holder holder(PhotoWarpActivity activity) {
        return ((ShadowEditorSurface) Shadow.extract(activity.view)).holder;
    }

    /** A drag through screen points (x, y, x, y, ...), a tap where it has one point; a move carries the previous point as history. */
    static void drag(PhotoWarpActivity activity, float... xy) {
        // One base time; each event adds its index, so the times rise through the drag.
        long time = android.os.SystemClock.uptimeMillis();
        int n = xy.length;
        activity.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < n; i += 2) {
            // The move starts at the previous point and addBatch appends the new one, making the
            // previous point history: for 160,300,170,300 the single move holds 160,300 as history
            // and 170,300 as current, and up follows at 170,300. With one point only down and up
            // are sent.
            MotionEvent move = MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, xy[i - 2], xy[i - 1], 0);
            move.addBatch(time + i + 1, xy[i], xy[i + 1], 1, 1, 0);
            activity.view.dispatchTouchEvent(move);
        }
        activity.view.dispatchTouchEvent(MotionEvent.obtain(time, time + n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    /** Waits until the panels have slid into place. */
    static void settle(EditorView view) throws InterruptedException {
        float last = Float.NaN;
        while (true) {
            Thread.sleep(300);
            float now = view.topMenu.position.x + 3 * view.bottomMenu.position.y + 7 * view.fileMenu.position.x;
            // NaN never equals a number, so the first sample always loops again: a wait lasts at
            // least 600 ms and ends once two samples 300 ms apart agree.
            if (now == last) {
                return;
            }
            last = now;
        }
    }
}
