/*
 * Lists infrared code entries for a device and starts a download when one is tapped. A tap looks
 * up the entry's model data and replace rule through MatchCodeUtil, then passes them with the
 * entry to the hosting DeviceListActivity's submitData, whose callbacks drive that row's text and
 * progress bar. The adapter must be given a DeviceListActivity as its context, because the click
 * handler casts the context to it and later to Activity. On success it closes the host screen
 * along with the SelectBrandActivity and AddModeActivity screens through AppManager; on failure it
 * re-enables the row so the user can tap it again.
 */
package com.velrovel.smarthome.main.smarthome.infrared.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.InfraredDeviceBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.smarthome.infrared.AddModeActivity;
import com.velrovel.smarthome.main.smarthome.infrared.DeviceListActivity;
import com.velrovel.smarthome.main.smarthome.infrared.SelectBrandActivity;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.MatchCodeUtil;
import com.velrovel.smarthome.utils.XutilsDownload;

import java.io.File;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private Context context;
    private List<InfraredDeviceBean> list;
    private GatewayBean gb;
    private LayoutInflater mGroupInflater;
    private MatchCodeUtil matchCodeUtil;
    /**
     * modelData and replaceRule are shared by all rows and are overwritten on every tap, so they
     * always hold the values from the most recent click.
     */
    private String modelData;
    private String replaceRule;
    private String openid;

    public DeviceAdapter(Context context, List<InfraredDeviceBean> list, GatewayBean gb) {
        this.context = context;
        this.list = list;
        this.gb = gb;
        this.mGroupInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.matchCodeUtil = new MatchCodeUtil(context);
        
        this.openid = SmartSharedPreferences.getSharedPreferencesAuthor(context)
                .getString("openid", "");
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
        // Declared final so the download callbacks created inside the click listener can reach
        // this row's views.
        final ViewHolder clickHolder;
        if (convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.adapter_device_type_item, null);
            clickHolder = new ViewHolder(convertView);
            convertView.setTag(clickHolder);
        } else {
            clickHolder = (ViewHolder) convertView.getTag();
        }

        String m_label = getItem(position).getM_label();
        // A non-empty label wins; otherwise the search string and code are joined with no
        // separator, so a search string "ABC" and code "12" display as "ABC12".
        if (m_label!=null&&!m_label.equals("")) {
            clickHolder.tv_device_type_name.setText(m_label);
        }else{
            clickHolder.tv_device_type_name.setText(getItem(position).getM_search_string()+getItem(position).getM_code());
        }

        // The listener is attached again on every getView, so a recycled row view always reacts
        // for the position it currently shows.
        clickHolder.tv_device_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InfraredDeviceBean infraredDeviceBean = getItem(position);
                String m_format_id = infraredDeviceBean.getM_format_id();
                // Both lookups are keyed by the same pair, the entry's device id and its format
                // id.
                modelData = matchCodeUtil
                        .getModelData(infraredDeviceBean.getDevice_id(), m_format_id);
                replaceRule = matchCodeUtil
                        .getReplaceRule(infraredDeviceBean.getDevice_id(), m_format_id);
                ((DeviceListActivity) context).submitData(modelData,replaceRule, infraredDeviceBean, new XutilsDownload.DownloadBackListener() {

                    @Override
                    public void onStart() {
                        // Disabling the text while the bar is visible stops a second tap from
                        // starting another download for the same row.
                        clickHolder.tv_device_type_name.setEnabled(false);
                        clickHolder.pb_download.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void downloadBackListener(float pro) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The host activity is finished first, and then the brand and mode
                        // selection screens are closed by class.
                        clickHolder.tv_device_type_name.setEnabled(true);
                        ((Activity) context).finish();
                        AppManager.finishActivity(SelectBrandActivity.class);
                        AppManager.finishActivity(AddModeActivity.class);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The bar is reset to zero and the text re-enabled, but the bar is not
                        // hidden again, so it stays visible after a failure.
                        clickHolder.pb_download.setProgress(0);
                        clickHolder.tv_device_type_name.setEnabled(true);
                    }
                });
            }
        });

        clickHolder.pb_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Caches the row's text and progress bar so recycled views skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView tv_device_type_name;
        public ProgressBar pb_download;

        public ViewHolder(View rootView) {
            this.tv_device_type_name = (TextView) rootView
                    .findViewById(R.id.tv_device_type_name);
            this.pb_download = (ProgressBar) rootView.findViewById(R.id.pb_download);
        }
    }
}
