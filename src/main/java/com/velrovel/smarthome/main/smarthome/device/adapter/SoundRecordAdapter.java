/*
 * Exposes the pet recorder's record list adapter under this package, passing the context, record
 * list and per-key state map straight to the parent unchanged.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;

import com.velrovel.smarthome.bean.SoundRecordBean;

import java.util.HashMap;
import java.util.List;

/**
 * 录音列表的适配器，同 petv2.adapter.SoundRecordAdapter。
 */
public class SoundRecordAdapter extends com.velrovel.smarthome.main.smarthome.device.petv2.adapter.SoundRecordAdapter {

    public SoundRecordAdapter(Context context, List<SoundRecordBean> list, HashMap<String, Boolean> state) {
        super(context, list, state);
    }
}
