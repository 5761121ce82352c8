/*
 * Manages the fingerprints stored on a Bluetooth door lock for one app user: it lists them from
 * the server, records new ones on the lock, renames them and deletes them. Commands to the lock go
 * out as broadcasts limited to this app's package, and the lock's replies come back through
 * blueCallBack. blueCallBack drives the recording overlay through the Handler and, when an add or
 * delete finishes, calls the server. UserDoorDao keeps local sync records for adds and deletes the
 * server has not yet confirmed. getFingerData merges those records into the shared list shown by
 * the adapter, and getTips flags rows by them. A delete reaches the server only after the lock has
 * confirmed it.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorOpenBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorFingerAdapter;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.StringToHex;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.PullToRefreshSwipeMenuListView;
import com.velrovel.smarthome.view.pulltorefresh.RefreshTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 门锁指纹管理
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_DoorManagerFingerActivity extends Smarthome_DoorBaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener
        , TitleView.OnRightMenuListener2,
        BlueToothHelper.BlueToothStatusListener, PullToRefreshSwipeMenuListView.IXListViewListener {
    private TitleView titleView;
    private Smarthome_DoorFingerAdapter adapter;//指纹适配器
    /**
     * Rows shown by the adapter; it is cleared and refilled in place so the adapter keeps seeing
     * the same instance.
     */
    private List<UserDoorOpenBean.DataBean> list = new ArrayList<>();
    private PullToRefreshSwipeMenuListView listview;
    public static String TAG = "Smarthome_DoorManagerFingerActivity";
    /**
     * Holds the live instance; it is set in init and cleared in onDestroy only if it still points
     * at this activity.
     */
    public static Smarthome_DoorManagerFingerActivity smarthome_DoorManagerFingerActivity;
    /**
     * Request code checked in onActivityResult for the rename result carrying "Name" and "id".
     */
    public static int REQUEST_CODE = 103;
    private RelativeLayout ivFullTips;
    private ImageView ivTips;
    private AnimationDrawable animationDrawable;//帧动画
    private ImageView animationIV;//动画
    private ImageView finger_tips_fingerprintc;//失败的指纹图
    private TextView tvTips; //添加指纹时用来提示文字
    private InsideLoading loading;
    /**
     * Both values are read once in init; every server call and lock command built here uses them.
     */
    private String ucode, gateway_uid;//ucode：APP用户，gateway_uid门锁的mac地址
    private UserDoorDao dao;
    private boolean isAddProcess = false;//是否正在显示添加失败的提示，等待延时隐藏
    /**
     * Hardware number of the fingerprint just recorded, built from reply bytes 6 and 7; it is
     * emptied after the upload attempt or when an add fails.
     */
    private String finger;
    /**
     * Server id of the row chosen for deletion, kept until the lock's delete reply arrives in
     * blueCallBack.
     */
    private int deleteID;//删除指纹时的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_door_finger);
        // init wires the views and listeners and then starts the first load.
        init();
    }

    private void init() {
        smarthome_DoorManagerFingerActivity = this;
        // The device address read here is the lock key for the server calls and for the stored
        // password lookup.
        gateway_uid = DefaultValueManage.getDeviceAddress(this);
        ucode = getIntent().getStringExtra("ucode");
        dao = new UserDoorDao(this);
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        titleView.setOnRightMenuListener(this);
        titleView.setOnRightMenuListener2(this);
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                // Retry shows the loading state again and reloads as a pull refresh (type 0).
                loading.showLoadingTips(listview, "");
                getFingerData(0);
            }
        });
        //蓝牙监听
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
        ivFullTips = (RelativeLayout) findViewById(R.id.finger_tips);//添加时的背景层
        finger_tips_fingerprintc = (ImageView) findViewById(R.id.finger_tips_fingerprint);//失败时显示的图片
        animationIV = (ImageView) findViewById(R.id.finger_tips_imag);
        // The image's drawable must be a frame animation; the Handler starts and stops it.
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        ivTips = (ImageView) findViewById(R.id.finger_tips_text_imag);//指纹添加结果
        tvTips = (TextView) findViewById(R.id.finger_tips_text);//指纹图片描述
        listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.finger_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        // Pull to refresh calls onRefresh, which reloads with type 0; load more is turned off.
        listview.setXListViewListener(Smarthome_DoorManagerFingerActivity.this);
        listview.setDivider(null);
        adapter = new Smarthome_DoorFingerAdapter(this, list);
        listview.setAdapter(adapter);
        // Shows the loading state over the list before the first request; each response path later
        // hides it or swaps it for a failed tip.
        loading.showLoadingTips(listview, "");
        getFingerData(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE renames a row; the new name and server id come
        // from the extras.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String fingerName = bundle.getString("Name");
                int id = bundle.getInt("id");
                resetFingerName(id, fingerName);
            }
        }
    }

    /**
     * Sends the new name to the server and, on success, changes only the first local row whose id
     * matches. If no row matches, the list stays as it is.
     */
    private void resetFingerName(final int id, final String fingerName) {
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/alias_ble";
        Map<String, String> map = new ArrayMap<>();
        map.put("id", id + "");
        map.put("name", fingerName);
        Request<JSONMessage> request = new AuthorPostRequest(
                Smarthome_DoorManagerFingerActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                // A result code of 1 is the only success; any other code shows the server's
                // message as a toast.
                if (response.getResultCode() == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == id) {
                            UserDoorOpenBean.DataBean bean = list.get(i);
                            bean.setName(fingerName);
                            // The bean is already changed in place; set keeps the list slot
                            // explicit before the adapter redraws.
                            list.set(i, bean);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, response.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, "修改指纹名字失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Shows a one-item menu for the row at position. Choosing it sends the delete command to the
     * lock only; the server row is removed later, when blueCallBack gets the lock's delete reply.
     */
    public void longClickDialog(final int position) {
        longClickDialog = new MyDialog(this);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.smarthome_layout_listview, null);
        ListView listview = (ListView) view
                .findViewById(R.id.lv_tel_list);
        String mitem[] = {"删除"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.smarthome_textview_smartdevices, mitem);
        listview.setAdapter(arrayAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        // deleteID is stored now because the lock's reply carries the hardware
                        // number but not the server id.
                        deleteID = list.get(position).getId();
                        // getDid is the hardware number sent to the lock; the server id stays in
                        // deleteID.
                        sendDeleteSignleFinger(list.get(position).getDid());
                        break;
                    default:
                        break;
                }
                longClickDialog.dismiss();
            }
        });
        longClickDialog.setView(view);
        longClickDialog.setNoTitle(true);
        longClickDialog.show();
    }

    /**
     * 获取指纹
     *
     * @param type 0下拉刷新
     *             1:添加指纹成功上传重新获取
     *             2:同步后重新获取
     */
    private void getFingerData(final int type) {
        // The request always sends type "1"; the type parameter only chooses how a failed or empty
        // response is handled.
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/get_ble_attrs_byphone";
        Map<String, String> map = new ArrayMap<>();
        map.put("ucode", ucode);
        map.put("gateway_uid", gateway_uid);
        map.put("type", "1");
        Request<JSONMessage> request = new AuthorPostRequest(
                Smarthome_DoorManagerFingerActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    // Parses the response data as an array of rows; an empty or null result falls
                    // through to the branch that shows only local rows.
                    List<UserDoorOpenBean.DataBean> mlist = JSON.parseArray(response.getData().toString(), UserDoorOpenBean.DataBean.class);
                    if (mlist != null && mlist.size() > 0) {
                        list.clear();
                        // Local adds that are not yet synchronised come before the server rows.
                        // getTips skips them and checks the server rows after them.
                        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, "1"));//未同步的指纹
                        list.addAll(mlist);
                        // getTips returns the list it is given, so this assignment keeps the field
                        // on the same instance the adapter uses.
                        list = getTips(list);
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                    } else {
                        list.clear();
                        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, "1"));//未同步的指纹
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                        // The empty tip appears only when there are no server rows and no
                        // unsynchronised local rows.
                        if (list.size() == 0) {
                            loading.showFailedTips(listview, "暂时没有指纹信息哦");
                        }
                    }
                } else {
                    // A failure on a pull refresh falls back to the local unsynchronised rows.
                    // After an upload (type 1) it goes to addFailedDeal instead. For type 2 the
                    // list is left unchanged.
                    if (type == 0) {
                        list.clear();
                        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, "1"));//未同步的指纹
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                        if (list.size() == 0) {
                            loading.showFailedTips(listview, response.getMsg());
                        }
                    } else if (type == 1) {// 添加情况，情况未同步的情况
                        addFailedDeal();
                    }
                }
                // onLoad runs on every response so the pull to refresh header always stops.
                onLoad();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (type == 0) {
                    list.clear();
                    list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, "1"));//未同步的指纹
                    adapter.notifyDataSetChanged();
                    loading.hideLoadingTips(listview);
                    if (list.size() == 0) {
                        loading.showFailedTips(listview, "获取指纹信息失败");
                    }
                } else if (type == 1) {
                    addFailedDeal();
                }
                // The network error path follows the same type rules as a failed result code, with
                // its own toast text.
                onLoad();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 添加指纹成功的上传
     */
    private void addFinger() {
        // Hides the recording overlay before the upload so the loading state shows.
        ivFullTips.setVisibility(View.GONE);
        loading.showLoadingTips(listview, "指纹添加成功，正在上传到服务器");
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/save_ble_attr";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_uid", gateway_uid);
        map.put("ucode", ucode);
        map.put("type", "1");
        map.put("did", finger);
        Request<JSONMessage> request = new AuthorPostRequest(
                Smarthome_DoorManagerFingerActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    Message msg = new Message();
                    // The local add record for this finger is cleared only once the server has
                    // stored it.
                    dao.clearSynchroSingle(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, finger, "", "1");
                    SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, "指纹添加成功");
                    loading.showLoadingTips(listview, "正在获取指纹信息");
                    getFingerData(0);
                    // finger is emptied after the reload is queued; getFingerData does not read
                    // it.
                    finger = "";
                } else {
                    loading.showLoadingTips(listview, "正在获取指纹信息");
                    SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, "指纹添加成功，请同步");
                    getFingerData(1);
                    finger = "";
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.showLoadingTips(listview, "正在获取指纹信息");
                SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, "指纹添加成功，请同步");
                getFingerData(1);
                finger = "";
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 添加失败后的处理
     */
    private void addFailedDeal() {
        // Removes flagged rows with id 0 from the current list, so rows re-added below from the
        // dao are not shown twice.
        Iterator<UserDoorOpenBean.DataBean> it = list.iterator();
        while (it.hasNext()) {
            UserDoorOpenBean.DataBean dataBean = it.next();
            if (dataBean.isSyc()) {
                if (dataBean.getId() == 0) {//防止重复同步
                    it.remove();
                }
            }
        }
        // Flags the remaining server rows before the local rows are appended after them.
        list = getTips(list);
        // Unlike getFingerData, the local rows here go at the end of the list.
        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, "1"));//未同步的指纹
        adapter.notifyDataSetChanged();
        loading.hideLoadingTips(listview);
        if (list.size() == 0) {
            loading.showFailedTips(listview, "暂时没有指纹信息哦");
        }
    }

    /**
     * 删除指纹
     *
     * @param id       服务端的id
     * @param dscorder 要删除指纹硬件的编号
     */
    private void deleteFinger(final int id, final String dscorder) {
        // Writes a pending delete record keyed by the server id before the request. If the server
        // call fails, getTips finds that id in the dao map and flags the row.
        dao.insertSynchro("0", DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, dscorder, id, "1");
        String url = "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/del_ble_attrs";
        Map<String, String> map = new ArrayMap<>();
        map.put("bid", id + "");
        // The server request carries the row id as bid and type "2".
        map.put("type", "2");
        Request<JSONMessage> request = new AuthorPostRequest(
                Smarthome_DoorManagerFingerActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                // Closes the dialog that sendDeleteSignleFinger opened, on both response paths.
                dialog.dismiss();
                if (response.getResultCode() == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == id) {
                            // The pending delete record is cleared only when a matching row is
                            // found and removed.
                            dao.clearSynchroSingle(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode, dscorder, id + "", "");
                            list.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    if (list.size() == 0) {
                        loading.showFailedTips(listview, "暂时没有指纹哦");
                    }
                } else {
                    // On failure the row stays in the list and is flagged through the pending
                    // delete record.
                    list = getTips(list);
                    adapter.notifyDataSetChanged();
                    SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, "指纹同步到服务端失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                list = getTips(list);
                adapter.notifyDataSetChanged();
                SmartCommon.ToastShort(Smarthome_DoorManagerFingerActivity.this, "指纹同步到服务端失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 判断指纹是否同步
     *
     * @param list
     * @return
     */
    private List<UserDoorOpenBean.DataBean> getTips(List<UserDoorOpenBean.DataBean> list) {
        if (list != null && list.size() != 0) {
            Map<String, String> map = dao.checkSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerFingerActivity.this), ucode);
            for (int i = 0; i < list.size(); i++) {
                UserDoorOpenBean.DataBean bean = list.get(i);
                if (bean.isSyc()) {
                    continue;
                } else {
                    bean.setSyc(map.containsKey(bean.getId() + ""));
                    list.set(i, bean);
                }
            }
        }
        return list;
    }


    /**
     * 发送删除单个指纹的指令
     *
     * @param dscorder 指纹编号
     */
    public void sendDeleteSignleFinger(String dscorder) {
        // The dialog shown here stays open until the lock's delete reply in blueCallBack or the
        // server result in deleteFinger closes it.
        dialog.show();
        Intent it = new Intent(
                "com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 35);
        // The lock password is read from preferences under the key of the device address plus
        // "_gateway_pwd"; for an address X the key is "X_gateway_pwd".
        it.putExtra("dsfpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("dsfucode", StringToHex.getUcode(ucode));
        it.putExtra("dsforder", dscorder);
        // Setting the package keeps the broadcast inside this app, where the BLE service receives
        // it.
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }

    /**
     * 开始录制指纹
     */
    private void fingerRecord() {
        Intent it = new Intent(
                "com.ralletix.bracelet.service.BLEService.Lock");
        // Asks the lock to start recording; the lock then answers with reply type "10" in
        // blueCallBack.
        it.putExtra("bluetooth", 18);
        it.putExtra("fingerpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("fingerucode", StringToHex.getUcode(ucode));
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }


    /**
     * 指纹操作的状态反馈
     *
     * @param order    指令
     * @param feedCode 反馈
     */
    private void fingerReport(String order, String feedCode) {
        Intent it = new Intent(
                "com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 21);
        it.putExtra("fingerorder", order);
        it.putExtra("fingerucode", StringToHex.getUcode(ucode));
        it.putExtra("fingerpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("state", feedCode);
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }

    /**
     * 指纹添加成功的反馈
     */
    private void fingerSure() {
        Intent it = new Intent(
                "com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 22);
        it.putExtra("fingersure", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }

    /**
     * 终止录制指纹
     */
    private void fingerOut() {
        mycount.cancel();
        Intent it = new Intent(
                "com.ralletix.bracelet.service.BLEService.Lock");
        it.putExtra("bluetooth", 32);
        it.putExtra("fingeroutcodes", StringToHex.getUcode(ucode));
        it.putExtra("fingeroutpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.setPackage(getPackageName());
        sendBroadcast(it);
    }


    @Override
    protected void timeOutWork() {
        super.timeOutWork();
        fingerOut();
        ivFullTips.setVisibility(View.GONE);
        SmartCommon.ToastLong(Smarthome_DoorManagerFingerActivity.this, "添加指纹超时!");
    }

    @Override
    public void onBackPressed() {
        // While the recording overlay is showing, Back cancels the recording instead of leaving
        // the screen.
        if (ivFullTips.isShown()) {
            cancelRecord();
            return;
        }
        finish();
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlueToothHelper.getSingleHelper(getApplicationContext()).removeStatusChangeListener(this);
        // The check keeps a newer instance from being cleared when an older one is destroyed.
        if (smarthome_DoorManagerFingerActivity == this) {
            smarthome_DoorManagerFingerActivity = null;
        }
    }

    /**
     * 取消录制指纹
     */
    private void cancelRecord() {
        fingerOut();
        ivFullTips.setVisibility(View.GONE);
    }

    /**
     * 开始录制指纹
     */
    private void startReaord() {
        fingerRecord();
        ivFullTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerOut();
                ivFullTips.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        getFingerData(0);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Stamps the refresh time and stops both the refresh and load more indicators.
     */
    private void onLoad() {
        listview.setRefreshTime(RefreshTime.getRefreshTime(this));
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * 设置显示
     *
     * @param isAdding 是否正在加
     * @param Result   添加结果
     */
    private void setShowImagview(boolean isAdding, int Result) {
        if (isAdding) {
            ivTips.setVisibility(View.GONE);
            finger_tips_fingerprintc.setVisibility(View.GONE);
            animationIV.setVisibility(View.VISIBLE);
        } else {
            ivTips.setVisibility(View.VISIBLE);
            finger_tips_fingerprintc.setVisibility(View.VISIBLE);
            animationIV.setVisibility(View.GONE);
            if (Result == 1) {
                ivTips.setBackgroundResource(R.drawable.icon_entry_success);
            } else {
                ivTips.setBackgroundResource(R.drawable.icon_input_failed);
            }
        }
    }

    @Override
    protected void onScyChil() {
        super.onScyChil();
        getFingerData(2);
    }

    //开始添加指纹
    @Override
    public void onRightMenuClick() {
        // Resets the overlay to the animation state before the start command, so a previous
        // failure icon does not remain.
        setShowImagview(true, 0);
        startReaord();
    }

    /**
     * 提示未同步的数据需先同步
     */
    public void dealScy() {
        // The dialog is created once and reused; its sync button runs the same base class sync as
        // the second title button.
        if (deDialog == null) {
            deDialog = new MyDialog(this);
            deDialog.setTitle("此为未同步数据，请先同步后再操作此数据");
            deDialog.setCancelButton("取消", null);
            deDialog.setOkButton("同步", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View view) {
                    deDialog.dismiss();
                    onScy(dao, ucode);
                }
            });
        }
        deDialog.show();
    }

    @Override
    public void noTice(int blueStatus) {
        // Only status 6 is handled; it passes control to the base class's onDisconnect.
        if (blueStatus == 6) {
            onDisconnect();
        }
    }

    /**
     * Drives the overlay by arg1. 1 restarts the timer, sets the text, shows the overlay and runs
     * the animation. 2 stops the timer, shows the failure text and schedules a type 3 message 3000
     * ms later. 3 hides the overlay only while isAddProcess is set. 4 always hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String tip = (String) msg.obj;
            int type = msg.arg1;
            if (type == 2) {
                mycount.cancel();
                tvTips.setText(tip);
                isAddProcess = true;
                Message msg2 = new Message();
                // The delayed message has no obj, so the type 3 branch sets the text from an empty
                // message when it hides the overlay.
                msg2.arg1 = 3;
                sendMessageDelayed(msg2, 3000);//提示添加失败的文字在三秒后消失
            } else if (isAddProcess && type == 3 || type == 4) {
                mycount.cancel();
                tvTips.setText(tip);
                isAddProcess = false;
                ivFullTips.setVisibility(View.GONE);
                animationDrawable.stop();
            } else if (type == 1) {
                mycount.cancel();
                tvTips.setText(tip);
                mycount.start();
                ivFullTips.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
        }
    };

    /**
     * 同步
     */
    @Override
    public void onRightMenuClick2() {
        onScy(dao, ucode);
    }

    @Override
    public void blueCallBack(String type, List<String> receive) {
        Message msg = new Message();
        if (type.equals("10")) {//开始进入指纹添加的回调
            // A new start reply clears any pending failure display, so a delayed type 3 message
            // will not hide the new overlay.
            isAddProcess = false;
            String hex = receive.get(5);
            if (hex.equals("00")) {
                msg.obj = "请将您的手指放置于指纹采集区域,等待提示后拿开";
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else if (hex.equals("E1")) {
                SmartCommon.ToastLong(this, "管理密码验证不通过");
            } else if (hex.equals("E6")) {
                SmartCommon.ToastLong(this, "系统繁忙");
            }
        } else if (type.equals("11")) {//指纹录制的回调
            String hex = receive.get(5);
            if (hex.equals("00")) {
                msg.obj = "请拿开手指";
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else if (hex.equals("01")) {
                msg.obj = "请再次按下手指确认指纹";
                msg.arg1 = 1;
                // The 300 ms delay lets the previous prompt show before this one replaces it.
                handler.sendMessageDelayed(msg, 300);
            } else if (hex.equals("E1")) {
                msg.obj = "管理密码错误";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            } else if (hex.equals("E2")) {
                msg.obj = "采集失败";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            } else if (hex.equals("E3")) {
                msg.obj = "指纹重复";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            } else if (hex.equals("E4")) {
                msg.obj = "指纹库已满";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            }
            // Every type 11 reply, handled or not, is echoed back to the lock with its result
            // byte.
            fingerReport(type, hex);
        } else if (type.equals("12")) {//指纹录制结果回调
            String hex = receive.get(5);
            if (hex.equals("00")) {
                msg.obj = "请拿开手指";
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else if (hex.equals("01")) {
                msg.obj = "请再次按下手指确认指纹";
                msg.arg1 = 1;
                handler.sendMessageDelayed(msg, 300);
            } else if (hex.equals("E1")) {
                msg.obj = "管理密码错误";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            } else if (hex.equals("E2")) {
                msg.obj = "采集失败";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            }
            fingerReport(type, hex);
        } else if (type.equals("13")) {//指纹验证的回调
            String hex = receive.get(5);
            if (hex.equals("00")) {
                msg.obj = "请拿开手指";
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else if (hex.equals("01")) {
                msg.obj = "正在验证指纹...";
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else if (hex.equals("E1")) {
                msg.obj = "管理密码错误";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            } else if (hex.equals("E2")) {
                msg.obj = "采集失败";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            }
            fingerReport(type, hex);
        } else if (type.equals("14")) {//指纹录制完成时的通知结果反馈，成功时带指纹硬件编号
            // The recording has ended either way, so the timer is stopped before the result is
            // read.
            mycount.cancel();
            String hex = receive.get(5);//添加结果
            if (hex.equals("00")) {//添加成功这里才可以获取到指纹编号
                // The two number bytes are joined in order; for example "00" and "03" give the
                // number "0003".
                finger = receive.get(6) + receive.get(7);
                addFinger();//添加的上传
                // Records the add locally with id 0; addFailedDeal and getFingerData use such
                // records to show adds the server has not confirmed.
                dao.insertSynchro("1", DefaultValueManage.getDeviceAddress(this), ucode, finger, 0, "1");
            } else if (hex.equals("E5")) {
                finger = "";
                msg.obj = "指纹添加失败";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            } else if (hex.equals("E1")) {
                msg.obj = "管理密码错误";
                msg.arg1 = 2;
                setShowImagview(false, msg.arg1);
                handler.sendMessage(msg);
            }
            fingerReport(type, hex);
        } else if (type.equals("16")) {//删除指纹的回调
            String hex = receive.get(5);
            if (hex.equals("00")) {
                // The server delete uses the id chosen in longClickDialog and the number returned
                // by the lock.
                deleteFinger(deleteID, receive.get(6) + receive.get(7));
            } else if (hex.equals("E1")) {
                dialog.dismiss();
                SmartCommon.ToastLong(this, "管理密码验证不通过");
            } else {
                // Any result byte other than "00" or "E1" ends the delete with a generic failure
                // toast.
                dialog.dismiss();
                SmartCommon.ToastLong(this, "删除指纹失败");
            }
        }
    }
}
