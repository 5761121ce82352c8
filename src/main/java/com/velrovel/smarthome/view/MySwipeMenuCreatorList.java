/*
 * Builds the swipe menu for the swipelistview package's list rather than the leftslip one. Each
 * create call adds a single red "删除" (delete) button.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.velrovel.smarthome.utils.DisplayUtil;
import com.velrovel.smarthome.view.swipelistview.SwipeMenu;
import com.velrovel.smarthome.view.swipelistview.SwipeMenuCreator;
import com.velrovel.smarthome.view.swipelistview.SwipeMenuItem;

/**
 * 侧滑控制的ListV的menu创建者
 * 
 * */
public class MySwipeMenuCreatorList implements SwipeMenuCreator {

	private Context context;

	public MySwipeMenuCreatorList(Context context) {
		this.context = context;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem openItem = new SwipeMenuItem(context);

		openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x47, 0x47)));

		// The width here is 90 before DisplayUtil.dip2px, wider than the 60 used by the two-button
		// creator.
		openItem.setWidth(DisplayUtil.dip2px(context, 90));

		openItem.setTitle("删除");

		openItem.setTitleSize(18);

		openItem.setTitleColor(Color.WHITE);

		menu.addMenuItem(openItem);
	}
}
