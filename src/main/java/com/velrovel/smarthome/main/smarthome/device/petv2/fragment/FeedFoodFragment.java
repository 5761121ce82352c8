/*
 * Drives the pet feeder's home screen. It reads the gateway uid from the launching intent and the
 * stored token, looks the gateway up in the local database, and shows two tabs in a pager:
 * automatic at page 0 and manual at page 1. EventBus events drive most of the screen. Feeding
 * tasks and machine events start head animations and a count-down chain of MyHandler messages that
 * steps a progress arc or a rotation. Alarm events open a dialog, and count events refresh the
 * daily totals. Feed records and counts are fetched over HTTP with the stored access token and
 * gateway id, and the results are written straight into the views.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.DensityUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetFeedCount;
import com.velrovel.smarthome.bean.PetFeedRecordBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.FeedCount;
import com.velrovel.smarthome.eventbus.FeedingTask;
import com.velrovel.smarthome.eventbus.PetMachineBus;
import com.velrovel.smarthome.eventbus.SubscribeXLinkBus;
import com.velrovel.smarthome.main.smarthome.device.pet.SecondePhaseSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetFeedRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.ShareActivity;
import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TabPagerAdapter;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.ArcProgressBar;
import com.velrovel.smarthome.view.MyViewPager;
import com.welroLix.util.XLinkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 喂食首页
 */

public class FeedFoodFragment extends LazyFragment implements View.OnClickListener {

    private static final String TAG = "FeedFoodFragment";
    private Activity mContext;
    private View view;
    private ImageButton ibtn_setting;
    private TextView tv_auto_feedrecord;
    private ImageButton ibtn_share;
    private MyViewPager vp_data;
    private ImageView img_auto;
    private LinearLayout ll_auto;
    private LinearLayout ll_manual;
    private TextView tv_title;
    private ImageView iv_auto_head;
    private ImageView iv_manual_head;
    private TextView tv_had_count;
    private ImageView iv_back;
    private ArcProgressBar mArcProgressBar;
    private TextView tv_manualfeed_record;
    private RelativeLayout ll_top1;
    private LinearLayout ll_top2;
    /**
     * Frame animations currently shown on the two head images. initPetAutoAnim and
     * initPetManualAnim set them, and the delayed runnables in showAutoNormal and showManualNormal
     * stop them, so a start must come before each stop.
     */
    AnimationDrawable autoAnim;
    AnimationDrawable manualAnim;
    private TextView tv_auto_feed_count;
    private TextView tv_auto_notfeed_account;
    /**
     * Holds the pager pages in position order; initFragment fills it once.
     */
    private List<Fragment> fgList;
    /**
     * Overwritten in initIntentOrSpData by the intent extra. It becomes null if the launching
     * intent has no such extra.
     */
    private String gateway_uid = "";
    /**
     * These stay empty unless initData finds a stored gateway. master then stays 0, which onClick
     * treats as not being the administrator.
     */
    private String gateway_id = "";
    private DatabaseHelper dbHelper;
    private GatewayBean gatewayBean;
    private String type_code = "";
    private String openid;
    private int master;
    private String access_token;
    /**
     * Set once the cached view is built, so lazyLoad does nothing before onCreateView has run.
     */
    private boolean isPrepared;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    MyHandler mHandler = new MyHandler();
    /**
     * 驱动喂食进度与旋转动画
     *
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both message types carry the remaining step count as a boxed Integer in obj. Each
            // step passes the count minus one, so the chain in startAddProgress or initAnimation
            // stops after the last step. Example: obj 3 gives steps with 2, 1 and 0 left, which is
            // three sweeps or rotations in total.
            switch (msg.what) {
                case 1://手动喂食
                    int number = (int) msg.obj;
                    startAddProgress(number - 1);
                    break;
                case 2://自动喂食
                    int count = (int) msg.obj;
                    initAnimation(img_auto, count - 1);
                    break;
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built and initialised only on the first call and then reused. Registering
        // with EventBus only here keeps one registration per instance, matched by the unregister
        // in onDestroy.
        if (view == null) {
            LogUtils.e(TAG, "onCreateView...");
            view = inflater.inflate(R.layout.fragment_feedfood, container, false);
            isPrepared = true;
            mContext = getActivity();
            fgList = new ArrayList<>();
            dbHelper = new DatabaseHelper(mContext);
            EventBus.getDefault().register(this);
            // initIntentOrSpData must run first, because initData looks the gateway up by
            // gateway_uid and openid. initView must come before showPetNormalFace and
            // initFragment, which use the head images and the pager it finds.
            initIntentOrSpData();
            initData();
            initView();
            showPetNormalFace();//设置宠物的默认表情
            initFragment();
        }
        //缓存的view需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register in onCreateView. Events are still delivered while the
        // cached view outlives a destroyed view hierarchy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置宠物显示正常的动画
     */
    private void showPetNormalFace() {
        iv_manual_head.setImageResource(R.drawable.pet_eat_1);
        iv_auto_head.setImageResource(R.drawable.pet_eat_1);
    }

