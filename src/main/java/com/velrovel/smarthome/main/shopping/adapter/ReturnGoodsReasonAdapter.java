package com.velrovel.smarthome.main.shopping.adapter;

import android.content.Context;

/** 退货原因列表，与社区模块的 ReturnGoodsReasonAdapter 相同。 */
public class ReturnGoodsReasonAdapter extends com.velrovel.community.main.shopping.adapter.ReturnGoodsReasonAdapter {

    public ReturnGoodsReasonAdapter(Context context, String[] reasons) {
        super(context, reasons);
    }
}
