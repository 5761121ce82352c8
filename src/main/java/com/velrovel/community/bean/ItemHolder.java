/*
 * Holds one item's view references in public fields that callers assign and read directly.
 */
package com.velrovel.community.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {
	public View itemView;
	public ImageView iconImage;
	public TextView titleText;
	public TextView detailText;
	public TextView subtitleText;
}
