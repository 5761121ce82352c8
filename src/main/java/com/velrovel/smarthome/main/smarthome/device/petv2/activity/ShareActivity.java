/*
 * Shows a read-only summary of one pet, picked by the gateway_id extra, with a share button. Two
 * separate requests run at start: count_pet_feeder_log fills the feeding-day and portion counters,
 * and get_pet_info fills the profile after any copy cached in the local database has been shown.
 * Unlike the edit screen, the server copy is only displayed here and never written to the cache.
 * Pressing share checks the length of the introduction text before calling ShareUtil.showShare.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.PetBean;
import com.velrovel.smarthome.bean.PetFeedCount;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.ShareUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享界面
 */

public class ShareActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareActivity";
    /**
     * Shows the science-day count from the feeding statistics.
     */
    private TextView tv_days;
    /**
     * Shows the total number of portions fed, manual and automatic together.
     */
    private TextView tv_science_parts;
    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not put one.
     */
    private String gateway_id = "";
    /**
     * The user's openid from the author preferences, or "" when none is stored; it is only used to
     * look up the cached pet.
     */
    private String openid;
    private String access_token;
    private EditText et_introduce;
    private TitleView titlebar;
    private DatabaseHelper dbHelper;
    private TextView tv_number;
    private TextView tv_nickname;
    private TextView tv_type;
    private TextView tv_age;
    private TextView tv_features;
    private TextView tv_weight;
    private ImageView iv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        dbHelper = new DatabaseHelper(this);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString
                ("access_token", "");
        gateway_id = getIntent().getStringExtra("gateway_id");
        // initView must come first because both requests and the back listener write into views it
        // looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        //获取喂食统计
        getFeedCount();
        //获取宠物信息
        getPetInfo();
    }

    private void getFeedCount() {
        // When no network is reported, no request is sent at all and the counters keep their
        // layout text.
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            String url = "https://api.petservice.example/ResourceApi/authorized_api/v1/pet/count_pet_feeder_log";
            Map<String, String> params = new HashMap<>();
            params.put("access_token", access_token);
            params.put("gateway_id", gateway_id);
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        if (jsonMessage.getResultCode() == 1) {
                            // The data is parsed as a list, but only its first entry is used.
                            List<PetFeedCount> list = JSON.parseArray(jsonMessage.getData(), PetFeedCount
                                    .class);
                            if (list != null && list.size() > 0) {
                                PetFeedCount petFeedCount = list.get(0);
                                String partStr = getResources().getString(R.string.part);
                                String daysStr = getResources().getString(R.string.day);
                                // Appends the localized unit, e.g. scienceDay 12 becomes 12
                                // followed by the day string.
                                int parts = petFeedCount.getScienceDay();
                                // Example: 3 manual feedings and 5 automatic ones show as 8
                                // followed by the part string.
                                int part = petFeedCount.getTotal_manual_count() + petFeedCount.getTotal_automatic_count();
                                tv_days.setText(parts + daysStr);
                                tv_science_parts.setText(part + partStr);
                            } else {
                                // An empty list only logs the message and leaves the counters
                                // unchanged.
                                LogUtils.e(TAG, "" + jsonMessage.getMsg());
                            }
                        } else {
                            LogUtils.e(TAG, "" + jsonMessage.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "喂食统计:" + e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, params, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    private void getPetInfo() {
        // The cached copy fills the fields first; it is written only by the edit screen, never by
        // this one.
        PetBean petBean = dbHelper.selectPetInfo(openid, gateway_id);
        if (petBean != null) {
            showPetInfo(petBean);
        }
        String url = "https://api.petservice.example/ResourceApi/authorized_api/v1/pet/get_pet_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        map.put("access_token", access_token);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {

                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        try {
                            if (jsonMessage.getResultCode() == 1) {
                                PetBean petBean = JSON.parseObject(jsonMessage.getData(), PetBean.class);
                                if (petBean != null) {
                                    showPetInfo(petBean);
                                }
                            } else {
                                // A non-success code shows dash placeholders, while the head image
                                // keeps whatever it showed before.
                                tv_nickname.setText("- -");
                                tv_type.setText("- -");
                                tv_features.setText("- -");
                                tv_age.setText("- -");
                                tv_weight.setText("- -");
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "宠物信息:" + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "宠物信息:" + error.getMessage());
                    }
                }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(requestSubmit);
    }

    private void showPetInfo(PetBean petBean) {
        tv_nickname.setText(petBean.getNickname());
        tv_type.setText(petBean.getRace());
        tv_features.setText(petBean.getFeature());
        tv_age.setText(petBean.getAge());
        tv_weight.setText(petBean.getWeight());
        // Concatenating with "" turns a null head_url into the text "null" instead of passing null
        // to Glide.
        String path = "" + petBean.getHead_url();
        disPlayHead2(path);
    }

    private void disPlayHead2(String path) {

        // Uses pet_icon_head while loading and on failure, and caches both source and resized
        // image on disk.
        Glide.with(getApplicationContext())
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.pet_icon_head)
                .placeholder(R.drawable.pet_icon_head)
                .into(iv_head);
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Unlike the edit screen, no result is set before closing.
                ShareActivity.this.finish();
            }
        });
    }

    private void initView() {
        tv_days = (TextView) findViewById(R.id.tv_secience_day);
        tv_science_parts = (TextView) findViewById(R.id.tv_science_parts);
        tv_number = (TextView) findViewById(R.id.tv_number);
        et_introduce = (EditText) findViewById(R.id.et_introduce);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_features = (TextView) findViewById(R.id.tv_features);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        iv_head = (ImageView) findViewById(R.id.iv_head);

        titlebar = (TitleView) findViewById(R.id.titlebar);

        // The share button is the only view with a click listener, so onClick only needs to handle
        // tv_share.
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                //分享
                String string = et_introduce.getText().toString().trim();
                // Example: a 51-character introduction is refused with a toast, while 50
                // characters or an empty text go on to sharing.
                if (!TextUtils.isEmpty(string) && string.length() > 50) {
                    SmartCommon.toastShort(this, getResources().getString(R.string.no_more_than_fifty));
                } else {
                    ShareUtil.showShare(this);
                }
                break;
            default:
                break;
        }
    }
}
