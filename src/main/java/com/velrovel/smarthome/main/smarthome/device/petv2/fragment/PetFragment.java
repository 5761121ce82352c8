/*
 * Shows one pet's profile and feeding statistics for the gateway whose uid the hosting activity's
 * intent carries. Credentials come from shared preferences, and the gateway id comes from a local
 * database row matched by uid and openid. Pet info is first drawn from the database and then
 * refreshed by a server request; feed counts come only from the server. Both requests go through
 * the shared request queue, and their callbacks write straight into the text views. A network
 * event or a lazy load reruns the fetches, and returning from the edit screen with request code
 * 10010 redraws from the database.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetBean;
import com.velrovel.smarthome.bean.PetFeedCount;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.NetWorks;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetInfoActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.MyRoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFragment extends LazyFragment implements View.OnClickListener {
    private Context mContext;
    private String openid;
    private String access_token;
    private View view;
    /**
     * Set true once the view, text views and dbHelper exist; lazyLoad checks it so initData never
     * touches null views or a null dbHelper.
     */
    private boolean isPrepared;
    private TextView tv_nickname, tv_type, tv_age, tv_features, tv_weight, tv_manualfeed_times, tv_manualfeed_parts,
            tv_autofeed_times, tv_autofeed_parts, tv_total_times, tv_total_parts, tv_secience_day;
    private RelativeLayout rl_petinfo;
    private MyRoundImageView iv_head;
    /**
     * Overwritten by the intent extra, which can be null when the extra is absent; that value is
     * passed to the database lookup as it is.
     */
    private String gateway_uid = "";
    /**
     * Stays "" when no gateway row matches, so both requests and the edit screen then receive an
     * empty gateway_id.
     */
    private String gateway_id = "";
    private GatewayBean gatewayBean;
    private DatabaseHelper dbHelper;
    private String filePath;
    private static final String TAG = "PetFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across calls, so setup runs only the first time and later
        // calls return the same view.
        if (view == null) {
            mContext = getActivity();
            view = inflater.inflate(R.layout.fragment_pet, container, false);
            isPrepared = true;
            // EventBus throws on a second registration of the same subscriber, hence the check;
            // onDestroy undoes this registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Order matters: initData needs openid and gateway_uid from here, the text views from
            // initView and the dbHelper created just after.
            initIntentOrSpData();
            initView();
            dbHelper = new DatabaseHelper(mContext);
            LogUtils.e(TAG, "onCreateView======");
            initData();
        }
        // A reused view may still be attached to its previous container; adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initIntentOrSpData() {
        // Missing values default to "", which is then sent as the token or used in lookups.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("openid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("access_token", "");
        //接收上个页面传递的参数
        gateway_uid = getActivity().getIntent().getStringExtra("gateway_uid");
    }


    private void initData() {
        // A null result leaves gateway_id at its previous value, "" on the first run.
        gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
        }
        //刷新宠物信息
        getPetInfo();
        //刷新喂食记录
        getFeedCount();
    }


    private void initView() {
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_features = (TextView) view.findViewById(R.id.tv_features);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_features = (TextView) view.findViewById(R.id.tv_features);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        rl_petinfo = (RelativeLayout) view.findViewById(R.id.rl_petinfo);
        iv_head = (MyRoundImageView) view.findViewById(R.id.iv_head);
        tv_secience_day = (TextView) view.findViewById(R.id.tv_secience_day);
        rl_petinfo.setOnClickListener(this);
        tv_manualfeed_times = (TextView) view.findViewById(R.id.tv_manualfeed_times);
        tv_manualfeed_parts = (TextView) view.findViewById(R.id.tv_manualfeed_parts);
        tv_autofeed_times = (TextView) view.findViewById(R.id.tv_autofeed_times);
        tv_autofeed_parts = (TextView) view.findViewById(R.id.tv_autofeed_parts);
        tv_total_times = (TextView) view.findViewById(R.id.tv_total_times);
        tv_total_parts = (TextView) view.findViewById(R.id.tv_total_parts);
    }

    private void getPetInfo() {
        // The cached row is shown first so the screen is not blank while the request is pending.
        PetBean petBean = dbHelper.selectPetInfo(openid, gateway_id);
        if (petBean != null) {
            //读取宠物信息
            displayPetInfo(petBean);
        }
        //请求最新数据
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/pet/get_pet_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        map.put("access_token", access_token);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    // Only result code 1 is success. Any other code clears the text and resets the
                    // head image, which replaces the cached display. A parse exception is caught
                    // and logged and leaves the current display as it is.
                    if (resultCode == 1) {
                        PetBean petBean = JSON.parseObject(jsonMessage.getData(), PetBean.class);
                        if (petBean != null) {
                            displayPetInfo(petBean);
                        }
                    } else {
                        displayPetInfo(null);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "宠物信息:" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Exact class comparison, so only a plain TimeoutError gets the timeout toast;
                // every other error shows the server-failure toast.
                if (volleyError.getClass() == TimeoutError.class) {
                    SmartCommon.toastShort(mContext, mContext.getResources().getString(R.string.connect_timeout));
                } else {
                    SmartCommon.toastShort(mContext, mContext.getResources().getString(R.string.request_server_failure));
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(mContext).addQueue(requestSubmit);
    }

    private void displayPetInfo(PetBean petBean) {
        if (petBean != null) {
            tv_nickname.setText(petBean.getNickname());
            tv_type.setText(petBean.getRace());
            tv_features.setText(petBean.getFeature());
            // An empty age blanks the field rather than showing the unit alone; for example "3"
            // becomes "3" followed by the age_year string.
            if (!petBean.getAge().equals("")) {
                tv_age.setText(petBean.getAge() + getResources().getString(R.string.age_year));
            } else {
                tv_age.setText("");
            }
            // Weight follows the same rule, with the kg string appended to a non-empty value.
            if (!petBean.getWeight().equals("")) {
                tv_weight.setText(petBean.getWeight() + getResources().getString(R.string.kg));
            } else {
                tv_weight.setText("");
            }
            //显示头像
            String head = petBean.getHead_url();
            // With a null or empty URL the previous head image stays. Only the null-bean branch
            // below resets it to the default drawable.
            if (head != null && !head.equals("")) {
                disPlayHead2(head);
            }
        } else {
            //文字初始化
            tv_nickname.setText("");
            tv_type.setText("");
            tv_features.setText("");
            tv_age.setText("");
            tv_weight.setText("");
            //头像初始化
            iv_head.setImageResource(R.drawable.pet_icon_head);
        }
    }

    /**
     * 获取喂食次数
     */

    private void getFeedCount() {
        // Without a network nothing is requested, so the statistics keep whatever text they last
        // had.
        if (NetworkUtils.isNetworkAvailable(mContext, false)) {
            String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/pet/count_pet_feeder_log";
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("gateway_id", gateway_id);
            Request<JSONMessage> request = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    try {
                        int resultCode = jsonMessage.getResultCode();
                        if (resultCode == 1) {
                            // Only the first element of the returned array is used.
                            List<PetFeedCount> list = JSON.parseArray(jsonMessage.getData(), PetFeedCount.class);
                            if (list != null && list.size()>0) {
                                PetFeedCount petFeedCount = list.get(0);
                                String day = getResources().getString(R.string.day);
                                //手动喂食
                                int total_manual_number = petFeedCount.getTotal_manual_number();
                                int total_manual_count = petFeedCount.getTotal_manual_count();
                                // The "number" fields fill the times views and the "count" fields
                                // fill the parts views, in both the manual and the automatic rows.
                                tv_manualfeed_times.setText("" + total_manual_number);
                                tv_manualfeed_parts.setText("" + total_manual_count);
                                //自动喂食
                                int total_automatic_count = petFeedCount.getTotal_automatic_count();
                                int total_automatic_number = petFeedCount.getTotal_automatic_number();
                                tv_autofeed_times.setText("" + total_automatic_number);
                                tv_autofeed_parts.setText("" + total_automatic_count);
                                //总计喂食
                                int totalfeed_times = total_manual_number + total_automatic_number;
                                int totalfeed_parts = total_manual_count + total_automatic_count;
                                tv_total_times.setText("" + totalfeed_times);
                                tv_total_parts.setText("" + totalfeed_parts);

                                //科学喂养
                                int scienceDay = petFeedCount.getScienceDay();
                                // The day count is followed directly by the localized day string,
                                // with no space added.
                                tv_secience_day.setText(scienceDay + day);
                            } else {
                                //手动喂食
                                tv_manualfeed_times.setText("- -");
                                tv_manualfeed_parts.setText("- -");
                                //自动喂食
                                tv_autofeed_times.setText("- -");
                                tv_autofeed_parts.setText("- -");
                                //总计喂食
                                tv_total_times.setText("- -");
                                tv_total_parts.setText("- -");

                                //科学喂养
                                tv_secience_day.setText("- -");
                            }
                        } else {
                            // A failure code is only logged, so the views keep their previous
                            // values.
                            LogUtils.e(TAG, "" + jsonMessage.getMsg());
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                // Request errors here are ignored without a toast, unlike in getPetInfo.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }, map, "1");
            SingleRequestQueue.getInstance(mContext).addQueue(request);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 matches the code used in onClick. The refresh reads only the database, not the
        // server, so it shows whatever the local row holds after the edit screen returns.
        if (resultCode == Activity.RESULT_OK && requestCode == 10010) {
            //刷新宠物信息
            PetBean petBean = dbHelper.selectPetInfo(openid, gateway_id);
            if (petBean != null) {
                //读取宠物信息
                displayPetInfo(petBean);
            }
        }
    }

    /**
     * 显示宠物头像
     */
    private void disPlayHead2(String path) {
        // Caches both the source and the resized bitmap on disk, and shows the default pet head
        // while loading and when loading fails.
        Glide.with(mContext).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.pet_icon_head).placeholder(R.drawable.pet_icon_head).into(iv_head);
    }

    /**
     * Delivered on the main thread because both fetches end up writing to views. An event whose
     * network value is null triggers nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorks(NetWorks netWorks) {
        String network = netWorks.getNetWork();
        if (network != null) {
            // Feed counts are requested before pet info, and each response updates its own views
            // independently of the other.
            getFeedCount();
            getPetInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_petinfo:
                Intent intent = new Intent(getActivity(), PetInfoActivity.class);
                // Passes the resolved gateway id, which may be "", and the result comes back to
                // onActivityResult under 10010.
                intent.putExtra("gateway_id",gateway_id);
                startActivityForResult(intent, 10010);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is the visibility flag this class reads from LazyFragment; both conditions
        // must hold before any loading happens.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            LogUtils.e(TAG, "lazyLoad()....");
            // Reruns the full database lookup and both server requests each time the guard passes,
            // in addition to the first run in onCreateView.
            initData();
        }
    }
}
