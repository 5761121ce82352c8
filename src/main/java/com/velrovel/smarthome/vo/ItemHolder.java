/*
 * Public view references for one row, assigned directly by callers and with no accessors.
 */
package com.velrovel.smarthome.vo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {
    public View itemView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
    public ImageView iconImage;
}
