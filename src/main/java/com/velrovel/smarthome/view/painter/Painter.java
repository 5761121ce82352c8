/*
 * Contract for drawing on a Canvas, reacting to size changes and holding a color.
 */
package com.velrovel.smarthome.view.painter;

import android.graphics.Canvas;

public interface Painter {
    void draw(Canvas canvas);
    void onSizeChanged(int w, int h);
    void setColor(int color);
    int getColor();
}
