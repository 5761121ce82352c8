/*
 * Declares an empty class with no fields and no methods.
 */
package com.velrovel.community.main.my_community.bean;

public class PaidBean {

}
