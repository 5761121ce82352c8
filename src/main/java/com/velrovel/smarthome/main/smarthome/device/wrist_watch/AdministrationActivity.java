/*
 * A fragment page for watch management. It reads the gateway from the host activity's "gateway"
 * extra. One row opens the wearer info screen and passes the gateway_id; the other opens the watch
 * settings screen and passes the gateway_uid.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;

/**
 * 手表管理（WatchActivity 第三页）：佩戴者资料、手表设置。
 */
public class AdministrationActivity extends Smarthome_BaseFragment implements View.OnClickListener {

    private GatewayBean gatewayBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smarthome_fragment_watch_administration, container, false);
        // The host activity must carry a "gateway" extra, because onClick uses gatewayBean without
        // a null check.
        gatewayBean = (GatewayBean) getActivity().getIntent().getSerializableExtra("gateway");
        view.findViewById(R.id.rl_watch_info).setOnClickListener(this);
        view.findViewById(R.id.rl_watch_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        if (v.getId() == R.id.rl_watch_info) {
            startActivity(new Intent(getActivity(), WatchInfoActivity.class).putExtra("gateway_id", gatewayBean.getGateway_id()));
        } else if (v.getId() == R.id.rl_watch_setting) {
            startActivity(new Intent(getActivity(), WatchSettingActivity.class).putExtra("gateway_uid", gatewayBean.getGateway_uid()));
        }
    }
}
