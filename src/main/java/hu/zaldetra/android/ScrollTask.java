/*
 * Timer task that animates the editor's menus each time it fires. Under view.lock it moves the top
 * and bottom menus toward their shown or hidden positions depending on leftButton.selected. The
 * file menu does the same depending on rightButton.selected, and the side menu follows the bottom
 * menu's y. Each move is clamped at its target, a menu reaching its hidden target gets visible =
 * false, and a redraw is requested only when something moved.
 */
package hu.zaldetra.android;

import java.util.TimerTask;

class ScrollTask extends TimerTask {

    EditorView view;
    long lastTime;

    public ScrollTask(EditorView view) {
        this.view = view;
        lastTime = 0;
    }

    @Override
    public void run() {
        boolean redraw = false;
        // Menu positions are also used by the view's other code, so all reads and writes here
        // happen while holding view.lock.
        synchronized (view.lock) {
            int leftStep = 10;
            int leftPopUpStep = 15;

            // The bottom menu's shown target is menuOffset above the view's bottom edge. The
            // hidden targets lie off-screen: the top menu at x = -scrollOffset and the file menu
            // at the view width.
            int bottomShownY = view.getHeight() - view.menuOffset;
            int topEndX = -view.scrollOffset;

            int rightStartX = view.getWidth() - view.scrollOffset;

            // Uses the timer's scheduled time for this run, so step sizes follow the schedule
            // rather than actual start delays.
            long now = scheduledExecutionTime();
            if (lastTime != 0) {
                // scale the steps by the time elapsed since the previous run
                float dt = (now - lastTime) / 50.0f;
                // Runs 50 ms apart give dt 1 and steps of 10 and 10. Runs 100 ms apart give dt 2
                // and steps of 20 and 40, because the pop-up step grows with dt squared. The first
                // run keeps the 10 and 15 defaults.
                leftStep = (int) (10 * dt);
                leftPopUpStep = (int) (dt * leftStep);
            }
            lastTime = now;

            if (view.leftButton.selected) {
                if (view.topMenu.position.x < 0) {
                    view.topMenu.position.x += leftStep;
                    if (view.topMenu.position.x > 0) {
                        view.topMenu.position.x = 0;
                    }
                    redraw = true;
                }
                if (view.bottomMenu.position.y > bottomShownY) {
                    view.bottomMenu.position.y -= leftPopUpStep;
                    if (view.bottomMenu.position.y < bottomShownY) {
                        view.bottomMenu.position.y = bottomShownY;
                    }
                    // The side menu stays menuOffset above the bottom menu so the two slide
                    // together.
                    view.sideMenu.position.y = view.bottomMenu.position.y - view.menuOffset;
                    redraw = true;
                }
            } else {
                if (view.topMenu.position.x > topEndX) {
                    view.topMenu.position.x -= leftStep;
                    if (view.topMenu.position.x < topEndX) {
                        view.topMenu.position.x = topEndX;
                        view.topMenu.visible = false;
                    }
                    redraw = true;
                }
                int bottomHiddenY = view.getHeight() + view.menuOffset;
                if (view.bottomMenu.position.y < bottomHiddenY) {
                    view.bottomMenu.position.y += leftPopUpStep;
                    if (view.bottomMenu.position.y > bottomHiddenY) {
                        view.bottomMenu.position.y = bottomHiddenY;
                        view.bottomMenu.visible = false;
                        view.sideMenu.visible = false;
                    }
                    view.sideMenu.position.y = view.bottomMenu.position.y - view.menuOffset;
                    redraw = true;
                }
            }
            if (view.rightButton.selected) {
                if (view.fileMenu.position.x > rightStartX) {
                    view.fileMenu.position.x -= leftStep;
                    if (view.fileMenu.position.x < rightStartX) {
                        view.fileMenu.position.x = rightStartX;
                    }
                    redraw = true;
                }
            } else {
                if (view.fileMenu.position.x < view.getWidth()) {
                    view.fileMenu.position.x += leftStep;
                    if (view.fileMenu.position.x > view.getWidth()) {
                        view.fileMenu.position.x = view.getWidth();
                        view.fileMenu.visible = false;
                    }
                    redraw = true;
                }
            }
        }
        // The redraw is requested only after the lock is released.
        if (redraw) {
            view.redraw();
        }
    }
}
