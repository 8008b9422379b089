/*
 * Draws the photo being edited on a SurfaceView, centred and fitted, with tiled fill strips,
 * corner marks and tool menus, and routes touches to those menus. buildMenus creates the toggle
 * sprites once the surface exists and wires each to an Action listener that changes the activity's
 * engine or this view. setBitmap fits the image to the view and computes destRect and the fill
 * bounds, then redraw paints everything under lock in a fixed back-to-front order. handleTouch
 * offers each touch to the controls in turn and repaints when a menu takes it. The surface
 * callbacks build the menus, refit the image and run a 50 ms ScrollTask timer for the surface's
 * lifetime.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;

public class EditorView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Filtering and dithering smooth the photo when drawBitmap scales srcRect into destRect.
     */
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Owner of the engine that the menu listeners change, and of the image file and save calls.
     */
    PhotoWarpActivity activity;
    SurfaceHolder holder;
    /**
     * Photo being shown; set through setBitmap, and SaveListener saves this same object.
     */
    Bitmap bitmap;
    /**
     * srcRect covers the whole bitmap; destRect is its fitted, centred place on the view, and
     * redraw also anchors the corner marks to it.
     */
    Rect srcRect, destRect;

    /**
     * Buttons and menu groups stay null until buildMenus runs; rightButton also serves as the
     * built-once check in surfaceCreated.
     */
    ToggleSprite leftButton = null;
    SpriteGroup topMenu = null;
    SpriteGroup bottomMenu = null;
    SpriteGroup sideMenu = null;
    ToggleSprite rightButton = null;
    SpriteGroup fileMenu = null;

    /**
     * Serialises redraw so only one thread holds the surface canvas at a time; public, so code
     * outside the class can take the same lock.
     */
    public final Object lock = new Object();

    /**
     * Tiled fills for the two areas the fitted photo leaves uncovered: strips to the left and
     * right, or above and below when the photo spans the full width.
     */
    BitmapDrawable leftBackground = null;
    BitmapDrawable rightBackground = null;

    /**
     * Corner marks in the order upper-left, upper-right, lower-left, lower-right; redraw indexes
     * them by these positions.
     */
    Bitmap[] cornerBitmaps;

    /**
     * scrollOffset is the width of a top-menu icon and menuOffset the height of a brush icon, both
     * set in buildMenus.
     */
    int scrollOffset = 0;
    int menuOffset = 0;

    /**
     * Created in surfaceCreated and cancelled in surfaceDestroyed; null until the first surface
     * exists.
     */
    Timer timer = null;

    public EditorView(PhotoWarpActivity activity) {
        super(activity);
        this.activity = activity;

        // Registering this view as its own callback is what later triggers buildMenus and the
        // first layout in surfaceCreated.
        holder = getHolder();
        holder.addCallback(this);

        bitmap = null;

        // Two separate drawables are needed because each carries its own bounds, set independently
        // in setBitmap.
        leftBackground = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.tile));
        leftBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        rightBackground = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.tile));
        rightBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        cornerBitmaps = new Bitmap[4];
        cornerBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.corner_upperleft);
        cornerBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.corner_upperright);
        cornerBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.corner_lowerleft);
        cornerBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.corner_lowerright);
    }

    // Screens at least 320 pixels wide get the larger variant of a known image.
    public Bitmap loadBitmap(int resId) {
        Bitmap result;
        // Uses the display width, not the view's, so the choice is fixed per device; a
        // 480-pixel-wide screen, for example, takes the switch branch.
        int screen = activity.getWindowManager().getDefaultDisplay().getWidth();
        if (screen < 320) {
            result = BitmapFactory.decodeResource(getResources(), resId);
        } else {
            // Each case swaps a normal id for its hd counterpart; raw numeric ids are swapped the
            // same way, and any unlisted id falls to default and loads unchanged.
            switch (resId) {
                case R.drawable.settings:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.settings_hd);
                    break;
                case R.drawable.menu_open:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.menu_open_hd);
                    break;
                case R.drawable.menu_open_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.menu_open_on_hd);
                    break;
                case 2130837511:
                    result = BitmapFactory.decodeResource(getResources(), 2130837512);
                    break;
                case R.drawable.zoom_0:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_0_hd);
                    break;
                case R.drawable.zoom_0_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_0_on_hd);
                    break;
                case R.drawable.zoom_2:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_2_hd);
                    break;
                case R.drawable.zoom_2_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_2_on_hd);
                    break;
                case R.drawable.zoom_plus_5:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_plus_5_hd);
                    break;
                case R.drawable.zoom_plus_5_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_plus_5_on_hd);
                    break;
                case R.drawable.menu_close:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.menu_close_hd);
                    break;
                case R.drawable.menu_close_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.menu_close_on_hd);
                    break;
                case R.drawable.pixelmove:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.pixelmove_hd);
                    break;
                case R.drawable.pixelmove_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.pixelmove_on_hd);
                    break;
                case R.drawable.swirl_cw:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.swirl_cw_hd);
                    break;
                case R.drawable.swirl_cw_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.swirl_cw_on_hd);
                    break;
                case R.drawable.share:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.share_hd);
                    break;
                case R.drawable.minify:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.minify_hd);
                    break;
                case R.drawable.minify_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.minify_on_hd);
                    break;
                case 2130837549:
                    result = BitmapFactory.decodeResource(getResources(), 2130837550);
                    break;
                case R.drawable.magnify:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.magnify_hd);
                    break;
                case R.drawable.magnify_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.magnify_on_hd);
                    break;
                case 2130837555:
                    result = BitmapFactory.decodeResource(getResources(), 2130837556);
                    break;
                case 2130837557:
                    result = BitmapFactory.decodeResource(getResources(), 2130837558);
                    break;
                case R.drawable.camera:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.camera_hd);
                    break;
                case R.drawable.undo:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.undo_hd);
                    break;
                case R.drawable.undo_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.undo_on_hd);
                    break;
                case R.drawable.swirl_ccw:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.swirl_ccw_hd);
                    break;
                case R.drawable.swirl_ccw_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.swirl_ccw_on_hd);
                    break;
                case R.drawable.save:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.save_hd);
                    break;
                case 2130837573:
                    result = BitmapFactory.decodeResource(getResources(), 2130837576);
                    break;
                case 2130837574:
                    result = BitmapFactory.decodeResource(getResources(), 2130837575);
                    break;
                case R.drawable.reset:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.reset_hd);
                    break;
                case 2130837579:
                    result = BitmapFactory.decodeResource(getResources(), 2130837580);
                    break;
                case R.drawable.brush_1:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.brush_1_hd);
                    break;
                case R.drawable.brush_1_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.brush_1_on_hd);
                    break;
                case R.drawable.brush_2:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.brush_2_hd);
                    break;
                case R.drawable.brush_2_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.brush_2_on_hd);
                    break;
                case R.drawable.brush_3:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.brush_3_hd);
                    break;
                case R.drawable.brush_3_on:
                    result = BitmapFactory.decodeResource(getResources(), R.drawable.brush_3_on_hd);
                    break;
                default:
                    result = BitmapFactory.decodeResource(getResources(), resId);
            }
        }
        return result;
    }

    public void buildMenus() {
        // Positions here read getHeight and getRight, which are zero before layout, so this must
        // run once the view has its size, as it does from surfaceCreated.
        leftButton = new ToggleSprite(loadBitmap(R.drawable.menu_open), loadBitmap(R.drawable.menu_open_on));
        // Pinned to the bottom-left corner, measured by its selected bitmap.
        leftButton.position.set(getLeft(), getHeight() - leftButton.onBitmap.getHeight());
        leftButton.setListener(new PanelToggleListener(this));
        rightButton = new ToggleSprite(loadBitmap(R.drawable.menu_close), loadBitmap(R.drawable.menu_close_on));
        // Pinned to the bottom-right corner; its y is computed from leftButton's height, so the
        // two buttons always share the same y.
        rightButton.position.set(getRight() - rightButton.onBitmap.getWidth(), getHeight() - leftButton.onBitmap.getHeight());
        rightButton.setListener(new SecondaryToggleListener(this));

        topMenu = new SpriteGroup();
        topMenu.visible = false;
        // Top menu: six toggles stacked downward, each y being the previous child's y plus its
        // height.
        ToggleSprite back = new ToggleSprite(loadBitmap(R.drawable.undo), loadBitmap(R.drawable.undo_on));
        back.setParent(topMenu);
        back.position.set(0, 0);
        back.setListener(new UndoListener(this));
        topMenu.addChild(back);
        ToggleSprite tool1 = new ToggleSprite(loadBitmap(R.drawable.swirl_cw), loadBitmap(R.drawable.swirl_cw_on));
        tool1.setParent(topMenu);
        tool1.position.set(0, back.position.y + back.getHeight());
        tool1.setListener(new SwirlCwListener(this));
        topMenu.addChild(tool1);
        ToggleSprite tool2 = new ToggleSprite(loadBitmap(R.drawable.swirl_ccw), loadBitmap(R.drawable.swirl_ccw_on));
        tool2.setParent(topMenu);
        tool2.position.set(0, tool1.position.y + tool1.getHeight());
        tool2.setListener(new SwirlCcwListener(this));
        topMenu.addChild(tool2);
        ToggleSprite tool3 = new ToggleSprite(loadBitmap(R.drawable.minify), loadBitmap(R.drawable.minify_on));
        tool3.setParent(topMenu);
        tool3.position.set(0, tool2.position.y + tool2.getHeight());
        tool3.setListener(new MinifyListener(this));
        topMenu.addChild(tool3);
        ToggleSprite tool4 = new ToggleSprite(loadBitmap(R.drawable.magnify), loadBitmap(R.drawable.magnify_on));
        tool4.setParent(topMenu);
        tool4.position.set(0, tool3.position.y + tool3.getHeight());
        tool4.setListener(new MagnifyListener(this));
        topMenu.addChild(tool4);
        ToggleSprite mover = new ToggleSprite(loadBitmap(R.drawable.pixelmove), loadBitmap(R.drawable.pixelmove_on));
        mover.setParent(topMenu);
        mover.position.set(0, tool4.position.y + tool4.getHeight());
        mover.setListener(new PixelMoveListener(this));
        topMenu.addChild(mover);
        // Index 5 is mover in add order, counting back as 0, so the pixel move toggle starts
        // selected.
        topMenu.select(5, true);
        scrollOffset = (int) back.getWidth();
        // An x of minus one icon width puts the column just off the left edge; y sets the stack's
        // bottom on leftButton's top. With 64-pixel icons in an 800-pixel view, leftButton is at
        // 736, the stack is 384 tall, and the group sits at 352.
        topMenu.position.set(-scrollOffset, leftButton.position.y - mover.position.y - mover.getHeight());

        bottomMenu = new SpriteGroup();
        bottomMenu.visible = false;
        // Bottom menu: three toggles in a row, each x being the previous child's x plus its width.
        ToggleSprite zoom2 = new ToggleSprite(loadBitmap(R.drawable.zoom_0), loadBitmap(R.drawable.zoom_0_on));
        zoom2.setParent(bottomMenu);
        zoom2.position.set(0, 0);
        zoom2.setListener(new ZoomTwoListener(this));
        bottomMenu.addChild(zoom2);
        ToggleSprite zoomPlus = new ToggleSprite(loadBitmap(R.drawable.zoom_2), loadBitmap(R.drawable.zoom_2_on));
        zoomPlus.setParent(bottomMenu);
        zoomPlus.position.set(zoom2.getWidth(), 0);
        zoomPlus.setListener(new ZoomInListener(this));
        bottomMenu.addChild(zoomPlus);
        ToggleSprite zoomReset = new ToggleSprite(loadBitmap(R.drawable.zoom_plus_5), loadBitmap(R.drawable.zoom_plus_5_on));
        zoomReset.setParent(bottomMenu);
        zoomReset.position.set(zoomPlus.position.x + zoomPlus.getWidth(), 0);
        zoomReset.setListener(new ZoomResetListener(this));
        bottomMenu.addChild(zoomReset);
        // Index 1 is zoomPlus, so the middle zoom toggle starts selected.
        bottomMenu.select(1, true);
        // Starts just right of leftButton and rests on the view's bottom edge.
        bottomMenu.position.set(leftButton.getWidth(), getHeight() - zoomReset.getHeight());

        sideMenu = new SpriteGroup();
        sideMenu.visible = false;
        // Brush row, placed directly above the bottom menu at the same x.
        ToggleSprite size1 = new ToggleSprite(loadBitmap(R.drawable.brush_1), loadBitmap(R.drawable.brush_1_on));
        size1.setParent(sideMenu);
        size1.position.set(0, 0);
        size1.setListener(new BrushLargeListener(this));
        sideMenu.addChild(size1);
        ToggleSprite size2 = new ToggleSprite(loadBitmap(R.drawable.brush_2), loadBitmap(R.drawable.brush_2_on));
        size2.setParent(sideMenu);
        size2.position.set(size1.getWidth(), 0);
        size2.setListener(new BrushMediumListener(this));
        sideMenu.addChild(size2);
        ToggleSprite size3 = new ToggleSprite(loadBitmap(R.drawable.brush_3), loadBitmap(R.drawable.brush_3_on));
        size3.setParent(sideMenu);
        size3.position.set(size2.position.x + size2.getWidth(), 0);
        size3.setListener(new BrushSmallListener(this));
        sideMenu.addChild(size3);
        // Index 1 pre-selects size2, the medium brush.
        sideMenu.select(1, true);
        sideMenu.position.set(bottomMenu.position.x, bottomMenu.position.y - size3.getHeight());
        menuOffset = (int) size1.getHeight();

        fileMenu = new SpriteGroup();
        fileMenu.visible = false;
        // File menu: five actions stacked downward; each uses one bitmap for both states, so
        // selection shows no visual change.
        ToggleSprite camera = new ToggleSprite(loadBitmap(R.drawable.camera), loadBitmap(R.drawable.camera));
        camera.setParent(fileMenu);
        camera.position.set(0, 0);
        camera.setListener(new CameraListener(this));
        fileMenu.addChild(camera);
        ToggleSprite save = new ToggleSprite(loadBitmap(R.drawable.save), loadBitmap(R.drawable.save));
        save.setParent(fileMenu);
        save.position.set(0, camera.position.y + camera.getHeight());
        save.setListener(new SaveListener(this));
        fileMenu.addChild(save);
        ToggleSprite share = new ToggleSprite(loadBitmap(R.drawable.share), loadBitmap(R.drawable.share));
        share.setParent(fileMenu);
        share.position.set(0, save.position.y + save.getHeight());
        share.setListener(new ExportListener(this));
        fileMenu.addChild(share);
        ToggleSprite reset = new ToggleSprite(loadBitmap(R.drawable.reset), loadBitmap(R.drawable.reset));
        reset.setParent(fileMenu);
        reset.position.set(0, share.position.y + share.getHeight());
        reset.setListener(new ResetDialogListener(this));
        fileMenu.addChild(reset);
        ToggleSprite settings = new ToggleSprite(loadBitmap(R.drawable.settings), loadBitmap(R.drawable.settings));
        settings.setParent(fileMenu);
        settings.position.set(0, reset.position.y + reset.getHeight());
        settings.setListener(new SettingsListener(this));
        fileMenu.addChild(settings);
        // An x of getRight puts the column just past the right edge; its bottom lines up with
        // rightButton's top, mirroring topMenu on the left.
        fileMenu.position.set(getRight(), rightButton.position.y - settings.position.y - settings.getHeight());
    }

    /**
     * Controls are tried in a fixed order and the first hit wins, so the buttons take precedence
     * over any menu they overlap. The two buttons return without repainting because their
     * listeners, PanelToggleListener and SecondaryToggleListener, call redraw themselves; menu
     * hits repaint to show the new selection. A false result means no control took the touch.
     */
    public boolean handleTouch(float x, float y, MotionEvent event) {
        if (leftButton.hitTest(x, y, event)) {
            return true;
        }
        if (rightButton.hitTest(x, y, event)) {
            return true;
        }
        if (topMenu.hitTest(x, y, event)) {
            redraw();
            return true;
        }
        if (bottomMenu.hitTest(x, y, event)) {
            redraw();
            return true;
        }
        if (sideMenu.hitTest(x, y, event)) {
            redraw();
            return true;
        }
        if (fileMenu.hitTest(x, y, event)) {
            redraw();
            return true;
        }
        return false;
    }

    /**
     * Requires buildMenus and setBitmap to have run, since the corner marks read destRect and the
     * controls are drawn with no null checks. Painting goes fill strips, photo, corners, buttons,
     * then menus, so later items appear on top.
     */
    public void redraw() {
        synchronized (lock) {
            // Skipping an invalid surface avoids locking a canvas between surfaceDestroyed and the
            // next surfaceCreated.
            if (holder.getSurface().isValid()) {
                Canvas canvas = holder.lockCanvas();
                // lockCanvas can return null; unlockCanvasAndPost is only reached with a canvas
                // actually locked.
                if (canvas != null) {
                    if (leftBackground != null) {
                        leftBackground.draw(canvas);
                    }
                    if (rightBackground != null) {
                        rightBackground.draw(canvas);
                    }
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
                    }
                    // Each corner mark sits 5 pixels inside its corner of destRect; the right and
                    // bottom marks subtract their own size first.
                    canvas.drawBitmap(cornerBitmaps[0], destRect.left + 5, destRect.top + 5, paint);
                    canvas.drawBitmap(cornerBitmaps[1], destRect.right - cornerBitmaps[1].getWidth() - 5, destRect.top + 5, paint);
                    canvas.drawBitmap(cornerBitmaps[2], destRect.left + 5, destRect.bottom - cornerBitmaps[2].getHeight() - 5, paint);
                    canvas.drawBitmap(cornerBitmaps[3], destRect.right - cornerBitmaps[3].getWidth() - 5, destRect.bottom - cornerBitmaps[3].getHeight() - 5, paint);
                    leftButton.draw(canvas);
                    rightButton.draw(canvas);
                    topMenu.draw(canvas);
                    bottomMenu.draw(canvas);
                    sideMenu.draw(canvas);
                    fileMenu.draw(canvas);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * bmp must not be null, as its size is read at once. The photo's aspect ratio is compared with
     * the view's: a relatively wider view keeps full height and narrows the width, otherwise the
     * width stays full and the height shrinks.
     */
    public void setBitmap(Bitmap bmp) {
        bitmap = bmp;
        int x = bitmap.getWidth(), y = bitmap.getHeight();
        float factor = (float) x / (float) y;
        int width = getWidth(), height = getHeight();
        // For an 800x600 photo in a 480x800 view, 1.33 is not below 0.6, so height becomes 480 /
        // 1.33 = 360 and width stays 480. With equal ratios the else branch also runs and leaves
        // both sizes full.
        if ((float) x / y < (float) getWidth() / getHeight()) {
            width = (int) (height * factor);
        } else {
            height = (int) (width / factor);
        }
        srcRect = new Rect(0, 0, x, y);
        int leftOffset = (int) ((getWidth() - width) / 2f);
        // Continuing the example, leftOffset is 0 and topOffset is (800 - 360) / 2 = 220, giving
        // destRect (0, 220, 480, 580).
        int topOffset = (int) ((getHeight() - height) / 2f);
        destRect = new Rect(
                leftOffset,
                topOffset,
                width + leftOffset,
                height + topOffset);
        // A zero leftOffset means the photo spans the full width, so the fills become the strips
        // above and below it, here (0, 0, 480, 220) and (0, 580, 480, 800); otherwise they are the
        // strips to its left and right. Equal aspect ratios give both fills zero size.
        if (leftOffset == 0) {
            leftBackground.setBounds(0, 0, getWidth(), topOffset);
            rightBackground.setBounds(0, height + topOffset, getWidth(), getHeight());
        } else {
            leftBackground.setBounds(0, 0, leftOffset, getHeight());
            rightBackground.setBounds(width + leftOffset, 0, getWidth(), getHeight());
        }
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A non-null rightButton means buildMenus already ran, so the menus keep their selections
        // and positions when the surface is re-created.
        if (rightButton == null) {
            buildMenus();
        }
        // Refits the current photo to the surface size, which also computes destRect and the fill
        // bounds and repaints.
        setBitmap(bitmap);
        // A cancelled java.util.Timer cannot be rescheduled, so each new surface gets a fresh one;
        // ScrollTask first runs after 50 ms and then every 50 ms.
        timer = new Timer();
        timer.schedule(new ScrollTask(this), 50, 50);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the ScrollTask before the surface goes away.
        timer.cancel();
    }
}
