/*
 * Runs the screen for one pet feeder gateway. It reads the gateway bean and uid from the launching
 * intent and loads the pet avatar and the list of timed feeding tasks with authorized POST
 * requests. Its buttons open the feeder's other screens. Deleting a timed task takes two steps: a
 * long press stores the row and its timing id, and the confirm dialog sends a set message through
 * XLinkHelper. The row is removed only when a matching PetMachineBus event comes back over
 * EventBus, and connection status events are written back to the local gateway table.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrovel.lib.view.banner.ConvenientBanner;
import com.velrovel.lib.view.banner.holder.CBViewHolderCreator;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetBean;
import com.velrovel.smarthome.bean.TimingTaskBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.ConnectStatuBus;
import com.velrovel.smarthome.eventbus.PetMachineBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.base.adapter.NetworkImageHolderView;
import com.velrovel.smarthome.main.smarthome.device.adapter.TimingTaskAdapter;
import com.velrovel.smarthome.main.smarthome.device.pet.PetFeedCountActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.PetFeedRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.PetFeedTimeActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.PetFeedingDialog;
import com.velrovel.smarthome.main.smarthome.device.pet.PetInfoActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.PetVideoActivity;
import com.velrovel.smarthome.main.smarthome.device.pet.SecondePhaseSettingActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;
import com.welroLix.util.XLinkHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetFeedingActivity extends Smarthome_BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private Button tv_live_telecast;
    private ImageView iv_back;
    private PullToRefreshScrollView pull_refresh;
    private ImageView iv_pet_info, iv_pet_setting;
    private Button btn_count, btn_record, btn_feeding;
    private ListView lv_pet_feed_time;
    /**
     * Backing list for the banner, built in initView from the images array with Arrays.asList, so
     * it is a fixed-size view over that array.
     */
    private List<String> networkImages;
    private String[] images = {
            "aaa"
    };
    /**
     * Same object as this, kept so the anonymous listeners can pass it to the toast helpers.
     */
    private PetFeedingActivity context;
    private TextView tv_device_name;
    private static final String TAG = "PetFeedingActivity";
    private TimingTaskAdapter mAdapter;
    private List<TimingTaskBean> mList;
    private ConvenientBanner convenientBanner;
    private DatabaseHelper dbHelper;
    /**
     * Key used to match incoming device and connection events and to look up the stored gateway
     * row; onResume overwrites it with the uid from the database row when one is found.
     */
    private String gateway_uid;
    private GatewayBean gatewayBean;
    /**
     * type_code is filled only in onResume from the stored bean, and sendDelTingCommond splices it
     * into the message unquoted.
     */
    private String openid, access_token, type_code;
    /**
     * Only 1 opens the admin screens; it stays 0 until onResume loads a stored bean, so both admin
     * checks refuse before then.
     */
    private int master;
    /**
     * Defaults to an empty string, so both requests send an empty gateway_id when the intent
     * carries no bean.
     */
    private String gateway_id = "";
    /**
     * Request code for the settings screen; a result carrying isdel true closes this screen.
     */
    private static final int DELRESULTCODE = 101;
    private MyDialog deDialog;
    /**
     * Set by a long press and read later by sendDelTingCommond and delTimingSucess; a second long
     * press before the reply arrives overwrites both.
     */
    int mPosition, timing_id;
    /**
     * Last feed count returned by the feeding dialog, or 0 when the result carries no count extra.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feeding);
        context = this;
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dbHelper = new DatabaseHelper(this);
        // The bean may be absent; then gateway_id keeps its empty default.
        gatewayBean = (GatewayBean) getIntent().getSerializableExtra("gateway");

        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
        }

        // The launching intent must carry extras here, and a missing gateway_uid key gives an
        // empty string.
        gateway_uid = getIntent().getExtras().getString("gateway_uid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");

        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        mList = new ArrayList<>();
        // The order matters: initView creates mAdapter and pull_refresh, which the task response
        // uses and clickListener attaches listeners to.
        initView();
        getTimingTask();
        clickListener();

    }

    @Override
    protected void onResume() {
        try {
            // Reloads the stored gateway row for this uid and user each time the screen comes
            // back, so changes made in the other screens show here; gateway_id keeps its value
            // from the intent.
            gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
            if (gatewayBean != null) {
                type_code = gatewayBean.getType_code();
                gateway_uid = gatewayBean.getGateway_uid();
                master = gatewayBean.getMaster();
            }
            // Called on every resume, so the avatar also refreshes after returning from the pet
            // info screen.
            getPetInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the name still shows from the intent bean if the database
        // lookup throws.
        if (gatewayBean != null) {
            tv_device_name.setText(gatewayBean.getGateway_name());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 获取宠物信息
     */

    private void getPetInfo() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/get_pet_info";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("access_token", access_token);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonMessage) {
                // Result code 1 means success; the data string is then parsed into a PetBean.
                if (jsonMessage.getResultCode() == 1) {
                    final PetBean petBean = JSON.parseObject(jsonMessage
                            .getData(), PetBean.class);
                    if (petBean != null) {
                        String head = petBean.getHead_url();
                        // A null or empty head URL skips loading, so the view keeps the image it
                        // already shows.
                        if (head != null && !head.equals("")) {
                            ((DrawableTypeRequest) Glide.with(PetFeedingActivity.this).load(head)
                                    .placeholder(R.drawable.image_head_nor)
                                    .error(R.drawable.image_head_nor))
                                    .asBitmap() // convert to bitmap for BitmapImageViewTarget below
                                    .into(new BitmapImageViewTarget(iv_pet_info) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            // Replaces Glide's default bitmap setting with a
                                            // circular drawable so the avatar is drawn as a
                                            // circle.
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            iv_pet_info.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                        }
                    }

                }else {
                    // Any other result code is only logged with the server message.
                    LogUtils.e(TAG, "宠物信息:" + jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "宠物信息:" + error.getMessage());
            }
        }, map, "1");
        // The request goes onto the app-wide singleton queue, and the response runs through the
        // listeners above.
        SingleRequestQueue.getInstance(getApplicationContext())
                .addQueue(requestSubmit);
    }

    /**
     * 拿到定时任务列表
     */
    private void getTimingTask() {

        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/select_feeder_timing";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("gateway_id", gateway_id);

        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // The refresh indicator is stopped before the result code is checked, so a
                    // failed result still ends the pull.
                    pull_refresh.onRefreshComplete();
                    if (jsonMessage.getResultCode() == 1) {

                        // Clearing before adding makes a refresh replace the rows instead of
                        // appending; a null or empty result leaves the list empty.
                        mList.clear();
                        List<TimingTaskBean> list = JSON.parseArray(jsonMessage.getData(), TimingTaskBean.class);
                        if (list != null && list.size() > 0) {
                            mList.addAll(list);
                        }
                        // The adapter holds this same list instance, so notifying after the clear
                        // and add is enough to redraw the rows.
                        mAdapter.notifyDataSetChanged();

                    }


                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors also stop the refresh indicator, otherwise it would keep
                // spinning.
                pull_refresh.onRefreshComplete();
                LogUtils.e(TAG, "error:" + volleyError.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

    }

    private void clickListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_pet_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a master value of 1 may open the pet info screen; everyone else gets a
                // toast.
                if (master != 1) {
                    SmartCommon.toastShort(context, "您不是管理员");
                    return;
                }
                startActivity(new Intent(PetFeedingActivity.this, PetInfoActivity.class)
                        .putExtra("gateway", gatewayBean));

            }
        });

        // Only pulling down reloads the task list; pulling up does nothing.
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getTimingTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });


    }

    private void initView() {
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_pet_info = (ImageView) findViewById(R.id.iv_pet_info);
        iv_pet_setting = (ImageView) findViewById(R.id.iv_pet_setting);
        iv_pet_setting.setOnClickListener(this);
        btn_count = (Button) findViewById(R.id.btn_count);
        btn_record = (Button) findViewById(R.id.btn_record);
        btn_record.setOnClickListener(this);
        tv_live_telecast = (Button) findViewById(R.id.tv_live_telecast);
        tv_live_telecast.setOnClickListener(this);
        btn_feeding = (Button) findViewById(R.id.btn_feeding);
        btn_feeding.setOnClickListener(this);
        btn_count.setOnClickListener(this);
        findViewById(R.id.btn_add_feedtime).setOnClickListener(this);
        lv_pet_feed_time = (ListView) findViewById(R.id.lv_pet_feed_time);
        // The adapter gets the intent bean and the shared mList instance, so the list must be
        // changed in place rather than replaced.
        mAdapter = new TimingTaskAdapter(this, mList, gatewayBean);
        lv_pet_feed_time.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        lv_pet_feed_time.setOnItemLongClickListener(this);
        // The banner pages come from the images array through NetworkImageHolderView, with a
        // centered two-state page indicator.
        networkImages = Arrays.asList(images);// 设置广告图片
        convenientBanner = (ConvenientBanner) findViewById(R.id.index_nodevice_include_banner);
        convenientBanner
                .setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(
                        new int[]{R.drawable.ic_page_indicator,
                                R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(
                        ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // Looked up last; its refresh listener is attached later in clickListener.
        pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_feedtime) {
            Intent intent;
            intent = new Intent(this, PetFeedTimeActivity.class);
            intent.putExtra("gateway", gatewayBean);
            // The cast works because mList is always the ArrayList created in onCreate, which is
            // Serializable.
            intent.putExtra("timing_list", (Serializable) mList);
            startActivity(intent);
        } else if (id == R.id.tv_live_telecast) {
            Intent intent = new Intent(this, PetVideoActivity.class).putExtra("gateway", gatewayBean);
            startActivity(intent);
        } else if (id == R.id.iv_pet_setting) {
            if (master != 1) {
                SmartCommon.ToastShort(context, "您不是管理员");
                return;
            }
            // The settings screen gets only the gateway uid and reports back under DELRESULTCODE.
            Intent intent = new Intent(this, SecondePhaseSettingActivity.class).putExtra("gateway_uid", gatewayBean.getGateway_uid());

            startActivityForResult(intent, DELRESULTCODE);
        } else if (id == R.id.btn_record) {
            Intent intent = new Intent(this, PetFeedRecordActivity.class);
            intent.putExtra("gateway", gatewayBean);
            startActivity(intent);
        } else if (id == R.id.btn_feeding) {
            Intent intent = new Intent(this, PetFeedingDialog.class);
            intent.putExtra("gateway", gatewayBean);
            // Request code 10050 marks the feeding dialog, whose count is read in
            // onActivityResult.
            startActivityForResult(intent,10050);
        } else if (id == R.id.btn_count) {
            Intent intent = new Intent(this, PetFeedCountActivity.class);
            intent.putExtra("gateway", gatewayBean);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DELRESULTCODE) {
                // isdel true means the device was deleted in settings, so this screen closes
                // instead of showing a gateway that is gone.
                boolean isdel = data.getExtras().getBoolean("isdel");
                if (isdel) {
                    finish();
                }
            }else if(requestCode == 10050){
                if (data != null){
                    count = data.getIntExtra("count",0);
                }

            }

        }
    }

    /**
     * 长按定时任务
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and timing id are stored now because the confirmation and the device reply come
        // later; for example, pressing row 2 with timing_id 7 sets mPosition 2 and timing_id 7,
        // and the reply for id 7 removes index 2.
        mPosition = position;
        TimingTaskBean timingTaskBean = mList.get(mPosition);
        timing_id = timingTaskBean.getTiming_id();
        deleteDialog();

        return false;
    }

    private void deleteDialog() {

        // The dialog is built once and reused; the OK handler reads timing_id only when clicked,
        // so a reused dialog deletes the current selection.
        if (deDialog == null) {
            deDialog = new MyDialog(this);

            deDialog.setTitle("确定删除？");
            deDialog.setCancelButton("取消", null);
            deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View view) {
                    deDialog.dismiss();
                    // The list is not changed here; the row goes only when delTimingSucess
                    // receives the device's reply.
                    sendDelTingCommond();
                }
            });
        }
        deDialog.show();
    }


    /**
     * 更新网关对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upGatewayBeanByPwd(GatewayBean gb) {
        // Null events are ignored; a new bean replaces the one used for event checks and intents,
        // while gateway_uid, type_code and master keep their values.
        if (gb != null) {
            this.gatewayBean = gb;
        }
    }

    //      自动喂养的设备返回成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedAutoSucess(PetMachineBus bus) {
        // All three PetMachineBus subscribers receive every PetMachineBus event, and each one
        // filters by type.
        if (bus.getType() == null) {
            return;
        }
        if (bus.getType().equals("automatic_feeding_task")) {

            // Events from another gateway, or from one with a different type code, are dropped.
            if (!bus.getGateway_uid().equals(gateway_uid) || !gatewayBean.getType_code().equals(bus.getType_code())) {
                return;
            }
            // Enable 0 means a task was switched off, so only the cached row at the adapter's
            // reported position is flipped; enable 1 reloads the whole list because a task may be
            // new or changed.
            if (bus.getEnable() == 0) {
                SmartCommon.toastShort(this, "关闭喂食成功");
                int positon = mAdapter.getPositon();
                TimingTaskBean item = (TimingTaskBean) mAdapter.getItem(positon);

                item.setEnable(0);

                mAdapter.notifyDataSetChanged();
            } else if (bus.getEnable() == 1) {
                SmartCommon.toastShort(this, "自动喂食设置成功");
                getTimingTask();
            }
        }


    }

    //    手动喂养的成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedSucess(PetMachineBus bus) {

        // Unlike the other two handlers, this one checks the gateway before the type, so it needs
        // a non-null gateway uid on every PetMachineBus event.
        if (!bus.getGateway_uid().equals(gateway_uid) || !gatewayBean.getType_code().equals(bus.getType_code())) {
            return;
        }
        if (bus.getType() != null && bus.getType().equals("manual_feeding")) {
            SmartCommon.toastShort(this, "手动喂食成功");

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delTimingSucess(PetMachineBus bus) {
        if (bus.getType() == null) {
            return;
        }
        if (bus.getType().equals("del_automatic_feeding_task")) {
            if (!bus.getGateway_uid().equals(gateway_uid) || !gatewayBean.getType_code().equals(bus.getType_code())) {
                return;
            }
            // The reply must name the timing id this screen asked to delete; replies for other
            // tasks leave the list alone.
            if (bus.getTimiing_id() != timing_id) {
                return;
            }

            SmartCommon.toastShort(this, "删除自动喂食成功");

            // Removes by the position stored at the long press, which assumes the list has not
            // reloaded in between.
            mList.remove(mPosition);
            mAdapter.notifyDataSetChanged();
        }
    }


    private void sendDelTingCommond() {
        // The message is built by string joining: uids are quoted, while type_code and timing_id
        // go in bare as numbers, so a null type_code becomes the text null.
        String send =
                "{\n" +
                        "\"msg_id\":123443,\n" +
                        "\"msg_type\":\"set\",\n" +
                        "\"device_id\":\"" + gateway_uid + "\",\n" +
                        "\"device_type\":" + type_code + ",\n" +
                        "\"devices\":[\n" +
                        " {\"device_id\":\"" + gateway_uid + "\",\"device_type\":" + type_code + ",\n" +
                        "  \"services\":{\n" +
                        "   \"del_automatic_feeding_task\":{\n" +
                        "        \"timing_id\":" + timing_id + "\n" +
                        "   }\n" +
                        "  }\n" +
                        " }\n" +
                        "]\n" +
                        "}";
        LogUtils.e(TAG, "send==" + send);
        try {
            // Send failures are swallowed, so success or failure shows only through a later bus
            // event.
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
        } catch (Exception e) {


        }
    }
    /**
     * 直接连接是连接状态的改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectStatu(ConnectStatuBus csb) {
        // Events for other devices, or events arriving while this screen has no gateway uid, are
        // ignored.
        if (gateway_uid == null || gateway_uid.equals("") || !gateway_uid.equals(csb.getDevice_uid())) return;

        int online_status = csb.getStatu();
        // The numeric status is stored on the bean as a string.
        gatewayBean.setOnline_status(online_status + "");
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", gatewayBean.getGateway_uid());
        // The whole bean is serialized to bytes and written to the row selected by openid and
        // gateway uid, so the next onResume reads the new status.
        cv.put("gateway", SerializableBean.toByteArray(gatewayBean));
        dbHelper.updateGatewayBean("gateway", cv,
                "openid = ? and gateway_uid = ?",
                new String[]{openid, gatewayBean.getGateway_uid()});
    }
}
