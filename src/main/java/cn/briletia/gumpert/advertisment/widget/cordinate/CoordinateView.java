/*
 * Implementations return Point objects, and callers read the x and y of both positions.
 */
package cn.briletia.gumpert.advertisment.widget.cordinate;

import android.graphics.Point;

/**
 * A view that remembers where its last touch went down and up (-999 when none), for the click
 * macros of ad reports.
 */
public interface CoordinateView {
    Point getDownPoint();

    Point getUpPoint();
}
