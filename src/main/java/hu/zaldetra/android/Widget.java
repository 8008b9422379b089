/*
 * Base for positioned UI elements with a parent chain, a visibility flag and an optional action.
 */
package hu.zaldetra.android;

import android.view.MotionEvent;

class Widget {

    public Point position = new Point();
    Widget parent = null;
    public boolean visible = true;
    Action listener = null;

    void setParent(Widget parent) {
        this.parent = parent;
    }
    
    void setListener(Action action) {
        listener = action;
    }

    float getWidth() {
        // A zero size makes the base hitTest miss every point until a subclass supplies a size.
        return 0;
    }

    float getHeight() {
        return 0;
    }

    /**
     * Recurses to the root and adds each offset to a fresh copy, so no stored position is changed.
     */
    Point getAbsolutePosition() {
        Point absolutePosition;
        if (parent == null) {
            absolutePosition = new Point(this.position);
        } else {
            absolutePosition = parent.getAbsolutePosition();
            absolutePosition.x += position.x;
            absolutePosition.y += position.y;
        }
        return absolutePosition;
    }

    boolean hitTest(float x, float y, MotionEvent e) {
        boolean isHit = false;
        if (visible) {
            Point orig = getAbsolutePosition();
            // Bounds are half-open, so a point on the right or bottom edge misses. Any action
            // inside counts as a hit, but the listener fires only on ACTION_DOWN.
            if (x >= orig.x && x < orig.x + getWidth()
                    && y >= orig.y && y < orig.y + getHeight()) {
                if (listener != null && e.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.perform();
                }
                isHit = true;
            }
        }
        return isHit;
    }
}
