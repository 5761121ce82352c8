/*
 * Shows a dialog for a tapped push notification about a shared village and, in the background,
 * fetches the account again to rebuild the local village tables. onCreate reads the token, openid
 * and isShare flag, takes the title, text and home_id from the notification bundle, then starts
 * getUserInfo. initView fills the dialog whether or not that parsing worked. The response handler
 * rewrites the village and owner rows, picks the current village through setVillage, and posts
 * event-bus messages so other screens reload. Back presses and outside touches are blocked, so the
 * confirm button is the only way to close it.
 */
package com.velrovel.community.main.person;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.ConvenientDoorBus;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 接收到推送后，点击通知后跳转后有弹框的页面
 */

public class ShareVillageDialog2 extends BaseActivity {

    private static final String TAG = "ShareVillageDialog2";
    private Button confirm_btn;
    /**
     * Home id taken from the notification's extra JSON and kept as a string; it is compared
     * against each returned village's id after that id is turned into a string.
     */
    private String home_id;
    private JSONObject extra;
    private String title;
    private String content;
    private Bundle bundle;
    private TextView tv_title;
    private TextView tv_context;
    private ComDatabaseHelper comDatabaseHelper;
    private String access_token;
    private String openid;
    /**
     * Read from the launching intent; it picks which branch of the response handler rewrites the
     * village tables.
     */
    private boolean isShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_village_dialog);

        // Together with onKeyDown consuming the back key, this leaves the confirm button as the
        // only way to close the dialog.
        setFinishOnTouchOutside(false);

        comDatabaseHelper = ComDatabaseHelper.getInstance(this);

        // Both credentials default to an empty string when missing and are sent unchanged in the
        // account request.
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // The launching intent must carry extras for getExtras() to return a bundle; if the
        // isShare key is absent it reads as false.
        isShare = getIntent().getExtras().getBoolean("isShare");

        // 重置门禁列表版本号
        BaseApplication.getSharedPreferencesUser().edit().putInt("smart_version", 0).apply();

        // The notification's own bundle is expected under the content key; the title and text read
        // from it go straight to initView.
        bundle = getIntent().getBundleExtra("content");
        content = bundle.getString("cn.jpush.android.ALERT");
        title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");

        try {
            // If the extra string is not valid JSON or has no home_id, the JSONException skips
            // getUserInfo, so no tables are touched, but initView below still shows the dialog.
            extra = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            home_id = extra.getString("home_id");
            getUserInfo(access_token, openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_context = (TextView) findViewById(R.id.tv_context);
        tv_context.setText(content);

        confirm_btn = (Button) findViewById(R.id.confirm_btn);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Posts the token and openid to the account endpoint through the shared request queue; the
     * callbacks run later, after onCreate has returned.
     */
    private void getUserInfo(final String access_token, final String openid) {
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);

        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {

                        // Only result code 1 counts as success; any other code is logged and
                        // leaves the stored data unchanged.
                        if (response.getResultCode() == 1) {
                            UserInfoBean userInfoBean = JSON.parseObject(response.getData(),
                                    UserInfoBean.class);
                            List<VillagesBean> villages = null;
                            if (userInfoBean != null) {
                                villages = userInfoBean.getVillages();
                            }
                            // This runs before the emptiness check, so a successful reply with no
                            // villages still reaches it, while everything under that check is
                            // skipped.
                            comDatabaseHelper.delTable("wlsq_village_owners");
                            if (villages != null && villages.size() > 0) {
                                boolean isExist = false;
                                if (isShare) {

                                    // 设置所有小区为未使用
                                    ContentValues cv1 = new ContentValues();
                                    // Every village of this openid is unmarked first, so at most
                                    // the one matching home_id ends up with marker 1; if none
                                    // matches, no village is marked current.
                                    cv1.put("marker", 0);
                                    comDatabaseHelper.updateTable("wlsq_villages", cv1, "openid = ? and marker = 1",
                                            new String[]{openid});

                                    for (int i = 0; i < villages.size(); i++) {
                                        VillagesBean villagesBean = villages.get(i);
                                        // Turns the numeric id into a string for comparison, e.g.
                                        // 42 becomes "42" and matches a home_id of "42".
                                        String homeid = "" + villagesBean.getHomeId();
                                        ContentValues cv = new ContentValues();
                                        cv.put("openid", openid);
                                        if (home_id.equals(homeid)) {
                                            cv.put("marker", 1);// 选择为当前小区
                                            setVillage(villagesBean);// 设置当前小区的权限
                                        } else {
                                            cv.put("marker", 0);
                                        }
                                        // Each returned village is flagged touchable before it is
                                        // serialized, so the stored bytes carry that flag.
                                        villagesBean.setCanTouch(true);
                                        cv.put("homeid", villagesBean.getHomeId());
                                        cv.put("villages", SerializableBean.toByteArray(villagesBean));
                                        comDatabaseHelper.insertVillage(openid, villagesBean.getHomeId(), cv);
                                        List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();
                                        if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
                                            for (int j = 0; j < homeVillageOwners.size(); j++) {
                                                HomeVillageOwnersBean homeVillageOwnersBean = homeVillageOwners.get(j);
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put("homeid", homeVillageOwnersBean.getHomeId());
                                                contentValues.put("village_owners", SerializableBean.toByteArray(homeVillageOwnersBean));
                                                comDatabaseHelper.insert("wlsq_village_owners", contentValues);
                                            }
                                        }
                                    }
                                    // Posted after all rows are written, so listeners that read
                                    // the tables see the new state.
                                    EventBus.getDefault().post(new ConvenientDoorBus());
                                }

                                if (!isShare) {
                                    /*
                                     * 台账只更新业主的所有小区,
                                     * 判断查询的 家庭id 是否存在, 存在 不更新当前使用小区
                                     */
                                    for (int i = 0; i < villages.size(); i++) {
                                        VillagesBean villagesBean = villages.get(i);
                                        String homeid = "" + villagesBean.getHomeId();
                                        // This only records a match; unlike the share branch, the
                                        // current village is left as it is when home_id is among
                                        // the returned villages.
                                        if (home_id.equals(homeid)) {
                                            isExist = true;
                                        }
                                        villagesBean.setCanTouch(true);
                                        List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();
                                        if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
                                            for (int j = 0; j < homeVillageOwners.size(); j++) {
                                                HomeVillageOwnersBean homeVillageOwnersBean = homeVillageOwners.get(j);
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put("homeid", homeVillageOwnersBean.getHomeId());
                                                contentValues.put("village_owners", SerializableBean.toByteArray(homeVillageOwnersBean));
                                                comDatabaseHelper.insert("wlsq_village_owners", contentValues);
                                            }
                                        }
                                    }

                                    // Example: home_id "12" with returned ids 5 and 9 gives
                                    // isExist false, so the row for 12 is deleted, all markers are
                                    // cleared, and village 5, first in the list, becomes current.
                                    if (!isExist) {

                                        // 当查询的homeid不存在 删除该小区 然后添加新小区
                                        comDatabaseHelper.delTable("wlsq_villages", "openid = ? and homeid = ?",
                                                new String[]{openid, home_id + ""});

                                        // 设置所有小区为未使用
                                        ContentValues cv1 = new ContentValues();
                                        cv1.put("marker", 0);
                                        comDatabaseHelper.updateTable("wlsq_villages", cv1, "openid = ? and marker = 1",
                                                new String[]{openid});

                                        // villages is known to be non-empty here, so index 0
                                        // exists.
                                        VillagesBean villagesBean = villages.get(0);
                                        ContentValues cv = new ContentValues();
                                        cv.put("openid", openid);
                                        cv.put("marker", 1);
                                        setVillage(villagesBean);// 设置当前小区的权限
                                        cv.put("homeid", villagesBean.getHomeId());
                                        cv.put("villages", SerializableBean.toByteArray(villagesBean));
                                        comDatabaseHelper.insertVillage(openid, villagesBean.getHomeId(), cv);
                                    }
                                    EventBus.getDefault().post(new ConvenientDoorBus());
                                }
                                // The shop event and the shopRefresh flag are set in either
                                // branch, but only when the reply had at least one village.
                                EventBus.getDefault().post(new ShopSwitchBus());
                                SharedPreferences sharedPreferences = SmartSharedPreferences.getSharedPreferences(ShareVillageDialog2.this);
                                sharedPreferences.edit().putBoolean("shopRefresh", true).apply();
                            }


                        } else {
                            LogUtils.e(TAG, "获取用户信息失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures are only logged; the dialog stays open and
                        // stored data is not touched.
                        LogUtils.e(TAG, "访问服务器失败:" + error.getMessage());
                    }
                }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    public void setVillage(VillagesBean bean) {
        VillageVO villageVO = new VillageVO();
        villageVO.setHome_id(bean.getHomeId());
        villageVO.setHome_name(bean.getHomeName());
        villageVO.setAddress(bean.getAddress());
        villageVO.setCenter_id(bean.getCenter_id());
        villageVO.setCompany_id(bean.getCompanyId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("openid", openid);
        contentValues.put("villages", SerializableBean.toByteArray(villageVO));
        comDatabaseHelper.replace("my_periphery", null, contentValues);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would finish the activity; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
