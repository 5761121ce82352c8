/*
 * Shows the given reason strings one per row in the platform's single-line list layout.
 */
package com.velrovel.community.main.shopping.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 退货原因弹窗的列表：每行一个原因。
 */
public class ReturnGoodsReasonAdapter extends ArrayAdapter<String> {

    public ReturnGoodsReasonAdapter(Context context, String[] reasons) {
        super(context, android.R.layout.simple_list_item_1, reasons);
    }
}
