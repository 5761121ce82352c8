/*
 * Declares an empty bean with no fields, so instances carry no data.
 */
package com.velrovel.community.bean;

public class NoticeDetailsBean {
}
