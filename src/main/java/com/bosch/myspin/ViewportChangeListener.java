package com.bosch.myspin;

/**
 * Interface for receiving notifications about viewport changes of the screen.
 */
public interface ViewportChangeListener {
    /**
     * Will be called when the scroll position has changed.
     * @param x new x value
     * @param y new y value
     */
    void onScrollChanged(int x, int y);

    /**
     * Will be called when the scale has changed.
     * @param width new width
     * @param height new height
     */
    void onScaleChanged(int width, int height);
}
