/*
 * A fragment page for the watch home. It shows the gateway name and online state, taken from the
 * host activity's "gateway" extra, and a button opens the history track screen.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;

/**
 * 手表首页（WatchActivity 第一页）：手表名称、在线状态，进入历史轨迹。
 */
public class WatchHomeActivity extends Smarthome_BaseFragment {

    private View view;
    private GatewayBean gatewayBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.smarthome_fragment_watch_home, container, false);
        gatewayBean = (GatewayBean) getActivity().getIntent().getSerializableExtra("gateway");
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        // Without a gateway, both labels keep their layout text.
        if (gatewayBean != null) {
            tv_name.setText(gatewayBean.getGateway_name());
            // Status "1" shows online; any other value, including null, shows offline.
            tv_status.setText("1".equals(gatewayBean.getOnline_status()) ? "在线" : "离线");
        }
        view.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen gets the gateway_id, plus the gateway name under the
                // "address" extra.
                startActivity(new Intent(getActivity(), HistoryActivity.class)
                        .putExtra("gateway_id", gatewayBean.getGateway_id())
                        .putExtra("address", gatewayBean.getGateway_name()));
            }
        });
        return view;
    }
}
