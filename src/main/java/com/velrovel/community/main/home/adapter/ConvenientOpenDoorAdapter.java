/*
 * Backs a RecyclerView list of door-lock devices, optionally preceded by one header view, and
 * turns a tap on a row into a door-open attempt. Binding shows each row's state: an online label
 * from online_status and pwd_error, a Bluetooth icon when a MAC address exists, and a lock icon
 * chosen from isOpen, online status and Bluetooth status. Tapping a row whose device is online and
 * has a uid posts an ownership check. Result codes 0, 1 and 11 go on to toOpenDoor, which
 * throttles to one attempt per three seconds, clears canOpen, starts the host's countdown and asks
 * the fragment to open; code 12 rewrites the locally stored village data from the account
 * endpoint. A row reachable only by Bluetooth goes straight to the fragment's reconnect path
 * instead.
 */
package com.velrovel.community.main.home.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrovel.community.main.home.ConvenientOpenDoorFragment;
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

/**
 * 快捷开门
 */
public class ConvenientOpenDoorAdapter extends RecyclerView.Adapter<ConvenientOpenDoorAdapter.MyViewHolder> {
    /**
     * 开门监听器
     */
    public interface OnOutTimeLitener {
        /**
         * Called by toOpenDoor right after canOpen is cleared and before the fragment's
         * aliyunOpenDoor, so the host can start a timeout for the attempt.
         */
        void startCount();
    }

    /**
     * Only one listener is kept; when it is null the countdown step is skipped.
     */
    private OnOutTimeLitener onOutTimeLitener;

