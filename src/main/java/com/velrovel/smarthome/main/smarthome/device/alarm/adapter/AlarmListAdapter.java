/*
 * Gives the alarm screens their own adapter type, while the context and alarm list pass unchanged
 * to AlarmAdapter, which builds every row.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm.adapter;

import android.content.Context;

import com.velrovel.smarthome.bean.AlarmBean;
import com.velrovel.smarthome.main.smarthome.device.adapter.AlarmAdapter;

import java.util.List;

/**
 * 告警列表的适配器，行同 AlarmAdapter。
 */
public class AlarmListAdapter extends AlarmAdapter {

    public AlarmListAdapter(Context con, List<AlarmBean> list) {
        super(con, list);
    }
}
