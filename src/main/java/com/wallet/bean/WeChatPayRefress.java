/*
 * Declares an empty class with no fields or methods.
 */
package com.wallet.bean;

public class WeChatPayRefress {

}
