/*
 * Mutable 2D float coordinate; the copy constructor gives an independent point.
 */
package hu.zaldetra.android;

class Point {

    float x = 0;
    float y = 0;

    Point() {
    }

    Point(float x, float y) {
        set(x, y);
    }

    Point(Point other) {
        set(other.x, other.y);
    }

    void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
