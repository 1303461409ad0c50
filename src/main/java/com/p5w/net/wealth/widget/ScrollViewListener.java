/*
 * Callback that MyScrollView listeners implement to receive the new and previous scroll offsets.
 */
package com.p5w.net.wealth.widget;

public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
