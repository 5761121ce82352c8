package com.velrovel.smarthome.main.person.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 意见反馈类型弹窗的列表：每行一个反馈类型，顺序与传入的数组相同。
 */
public class PwFeedbackAdapter extends ArrayAdapter<String> {

    public PwFeedbackAdapter(Context context, String[] types) {
        super(context, android.R.layout.simple_list_item_1, types);
    }
}
