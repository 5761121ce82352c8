/*
 * Shows the members bound to one gateway and lets the current user manage them. onCreate reads
 * gateway_id and master from the launching intent and openid from the stored author preferences.
 * onResume and pull-to-refresh both call getData, which posts to the server, refills mlist in
 * place and builds a fresh adapter over it. When the current user is the administrator (master ==
 * 1), a long press on another member's row opens a confirmation that calls TransferPermission; on
 * success master drops to 0 and the list reloads. The inner adapter draws each row and its delete
 * button calls delBindUser, which closes the screen if the user removed themself and otherwise
 * reloads.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.MyFamilyBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.add_device.Smarthome_AddMyFamilyActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :我的家庭
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_MyFamilyActivity extends Smarthome_BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, TitleView.OnGoBackListener {
    private ListView listView;
    private TitleView titleBar;
    private SwipeRefreshLayout rl_my_family;//下拉刷新
    private TextView tv_my_family_add;//添加家庭成员
    private InsideLoading loading;
    private String openid;

    private MyFamilyAdapter mAdapter;
    /**
     * The one list shared with every adapter instance; getData clears and refills it rather than
     * replacing it, and onItemLongClick indexes it by row position, so list rows and positions
     * stay aligned.
     */
    private List<MyFamilyBean> mlist = new ArrayList<>();
    /**
     * 1 marks the current user as administrator and any other value is treated as an ordinary
     * member. It is read once from the intent and set to 0 after a successful transfer.
     */
    private int master;
    private String gateway_id; //网关ID
    /**
     * Kept as a field so the transfer request's callbacks can dismiss the confirmation dialog that
     * started it.
     */
    private MyDialog mdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_my_family);
        // getExtras() must not be null here. An absent "master" extra reads as 0, so the screen
        // then behaves as for a non-administrator.
        gateway_id = getIntent().getExtras().getString("gateway_id");
        master = getIntent().getExtras().getInt("master");
        SharedPreferences sp = SmartSharedPreferences.getSharedPreferencesAuthor(Smarthome_MyFamilyActivity.this);
        openid = sp.getString("openid", "");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means the list is fetched again on return from
        // the add-member screen.
        getData();
    }

    /**
     * 初始化
     */
    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        loading.hideRetry();
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        tv_my_family_add = (TextView) findViewById(R.id.tv_my_family_add);
        tv_my_family_add.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_my_family);
        listView.setOnItemLongClickListener(this);
        rl_my_family = (SwipeRefreshLayout) findViewById(R.id.rl_my_family);//下拉刷新
        rl_my_family.setOnRefreshListener(this);

        // Only the administrator may add members, so for anyone else the add button is removed
        // from the layout.
        if (master != 1) {
            tv_my_family_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_family_add) {
            startActivity(new Intent(Smarthome_MyFamilyActivity.this, Smarthome_AddMyFamilyActivity.class).putExtra("gateway_id",gateway_id));
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The loading tip is shown before the network check so that, with no network, the failure
        // tip simply replaces it.
        loading.showLoadingTips(rl_my_family, "玩命加载中...");
        //没有网络的情况下...

        if (!NetworkUtils.isNetworkAvailable(Smarthome_MyFamilyActivity.this, false)) {
            loading.showFailedTips(rl_my_family, getResources().getString(R.string.smarthome_nonetwork));
        } else {

            String url = "https://api.homeapp.example/ResourceApi/authorized_api/v1/smarthome/get_smarthome_user";
            Map<String, String> map = new HashMap<String, String>();
            map.put("gateway_id",gateway_id+"");
            Request<JSONMessage> requestSubmit = new AuthorPostRequest(Smarthome_MyFamilyActivity.this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {

                    if (jsonMessage.getResultCode() == 1) {
                        mlist.clear();
                        // The payload is parsed as a JSON array of MyFamilyBean and appended to
                        // the now empty shared list.
                        List<MyFamilyBean> mylist = JSON.parseArray(jsonMessage.getData().toString(), MyFamilyBean.class);
                        mlist.addAll(mylist);
                        // A new adapter is built on every load with the current openid and master.
                        // The adapter keeps its own copies of both, so a change to master is only
                        // reflected once this line runs again.
                        mAdapter = new MyFamilyAdapter(Smarthome_MyFamilyActivity.this, mlist, openid, master);
                        listView.setAdapter(mAdapter);
                        // The list is still attached when it is empty; the tip is then overlaid to
                        // show that there are no users.
                        if (mlist.size() <= 0) {
                            loading.showFailedTips(rl_my_family, "暂无用户");
                        }

                    } else {
                        loading.showFailedTips(rl_my_family, "获取信息失败！");
                    }
                    // The refresh spinner is stopped whatever the result code, so a pull always
                    // ends on a reply.
                    rl_my_family.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loading.showFailedTips(rl_my_family, "获取信息失败！");
                    SmartCommon.ToastShort(Smarthome_MyFamilyActivity.this, "获取信息失败！");
                    rl_my_family.setRefreshing(false);
                }
            }, map, "1");
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        /**
         *
         * 设置 转让管理员 开始
         *
         */
        if (master == 1) {
            // The transfer offer appears only for rows that are not already the administrator, so
            // the administrator's own row does nothing on long press.
            if (mlist.get(position).getMaster() != 1) {
                mdialog = new MyDialog(Smarthome_MyFamilyActivity.this);
                mdialog.setTitle("确定转让管理员权限给" + mlist.get(position).getAcct_real_nm() + "?");
                mdialog.setCancelButton("取消", null);
                mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
                    @Override
                    public void onClick(View which) {
                        // position is captured when the row is pressed, but mlist is read only
                        // when OK is tapped, so the target comes from the list's contents at that
                        // moment.
                        TransferPermission(mlist.get(position).getPhone_number(),mlist.get(position).getGateway_id());
                    }
                });
                mdialog.show();

            }
        }

        /**
         *
         * 设置 转让管理员 结束
         *
         */
        return false;
    }

    /**
     * 转让管理员权限
     */
    protected void TransferPermission(String phone,int gateid) {

        // Posts the current user's openid together with the target member's phone and gateway id
        // to hand administrator rights to that member.
        String url = "https://api.homeapp.example/ResourceApi/authorized_api/v1/smarthome/transfer_smarthome";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        map.put("phone",phone);
        map.put("gateway_id", "" + gateid);
        Request<JSONMessage> request = new AuthorPostRequest(Smarthome_MyFamilyActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // For any result code other than 1, nothing happens: the dialog stays open and no
                // message is shown.
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(Smarthome_MyFamilyActivity.this, "转让权限成功！");
                    mdialog.dismiss();
                    // master is lowered before getData runs, so the adapter it rebuilds hides
                    // delete buttons on every row except the user's own.
                    master = 0;
                    mlist.clear();
                    // Clearing the list and notifying the current adapter empties the screen at
                    // once while the reload is in flight.
                    mAdapter.notifyDataSetChanged();
                    getData();
                    // This check always passes because master was set to 0 just above, so the add
                    // button is always hidden after a transfer.
                    if (master != 1) {
                        tv_my_family_add.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mdialog.dismiss();
                SmartCommon.ToastShort(Smarthome_MyFamilyActivity.this, error.getMessage());
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    /**
     * 适配器
     */
    public class MyFamilyAdapter extends BaseAdapter {
        Context context;
        List<MyFamilyBean> list;
        /**
         * Copies taken at construction; getView compares against these, not the activity's fields.
         */
        private int master;
        private String openid;
        LayoutInflater inflater;

        public MyFamilyAdapter(Context context, List<MyFamilyBean> list, String openid, int master) {
            super();
            this.context = context;
            this.list = list;
            this.openid = openid;
            this.master = master;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A recycled row view carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.smarthome_activity_my_family_item, null);
                holder.my_family_item_name = (TextView) convertView.findViewById(R.id.my_family_item_name);
                holder.my_family_item_phone = (TextView) convertView.findViewById(R.id.my_family_item_phone);
                holder.my_family_item_delete = (TextView) convertView.findViewById(R.id.my_family_item_delete);
                holder.iv_head_user = (MyRoundImageView)convertView.findViewById(R.id.iv_head_user);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 手机号中间四位以 **** 显示
            String phone_number  = list.get(position).getPhone_number();
            if(null != phone_number && !phone_number.equals("")){
                // first keeps the leading three characters and last everything from index 7. For
                // example, "13812345678" gives "138" + "****" + "5678" = "138****5678".
                String first = phone_number.substring(0,phone_number.length() - phone_number.substring(3).length());
                String last = phone_number.substring(7);
                phone_number = first+ "****" + last;
            }
            String real_name = list.get(position).getAcct_real_nm();
            // The administrator sees delete on every row; a member sees it only on the row whose
            // openid matches their own.
            if (master == 1) {
                holder.my_family_item_delete.setVisibility(View.VISIBLE);
            } else {
                //判断  只能删除自己
                if (list.get(position).getOpenid().equals(this.openid)) {
                    holder.my_family_item_delete.setVisibility(View.VISIBLE);
                } else {
                    holder.my_family_item_delete.setVisibility(View.GONE);
                }
            }

            // The shown name falls back to the masked phone when the real name is null or empty,
            // and the administrator's row gets the suffix "  (管理员)" either way.
            if (list.get(position).getMaster() == 1) {
                if(null == real_name || real_name.equals("")){
                    holder.my_family_item_name.setText(phone_number + "  (管理员)");
                }else
                {
                    holder.my_family_item_name.setText(real_name + "  (管理员)");
                }
            } else {
                if(null == real_name || real_name.equals("")) {
                    holder.my_family_item_name.setText(phone_number);
                }else {
                    holder.my_family_item_name.setText(real_name);
                }
            }


            // The second line shows the account name as stored, not the masked phone.
            holder.my_family_item_phone.setText(list.get(position).getAcct_nm());
            // These row values are copied into finals so the click listener below works on this
            // row's member, gateway and password.
            final String openid;
            openid = list.get(position).getOpenid();
            final String gateway_pwd;
            gateway_pwd = list.get(position).getGateway_pwd();
            final int gateway_id;
            gateway_id = list.get(position).getGateway_id();


            // The listener is set again on each bind, so a recycled view never keeps the previous
            // row's data.
            holder.my_family_item_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    final MyDialog mdialog = new MyDialog(context);
                    mdialog.setTitle("确定删除？");
                    mdialog.setCancelButton("取消", null);
                    mdialog.setOkButton("确定", new MyDialog.OkClickListener() {
                        @Override
                        public void onClick(View which) {
                            // The dialog is dismissed before the request is queued, so a slow or
                            // failed reply leaves no dialog behind.
                            mdialog.dismiss();
                            delBindUser(openid, gateway_id, gateway_pwd, position);

                        }
                    });
                    mdialog.show();
                }
            });

            final ViewHolder finalHolder = holder;
            final String imgUrl = list.get(position).getAcct_head();
            // Records the URL this holder now wants; the load callback compares against it so that
            // a late image for a recycled row is dropped instead of overwriting the newer one.
            finalHolder.head = imgUrl;

            // An empty avatar URL skips the load and shows the default picture.
            finalHolder.iv_head_user.setImageResource(R.drawable.icon_me_man);
            if (!imgUrl.equals("")) {
                ((DrawableTypeRequest) Glide.with(getApplicationContext()).load( imgUrl).error(R.drawable.icon_me_man).error(R.drawable.icon_me_man)).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(50, 50) {

                    // The target asks for a 50×50 bitmap, which replaces the default picture set
                    // before the load.
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (imgUrl.equals(finalHolder.head)) {
                            finalHolder.iv_head_user.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * 删除绑定的用户
         *
         * @param openid
         */
        public void delBindUser(final String openid, final int gateway_id, String gateway_pwd, final int index) {
            // Posts the removed member's openid, gateway password and gateway id to unbind that
            // member from the gateway.
            String url = "https://api.homeapp.example/ResourceApi/authorized_api/v1/smarthome/unbund_smarthome";
            Map<String, String> map = new HashMap<String, String>();
            map.put("openid", openid);
            map.put("gateway_pwd", gateway_pwd);
            map.put("gateway_id", gateway_id + "");
            Request<JSONMessage> requestSubmit = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage jsonMessage) {
                    if (jsonMessage.getResultCode() == 1) {
                        LogUtil.i("SmartDevicesManageFragment", "删除成功");
                        SmartCommon.ToastShort(context, "删除成功");
                        // Removing one's own binding means the user no longer belongs to this
                        // gateway, so the screen closes instead of reloading.
                        if (openid.equals(MyFamilyAdapter.this.openid)) {
                            finish();
                        } else {
                            getData();
                        }
                    } else {
                        // A rejected deletion shows the server's own message and leaves the list
                        // as it is.
                        SmartCommon.ToastShort(context, jsonMessage.getMsg());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    SmartCommon.ToastShort(context, "删除失败");
                    // On a transport error the list is still reloaded so the screen matches the
                    // server state.
                    getData();
                }
            }, map, "1");
            SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
        }

        class ViewHolder {
            TextView my_family_item_name;
            TextView my_family_item_phone;
            TextView my_family_item_delete;
            MyRoundImageView iv_head_user;
            /**
             * URL of the avatar this row last requested, compared in the Glide callback.
             */
            String head;
        }
    }

    @Override
    public void onGoBack() {
        // The title bar's back action closes the screen.
        finish();
    }
}
