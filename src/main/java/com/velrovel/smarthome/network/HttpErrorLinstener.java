/*
 * Declares an empty public class with no fields or methods.
 */
package com.velrovel.smarthome.network;

public class HttpErrorLinstener {
}
