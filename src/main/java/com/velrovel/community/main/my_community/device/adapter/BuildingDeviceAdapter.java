/*
 * Binds a list of door-device items to row views that show connection state and a lock icon, and
 * turns a tap on the icon into a door-open attempt. A tap on an online device first goes to a
 * server ownership check (requestPerssion). Its result code decides what happens next: send an
 * open command, rewrite the stored village data and finish the activity, or post a refresh event.
 * toOpenDoor allows at most one send per two seconds and picks one of three command formats by
 * product id; each format is posted to the item's gateway uid. A device that is not online but has
 * a MAC address is handed to the activity's Bluetooth routine. Before each attempt the adapter
 * clears the activity's isSameRing flag.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralletix.blebracelet.service.RepeaterUtil;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BuildingDeviceBean;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.RefreshBus;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.my_community.device.DoorDeviceVideoActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.utils.Util;
import com.welroLix.util.XLinkHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BuildingDeviceAdapter extends BaseAdapter {
    private static final String TAG = "BuildingDeviceAdapter";
    private LayoutInflater mInflater;
    /**
     * The list passed in by the caller, used as is: changes the caller makes show up after
     * notifyDataSetChanged, and closeDoor changes items in it directly.
     */
    private List<BuildingDeviceBean.ItemsBean> mItem;
    private AlertDialog.Builder builder;
    /**
     * Held as the concrete activity type rather than a plain Context so the adapter can set its
     * isSameRing field, call onDisconnecAndConnect and finish it.
     */
    private DoorDeviceVideoActivity mContext;
    private String openid;
    private String access_token;
    private ComDatabaseHelper dbh;
    /**
     * Non-null only while a door dialog created here is showing; showOpenDoorDialog uses it to
     * avoid stacking a second dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Reads openid and access_token once, so a later change to the stored credentials is not seen
     * by an existing adapter; every request built here sends these cached values.
     */
    public BuildingDeviceAdapter(List<BuildingDeviceBean.ItemsBean> mData, DoorDeviceVideoActivity context) {
        mItem = mData;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        SharedPreferences sharedPreferencesAuthor = BaseApplication.getSharedPreferencesAuthor();
        openid = sharedPreferencesAuthor.getString("openid", "");
        access_token = sharedPreferencesAuthor.getString("access_token", "");
        dbh = ComDatabaseHelper.getInstance(context);
        // Allows up to 10 sounds at once on the system stream; the door sound starts loading at
        // once so it can be ready before it is first used.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(mContext, R.raw.opendoor, 1);
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int i) {
        return mItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is the id, so ids are stable only while the list order stays the same.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_doordevice, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final BuildingDeviceBean.ItemsBean itemsBean = mItem.get(i);
        // Concatenating with an empty string turns a null status into the text "null", so the
        // checks below compare against "null" as well as against an empty string.
        final String online_status = itemsBean.getOnline_status() + "";

        final String isOpen = itemsBean.getIsOpen();
        final String pwd_error = itemsBean.getPwd_error();
        String aliases_name = itemsBean.getAliases_name();
        holder.tv_number.setText(aliases_name + "");
        String uid = itemsBean.getDevice_uid();
        // Status text shows only for items with a device uid. A status of "1" means online, unless
        // pwd_error is "2", which shows the password-error text. Any other non-empty status shows
        // offline. A null or empty status shows the connecting text.
        if (uid != null && !uid.equals("")) {
            holder.tv_online.setVisibility(View.VISIBLE);
            if (!online_status.equals("null") && !online_status.equals("")) {
                if (online_status.equals("1")) {
                    if (pwd_error != null && pwd_error.equals("2")) {
                        holder.tv_online.setText("密码错误");
                        holder.tv_online.setSelected(true);
                    } else {
                        holder.tv_online.setSelected(true);
                        holder.tv_online.setText("在线");
                        holder.iv_icon.setImageResource(R.drawable.icon_lock_close);
                    }
                } else {
                    holder.tv_online.setSelected(false);
                    holder.tv_online.setText("离线");
                    holder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
                }
            } else {
                holder.tv_online.setSelected(false);
                holder.tv_online.setText("连接中...");
            }
        } else {
            // With no uid the status text is hidden. It is still marked selected so a recycled row
            // does not carry over an unselected state.
            holder.tv_online.setSelected(true);
            holder.tv_online.setVisibility(View.GONE);
            holder.iv_icon.setImageResource(R.drawable.icon_lock_close);
        }
        int blueToothStatue = itemsBean.getBlueToothStatue();
        String mac_address = itemsBean.getMac_address();
        // Bluetooth label and icon show only when the item has a MAC address; their presence is
        // what lets a tap fall back to Bluetooth.
        if (mac_address != null && !mac_address.equals("")) {
            holder.tv_blue_online.setVisibility(View.VISIBLE);
            holder.iv_blue_online.setVisibility(View.VISIBLE);
            holder.tv_blue_online.setSelected(true);
        } else {
            holder.tv_blue_online.setVisibility(View.GONE);
            holder.iv_blue_online.setVisibility(View.GONE);
        }
        holder.iv_blue_online.setBackgroundResource(R.drawable.icon_bluetooth_already_connected);

        // Every branch of this chain sets the icon, so it decides the final image and overrides
        // the images set above. Open takes priority, then online, then a MAC address; otherwise
        // the icon shows the unreachable lock.
        if (isOpen != null && isOpen.equals("1")) {
            holder.iv_icon.setImageResource(R.drawable.icon_lock_open);
        } else if (online_status != null && online_status.equals("1")) {
            holder.iv_icon.setImageResource(R.drawable.selector_door_bg);
        } else if (mac_address != null && !mac_address.equals("")) {
            holder.iv_icon.setImageResource(R.drawable.selector_door_bg);
        } else {
            holder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
        }
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does anything only if the device is online or has a MAC address. Example:
                // status "0" with MAC "AA" goes on to Bluetooth, while status "0" with no MAC only
                // shows the device-offline toast.
                if (online_status.equals("1") || (itemsBean.getMac_address() != null && !itemsBean.getMac_address().equals(""))) {
                    // Drops rapid repeat taps before any network or Bluetooth work starts.
                    if (Util.isFastClick()) {
                        return;
                    }
                    if (mContext != null && online_status.equals("1")) {
                        mContext.isSameRing = false;

                        // Online devices never open straight away; the server check has to approve
                        // the request first.
                        requestPerssion(itemsBean);
                    } else {
                        //如果网络不可用 则走蓝牙开门
                        boolean networkAvailable = NetworkUtils.isNetworkAvailable(mContext, false);
                        if (!networkAvailable || !online_status.equals("1")) {
                            if (itemsBean.getMac_address() != null && !itemsBean.getMac_address().equals("")) {
                                mContext.isSameRing = false;

                                // The activity takes over from here: it gets the uid and MAC
                                // address, and true is passed as the last argument.
                                mContext.onDisconnecAndConnect(itemsBean.getDevice_uid(), itemsBean.getMac_address(), true);
                            }
                        }
                    }

                } else {
                    Common.toastShort(mContext, "设备不在线");
                }
            }
        });
        return view;
    }

    /**
     * Created in the constructor; every adapter instance holds its own pool.
     */
    SoundPool soundPool;

    /**
     * Bound to one ImageView. A message with what == 100 puts the closed-lock image back on it,
     * and any other what value is ignored.
     */
    class MyHandler extends Handler {
        ImageView iv;

        private MyHandler(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    iv.setImageResource(R.drawable.icon_lock_close);
                    break;
            }

        }
    }


    /**
     * The builder is rebuilt on every call. A dialog is created and shown only while alertDialog
     * is null, so a second call while one is showing leaves the existing dialog in place.
     */
    private void showOpenDoorDialog(final BuildingDeviceBean.ItemsBean itemsBean, final String aliases_name) {

        builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_opendoor, null);
        builder.setView(v);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
        tv_content.setText(aliases_name);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field after dismissing lets the next call create a fresh dialog.
                alertDialog.dismiss();
                alertDialog = null;
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (alertDialog == null) {
            alertDialog = builder.create();
            // Touching outside does not close the dialog, so it closes only through back or a
            // button. The back-key path relies on the cancel listener below to reset the field.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            alertDialog.show();
        }
    }

    private long lastTime;
    private int lastPosition;

    /**
     * 权限判断
     *
     * @param itemsBean
     */
    private void requestPerssion(final BuildingDeviceBean.ItemsBean itemsBean) {
        // Falls back to home id 1 when no village row exists for this openid or the database
        // lookup throws.
        int home_id = 1;
        try {
            VillagesBean villagesBean = dbh.selectVillagesOne(openid);
            if (villagesBean != null) {
                home_id = villagesBean.getHomeId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("item_id", itemsBean.getId() + "");
        maps.put("openid", openid);
        maps.put("home_id", home_id + "");
        maps.put("gateway_id", itemsBean.getGateway_id() + "");
        maps.put("device_id", itemsBean.getDevice_id() + "");
        // A final copy is needed so the response listener below can pass the home id on to
        // getUserInfo.
        final int finalHome_id = home_id;
        Request<JSONMessage> volleyJsonMessageRequest = new AuthorPostRequest(mContext, "https://api.community.example/ResourceApi/authorized_api/v1/village/check_onwer_device_v2", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonMessage) {
                int resultCode = jsonMessage.getResultCode();
                // Result codes 1, 0 and 11 go on to the open command. Code 12 shows the server
                // message and refreshes the stored user data, which then finishes the activity.
                // Any other code shows the message and posts a RefreshBus event.
                if(resultCode==1||resultCode==0||resultCode==11){
                    toOpenDoor(itemsBean);
                }else if(resultCode==12){
                    Common.toastShort(mContext,jsonMessage.getMsg()+"");
                    LogUtils.e(TAG,"关闭本页面，刷新首页");
                    getUserInfo(finalHome_id+"");
                }else{
                    Common.toastShort(mContext,jsonMessage.getMsg()+"");
                    EventBus.getDefault().post(new RefreshBus());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "权限判断失败:" + error.getMessage());
                // On a network failure the user only sees a toast; nothing is opened and the
                // activity stays open.
                Common.toastShort(mContext, "网络异常，请稍后重试");
            }
        }, maps, "1");
        // The request is queued here and runs asynchronously; both listeners run later, after this
        // method has returned.
        SingleRequestQueue.getInstance(mContext).addQueue(volleyJsonMessageRequest);
    }

    /**
     * 开门接口
     *
     * @param itemsBean
     */
    private void toOpenDoor(BuildingDeviceBean.ItemsBean itemsBean) {
        long currentTimeMillis = System.currentTimeMillis();
        // Throttles sends to one per 2000 ms, and lastTime moves only when a send happens.
        // Example: with lastTime 10000, a call at 11500 gives a gap of 1500 and is ignored; a call
        // at 12001 gives 2001 and is sent.
        if (currentTimeMillis - lastTime > 2000) {
            // The product id picks the command format: 174 uses openGprsDoor, 244 uses
            // openDoorByAllgo, and any other id uses the JSON openDoor.
            if(itemsBean.getProduct_id()==174){
                openGprsDoor(itemsBean);
            }else if (itemsBean.getProduct_id() == 244) {
                openDoorByAllgo(itemsBean);
            } else {
                openDoor(itemsBean);
            }
            if(mContext != null && mContext instanceof DoorDeviceVideoActivity){
                mContext.isSameRing = false;
            }
            lastTime = currentTimeMillis;
        }
    }
    /**
     * 通过4g开门
     * @param itemsBean
     */
    private void openGprsDoor(BuildingDeviceBean.ItemsBean itemsBean) {
        try {
            // Text command made of cmd, uid and sub_id lines inside brackets, with the gateway uid
            // also used as the message target.
            String send1 = "[cmd=302;\n" +
                    "uid=" + itemsBean.getGateway_uid() + ";\n" +
                    "sub_id=" + itemsBean.getDevice_uid() + ";\n" +
                    "]";
            LogUtils.e(TAG, "send==" + send1);
            XLinkHelper.getIntance().postXLinkMessage(itemsBean.getGateway_uid(), send1);
        }catch (Exception e){
            LogUtils.e(TAG, "4g开门失败:" + e.getMessage());
            Common.toastShort(mContext, "开门失败");
        }
    }

    /**
     * 关门
     *
     * @param itemsBean
     */
    private void closeDoor(final BuildingDeviceBean.ItemsBean itemsBean) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 400 ms the item is marked closed and the list redrawn; getView then
                // chooses the icon from online state or MAC address instead of the open icon.
                itemsBean.setIsOpen("0");
                notifyDataSetChanged();
            }
        }, 400);

    }

    /**
     * 都构开门
     *
     * @param itemsBean
     */
    private void openDoorByAllgo(BuildingDeviceBean.ItemsBean itemsBean) {
        try {
            // The repeater utility builds the order bytes from the item's network id, relay
            // address, relay path and device uid.
            byte[] bytes = RepeaterUtil.sendOrder(
                    itemsBean.getNetwork_id(),
                    itemsBean.getRelay_network_add(),
                    itemsBean.getRelay_network_path(),
                    itemsBean.getDevice_uid(),
                    "");
            // Turns the signed bytes into unsigned decimal text. Example: [1, -2, 3] becomes "1,
            // -2, 3" once the brackets are removed and "1,-2,3" once the spaces are removed; -2 &
            // 0xff gives 254, so data ends up as "1,254,3".
            String substring = Arrays.toString(bytes);

            substring = substring.substring(1, substring.length() - 1);
            substring=substring.replaceAll(" ","");

            // An empty byte array gives an empty string here. Parsing that throws
            // NumberFormatException, so only the catch block's log runs and nothing is sent.
            String[] split = substring.split(",");
            String data = "";
            for (int i = 0; i < split.length; i++) {
                int i1 = Integer.parseInt(split[i]);
                if (i1 < 0) {
                    data += (i1 & 0xff) + ",";
                } else {
                    data += i1 + ",";
                }
            }
            String send = "[cmd=999;\n" +
                    "uid=" + itemsBean.getGateway_uid() + ";\n" +
                    "data=" + data.substring(0, data.length() - 1) + ";\n" +
                    "]";
            LogUtils.e(TAG, "send = " + send);
            XLinkHelper.getIntance().postXLinkMessage(itemsBean.getGateway_uid(), send);
        } catch (Exception e) {
            Log.e(">>>>>", "命令转换错误");
        }
    }

    /**
     * 默认开门方式
     *
     * @param itemsBean
     */
    private void openDoor(BuildingDeviceBean.ItemsBean itemsBean) {
        try {
            // The message id is the current time in whole seconds; for example, 5500 ms gives 5.
            // Two sends within the same second would therefore share an id, although the
            // two-second throttle in toOpenDoor prevents that on this path.
            long msg_id = System.currentTimeMillis() / 1000;
            // Builds the JSON by string concatenation, so field values are inserted without any
            // escaping. It asks the door_switch service of the sub-device to set on_off to 1, and
            // the message is addressed to the gateway uid.
            String send2 = "{\n" +
                    "\"msg_id\":" + msg_id + ",\n" +
                    "\"openid\":\"" + openid + "\",\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + itemsBean.getGateway_uid() + "\",\n" +
                    "\"device_type\":" + itemsBean.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":" + "\"" + itemsBean.getDevice_uid() + "\"" + ",\"device_type\":" + itemsBean.getDevice_type_code() + ",\n" +
                    "  \"services\":{\n" +
                    "     \"door_switch\": {\n" +
                    "      \"on_off\":1\n" +
                    "      } \n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            LogUtils.e(TAG, "send==" + send2);
            XLinkHelper.getIntance().postXLinkMessage(itemsBean.getGateway_uid(), send2);
        } catch (Exception e) {
            LogUtils.e(TAG, "开门失败:" + e.getMessage());
            Common.toastShort(mContext, "开门失败");
        }
    }


    /**
     * 获取用户信息
     *
     * @param home_id
     */
    private void getUserInfo(final String home_id) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("openid", openid);
        Request<JSONMessage> volleyJsonMessageRequest = new AuthorPostRequest(mContext, "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonMessage) {
                // Only result code 1 rewrites local data. Every outcome, including an error
                // response, finishes the activity.
                if (jsonMessage.getResultCode() == 1) {
                    UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                    List<VillagesBean> villages = null;
                    if (userInfoBean != null) {
                        villages = userInfoBean.getVillages();
                    }
                    // The owners table is cleared first and then filled from scratch with each
                    // serialized owner of every village, so owners missing from the response are
                    // removed.
                    dbh.delTable("wlsq_village_owners");
                    for (int i = 0; villages != null && i < villages.size(); i++) {
                        VillagesBean villagesBean = villages.get(i);
                        List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();
                        if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
                            for (int i1 = 0; i1 < homeVillageOwners.size(); i1++) {
                                HomeVillageOwnersBean bean = homeVillageOwners.get(i1);
                                ContentValues cv2 = new ContentValues();
                                cv2.put("homeid", bean.getHomeId());
                                cv2.put("village_owners", SerializableBean.toByteArray(bean));
                                dbh.insert("wlsq_village_owners", cv2);
                            }
                        }
                    }
                    // Removes the stored row for the home id whose check failed, for this openid.
                    dbh.delTable("wlsq_villages", "openid = ? and homeid = ?", new String[]{openid,home_id+""});
                    //清除已有的标记
                    ContentValues cv3 = new ContentValues();
                    cv3.put("marker", 0);
                    // Clears every existing marker for this openid before the first village is
                    // inserted with marker 1, so only that new row carries the marker.
                    dbh.updateTable("wlsq_villages", cv3, "openid = ? and marker = 1", new String[]{openid});
                    //将首个小区标记为最近一次进入的小区
                    if (villages != null && !villages.isEmpty()) {
                        VillagesBean villagesBean = villages.get(0);
                        ContentValues cv = new ContentValues();
                        cv.put("openid", openid);
                        cv.put("marker", 1);
                        // Also writes the first village into my_periphery through setVillage
                        // before its row is stored.
                        setVillage(villagesBean);
                        cv.put("homeid", villagesBean.getHomeId());
                        cv.put("villages", SerializableBean.toByteArray(villagesBean));
                        dbh.insertVillage(openid, villagesBean.getHomeId(), cv);
                    }
                }
                mContext.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG,"访问服务器失败:"+error.getMessage());
                mContext.finish();
            }
        }, params, "1");
        SingleRequestQueue.getInstance(mContext).addQueue(volleyJsonMessageRequest);
    }


    /**
     * Holds the row's child views so getView can skip repeated lookups. iv_blue_online is bound to
     * the doorlock_icon id.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_number;
        public ImageView iv_icon;
        public TextView tv_opendoor;
        public TextView tv_online;
        public TextView tv_blue_online;
        public ImageView iv_blue_online;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_number = (TextView) rootView.findViewById(R.id.tv_number);
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            this.tv_opendoor = (TextView) rootView.findViewById(R.id.tv_opendoor);
            this.tv_online = (TextView) rootView.findViewById(R.id.tv_online);

            this.tv_blue_online = (TextView)rootView.findViewById(R.id.tv_blue_online);
            this.iv_blue_online = (ImageView) rootView.findViewById(R.id.doorlock_icon);
        }
    }


    /**
     * 保存常住小区到数据库
     *
     * @param res
     */
    public void setVillage(VillagesBean res) {
        // Copies only the id, name, address, center and company fields into a VillageVO. It is
        // stored serialized under this openid, and replace overwrites any row that conflicts with
        // it.
        VillageVO mVillage = new VillageVO();
        mVillage.setHome_id(res.getHomeId());
        mVillage.setHome_name(res.getHomeName());
        mVillage.setAddress(res.getAddress());
        mVillage.setCenter_id(res.getCenter_id());
        mVillage.setCompany_id(res.getCompanyId());
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("villages", SerializableBean.toByteArray(mVillage));
        dbh.replace("my_periphery", null, cv);
    }

    /**
     * Logs a door open with type "0" for the gateway and device; the response code or error is
     * only written to the log.
     */
    private void opedDoorRecord(BuildingDeviceBean.ItemsBean itemsBean) {
        Map<String, String> maps = new HashMap<>();
        maps.put("openid", openid);
        maps.put("gateway_id", itemsBean.getGateway_id() + "");
        maps.put("device_id", itemsBean.getDevice_id() + "");
        maps.put("type", "0");
        Request<JSONMessage> volleyJsonMessageRequest = new AuthorPostRequest(mContext, "https://api.community.example/ResourceApi/authorized_api/v1/village/add_4g_open_gateway_log", new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(final JSONMessage jsonMessage) {
                int resultCode = jsonMessage.getResultCode();
                LogUtils.d(TAG, "4g开门记录=" + resultCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "4g开门记录=" + error.getMessage());
            }
        }, maps, "1");
        SingleRequestQueue.getInstance(mContext).addQueue(volleyJsonMessageRequest);
    }

}
