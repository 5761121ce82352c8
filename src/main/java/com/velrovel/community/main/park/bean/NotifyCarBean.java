/*
 * Declares an empty bean class with no fields or methods.
 */
package com.velrovel.community.main.park.bean;

public class NotifyCarBean {
}
