/*
 * Base fragment for the drinking record pages. onCreateView reads the user's open id from shared
 * preferences and creates the chart builder and loading dialog. It then calls the subclass's
 * initView and then initData, and returns the base class's view. A subclass that inflates its own
 * layout must do so before calling this onCreateView, because initView looks up widgets while it
 * runs.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

public abstract class DrinkingRecordFragmnet extends Smarthome_BaseFragment implements View.OnClickListener
{

	protected String open_id;
    protected WaterChartView mWaterChartView;
    protected FlippingLoadingDialog mLoadingDialog;
	@Nullable 
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		/**
		 * open_id，用户标识，区分不同用户
		 */
		open_id = SmartSharedPreferences.getSharedPreferencesAuthor(getActivity()).getString("openid", "");
		// Both objects exist before the subclass hooks run, so initData can show the dialog and
		// build charts straight away.
		mWaterChartView = new WaterChartView(getActivity());
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "加载中，请稍后...");
		// Widgets are bound first so that initData, and any request it starts, can use them.
		initView();
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	protected abstract void initView();

	protected abstract void initData();

	@Override
	public void onClick(View v)
	{
		
	}
	 /**
     * 切换显示的图表
     *
     * @param fl
     * @param view
     */
	protected void showCurrentChart(FrameLayout fl ,View view) {
        // Clearing first keeps exactly one chart in the container after each switch.
        fl.removeAllViews();
        fl.addView(view);
    }
}
