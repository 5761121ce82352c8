/*
 * Tells the user whether a device they tried to add is already theirs or was added by another
 * account. It loads the gateways stored locally for the signed-in openid. The device counts as the
 * user's own only if a gateway with the same uid has master equal to 1; otherwise the tip names
 * the username passed in the intent. initView must run before initData, which writes into its
 * views, and the icon comes from the product type stored for the device.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.List;

//已经被其他用户绑定
public class Smarthome_DeviceHadBindActivity extends Smarthome_BaseActivity {
    private final static String TAG = "Smarthome_DeviceHadBindActivity";
    private String device_id;
    private TitleView titlebar;
    private TextView tv_device_id;
    private String openid;
    private TextView tv_tip;
    private ImageView iv_device;
    private String username;
    private int product_type;
    private DatabaseHelper dbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_hadbind);
        device_id = getIntent().getStringExtra("device_id");
        username = getIntent().getStringExtra("username");
        SharedPreferences sp_author = SmartSharedPreferences.getSharedPreferencesAuthor(this);
        // Falls back to an empty string when no openid has been stored.
        openid = sp_author.getString("openid", "");
        product_type = this.getProductType(device_id + "product_type", 0);
        dbh = new DatabaseHelper(this);
        LogUtils.e(TAG, "device_id=" + device_id);
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initData() {
        List<GatewayBean> list_gateway = dbh.selectGatewayBean("gateway", openid);
        // Defaults to "someone else's", so a null or empty gateway list shows the other-user
        // message.
        boolean is_others = true;
        if (list_gateway != null && list_gateway.size() > 0) {
            for (int i = 0; i < list_gateway.size(); i++) {
                GatewayBean bean = list_gateway.get(i);
                // The uid is concatenated with "" so it can be compared as text with device_id; a
                // null device_id never matches.
                String db_device_id = bean.getGateway_uid() + "";
                int master = bean.getMaster();
                if (db_device_id.equals(device_id)) {
                    // Example: a matching uid with master 0 leaves is_others true and the loop
                    // keeps going, so a later entry with the same uid and master 1 still marks the
                    // user as owner.
                    if (master == 1) {//当前要添加的设备，在自己名下的设备中，并且master=1,则表示自己是主人
                        is_others = false;
                        break;
                    }
                }
            }
        }
        if (is_others) {
            // If no "username" extra was passed, the message shows the text "null".
            tv_tip.setText("此设备已被【" + username + "】用户添加，您可以让该用户分享给您！");
        } else {
            tv_tip.setText("您已是此设备的主人！");
        }
        init_Devicon();
    }

    private void init_Devicon() {
        // Same mapping as on the connect screen: 39 and 12 have their own icons, and every other
        // type uses icon_moren01.
        if (product_type == 39) {
            iv_device.setImageResource(R.drawable.icon_kaifaban01);
        } else if (product_type == 12) {
            iv_device.setImageResource(R.drawable.shexiangtou01);
        } else if (product_type == 1) {
            iv_device.setImageResource(R.drawable.icon_moren01);
        } else if (product_type == 42) {
            iv_device.setImageResource(R.drawable.icon_moren01);
        } else {
            iv_device.setImageResource(R.drawable.icon_moren01);
        }
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    private void initView() {
        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_device_id = (TextView) findViewById(R.id.tv_device_id);
        tv_device_id.setText("设备ID：" + device_id);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_device = (ImageView) findViewById(R.id.iv_device);
    }


}
