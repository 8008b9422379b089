/*
 * Container of ToggleSprite children that acts as a one-of-many selector. Drawing and hit testing
 * go through the children in insertion order, and a hit selects that child and clears the rest.
 * Children are positioned relative to the group through setParent.
 */
package hu.zaldetra.android;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.Vector;

class SpriteGroup extends Widget {

    int selectedIndex;
    /**
     * Raw Vector of ToggleSprite; every loop casts its elements back to that type.
     */
    Vector children = new Vector();
    
    public SpriteGroup() {
    }

    public void draw(Canvas canvas) {
        if (visible) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                ToggleSprite toggleSprite = (ToggleSprite) it.next();
                toggleSprite.draw(canvas);
            }
        }
    }

    public void addChild(ToggleSprite sprite) {
        sprite.setParent(this);
        children.add(sprite);
        // The first child added starts selected.
        if (children.size() == 1) {
            sprite.selected = true;
        }
    }
    
    /**
     * An out-of-range index still sets selectedIndex and leaves every child unselected. The
     * listener fires only for the matched child, and only when callListener is true.
     */
    public void select(int index, boolean callListener) {
        selectedIndex = index;
        int i = 0;
        for (Iterator it = children.iterator(); it.hasNext();) {
            ToggleSprite toggleSprite = (ToggleSprite) it.next();
            if (i == index) {
                toggleSprite.selected = true;
                if (toggleSprite.listener != null && callListener) {
                    toggleSprite.listener.perform();
                }
            } else {
                toggleSprite.selected = false;
            }
            i++;
        }
    }
    
    @Override
    boolean hitTest(float x, float y, MotionEvent e) {
        if (visible) {
            int i = 0;
            for (Iterator it = children.iterator(); it.hasNext();) {
                ToggleSprite toggleSprite = (ToggleSprite) it.next();
                // The first child hit wins. select is called without the listener because the
                // child's own hitTest has already fired it on ACTION_DOWN.
                if (toggleSprite.hitTest(x, y, e) == true) {
                    select(i, false);
                    return true;
                }
                i++;
            }
        }
        return false;
    }
}
