/*
 * Reuses VillageAdapter unchanged: it passes the caller's list straight to the parent, so it has
 * the same rows, layout and refresh rules.
 */
package com.velrovel.community.main.convenience_service.adapter;

import android.content.Context;

import com.velrovel.community.bean.VillageVO;

import java.util.List;

/**
 * 选择小区Adapter：与VillageAdapter相同的名称、地址列表
 */
public class ChooseVillageAdapter extends VillageAdapter {
    public ChooseVillageAdapter(Context context, List<VillageVO> list) {
        super(context, list);
    }
}
