/*
 * Empty class; an instance holds no data beyond its own type.
 */
package com.velrovel.smarthome.eventbus;

public class BlueToothPassBus {
}