    public void setOnOutTimeLitener(OnOutTimeLitener onOutTimeLitener) {
        this.onOutTimeLitener = onOutTimeLitener;
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Gate checked by the row click handler. Inside this adapter only toOpenDoor changes it,
     * always to false, so the host must call setCanOpen(true) when an attempt ends; otherwise
     * every later tap only shows the wait toast.
     */
    private boolean canOpen = true;

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    private OnItemClickLitener mOnItemClickLitener;

    private Context context;
    private List<BuildingDeviceBean.ItemsBean> mlist;
    private ConvenientOpenDoorFragment convenientOpenDoorFragment;
    private ComDatabaseHelper dbh;
    /**
     * Both are read once in the constructor with an empty-string default, so later changes in the
     * stored preferences are not seen by this instance.
     */
    private String openid, access_token;
    /**
     * Loaded once and shared by every row that starts the open animation.
     */
    private Animation rotate;//开门动画

    public ConvenientOpenDoorAdapter(Context context, ConvenientOpenDoorFragment convenientOpenDoorFragment, List<BuildingDeviceBean.ItemsBean> list) {
        this.context = context;
        this.convenientOpenDoorFragment = convenientOpenDoorFragment;
        this.mlist = list;
        dbh = ComDatabaseHelper.getInstance(context);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");

        //开门旋转动画
        rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_anim_slow);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;

    /**
     * notifyItemInserted(0) shifts every data row down by one; getItemViewType, getRealPosition
     * and getItemCount all compensate while mHeaderView is non-null.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Checks only the index, unlike getItemViewType, which also requires a header view to be set.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Converts an adapter position to a list index: with a header, adapter position 3 maps to
     * mlist index 2; without one the position is used unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is wrapped as-is; the MyViewHolder constructor detects it and leaves the
        // row fields unset.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MyViewHolder(mHeaderView);
        }
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_opendoor, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Header holders have no row views to fill, so binding stops here.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The index comes from the holder and is header-adjusted, so position 1 with a header
        // reads mlist.get(0).
        final int pos = getRealPosition(holder);
        final BuildingDeviceBean.ItemsBean itemsBean = mlist.get(pos);
        // Appending "" turns a null status into the text "null", which the switch below treats
        // like an empty status.
        final String online_status = itemsBean.getOnline_status() + "";
        final String isOpen = itemsBean.getIsOpen();
        String pwd_error = itemsBean.getPwd_error();
        String aliases_name = itemsBean.getAliases_name();
        String uid = itemsBean.getDevice_uid();
        // A row with no device uid hides its online label and shows the closed lock; the isOpen
        // check below can still replace that icon.
        if (uid == null || uid.equals("")) {
            holder.tv_online.setSelected(true);
            holder.tv_online.setVisibility(View.INVISIBLE);//如果设备为空、就隐藏在线状态、并且设置成点击状态
            holder.iv_icon.setImageResource(R.drawable.icon_lock_close);
        } else {
            holder.tv_online.setVisibility(View.VISIBLE);
            // "1" means online, and pwd_error "2" then replaces the label with the password-error
            // text and leaves the icon alone; any other non-empty value is shown as offline.
            switch (online_status) {
                case "null":
                case "":
                    holder.tv_online.setSelected(false);
                    holder.tv_online.setText("连接中...");
                    break;
                case "1":
                    if (pwd_error != null && pwd_error.equals("2")) {
                        //密码错误时提示用户
                        holder.tv_online.setText("密码错误");
                        holder.tv_online.setSelected(true);
                    } else {
                        holder.tv_online.setSelected(true);
                        holder.tv_online.setText("在线");
                        holder.iv_icon.setImageResource(R.drawable.icon_lock_close);
                    }
                    break;
                default:
                    holder.tv_online.setSelected(false);
                    holder.tv_online.setText("离线");
                    holder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
                    break;
            }
        }
        // Consulted only when the lock is not open, the device is not online and there is no MAC
        // address.
        int blueToothStatue = itemsBean.getBlueToothStatue();
        if (itemsBean.getMac_address() != null && !itemsBean.getMac_address().equals("")) {
            holder.iv_blue_online.setVisibility(View.VISIBLE);
        } else {
            holder.iv_blue_online.setVisibility(View.GONE);//没有蓝牙地址时隐藏蓝牙图标
        }
        // This icon choice runs after the switch and overrides it: isOpen "1" shows the open lock;
        // otherwise online or a MAC shows the door selector; otherwise the offline icon is shown
        // unless blueToothStatue is 1. Example: status "1", isOpen "0", no MAC → icon_lock_close
        // from the switch is replaced by selector_door_bg.
        if (isOpen != null && isOpen.equals("1")) {
            holder.iv_icon.setImageResource(R.drawable.icon_lock_open);
        } else {
            if (online_status.equals("1") || (itemsBean.getMac_address() != null && !itemsBean.getMac_address().equals(""))) {
                holder.iv_icon.setImageResource(R.drawable.selector_door_bg);
            } else {
                if (blueToothStatue != 1) {
                    holder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
                }
            }
        }
        if (aliases_name != null)
            holder.tv_name.setText(aliases_name);
        //开锁事件
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap proceeds only if the device is online or has a Bluetooth MAC address.
                if (!online_status.equals("1") && (itemsBean.getMac_address() == null || itemsBean.getMac_address().equals(""))) {
                    Common.ToastShort(context, "设备不在线");
                } else {
                    // When Util.isFastClick reports a rapid repeat, the tap is dropped with no
                    // message.
                    if (!Util.isFastClick()) {
                        if (!canOpen) {
                            Common.ToastShort(context, "请等待当前操作完成");
                        } else {
                            if (rotate != null) {
                                holder.iv_icon.startAnimation(rotate);  //开始动画
                            } else {
                                holder.iv_icon.setAnimation(rotate);
                                holder.iv_icon.startAnimation(rotate);  //开始动画
                            }
                            // The fragment's isSameRing flag is cleared before each attempt;
                            // toOpenDoor clears it again after dispatch.
                            convenientOpenDoorFragment.isSameRing = false;
                            // The cloud path is preferred: online with a uid → server ownership
                            // check; otherwise a MAC → fragment Bluetooth reconnect with the flag
                            // true; else, for example online "1" with an empty uid and no MAC, all
                            // rows are rebound and a failure toast is shown.
                            if (online_status.equals("1") && itemsBean.getDevice_uid() != null && !itemsBean.getDevice_uid().equals("")) {
                                requestPerssion(itemsBean);
                            } else if (itemsBean.getMac_address() != null && !itemsBean.getMac_address().equals("")) {
                                convenientOpenDoorFragment.onDisconnecAndConnect(itemsBean.getDevice_uid(), itemsBean.getMac_address(), true);
                            } else {
                                notifyDataSetChanged();
                                Common.ToastShort(context, "开门失败");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Inner (non-static) so its constructor can compare the view against the adapter's
     * mHeaderView.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_blue_online;
        private TextView tv_online, tv_name;
        private ImageView iv_icon;
        private ConstraintLayout rootView;

        public MyViewHolder(View view) {
            super(view);
            // A header holder keeps all row fields null, which is harmless because
            // onBindViewHolder returns before using them for headers.
            if (view == mHeaderView) {
                return;
            }
            rootView = view.findViewById(R.id.rootView);
            iv_blue_online = view.findViewById(R.id.iv_bluetooth);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_online = view.findViewById(R.id.tv_online);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    /**
     * home_id falls back to 1 when no village is stored for openid or the lookup throws; the item,
     * gateway and device ids are posted with it for the server to check.
     */
    private void requestPerssion(BuildingDeviceBean.ItemsBean itemsBean) {
        int home_id = 1;
        try {
            VillagesBean villagesBean = dbh.selectVillagesOne(openid);
            if (villagesBean != null)
                home_id = villagesBean.getHomeId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("item_id", itemsBean.getId() + "");
        map.put("openid", openid);
        map.put("home_id", home_id + "");
        map.put("gateway_id", itemsBean.getGateway_id() + "");
        map.put("device_id", itemsBean.getDevice_id() + "");
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village/check_onwer_device_v2";
        // Copied into a final local so the anonymous listener can use it for the account refresh.
        final int finalHome_id = home_id;
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                int resultCode = response.getResultCode();
                // Codes 0, 1 and 11 proceed to open; 12 shows the server message and refreshes
                // account data for this home; any other code shows the message and posts
                // RefreshBus so subscribers can reload.
                if (resultCode == 1 || resultCode == 0 || resultCode == 11) {
                    toOpenDoor(itemsBean);
                } else if (resultCode == 12) {//刷新个人信息
                    Common.toastShort(context, response.getMsg() + "");
                    getUserInfo(finalHome_id + "");
                } else {
                    Common.toastShort(context, response.getMsg() + "");
                    EventBus.getDefault().post(new RefreshBus());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // canOpen has not been cleared yet on this path, so a network error only rebinds
                // rows and reports failure.
                notifyDataSetChanged();
                Common.ToastShort(context, "开门失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * Only resultCode 1 is acted on: the owners table is rebuilt from every village, the row for
     * the checked home is removed, all marked villages are demoted, and the first returned village
     * is stored as the marked one.
     */
    private void getUserInfo(final String home_id) {
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    UserInfoBean userInfoBean = JSON.parseObject(response.getData(), UserInfoBean.class);
                    List<VillagesBean> villages = null;
                    if (userInfoBean != null)
                        villages = userInfoBean.getVillages();
                    // The owners table is emptied even when the response has no villages, leaving
                    // it empty in that case.
                    dbh.delTable("wlsq_village_owners");
                    for (int i = 0; villages != null && i < villages.size(); i++) {
                        VillagesBean villagesBean = villages.get(i);
                        List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();
                        if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
                            for (int index = 0; index < homeVillageOwners.size(); index++) {
                                HomeVillageOwnersBean homeVillageOwnersBean = homeVillageOwners.get(index);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("homeid", homeVillageOwnersBean.getHomeId());
                                contentValues.put("village_owners", SerializableBean.toByteArray(homeVillageOwnersBean));
                                dbh.insert("wlsq_village_owners", contentValues);
                            }
                        }
                    }
                    // Removes only this account's row for the home that failed the check, then
                    // sets marker to 0 on any village still marked 1.
                    String whereClause1 = "openid = ? and homeid = ?";
                    String[] whereArgs1 = {openid, home_id + ""};
                    dbh.delTable("wlsq_villages", whereClause1, whereArgs1);
                    ContentValues cv1 = new ContentValues();
                    cv1.put("marker", 0);
                    String whereClause2 = "openid = ? and marker = 1";
                    String[] whereArgs2 = {openid};
                    dbh.updateTable("wlsq_villages", cv1, whereClause2, whereArgs2);
                    // With no villages the method stops here, so no village is left marked for
                    // this account.
                    if (villages == null || villages.isEmpty())
                        return;
                    // The first village becomes current: for villages [A, B], A is written to
                    // my_periphery by setVillage and stored with marker 1.
                    VillagesBean village1 = villages.get(0);
                    ContentValues cv = new ContentValues();
                    cv.put("openid", openid);
                    cv.put("marker", 1);
                    setVillage(village1);
                    cv.put("homeid", village1.getHomeId());
                    cv.put("villages", SerializableBean.toByteArray(village1));
                    dbh.insertVillage(openid, village1.getHomeId(), cv);
                }
            }
        }, new Response.ErrorListener() {
            // Failures of this refresh are ignored, so the stored village data stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * Copies the home id, name, address, center id and company id into a VillageVO and stores it
     * serialized under this openid via dbh.replace.
     */
    public void setVillage(VillagesBean villagesBean) {
        VillageVO villageVO = new VillageVO();
        villageVO.setHome_id(villagesBean.getHomeId());
        villageVO.setHome_name(villagesBean.getHomeName());
        villageVO.setAddress(villagesBean.getAddress());
        villageVO.setCenter_id(villagesBean.getCenter_id());
        villageVO.setCompany_id(villagesBean.getCompanyId());
        ContentValues mValues = new ContentValues();
        mValues.put("openid", openid);
        mValues.put("villages", SerializableBean.toByteArray(villageVO));
        dbh.replace("my_periphery", null, mValues);
    }

    /**
     * Time in milliseconds of the last accepted open; it starts at 0, so the first call always
     * passes the throttle.
     */
    private long lastTime;

    private void toOpenDoor(BuildingDeviceBean.ItemsBean itemsBean) {
        long curTime = System.currentTimeMillis();
        // Only attempts more than 3000 ms apart are accepted: with lastTime 10000, a call at 12500
        // (gap 2500) shows the too-frequent toast and rebinds, while one at 13001 proceeds.
        if (curTime - lastTime > 3000) {
            canOpen = false;
            if (onOutTimeLitener != null) {
                onOutTimeLitener.startCount();
            }
            // The actual open command is delegated to the fragment; this adapter only gates and
            // times it.
            convenientOpenDoorFragment.aliyunOpenDoor(itemsBean);
            convenientOpenDoorFragment.isSameRing = false;
            lastTime = curTime;
        } else {
            Toast.makeText(context, "点击太频繁了，请稍后再试", Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }
    }

    /**
     * Sends a cmd=302 text command naming the gateway uid and the device uid as sub_id to the
     * gateway through XLinkHelper; any exception is swallowed.
     */
    private void openGprsDoor(BuildingDeviceBean.ItemsBean itemsBean) {
        try {
            String order = "[cmd=302;\n" +
                    "uid=" + itemsBean.getGateway_uid() + ";\n" +
                    "sub_id=" + itemsBean.getDevice_uid() + ";\n" +
                    "]";
            XLinkHelper.getIntance().postXLinkMessage(itemsBean.getGateway_uid(), order);
        } catch (Exception e) {

        }
    }

    private void openDoorByAllgo(BuildingDeviceBean.ItemsBean itemsBean) {
        try {
            byte[] bytes = null;
            Log.e(">>>>>", "1");
            // RepeaterUtil.sendOrder builds a byte command from the network id, relay address,
            // relay path and device uid; the lines below turn it into a comma-separated list of
            // unsigned values.
            bytes = RepeaterUtil.sendOrder(itemsBean.getNetwork_id(), itemsBean.getRelay_network_add(), itemsBean.getRelay_network_path(), itemsBean.getDevice_uid(), "");
            // Arrays.toString gives text such as "[1, -2, 3]"; the brackets and spaces are
            // stripped and the rest split on commas.
            String newstr = Arrays.toString(bytes);
            newstr = newstr.substring(1, newstr.length() - 1);
            newstr = newstr.replaceAll(" ", "");
            String strs[] = newstr.split(",");
            StringBuilder data = new StringBuilder();
            for (String item : strs) {
                int num = Integer.parseInt(item);
                // Signed bytes are masked to 0–255, so -2 becomes 254 and the example yields
                // "1,254,3,".
                if (num < 0) {
                    data.append((num & 0xff) + ",");
                } else
                    data.append((num) + ",");
            }
            // The substring drops the trailing comma before the bytes are wrapped in a cmd=999
            // message to the gateway.
            String order = "[cmd=999;\n" +
                    "uid=" + itemsBean.getGateway_uid() + ";\n" +
                    "data=" + data.substring(0, data.length() - 1) + ";\n" +
                    "]";
            XLinkHelper.getIntance().postXLinkMessage(itemsBean.getGateway_uid(), order);
            Log.e(">>>>>", "2");
        } catch (Exception e) {
            // Any failure while building or sending is only logged.
            Log.e(">>>>>", "命令转换错误");
        }
    }

    /**
     * 用云端开门
     */
    private void openDoor(BuildingDeviceBean.ItemsBean itemsBean) {
        try {
            // The message id is the current time in whole seconds.
            long msg_id = System.currentTimeMillis() / 1000;
            // Builds a "set" message addressed to the gateway that sets door_switch on_off to 1
            // for the one sub-device, tagged with both devices' type codes.
            String order = "{\n" +
                    "\"msg_id\":" + msg_id + ",\n" +
                    "\"openid\":\"" + openid + "\",\n" +
                    "\"msg_type\":\"set\",\n" +
                    "\"device_id\":\"" + itemsBean.getGateway_uid() + "\",\n" +
                    "\"device_type\":" + itemsBean.getType_code() + ",\n" +
                    "\"devices\":[\n" +
                    " {\"device_id\":\"" + itemsBean.getDevice_uid() + "\",\"device_type\":" + itemsBean.getDevice_type_code() + ",\n" +
                    "  \"services\":{\n" +
                    "     \"door_switch\": {\n" +
                    "      \"on_off\":1\n" +
                    "      } \n" +
                    "  }\n" +
                    " }\n" +
                    "]\n" +
                    "}";
            XLinkHelper.getIntance().postXLinkMessage(itemsBean.getGateway_uid(), order);
        } catch (Exception e) {

        }
    }

    /**
     * One extra slot is counted for the header, matching the position offset in getRealPosition.
     */
    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            return mlist.size();
        } else {
            return mlist.size() + 1;
        }
    }
}