    /**
     * 显示手动喂食的动画
     */
    private void initPetManualAnim(int resource) {
        // The resource must be an animation-list drawable, or the cast of getDrawable fails. The
        // kept reference is what showManualNormal later stops.
        iv_manual_head.setImageResource(resource);
        manualAnim = (AnimationDrawable) iv_manual_head.getDrawable();
        manualAnim.start();
    }

    /**
     * 显示自动喂食的动画
     */
    private void initPetAutoAnim(int resource) {
        // Same rule as the manual variant: the cast needs an animation-list resource, and
        // showAutoNormal stops the kept autoAnim.
        iv_auto_head.setImageResource(resource);
        autoAnim = (AnimationDrawable) iv_auto_head.getDrawable();
        autoAnim.start();
    }

    private void initData() {
        // The lookup is keyed by gateway uid and openid. When nothing is found, the earlier values
        // of gateway_id, type_code and master are kept, which is the defaults on the first run.
        gatewayBean = dbHelper.selectGatewayBean("gateway", gateway_uid, openid);
        if (gatewayBean != null) {
            gateway_id = gatewayBean.getGateway_id();
            type_code = gatewayBean.getType_code();
            master = gatewayBean.getMaster();
        }
    }


    private void initFragment() {
        // The order of adding fixes the pager positions that onClick switches to: automatic at 0,
        // manual at 1.
        AutoFeedFragment auto = new AutoFeedFragment();
        ManualFeedFragment manula = new ManualFeedFragment();
        fgList.add(auto);
        fgList.add(manula);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fgList);
        vp_data.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_auto_head = (ImageView) view.findViewById(R.id.iv_auto_head);
        iv_manual_head = (ImageView) view.findViewById(R.id.iv_manual_head);
        tv_had_count = (TextView) view.findViewById(R.id.tv_had_count);
        // The manual count shows 0 plus the unit string until getFeedCount answers.
        tv_had_count.setText("0" + getResources().getString(R.string.part));
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        ibtn_setting = (ImageButton) view.findViewById(R.id.ibtn_setting);
        ibtn_share = (ImageButton) view.findViewById(R.id.ibtn_share);
        ll_auto = (LinearLayout) view.findViewById(R.id.ll_auto);
        ll_manual = (LinearLayout) view.findViewById(R.id.ll_manual);
        vp_data = (MyViewPager) view.findViewById(R.id.vp_data);
        ibtn_setting.setOnClickListener(this);
        ibtn_share.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_auto.setOnClickListener(this);
        ll_manual.setOnClickListener(this);
        mArcProgressBar = (ArcProgressBar) view.findViewById(R.id.mArcProgressBar);
        tv_manualfeed_record = (TextView) view.findViewById(R.id.tv_manualfeed_record);
        ll_top1 = (RelativeLayout) view.findViewById(R.id.ll_top1);
        tv_manualfeed_record.setOnClickListener(this);
        ll_top2 = (LinearLayout) view.findViewById(R.id.ll_top2);
        img_auto = (ImageView) view.findViewById(R.id.img_auto);
        tv_auto_feedrecord = (TextView) view.findViewById(R.id.tv_auto_feedrecord);
        tv_auto_feed_count = (TextView) view.findViewById(R.id.tv_auto_feed_count);
        tv_auto_notfeed_account = (TextView) view.findViewById(R.id.tv_auto_notfeed_account);
        tv_auto_feedrecord.setOnClickListener(this);
        // The screen starts on the automatic tab. ll_top1 and ll_top2 are looked up above because
        // notifyTabUi hides both of them.
        ll_auto.setSelected(true);
        ll_manual.setSelected(false);
        notifyTabUi(R.id.tv_autofeed, R.id.iv_autofeed_icon, ll_top2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                getActivity().finish();
                break;
            case R.id.ibtn_setting://设置
                // master comes from initData. Any value other than 1, including the default 0 when
                // no gateway was found, blocks the settings screen and shows a toast.
                if (master != 1) {
                    SmartCommon.toastShort(mContext, "您不是管理员！");
                } else {
                    Intent intent = new Intent(mContext, SecondePhaseSettingActivity.class);
                    intent.putExtra("gateway_uid", gateway_uid);
                    startActivity(intent);
                }
                break;
            case R.id.ibtn_share://分享
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("gateway_id", gateway_id);
                startActivity(intent);
                break;
            case R.id.ll_manual://手动喂食
                ll_auto.setSelected(false);
                ll_manual.setSelected(true);
                notifyTabUi(R.id.tv_manualfeed, R.id.iv_manualfeed_icon, ll_top1);
                vp_data.setCurrentItem(1);
                tv_title.setText(getResources().getString(R.string.manual_feed));
                // 获取喂食记录
                getFeedRecord();
                getFeedCount();
                break;
            case R.id.ll_auto://自动喂食
                ll_auto.setSelected(true);
                ll_manual.setSelected(false);
                notifyTabUi(R.id.tv_autofeed, R.id.iv_autofeed_icon, ll_top2);
                vp_data.setCurrentItem(0);
                tv_title.setText(getResources().getString(R.string.automic_feed));
                // 获取喂食记录
                getFeedRecord();
                break;
            case R.id.tv_manualfeed_record://手动喂食的记录
                Intent record_intent = new Intent(mContext, PetFeedRecordActivity.class);
                record_intent.putExtra("gateway_id", gateway_id);
                startActivity(record_intent);
                break;
            // Both record buttons open the same record screen with the same gateway id.
            case R.id.tv_auto_feedrecord://自动喂食的记录
                Intent record = new Intent(mContext, PetFeedRecordActivity.class);
                record.putExtra("gateway_id", gateway_id);
                startActivity(record);
                break;
        }
    }


    /**
     * 食斗——> full_alarm：粮满报警;empty_alarm：缺粮报警
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Alarm(final PetMachineBus bus) {
        // Receives every PetMachineBus event, the same ones autoFeedSucess gets. A dialog appears
        // only for this gateway and type code with one of the two alarm types; any other type is
        // ignored here.
        final String type = bus.getType();
        if (type != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bus.getGateway_uid().equals(gateway_uid) && type_code.equals(bus.getType_code())) {
                        if (type.equals("full_alarm")) {
                            showAlarmDialog(mContext.getResources().getString(R.string.full_alarm));
                        } else if (type.equals("empty_alarm")) {
                            showAlarmDialog(mContext.getResources().getString(R.string.no_food));
                        }
                    }
                }
            });
        }

    }

    /**
     * 显示自定义报警弹出框
     *
     */
    private void showAlarmDialog(String msg) {
        final Dialog builder = new Dialog(mContext, R.style.dialog_with_alpha);
        View rootView = View.inflate(mContext, R.layout.activity_alarmdialog, null);
        // The dialog is a fixed 225 dp wide, converted to pixels for the layout params, with the
        // height wrapping its content.
        int width = DensityUtil.dip2px(mContext, 225);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);
        TextView message = (TextView) rootView.findViewById(R.id.tv_message);
        TextView tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);
        message.setText(msg);
        // The single button only closes the dialog; each alarm event creates a new dialog.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void subscribeXLinkBus(SubscribeXLinkBus bus) {
        // Resubscribes with the stored gateway's uid and password. It needs initData to have found
        // the gateway.
        if (gatewayBean != null && gateway_uid != null && type_code != null) {
            XLinkHelper.getIntance().subscribeXLink(gatewayBean.getGateway_uid(), gatewayBean.getGateway_pwd());
        }
    }

    /**
     * 得到从上一个Activity传过来的数据
     */
    private void initIntentOrSpData() {
        // The token and openid come from the stored author preferences with empty defaults. The
        // gateway uid comes from the host activity's intent.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("openid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(mContext).getString("access_token", "");
        gateway_uid = this.getActivity().getIntent().getStringExtra("gateway_uid");
    }


    /**
     * 切换按钮
     *
     * @param tv_id
     * @param iv_id
     * @param ll
     */
    private void notifyTabUi(int tv_id, int iv_id, View ll) {
        // Clears the selection on both tab texts and icons, then selects only the given pair. It
        // hides both top panels and shows only the given one: ll_top1 for manual, ll_top2 for
        // automatic.
        view.findViewById(R.id.tv_autofeed).setSelected(false);
        view.findViewById(R.id.tv_manualfeed).setSelected(false);
        view.findViewById(R.id.iv_autofeed_icon).setSelected(false);
        view.findViewById(R.id.iv_manualfeed_icon).setSelected(false);

        view.findViewById(tv_id).setSelected(true);
        view.findViewById(iv_id).setSelected(true);
        ll_top1.setVisibility(View.GONE);
        ll_top2.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void lazyLoad() {
        // Reloads the gateway from the database whenever the fragment is prepared and flagged
        // visible, so changes made elsewhere, such as in settings, are picked up.
        if (isPrepared && isVisible) {
            LogUtils.e(TAG, "lazyLoad()....");
            initData();
        }
    }

    /**
     * 显示手动喂食的界面
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFeeding(FeedingTask task) {
        if (task != null) {
            // Only manual_feeding tasks are handled. The eating animation starts before
            // showManualFeedingUI, so manualAnim is set by the time showManualNormal's delayed
            // stop runs.
            if (task.getFeedingType().equals("manual_feeding")) {//手动喂食
                initPetManualAnim(R.drawable.anim_pet_eat);
                showManualFeedingUI( task);
                //喂食结束后，请求今日喂食数量
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFeedCount();
                    }
                }, task.getNumber()*2500);
            }
        }
    }

    /**
     * 自动喂食
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoFeedSucess(PetMachineBus bus) {
        // Only the automatic_feeding event of this gateway starts the auto animation. The type
        // code is read from gatewayBean, so nothing happens unless initData found a gateway.
        if (bus.getGateway_uid().equals(gateway_uid)) {
            if (gatewayBean != null && gatewayBean.getType_code().equals(bus.getType_code())) {
                if (bus.getType() != null) {
                    if (bus.getType().equals("automatic_feeding")) {
                        // For number portions, the first rotation starts after 1000 ms and each
                        // later one 2000 ms after the previous. Example with 3: rotations start at
                        // 1 s, 3 s and 5 s and last 1 s each, and showAutoNormal clears the image
                        // at 6 s.
                        int number = bus.getNumber();
                        //延时1秒开始旋转动画
                        Message message = mHandler.obtainMessage(2, number);
                        mHandler.sendMessageDelayed(message, 1000);
                        // Must run before showAutoNormal schedules its stop, so that autoAnim
                        // refers to this eating animation.
                        initPetAutoAnim(R.drawable.anim_pet_eat);
                        showAutoNormal(img_auto, number);
                    }
                }

            }
        }
    }

    /**
     * 显示喂食的统计量
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFeedCount(FeedCount count) {
        int totalFeedCount = count.getTotalFeedCount();
        int hadFeedCount = count.getHadFeedCount();
        // The remainder is computed locally. Example: total 5 and had 2 give 3. It is final so the
        // response listener can show it.
        final int hadNotFeedCount = totalFeedCount - hadFeedCount;
        LogUtils.e(TAG, "--自动喂食--totalFeedCount---" + totalFeedCount);
        LogUtils.e(TAG, "--自动喂食--hadFeedCount---" + hadFeedCount);
        LogUtils.e(TAG, "--自动喂食--hadNotFeedCount---" + hadNotFeedCount);
        // When offline the event is only logged and the views keep their old values.
        if (!NetworkUtils.isNetworkAvailable(mContext, false)) {//无网络
            return;
        }
        // Uses the same count endpoint as getFeedCount. This one shows the server's automatic
        // count as fed and the locally computed remainder as not fed.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/count_pet_feeder_log";
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("gateway_id", gateway_id);
        Request<JSONMessage> request = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        String part = getResources().getString(R.string.part);
                        // The data string is parsed as a JSON array, and only its first element is
                        // used.
                        List<PetFeedCount> list = JSON.parseArray(jsonMessage.getData(), PetFeedCount.class);
                        LogUtils.e(TAG, "---喂食统计---" + jsonMessage.getData());
                        if (list != null && list.size() > 0) {
                            PetFeedCount petFeedCount = list.get(0);
                            int automatic_count = petFeedCount.getAutomatic_count();
                            LogUtils.e(TAG, "---今日自动已喂食量---" + automatic_count);
                            LogUtils.e(TAG, "---今日自动喂食未喂食量---" + hadNotFeedCount);
                            tv_auto_feed_count.setText(automatic_count + part);
                            tv_auto_notfeed_account.setText(hadNotFeedCount + part);
                        } else {
                            tv_auto_feed_count.setText("0" + part);
                            tv_auto_notfeed_account.setText("0" + part);
                        }
                    } else {
                        // A result code other than 1 only logs the server message.
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, "1");
        SingleRequestQueue.getInstance(mContext).addQueue(request);
    }

    /**
     * 显示手动喂食的界面
     *
     * @param task
     */
    private void showManualFeedingUI(FeedingTask task) {
        // Shows the manual panel and starts the progress chain after 1000 ms. Its face timing runs
        // in parallel and does not depend on the chain.
        int number = task.getNumber();
        ll_top1.setVisibility(View.VISIBLE);
        Message message = mHandler.obtainMessage(1, number);
        mHandler.sendMessageDelayed(message, 1000);
        showManualNormal(number);
    }


    /**
     * 获取喂食记录
     */
    private void getFeedRecord() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/select_pet_feeder_log";
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("gateway_id", gateway_id);
        // Only the first page of 25 records is requested.
        map.put("pageSize", "25");
        map.put("pageNum", "1");
        Request<JSONMessage> request = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        List<PetFeedRecordBean> petFeedRecordBeen = JSON.parseArray(jsonMessage.getData(), PetFeedRecordBean.class);
                        if (petFeedRecordBeen != null && petFeedRecordBeen.size() > 0) {
                            //取出第一条记录
                            PetFeedRecordBean petFeedRecordBean = petFeedRecordBeen.get(0);
                            long timeMillis = petFeedRecordBean.getCreated_time();//刚喂食的时间
                            //取出当前的时间戳（毫秒）
                            long currentTimeMillis = System.currentTimeMillis();
                            // 1000 * 60 * 60 is 3,600,000 ms, one hour, which fits in an int
                            // before being compared with the long difference.
                            boolean isTrue = (currentTimeMillis - timeMillis) > (1000 * 60 * 60);
                            if (isTrue) {//大于一小时，宠物难过；否则不处理
                                // Both heads are cleared and then given the sad animation. After
                                // 1050 ms both return to the still face. A record under an hour
                                // old leaves the faces unchanged.
                                iv_manual_head.setImageDrawable(null);
                                iv_auto_head.setImageDrawable(null);
                                initPetAutoAnim(R.drawable.anim_pet_sad);
                                initPetManualAnim(R.drawable.anim_pet_sad);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPetNormalFace();
                                    }
                                }, 1050);
                            }

                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, "1");
        SingleRequestQueue.getInstance(mContext.getApplicationContext()).addQueue(request);
    }


    /**
     * 喂食统计
     */
    private void getFeedCount() {
        // Offline, the manual count keeps its current text.
        if (!NetworkUtils.isNetworkAvailable(mContext, false)) {//无网络
            return;
        }
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/pet/count_pet_feeder_log";
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("gateway_id", gateway_id);
        Request<JSONMessage> request = new AuthorPostRequest(mContext, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    if (jsonMessage.getResultCode() == 1) {
                        String part = getResources().getString(R.string.part);
                        List<PetFeedCount> list = JSON.parseArray(jsonMessage.getData(), PetFeedCount.class);
                        if (list != null && list.size() > 0) {
                            PetFeedCount petFeedCount = list.get(0);
                            // Only the manual count from the first element is shown here. A null
                            // or empty list shows zero.
                            int manual_count = petFeedCount.getManual_count();
                            tv_had_count.setText(manual_count + part);
                        } else {
                            tv_had_count.setText("0" + part);
                        }
                    } else {
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map, "1");
        SingleRequestQueue.getInstance(mContext).addQueue(request);
    }


    // 添加递增进度
    private void startAddProgress(final int number) {
        // One sweep of the arc from 0 to 100, lasting 1000 ms, with each animated value written to
        // the progress bar.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                mArcProgressBar.setProgress(animatedValue);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When a sweep ends, the arc resets to 0. While steps remain, the next sweep is
                // scheduled 1000 ms later. number is already the remaining count, so 0 or less
                // ends the chain after this sweep; a task of 1 portion or fewer gives one sweep.
                mArcProgressBar.setProgress(0);
                if (number > 0) {
                    Message message = mHandler.obtainMessage(1, number);
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * 每份延时2000毫秒
     * 手动喂食执行正常执行完毕
     **/
    private void showManualNormal(final int count) {
        // Both delays scale with count: the happy animation starts at 2000 ms per portion and the
        // still face follows 1300 ms later. Example: count 2 gives 4000 ms and 5300 ms. manualAnim
        // must already hold a started animation when the first runnable fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                manualAnim.stop();
                initPetManualAnim(R.drawable.anim_pet_happy);
            }
        }, count * 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPetNormalFace();
            }
        }, (count * 2000 + 1300));
    }

    /**
     * 旋转的动画
     */
    private void initAnimation(ImageView img, int count) {
        // The next rotation is scheduled before this one starts, 2000 ms apart, as long as count
        // is positive; with count 0 this is the last rotation.
        if (count > 0) {
            Message message = mHandler.obtainMessage(2, count);
            mHandler.sendMessageDelayed(message, 2000);
        }
        // One full turn about the image's centre (0.5, 0.5 relative to its own size) at constant
        // speed. It runs once for 1000 ms and is not kept at its end position.
        final RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(1000);//设置动画持续时间
        rotate.setRepeatCount(0);//设置重复次数
        rotate.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        rotate.setStartOffset(0);//执行前的等待时间
        img.setAnimation(rotate);
        img.startAnimation(rotate);

    }

    /**
     * 自动喂食执行正常执行完毕
     **/
    private void showAutoNormal(final ImageView img, final int count) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes any rotation still set on the image before switching the head to the
                // happy animation. The still face follows 1300 ms later, matching the manual
                // timing.
                img.clearAnimation();
                autoAnim.stop();
                initPetAutoAnim(R.drawable.anim_pet_happy);
            }
        }, count * 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPetNormalFace();
            }
        }, (count * 2000 + 1300));
    }



}
