/*
 * Builds the swipe menu for rows of the leftslip list. Each call to create appends two buttons in
 * order: a red "删除" (delete) button and then an orange "设置" (settings) button, both with white
 * titles.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.view.leftslip.SwipeMenu;
import com.velrovel.smarthome.view.leftslip.SwipeMenuCreator;
import com.velrovel.smarthome.view.leftslip.SwipeMenuItem;

/**
 * 侧滑控制的ListViiew的menu创建者
 * 
 * */
public class MySwipeMenuCreator implements SwipeMenuCreator {

	private Context context;

	public MySwipeMenuCreator(Context context) {
		this.context = context;
	}

	@Override
	public void create(SwipeMenu menu) {

		SwipeMenuItem openItem = new SwipeMenuItem(context);

		openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x47, 0x47)));

		// Both items pass the same 60 through DisplayUtil.dip2px and use title size 18, so the two
		// buttons look the same apart from colour and text.
		openItem.setWidth(DisplayUtil.dip2px(context, 60));

		openItem.setTitle("删除");

		openItem.setTitleSize(18);

		openItem.setTitleColor(Color.WHITE);

		menu.addMenuItem(openItem);

		SwipeMenuItem setItem = new SwipeMenuItem(context);
		setItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0xB1, 0x2D)));

		setItem.setWidth(DisplayUtil.dip2px(context, 60));

		setItem.setTitle("设置");

		setItem.setTitleSize(18);

		setItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(setItem);

	}
}
