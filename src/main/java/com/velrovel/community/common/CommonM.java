/*
 * Builds a room radio button in code, so callers can add one per room at run time instead of
 * inflating a layout.
 */
package com.velrovel.community.common;

import android.content.Context;
import android.widget.RadioButton;

import com.velrovel.community.R;

/**
 * 公共的控件生成方法
 */
public class CommonM {

    /**
     * 生成一个房间单选按钮, 文字为房间名
     */
    public static RadioButton createRadilButton(Context context, String building_room) {
        RadioButton tempButton = new RadioButton(context);
        // setPadding takes raw pixels rather than dp, so this is 4 px on every side whatever the
        // screen density.
        tempButton.setPadding(4, 4, 4, 4);
        tempButton.setTextColor(context.getResources().getColor(R.color.text_heise));
        tempButton.setText(building_room);
        return tempButton;
    }
}
