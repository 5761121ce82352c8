/*
 * Customer-service list adapter that adds nothing to the community module's adapter; it only
 * re-exposes its constructor under the smart-home package and bean type.
 */
package com.velrovel.smarthome.main.shopping.im.adapter;

import android.content.Context;

import com.velrovel.smarthome.bean.CustomerService;

import java.util.List;

/** 客服列表，与社区模块的 CustomerServiceAdapter 相同。 */
public class CustomerServiceAdapter extends com.velrovel.community.main.person.im.adapter.CustomerServiceAdapter {

    public CustomerServiceAdapter(Context context, List<CustomerService> list) {
        super(context, list);
    }
}
