/*
 * A WebViewClient subclass that adds no behavior of its own.
 */
package com.velrovel.community.main.preferred.shop.web;

import android.webkit.WebViewClient;

public class MWebViewClient extends WebViewClient {

}
