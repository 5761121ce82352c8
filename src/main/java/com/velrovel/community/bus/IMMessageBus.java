/*
 * Declares an empty class; an instance carries no data beyond its type.
 */
package com.velrovel.community.bus;

public class IMMessageBus {
}
