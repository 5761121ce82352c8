/*
 * Manages who else can use one gateway: it lists the gateway's bound users, shares the gateway
 * with another account by phone number, unbinds a user on long press and hands the administrator
 * role to another user. onCreate reads the gateway ids from the intent and the caller's openid and
 * phone from shared preferences, then getData fills mlist, which MyFamilyAdapter renders. Every
 * network call is an AuthorPostRequest added to the SingleRequestQueue, and its callbacks switch
 * panels, reload the list or close the screen. A successful self-unbind posts DelDeviceBus, which
 * this activity also receives. A successful transfer rewrites the locally stored GatewayBean with
 * master 0.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.MyFamilyBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.eventbus.DelDeviceBus;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.PetFeedingActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_SweepActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.AlarmActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.DevlopBoardActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.HistoryDrinkingRecordActivity;
import com.velrovel.smarthome.main.smarthome.device.alarm.HomePageVideoFragment;
import com.velrovel.smarthome.main.smarthome.device.pet.SecondePhaseSettingActivity;
import com.velrovel.smarthome.main.smarthome.device.petv2.activity.PetActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_CameraLightActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoCardActivity;
import com.velrovel.smarthome.main.smarthome.intercom.Smarthome_VideoHomeActivity;
import com.velrovel.smarthome.main.smarthome.setting.Smarthome_SettingDeviceActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a gateway's shared users; it is its own click listener for the share and back buttons
 * and its own title-bar back listener.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_AddMyFamilyActivity extends Smarthome_BaseActivity implements View.OnClickListener, TitleView.OnGoBackListener {
    private static final String TAG = "Smarthome_AddMyFamilyActivity";
    /**
     * Holds this activity so inner callbacks can pass it as a Context for toasts and preferences.
     */
    private Smarthome_AddMyFamilyActivity context;
    //titlebar
    private TitleView titleBar;
    /**
     * The signed-in user's own phone number from the user preferences; onClick refuses to share to
     * this number.
     */
    private   String phoneNumber;
    //控件
    private EditText et_username;
    private MyFamilyAdapter mAdapter;
    /**
     * The caller's openid from the author preferences, defaulting to an empty string; it is sent
     * with share and transfer requests and compared with row openids to find the caller's own
     * binding.
     */
    private String openid;
    /**
     * Shared by reference with mAdapter, so getData clears and refills this same instance and then
     * notifies the adapter rather than replacing the list.
     */
    private List<MyFamilyBean> mlist = new ArrayList<MyFamilyBean>();
    private ListView listView;
    private TextView tv_title;
    /**
     * Gateway id exactly as received in the intent extras; it is sent as a string in the share,
     * list and transfer requests.
     */
    private String gateway_id;
    /**
     * These three panels are switched so one is visible at a time: rl_hint after a successful
     * share, rl_hint1 after a failed share request and rl_content for the input and list.
     */
    private RelativeLayout rl_hint;
    private LinearLayout rl_hint1;
    private LinearLayout rl_content;
    private InsideLoading loading;
    /**
     * Together with openid, identifies the gateway row in the local database that onStart reads
     * and transferUser rewrites.
     */
    private String gateway_uid;
    DatabaseHelper dbh;
    /**
     * Local copy of the gateway loaded in onStart; transferUser clears its master flag and writes
     * it back.
     */
    private GatewayBean gb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_my_family);
        context=this;
        // Both extras are read without checks, so the launching intent must carry a bundle
        // containing gateway_id and gateway_uid.
        gateway_id = getIntent().getExtras().getString("gateway_id");
        gateway_uid = getIntent().getExtras().getString("gateway_uid");
        dbh=new DatabaseHelper(context);
        // Pairs with the unregister in onDestroy, so delDeviceBus can fire from creation until
        // destruction.
        EventBus.getDefault().register(this);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");

        initView();
        // initView must run first because getData's callbacks use loading, listView and mAdapter.
        getData();

    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Reloaded on every start; any exception from the lookup is swallowed and leaves gb at
            // its earlier value, which is null if no load has succeeded yet.
            gb = dbh.selectGatewayBean("gateway", gateway_uid, openid);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * 设备被删除时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceBus(DelDeviceBus dnb) {
        // Any DelDeviceBus closes this screen whatever gateway id it carries, including the event
        // that delBindUser posts after the caller unbinds themselves.
        finish();
    }
    private void initView() {
        rl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
        rl_content = (LinearLayout) findViewById(R.id.rl_content);
        rl_hint1 = (LinearLayout) findViewById(R.id.rl_hint1);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.hideRetry();
        tv_title = (TextView) findViewById(R.id.tv_title);

        titleBar = (TitleView) findViewById(R.id.titlebar);

        titleBar.setOnGoBackListener(this);
        findViewById(R.id.tv_add_my_family_ok).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_back2).setOnClickListener(this);
       findViewById(R.id.tv_back3).setOnClickListener(this);

        et_username = (EditText) findViewById(R.id.et_username);
        listView = (ListView) findViewById(R.id.lv_my_family);

        mAdapter = new MyFamilyAdapter(this, mlist);
        listView.setAdapter(mAdapter);
        // A long press unbinds the pressed row after confirmation; returning true consumes the
        // press so no normal item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                String openid1 = mlist.get(position).getOpenid();
                String title;
                // When the pressed row is the caller's own binding, the prompt warns that shared
                // users are removed too; any other row gets a plain confirmation.
                if(openid.equals(openid1)){
                    title="删除后分享用户也会被删除";
                }else{
                    title="确定删除？";
                }
                final MyDialog mdialog = new MyDialog(Smarthome_AddMyFamilyActivity.this);
                mdialog.setTitle(title);
                mdialog.setCancelButton("取消",null);
                mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialog.dismiss();
                        // The row values are read when OK is tapped, using the position captured
                        // at long-press time.
                        String pwd = mlist.get(position).getGateway_pwd();
                        int gateway_id = mlist.get(position).getGateway_id();
                        String openid = mlist.get(position).getOpenid();
                        // The row's own openid is passed, so delBindUser can tell a self-unbind
                        // apart from removing someone else.
                        delBindUser(openid, gateway_id, pwd,position);

                    }
                });
                mdialog.show();

                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The checks run in order: empty input, then format via SmartCommon.isMobileNO, then
        // equality with the caller's own number; only input that passes all three reaches addUser.
        if (v.getId() == R.id.tv_add_my_family_ok) {
            String number=et_username.getText().toString();
            if(!number.equals(""))
            {
                if(!SmartCommon.isMobileNO(et_username.getText().toString())){
                    SmartCommon.ToastShort(this,"手机号格式不正确");
                }else{
                    if(phoneNumber.equals(number)){
                        SmartCommon.ToastShort(this,"不能分享设备给自己");
                    }else{
                        addUser(et_username.getText().toString());
                    }
                }

            }else{
                SmartCommon.ToastShort(this,"手机号不能为空！");
            }
        } else if (v.getId() == R.id.tv_back) {
            // Both result-panel back buttons return to the input and list panel, while tv_back3
            // closes the screen instead.
            rl_hint.setVisibility(View.GONE);
            rl_hint1.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.tv_back2) {
            rl_hint.setVisibility(View.GONE);
            rl_hint1.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.tv_back3) {
           finish();

        }
    }
    /**
     * Shared between showAuthorization, which creates it, and transferUser, which dismisses it
     * after a successful transfer.
     */
    Dialog alertdialog;
    /**
     * Error popup for a failed share. Re-enter only closes the popup so the number can be edited;
     * cancel sharing closes the popup and the activity. Each call builds a new local Dialog
     * instead of using the alertdialog field.
     */
    private void showDialog(String msg) {
        final Dialog alertdialog= new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("取消分享");
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("重新输入");
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                finish();
            }
        });
        alertdialog.show();
    }


    private void addUser(final String phone) {
        dialog.show();
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/share_smarthome";
        Map<String,String> map=new ArrayMap<String, String>();
        map.put("gateway_id",gateway_id);
        map.put("phone",phone);
        map.put("openid",openid);
        Request<JSONMessage> request = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                dialog.dismiss();
                    int code = jsonMessage.getResultCode();
                    // Result codes: 1 means shared, so the list is reloaded and the success panel
                    // names the phone; 2 means the account is already bound; 3 means no such
                    // account; any other code shows the server's msg text.
                    if (code == 1) {
                        //分享成功
                        getData();
                        tv_title.setText("已分享设备给账号" + phone);
                        rl_hint.setVisibility(View.VISIBLE);
                        rl_hint1.setVisibility(View.GONE);
                        rl_content.setVisibility(View.GONE);
                    } else if (code == 2) {
                        showDialog("该用户已经绑定该网关");
                    } else if (code == 3) {
                        showDialog("抱歉呢，无此账号，请查证后再输入吧");
                    } else {
                        showDialog(jsonMessage.getMsg());
                    }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure switches to the rl_hint1 panel and also opens the error
                // popup on top of it.
                rl_hint.setVisibility(View.GONE);
                rl_hint1.setVisibility(View.VISIBLE);
                rl_content.setVisibility(View.GONE);
                LogUtil.i("", "访问失败", error);
                showDialog("分享失败");
                dialog.dismiss();

            }
        }, map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    @Override
    public void onGoBack() {
        finish();
    }
    private void getData() {
        // The loading overlay goes up before the network check, so when offline showFailedTips
        // replaces it and no request is sent.
        loading.showLoadingTips(listView, "玩命加载中...");
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            //网络错误
            loading.showFailedTips(listView, getResources().getString(R.string.smarthome_nonetwork));
            return;
        }
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/get_smarthome_user";
        Map<String, String> map = new HashMap<String,String>();

        map.put("gateway_id", gateway_id + "");
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                // Only result code 1 replaces the rows. Any other code, or an HTTP failure, leaves
                // mlist untouched and shows the failure tip over the list.
                if (jsonMessage.getResultCode()==1) {
                    mlist.clear();
                    // The data field is parsed with fastjson as a JSON array of MyFamilyBean.
                    List<MyFamilyBean> mylist = JSON.parseArray(jsonMessage.getData(), MyFamilyBean.class);
                    if (mylist.size() > 0)
                    {   mlist.addAll(mylist);
                        // Removes the caller's own binding, matched by openid, from the displayed
                        // rows, so the list shows only the other users.
                        for (int i = 0; i <mlist.size(); i++) {
                            if(mlist.get(i).getOpenid().equals(openid)){
                                mlist.remove(i);
                            }
                        }

                        loading.hideLoadingTips(listView);
                    } else {
                        // An empty array still reaches notifyDataSetChanged below, so the list
                        // that was just cleared shows no rows behind the no-users tip.
                        loading.showFailedTips(listView, "暂无用户");
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    loading.showFailedTips(listView, "获取信息失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.showFailedTips(listView, "获取信息失败！");
            }
        } , map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    //解绑用户
    public   void delBindUser(final String openid, int gateway_id, String gateway_pwd, final int index) {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/unbund_smarthome";
        Map<String, String> map = new HashMap<String,String>();
        map.put("openid", openid);
        map.put("gateway_pwd", gateway_pwd);
        map.put("gateway_id", gateway_id + "");

        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // After a successful unbind of the caller's own openid, the screen posts
                // DelDeviceBus with the pressed row's gateway id and closes; removing another user
                // only reloads the list.
                if (jsonMessage.getResultCode()==1) {
                    LogUtil.i("SmartDevicesManageFragment", "删除成功");
                    SmartCommon.ToastShort(Smarthome_AddMyFamilyActivity.this, "删除成功");
                    //删除自己，就是删除所有人的绑定
                    if(Smarthome_AddMyFamilyActivity.this.openid.equals(openid)){
                        DelDeviceBus bus = new DelDeviceBus();
                        bus.setGateway_id(mlist.get(index).getGateway_id()+"");
                        EventBus.getDefault().post(bus);
                        finish();
                    }else{
                        getData();
                    }

                } else {
                    SmartCommon.ToastShort(Smarthome_AddMyFamilyActivity.this, jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.ToastShort(Smarthome_AddMyFamilyActivity.this, "删除失败");
            }
        }, map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);

    }

    /**
     * The row's phone number is masked for the message and sent unmasked as "phone" by
     * transferUser.
     */
    public   void showAuthorization(final String phone) {
        // 每次重建，确保提示与转让对象是当前所选用户
        alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_zhuanyi, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText("您正在将此设备的管理员权限转移给" + getHidePhone(phone) + "，\n请确认是否执行此操作！");
        EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
        // The phone input in this layout is hidden because the target number comes from the
        // pressed row, not from typing.
        et_phone.setVisibility(View.GONE);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        // OK only sends the request; the dialog stays open until transferUser succeeds and
        // dismisses it, so after a failure the user can tap OK again or cancel.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               transferUser(phone);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });

        alertdialog.show();
    }

    /**
     * Hands the administrator role for gateway_id from the caller's openid to the account with
     * this phone.
     */
    public   void transferUser(String phone) {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/transfer_smarthome";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid",openid);
        map.put("gateway_id",gateway_id);
        map.put("phone",phone);

        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode()==1) {
                    // After success the caller is no longer administrator: gb gets master 0 and is
                    // stored again as a serialized blob in the gateway column of the row matched
                    // by openid and gateway_uid, so the local copy matches the server without a
                    // reload. This relies on gb having been loaded by onStart.
                    gb.setMaster(0);
                    ContentValues cv = new ContentValues();
                    cv.put("openid", openid);
                    cv.put("gateway_uid", gateway_uid);
                    cv.put("gateway", SerializableBean.toByteArray(gb));
                    boolean b=dbh.updateGatewayBean("gateway", cv, "openid = ? and gateway_uid = ?", new String[]{openid, gateway_uid});
                    LogUtils.e(TAG,"转让管理员,更新本地master的结果"+b);
                    // Sets the isRefresh preference to true; apply writes it asynchronously.
                    SmartSharedPreferences.getSharedPreferences(context).edit().putBoolean("isRefresh", true).apply();
                    alertdialog.dismiss();
                    SmartCommon.ToastShort(context,"转让成功");

                    // The screens listed in finishHadOpenActivity close first, and then this one
                    // does.
                    finishHadOpenActivity();
                    finish();
                } else {
                    SmartCommon.ToastShort(context, jsonMessage.getMsg()+"");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.ToastShort(context,"转让失败");
            }
        }, map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);

    }
    //关闭所有已经开启的界面
    private void finishHadOpenActivity() {
        // Each listed activity class is finished through AppManager.
        // HomePageVideoFragment.onKeyDown is called between them, just before AlarmActivity is
        // finished.
        AppManager.finishActivity(DevelopBoardSettingActivity.class);
        AppManager.finishActivity(DevlopBoardActivity.class);
        AppManager.finishActivity(HistoryDrinkingRecordActivity.class);
        AppManager.finishActivity(Smarthome_SettingDeviceActivity.class);
        AppManager.finishActivity(Smarthome_VideoHomeActivity.class);
        AppManager.finishActivity(Smarthome_VideoCardActivity.class);
        AppManager.finishActivity(Smarthome_SweepActivity.class);
        AppManager.finishActivity(Smarthome_CameraLightActivity.class);
        AppManager.finishActivity(SecondePhaseSettingActivity.class);
        AppManager.finishActivity(PetFeedingActivity.class);
        AppManager.finishActivity(PetActivity.class);
        HomePageVideoFragment.onKeyDown();
        AppManager.finishActivity(AlarmActivity.class);
    }
    /**
     * Returns the first three characters, four asterisks and everything from index 7, so
     * 12345678901 gives 123****8901. Null or empty input gives an empty string. Input shorter than
     * 7 characters makes substring throw, so it is returned unchanged.
     */
    private String getHidePhone(String phone) {
        String hidePhone = "";
        if (phone != null && !phone.equals("")) {
            try {
                // Whenever substring(3) succeeds, phone.length() - phone.substring(3).length()
                // equals 3, so the prefix is phone.substring(0, 3).
                hidePhone = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
            } catch (Exception e) {
                hidePhone = phone;

            }
        }
        return hidePhone;
    }

    //适配器
    public   class MyFamilyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        List<MyFamilyBean> list;

        /**
         * Keeps the list reference it is given, which is mlist, so changes to mlist appear after
         * notifyDataSetChanged.
         */
        public MyFamilyAdapter(Context context, List<MyFamilyBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder ;
            // Row views are recycled: a view is inflated, and its children cached in a ViewHolder
            // tag, only when convertView is null.
            if(convertView==null){
                holder= new ViewHolder();
                convertView=inflater.inflate(R.layout.smarthome_activity_my_family_item,null);
                holder.my_family_item_name= (TextView) convertView.findViewById(R.id.my_family_item_name);
                holder.my_family_item_phone= (TextView) convertView.findViewById(R.id.my_family_item_phone);
         holder.my_family_item_delete= (TextView) convertView.findViewById(R.id.my_family_item_delete);
                holder.tv_user_time= (TextView) convertView.findViewById(R.id.tv_user_time);
                holder.iv_head_user= ( MyRoundImageView) convertView.findViewById(R.id.iv_head_user);

                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag() ;
            }
            final String phoneNumber = list.get(i).getPhone_number();
            String hidePhone = getHidePhone(phoneNumber);

            String real_name = list.get(i).getAcct_real_nm();
            // Rows with master 1 get the administrator suffix and hide the action button, so the
            // transfer dialog can only be opened from other rows.
            if (list.get(i).getMaster() == 1) {
                holder.my_family_item_delete.setVisibility(View.GONE);
                holder.my_family_item_name.setText(real_name != null && !real_name.equals("") ? real_name + "" + "  (管理员)" : hidePhone + "  (管理员)");
            } else {
                holder.my_family_item_name.setText(real_name != null && !real_name.equals("") ? real_name : hidePhone);
                holder.my_family_item_delete.setVisibility(View.VISIBLE);
            }
            // The separate phone line shows only when a real name fills the title; otherwise the
            // title already is the masked phone, and INVISIBLE keeps the row height.
            if (real_name != null && !real_name.equals("")) {
                holder.my_family_item_phone.setVisibility(View.VISIBLE);
            }else{
                holder.my_family_item_phone.setVisibility(View.INVISIBLE);
            }
            holder.my_family_item_phone.setText(hidePhone);
            final String openid = list.get(i).getOpenid();
            final String gateway_pwd = list.get(i).getGateway_pwd();
            final int gateway_id = list.get(i).getGateway_id();
            // This button starts an administrator transfer to the row's unmasked phone, not an
            // unbind; unbinding is done by a long press on the list.
            holder.my_family_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAuthorization(phoneNumber);
                }
            });
            final String head = list.get(i).getAcct_head();
            // The holder records the avatar URL it was last given, so a bitmap that arrives after
            // the view was recycled for another row is dropped by the check in onResourceReady.
            holder.head = head;
            if(!head.equals("")){
                final ViewHolder holder1 = holder;
                ((DrawableTypeRequest) Glide.with(context.getApplicationContext()).load(head).error( R.drawable.icon_me_man).error( R.drawable.icon_me_man)).asBitmap().into(new SimpleTarget<Bitmap>(50, 50) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (head.equals(holder1.head)) {
                            holder1.iv_head_user.setImageBitmap(resource);
                        }
                    }
                });
            }else{
                // An empty URL shows the default avatar directly, which also replaces any image
                // left over from a recycled row.
                holder.iv_head_user.setImageDrawable(getResources().getDrawable( R.drawable.icon_me_man));
            }
            return convertView;
        }
         /**
          * Per-row cache of the child views, plus the avatar URL last requested for that row.
          */
         class ViewHolder {
            MyRoundImageView iv_head_user;
            TextView my_family_item_name;
            TextView my_family_item_phone;
            TextView tv_user_time;
            TextView my_family_item_delete;
            String head;
        }


    }


}
