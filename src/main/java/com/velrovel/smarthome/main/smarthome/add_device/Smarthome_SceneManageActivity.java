/*
 * Shows the scenes of one gateway and lets the user add scenes, delete them and open them, through
 * POST requests placed on a shared request queue. onCreate reads the gateway id from the intent
 * and the openid from preferences, then getScene fetches the list, refills sList and rebuilds an
 * expandable adapter over it. Pull-to-refresh and the retry button call getScene again. The title
 * bar's right menu opens the add dialog, where the icon picked in SceneImagesAdapter sets
 * icon_index and the typed name goes to submitScene. When that request returns a result code of 1,
 * it opens the scene device screen with the new scene id.
 */
package com.velrovel.smarthome.main.smarthome.add_device;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.haarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.vo.SceneVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_SceneManageActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener, TitleView.OnRightMenuListener {

    private TitleView titleBar;
    private InsideLoading loading;
    private GridView hListView;
    private PullToRefreshListView mPullRefreshListView;
    private ListView gv_scene;
    private MyExpandableListItemAdapter mExpandableListItemAdapter;
    /**
     * Holds -1 until onCreate reads the intent extra, and stays -1 when the extra is absent; the
     * add dialog only submits when it is positive, and submitScene returns early while it is -1.
     */
    private int gateway_id = -1;
    /**
     * Cleared whenever getScene gets a server response and refilled only when the result code is
     * 1; the expandable adapter is given this same list instance.
     */
    public List<SceneVO> sList = new ArrayList<SceneVO>();
    /**
     * Sent only with delete requests; it is the empty string when preferences hold no openid.
     */
    private String openid;
    private Dialog sceneDialog;
    // 包含自定义图片的适配器
    private SceneImagesAdapter mAdapter;
    // 图片封装为一个数组
    private int[] pic = { R.drawable.scene_images_item_cinama,
            R.drawable.scene_images_item_go_home,
            R.drawable.scene_images_item_have_meals,
            R.drawable.scene_images_item_leave,
            R.drawable.scene_images_item_party,
            R.drawable.scene_images_item_sleep,
            R.drawable.scene_images_item_the_reception,
            R.drawable.scene_images_item_trouble_free };
    /**
     * The add-scene dialog, built in addSceneDialog and shown on every call to it.
     */
    private MyDialog dialog1;
    /**
     * Position in pic of the chosen icon, sent as device_sort; -1 means no icon is chosen, and
     * submitScene then returns without sending anything.
     */
    private int icon_index = -1;

    /**
     * One map per icon whose "name" key holds that icon's checked state; SceneImagesAdapter reads
     * it by grid position, so addSceneDialog fills it before the dialog is shown.
     */
    private List<Map<String, Boolean>> list = new ArrayList<Map<String, Boolean>>();


    /**
     * initView must run before getScene, because getScene draws its loading tips over views that
     * initView binds; gateway_id is read first as well, since the request sends it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_scene_manage);
        initView();
        gateway_id = getIntent().getIntExtra("gateway_id", -1);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        getScene(false);
    }

    private void initView() {
        loading = (InsideLoading) findViewById(R.id.linear_loading);
        // Retry after a failure uses isDelay false, because no pull gesture is in progress that
        // would need ending.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

            @Override
            public void Retry() {
                getScene(false);
            }
        });
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.gv_scene);
        // The inner ListView receives the adapter; the pull wrapper only supplies the refresh
        // gesture.
        gv_scene = mPullRefreshListView.getRefreshableView();

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isDelay true tells every callback path to call onRefreshComplete so the pull
                // indicator is released.
                getScene(true);
            }
        });
    }

    /**
     * 获取场景列表
     */
    public void getScene(final boolean isDelay) {
        // Loading tips cover the list on every call, pull refreshes included; isDelay is also
        // handed to BasePostRequest along with the fixed "1" argument.
        loading.showLoadingTips(mPullRefreshListView, "加载中...");
        String url = "http://webapi.vendor.example:8080/rest_api/api/v1/smarthome/get_smarthome_scene";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id + "");

        Request<JSONMessage> request = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        // Clearing happens before the result code is checked, so a failure
                        // response also leaves sList empty.
                        sList.clear();
                        if (jsonMessage.getResultCode() == 1) {
                            // The data field is parsed as a JSON array of SceneVO; an empty array
                            // adds nothing and the list shows no cards.
                            List<SceneVO> list = JSON.parseArray(jsonMessage.getData().toString(), SceneVO.class);
                            if (list.size() > 0) {
                                sList.addAll(list);
                            }
                            loading.hideLoadingTips(mPullRefreshListView);
                            // 可展开的场景列表
                            mExpandableListItemAdapter = new MyExpandableListItemAdapter(
                                    Smarthome_SceneManageActivity.this, sList);
                            // Keeps at most one scene card expanded at a time.
                            mExpandableListItemAdapter.setLimit(1);
                            // A fresh adapter and fade-in wrapper are built on each successful
                            // fetch; the wrapper is given the list view before it is attached to
                            // it.
                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mExpandableListItemAdapter);
                            alphaInAnimationAdapter.setAbsListView(gv_scene);
                            gv_scene.setAdapter(alphaInAnimationAdapter);

                            // Only a fetch started by a pull has a pull indicator to end.
                            if (isDelay)
                                mPullRefreshListView.onRefreshComplete();
                        } else {
                            if (isDelay)
                                mPullRefreshListView.onRefreshComplete();
                            // The server's own message appears in the failure tips, whose retry
                            // button calls getScene(false).
                            loading.showFailedTips(mPullRefreshListView, jsonMessage.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This compares exact classes, so only a ConnectTimeoutError itself takes the
                // timeout branch; every other error, subclasses included, shows the generic
                // failure and is logged.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, "服务器连接超时！");
                    if (isDelay)
                        mPullRefreshListView.onRefreshComplete();
                    loading.showFailedTips(mPullRefreshListView, "服务器连接超时！");
                } else {
                    if (isDelay)
                        mPullRefreshListView.onRefreshComplete();
                    loading.showFailedTips(mPullRefreshListView, "场景获取失败");
                    LogUtil.e("", "访问失败", error);
                }
            }
        }, map, isDelay,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 删除场景
     */
    protected void delScene(int scene_id) {
        // Sends gateway_id, openid and scene_id; a result code of 1 reloads the list with loading
        // tips, and the server message is toasted in both cases.
        String url = "http://webapi.vendor.example:8080/rest_api/api/v1/smarthome/del_smarthome_scene";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id + "");
        map.put("openid", openid);
        map.put("scene_id", scene_id + "");

        Request<JSONMessage> request = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            // Reloading rebuilds the adapter, so the deleted scene's card
                            // disappears only after the new list arrives.
                            getScene(false);
                        }
                        SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, jsonMessage.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, "服务器连接超时！");
                } else {
                    LogUtil.e("", "访问失败", error);
                    SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, "删除失败");
                }
            }
        }, map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /** 添加场景 */
    public void addSceneDialog() {
        if (sceneDialog == null) {
            // Builds the dialog view: a name field plus a grid of the icons in pic, each drawn as
            // a radio button.
            LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.smarthome_dialog_add_scene, null);
            final EditText et = (EditText) view.findViewById(R.id.et_scene_name);

            hListView = (GridView) view.findViewById(R.id.listView_images);
            mAdapter = new SceneImagesAdapter(this, pic);
            hListView.setAdapter(mAdapter);
            // Adds one unchecked entry per icon; for example, the eight icons give list entries 0
            // to 7, all false.
            for (int i = 0; i < pic.length; i++) {
                Map<String, Boolean> map = new ArrayMap<>();
                map.put("name", false);
                list.add(map);
            }
            dialog1 = new MyDialog(this);
            dialog1.setTitle("添加场景");
            dialog1.setView(view);
            dialog1.setCancelButton("取消", null);
            dialog1.setOkButton("确定", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceName = et.getText().toString();
                    // An empty name only shows a toast and leaves the dialog open for editing.
                    if (deviceName.equals("")) {
                        Toast.makeText(Smarthome_SceneManageActivity.this, "内容不能为空！编辑失败" + deviceName, Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is dismissed only after submitScene is called, and only when
                        // a gateway id was received.
                        if (gateway_id > 0){
                            submitScene(deviceName);
                            dialog1.dismiss();
                        } else {
                            Toast.makeText(Smarthome_SceneManageActivity.this, "网关获取失败" + deviceName, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        dialog1.show();
    }

    /**
     * 提交
     */
    protected void submitScene(String scene_name) {
        // Each of these checks returns silently, with no request and no message.
        if (gateway_id == -1) {
            return;
        }

        if (scene_name.equals("")) {
            return;
        }

        if (icon_index == -1) {
            return;
        }

        String url = "http://webapi.vendor.example:8080/rest_api/api/v1/smarthome/add_smarthome_scene";
        Map<String, String> map = new ArrayMap<>();
        map.put("gateway_id", gateway_id + "");
        map.put("scene_name", scene_name);
        // The icon's grid position is sent; choosing the third icon sends "2".
        map.put("device_sort", icon_index + "");

        Request<JSONMessage> request = new BasePostRequest(url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                                // On a result code of 1 the data field holds the new scene's id,
                                // parsed as an int; non-numeric data throws NumberFormatException
                                // from parseInt.
                                startActivity(new Intent(Smarthome_SceneManageActivity.this, Smarthome_AddSceneDeviceActivity.class)
                                        .putExtra("gateway_id", gateway_id)
                                        .putExtra("smart_scene_id", Integer.parseInt(jsonMessage.getData().toString())));
                        }
                        // The server message is toasted whether or not the scene was created.
                        SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, jsonMessage.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, "服务器连接超时！");
                } else {
                    LogUtil.e("", "访问失败", error);
                    SmartCommon.ToastShort(Smarthome_SceneManageActivity.this, "添加失败");
                }
            }
        }, map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 场景图标适配器
     */
    public class SceneImagesAdapter extends BaseAdapter {

        /**
         * The items are drawable resource ids taken from pic; getItem returns the id and getItemId
         * returns the position.
         */
        private Context mContext;
        private int[] mList;

        public SceneImagesAdapter(Context context, int[] list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public Integer getItem(int index) {
            return mList[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their holder in the view tag, and the checked state is read
            // again from list at the current position, so a reused cell never keeps another icon's
            // state.
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.smarthome_activity_scene_images_item, parent, false);
                holderView.rb_scene_image = (RadioButton) convertView.findViewById(R.id.rb_scene_image);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // The icon is drawn as the radio button's own button image.
            holderView.rb_scene_image.setButtonDrawable(mList[position]);
            holderView.rb_scene_image.setChecked(list.get(position).get("name"));

            final HolderView finalHolderView = holderView;
            holderView.rb_scene_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Every other entry is set false, and the clicked one takes the button's
                    // current checked state; for example, with icon 1 checked, clicking icon 3
                    // sets entry 1 false, entry 3 true and icon_index to 3.
                    for (int i = 0; i < list.size(); i++) {

                        if (position == i) {
                            if (finalHolderView.rb_scene_image.isChecked()){
                                list.get(position).put("name", true);
                                icon_index = position;
                            } else {
                                list.get(position).put("name", false);
                            }
                        } else {
                            list.get(i).put("name", false);
                        }
                    }
                    LogUtil.i("map", list.toString());
                    // Redraws every cell so the other buttons show the cleared state now held in
                    // list.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class HolderView {
            RadioButton rb_scene_image;
            ImageView iv_scene_image;
        }

    }

    /**
     * 可展开的场景列表适配器
     */
    private class MyExpandableListItemAdapter extends ExpandableListItemAdapter<SceneVO> {
        /**
         * The super constructor receives the card layout and the ids of its title and content
         * containers; list is the same instance as sList.
         */
        private Context mContext;
        private List<SceneVO> list;
        LayoutInflater inflater;

        private MyExpandableListItemAdapter(Context context, List<SceneVO> items) {
            super(
                    context,
                    R.layout.smarthome_activity_listviews_expandablelistitem_card,
                    R.id.activity_expandablelistitem_card_title,
                    R.id.activity_expandablelistitem_card_content,
                    items);
            mContext = context;
            this.list = items;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getTitleView(final int position, View convertView, ViewGroup parent) {
            // Title rows show only the scene name and reuse a holder kept in the view tag.
            MyExpandableListItemAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = new MyExpandableListItemAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.smarthome_activity_scene_item, null);
                holder.tv_scene_name = (TextView) convertView.findViewById(R.id.tv_scene_name);
                convertView.setTag(holder);
            } else {
                holder = (MyExpandableListItemAdapter.ViewHolder) convertView.getTag();
            }
            holder.tv_scene_name.setText(list.get(position).getScene_name());

            return convertView;
        }

        @Override
        public View getContentView(final int position, View convertView, ViewGroup parent) {
            // The holder holds no views, so the three action views are looked up on each bind and
            // their listeners set again, each capturing the current position.
            ViewHolderContext holderContext = null;
            if (convertView == null) {
                holderContext = new ViewHolderContext();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.smarthome_activity_scene_item_context, null);
                convertView.setTag(holderContext);
            } else {
                holderContext =  (ViewHolderContext)convertView.getTag();
            }
            TextView tv_scene_delete = (TextView) convertView.findViewById(R.id.tv_scene_delete);
            tv_scene_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion waits for the confirmation dialog; the scene id is read from list
                    // at the captured position only when OK is pressed.
                    final MyDialog dl = new MyDialog(MyExpandableListItemAdapter.this.mContext);
                    dl.setTitle("确定删除此场景？");
                    dl.setOkButton("确定", new MyDialog.OkClickListener() {
                        @Override
                        public void onClick(View view) {
                            dl.dismiss();
                            delScene(list.get(position).getId());
                        }
                    });
                    dl.setCancelButton("取消",null);
                    dl.show();
                }
            });

            TextView tv_scene_rename = (TextView) convertView.findViewById(R.id.tv_scene_rename);
            tv_scene_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click inflates a fresh layout and adds a new single-line EditText to
                    // it, so every rename dialog starts empty.
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View view = mInflater.inflate(R.layout.smarthome_recordlayout, null);
                    LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.id_recordlayout);
                    final EditText et = new EditText(Smarthome_SceneManageActivity.this);
                    et.setBackgroundResource(R.drawable.bg_edittext);
                    et.setSingleLine(true);
                    et.setHint("输入场景名");
                    layout1.addView(et);
                    final MyDialog areaDialog = new MyDialog(Smarthome_SceneManageActivity.this);
                    areaDialog.setTitle("修改场景名");
                    areaDialog.setView(view);
                    areaDialog.setCancelButton("取消", null);
                    areaDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    areaDialog.show();

                }
            });
            TextView tv_scene_setting = (TextView) convertView.findViewById(R.id.tv_scene_setting);
            tv_scene_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same device screen used after creating a scene, passing this
                    // scene's id.
                    startActivity(new Intent(mContext, Smarthome_AddSceneDeviceActivity.class)
                            .putExtra("gateway_id", gateway_id)
                            .putExtra("smart_scene_id", list.get(position).getId()));
                }
            });


            // A getSystem_scene value of 0 hides delete and rename; both branches set visibility
            // because a recycled view may carry the other state.
            if (list.get(position).getSystem_scene() == 0){
                tv_scene_delete.setVisibility(View.GONE);
                tv_scene_rename.setVisibility(View.GONE);
            } else {
                tv_scene_delete.setVisibility(View.VISIBLE);
                tv_scene_rename.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolderContext {

        }
        private class ViewHolder {
            public TextView tv_scene_name;
        }
    }

    @Override
    public void onRightMenuClick() {
        // The right title menu always opens the add-scene dialog.
        addSceneDialog();
    }

    @Override
    public void onGoBack() {
        // Going back just finishes this screen, without any request.
        this.finish();
    }
}
