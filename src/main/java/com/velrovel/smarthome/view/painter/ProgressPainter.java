/*
 * A Painter that also accepts a minimum, a maximum and a current float value.
 */
package com.velrovel.smarthome.view.painter;

public interface ProgressPainter extends Painter {
    void setMax(float max);
    void setMin(float min);
    void setValue(float value);
}
