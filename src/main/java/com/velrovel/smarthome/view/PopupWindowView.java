/*
 * Shows a popup list of customer service contacts, and tapping a row opens ChatActivity with that
 * contact. The constructor must call initView before setPopConfig, because setPopConfig measures
 * parentView. The popupWidth and popupHeight that setPopConfig records are then used by showUp and
 * showUp2 to place the popup relative to an anchor view. initData binds the list to a
 * CustomerServiceAdapter over the caller's list and handles row clicks.
 */
package com.velrovel.smarthome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.CustomerService;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.person.im.ChatActivity;
import com.velrovel.smarthome.main.person.im.adapter.CustomerServiceAdapter;

import java.util.List;

// PopupDialog的属性设置
public class PopupWindowView extends PopupWindow {

	@SuppressLint("InflateParams")
	public PopupWindowView(final Context context,
			final List<CustomerService> popBeans) {
		super(context);
		initView(context);
		setPopConfig();
		initData(context, popBeans);
	}

	private View parentView;
	private ListView listView;

	private int popupWidth;
	private int popupHeight;

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// The layout is inflated with no parent, so its root layout parameters are not applied;
		// this is why the InflateParams lint warning is suppressed.
		parentView = View.inflate(context, R.layout.smarthome_feedback_popupwindow, null);
		listView =(ListView)parentView.findViewById(R.id.lv_feedback_pw);

		setContentView(parentView);
	}

	private void initData(final Context context, final List<CustomerService> popBeans) {
		CustomerServiceAdapter popListViewAdapter = new CustomerServiceAdapter(context,popBeans);
		listView.setAdapter(popListViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// listview条目点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes straight into the caller's list, which supplies the
				// contact's name, head image and openid.
				CustomerService cs = popBeans.get(position);
				if(popBeans!=null){
					SharedPreferences sharedPreferences = SmartSharedPreferences
							.getSharedPreferencesUser(context);
					// The current user's own head image comes from the user shared preferences,
					// with an empty string as the default.
					String myAcctHead = sharedPreferences.getString(
							"acct_head", "");
					String openid = cs.getOpenid();
					if(openid!=null && !openid.equals("")){
						// Rows whose openid is null or empty do nothing. For example, openid
						// "ab-cd" becomes the chat user id "ab_cd_wlsq".
						String hxUsername = openid.replaceAll("-", "_") + "_wlsq";
						context.startActivity(new Intent(context, ChatActivity.class)
						.putExtra("acctName", cs.getAcct_nm())
						.putExtra("acctHead", cs.getAcct_head())
						.putExtra("myAcctHead", myAcctHead)
						.putExtra("userId", hxUsername));
					}
				}
			}
		});

	}
	
	/**
	 * @desp 设置popupDialog的显示配置
	 */
	private void setPopConfig(){
		// The width is a fixed 700 pixels, while the height wraps the content.
		this.setWidth(700);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xcc000000);
		this.setBackgroundDrawable(dw);
		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		this.setOutsideTouchable(true);
		// Measuring with UNSPECIFIED gives the content's natural size before the popup is ever
		// shown.
		parentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		// 记录弹框的测量高度和宽度
		popupHeight = parentView.getMeasuredHeight();
		popupWidth = parentView.getMeasuredWidth();
	}

	/**
	 * @desp 获取listView对象
	 * 
	 * @return
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * @desp 获得的popupDialog是右下对齐的
	 * 
	 * @param parentView
	 */
	public void showUp(View parentView) {
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		// With BOTTOM|RIGHT gravity, the offsets count from the screen's bottom-right corner. For
		// example, with the anchor's top at y 1000 and popupHeight 300, the popup's bottom sits
		// 630 pixels up from the screen bottom.
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT, location[0] / 2,
				location[1] - popupHeight - 70);
	}
	
	/**
	 * @desp 获得的popupDialog在parentView上方水平居中
	 * 
	 * @param parentView
	 */
	public void showUp2(View parentView) {
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		// For example, an anchor at x 100 with width 200 and a popup width of 300 gives x = 100 +
		// 100 − 150 = 50, which centres the popup; y places the popup's bottom at the anchor's
		// top.
		showAtLocation(parentView, Gravity.NO_GRAVITY,
				location[0]+parentView.getWidth()/2-popupWidth/2, location[1] - popupHeight);
	}

}
