/*
 * Adds no methods to Painter; it only gives painters a separate type.
 */
package com.velrovel.smarthome.view.painter;

public interface InternalCirclePainter extends Painter {
}
