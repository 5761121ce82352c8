/*
 * Lists the infrared code sets received for a device and lets the user download one. getView binds
 * each InfraredDeviceBean to a recycled row. A tap on the row's download area looks up that
 * entry's model data and replace rule through MatchCodeUtil. It then passes them, with the bean
 * and a progress listener, to the hosting ReceiveInfrarActivity's submitData. The listener drives
 * the row's button and progress bar, and on success closes the host screen and AddModeActivity.
 */
package com.velrovel.smarthome.main.smarthome.infrared.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.InfraredDeviceBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.smarthome.infrared.AddModeActivity;
import com.velrovel.smarthome.main.smarthome.infrared.ReceiveInfrarActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.MatchCodeUtil;
import com.velrovel.smarthome.utils.XutilsDownload;

import java.io.File;
import java.util.List;

public class ReceiveInfrarAdapter extends BaseAdapter {
	private Context context;
	private List<InfraredDeviceBean> list;
	private LayoutInflater mGroupInflater;
	private MatchCodeUtil matchCodeUtil;
	/**
	 * Overwritten on every download tap and shared by all rows, so these hold only the most
	 * recently tapped entry's lookup result.
	 */
	private String modelData;
	private String replaceRule;
	private String openid;
	private GatewayBean gb;

	public ReceiveInfrarAdapter(Context context,
			List<InfraredDeviceBean> list, GatewayBean gb) {
		this.context = context;
		this.list = list;
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.gb=gb;
		matchCodeUtil = new MatchCodeUtil(context);
		// Read once at construction; falls back to an empty string when no openid is stored.
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString(
				"openid", "");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InfraredDeviceBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new view is inflated and its holder attached as the tag only the
		// first time, and later calls reuse the tagged holder.
		if (convertView == null) {
			convertView = mGroupInflater.inflate(
					R.layout.adapter_receive_infrar, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String m_label = getItem(position).getM_label();
		String m_brand = getItem(position).getM_search_string();
		// Without a label the code is appended to the name and the type row is hidden: brand "X"
		// with code "12" shows "X12". With a label, the name is the brand alone and the label
		// fills the visible type row.
		if (null == m_label || m_label.equals("")) {
			holder.tv_receive_infrared_name.setText(m_brand + getItem(position).getM_code());
			holder.tv_receive_infrared_type.setText("");
			holder.ll_type.setVisibility(View.GONE);
		} else{
			holder.tv_receive_infrared_name.setText(m_brand);
			holder.tv_receive_infrared_type.setText(m_label);
			holder.ll_type.setVisibility(View.VISIBLE);
		}
		// A final copy so the download callbacks update this row's own views. The listener is
		// reset on every bind, so a recycled row always acts on its current position.
		final ViewHolder holderRef=holder;
		holder.ll_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InfraredDeviceBean infraredDeviceBean=getItem(position);
				String m_format_id = infraredDeviceBean.getM_format_id();
				
				// Both lookups key on the bean's device id and format id; their results go to
				// submitData below.
				modelData = matchCodeUtil.getModelData(
						infraredDeviceBean.getDevice_id(),
						m_format_id);
				replaceRule = matchCodeUtil.getReplaceRule(
						infraredDeviceBean.getDevice_id(),
						m_format_id);

				// The context must be a ReceiveInfrarActivity for the submitData call, and an
				// Activity for finish in onSuccess.
				final XutilsDownload.DownloadBackListener dbl = new XutilsDownload.DownloadBackListener() {

					@Override
					public void onStart() {
						// Disabling the row blocks a second download while one is running.
						holderRef.ll_download.setEnabled(false);
						holderRef.pb_download.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// A finished download closes both the host screen and AddModeActivity.
						holderRef.ll_download.setEnabled(true);
						((Activity) context).finish();
						AppManager.finishActivity(AddModeActivity.class);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Resets and hides the bar, reports the failure, and re-enables the row so
						// the user can retry.
						holderRef.pb_download.setProgress(0);
						holderRef.pb_download.setVisibility(View.INVISIBLE);
						SmartCommon.toastShort(context, "下载数据失败")
								.show();
						holderRef.ll_download.setEnabled(true);
					}

					@Override
					public void downloadBackListener(float pro) {

					}
				};
				((ReceiveInfrarActivity) context).submitData(modelData,
						replaceRule, infraredDeviceBean, dbl);
			}
		});

		return convertView;
	}

	public static class ViewHolder {

		public LinearLayout ll_download;
		public TextView tv_receive_infrared_name;
		public TextView tv_receive_infrared_type;
		public LinearLayout ll_type;
		public ProgressBar pb_download;

		public ViewHolder(View v) {
			this.tv_receive_infrared_name = (TextView) v
					.findViewById(R.id.tv_receive_infrared_name);
			this.tv_receive_infrared_type = (TextView) v
					.findViewById(R.id.tv_receive_infrared_type);
			this.ll_type = (LinearLayout) v.findViewById(R.id.ll_type);
			this.ll_download = (LinearLayout) v.findViewById(R.id.ll_download);
			this.pb_download = (ProgressBar) v.findViewById(R.id.pb_download);
		}
	}
}
