/*
 * Shows a grid of scenes for the gateway id taken from the hosting activity's intent, fetched by a
 * POST through the shared Volley queue. getScene runs on every resume and on the retry button with
 * isDelay false, and on pull-to-refresh with true. Its response replaces sceneList, which
 * MyAdapter reads directly, choosing each cell's icon from the scene's device_sort. The loading
 * view is shown only when no scenes are held as a request starts. It is hidden on a result code of
 * 1 and replaced by failure tips on any other code or a network error.
 */
package com.velrovel.smarthome.main.smarthome.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseFragment;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.vo.SceneVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家庭场景模式列表
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_SceneFragment extends Smarthome_BaseFragment {

    private static final String TAG="SceneFragment";
    private View view;
    private Context context;
    /**
     * Read from the intent, with -1 when the extra is missing; that value is then sent as "-1".
     */
    private int gateway_id;
    private GridView gv_scene;
    private InsideLoading loading;
    private PullToRefreshGridView mPullToRefreshGridView;
    private String openid;
    private MyAdapter mAdapter;
    /**
     * Backing list for MyAdapter, cleared and refilled on every reply that reaches onResponse.
     */
    private List<SceneVO> sceneList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the other fragments, inflation and setup happen once and the cached view is
        // reused.
        if (view == null) {
            view = inflater.inflate(R.layout.smarthome_fragment_scene, null);
            context = getActivity();
            gateway_id= getActivity().getIntent().getIntExtra("gateway_id",-1);
            openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
            initView();
        }
        // Detaches the cached view from any previous container before it is returned to be added
        // again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");

        // Unlike the function list, this requests scenes on every resume, whether or not openid
        // changed.
        getScene(false);
    }

    private void initView() {
        loading = (InsideLoading)view.findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getScene(false);
            }
        });
        mPullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gv_scene);
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-to-refresh is the only caller that passes true for isDelay.
                getScene(true);
            }
        });
        mPullToRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // The GridView inside the pull-to-refresh wrapper; the adapter and item listeners go on
        // it.
        gv_scene = mPullToRefreshGridView.getRefreshableView();
        mAdapter=new MyAdapter();
        gv_scene.setAdapter(mAdapter);

        setListeners();
    }

    /**
     * Posts gateway_id to the scene endpoint and handles the reply asynchronously in the two
     * listeners. isDelay and "1" go straight to BasePostRequest.
     */
    public void  getScene(boolean isDelay){
        // The spinner appears only when nothing is shown yet, so refreshing a filled grid keeps
        // the cells visible.
        if (sceneList.size()<=0){
            loading.showLoadingTips(mPullToRefreshGridView, "加载中...");
        }
        String url= "http://api.smarthome.example:8080/rest_api/api/v1/smarthome/get_smarthome_scene";
        Map<String,String> map=new ArrayMap<>();
        // Sent as a string form field, e.g. id 12 becomes "12".
        map.put("gateway_id", gateway_id + "");;
        Request<JSONMessage> request=new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Cleared before the result code is checked, so a reply with a code other than 1
                // empties the grid.
                sceneList.clear();
                // Result code 1 is success, and the data is parsed as a JSON array of SceneVO.
                if (jsonMessage.getResultCode() == 1) {
                    List<SceneVO> list = JSON.parseArray(jsonMessage.getData().toString(), SceneVO.class);
                    if (list.size() > 0) {
                        sceneList.addAll(list);
                    }
                    // An empty array still hides the tips, leaving an empty grid with no message.
                    loading.hideLoadingTips(mPullToRefreshGridView);
                }else {
                    // For other codes the server's own message is shown as the failure text.
                    loading.showFailedTips(mPullToRefreshGridView,jsonMessage.getMsg());
                }
                mAdapter.notifyDataSetChanged();
                // Ends the pull animation in both branches, since a pull-triggered request reaches
                // here too.
                mPullToRefreshGridView.onRefreshComplete();
                LogUtil.i("SceneFragment","GETSCENE"+jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error does not clear sceneList, so earlier scenes stay in the adapter
                // beneath the failure tips.
                loading.showFailedTips(mPullToRefreshGridView,"场景获取失败");
                mPullToRefreshGridView.onRefreshComplete();
                LogUtil.i("SceneFragment","GETSCENE访问失败");
            }
        },map,isDelay,"1");
        // The queue is obtained with the application context rather than the activity.
        SingleRequestQueue.getInstance(getActivity().getApplicationContext()).addQueue(request);
    }

    private void setListeners() {
        gv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        gv_scene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                return false;
            }

        });
    }

    /**
     * Reads sceneList directly, so notifyDataSetChanged after each reply is what redraws the grid.
     */
    class MyAdapter extends BaseAdapter{
        LayoutInflater inflater = LayoutInflater.from(context);

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return sceneList.size();
        }

        @Override
        public SceneVO getItem(int position) {
            return sceneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item id; SceneVO supplies no id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: the Button is found once per newly inflated cell and reused through
            // the view's tag.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.smarthome_fragment_scene_item, null);
                holder.iv_item= (Button)convertView.findViewById(R.id.iv_item);
                convertView.setTag(holder);
            }
            holder = (ViewHolder)convertView.getTag();
            holder.iv_item.setText(sceneList.get(position).getScene_name());
            Drawable drawable1;
            // device_sort values 1–8 each pick an icon; any other value, e.g. 0 or 9, falls back
            // to the go-home icon.
            switch (sceneList.get(position).getDevice_sort()){
                case 1:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_cinema);
                    break;
                case 2:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_gohome);
                    break;
                case 3:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_havemeals);
                    break;
                case 4:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_leavehome);
                    break;
                case 5:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_party);
                    break;
                case 6:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_sleep);
                    break;
                case 7:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_the_reception);
                    break;
                case 8:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_trouble_free);
                    break;
                default:drawable1=getResources().getDrawable(R.drawable.smarthome_scene_gohome);
                    break;
            }
            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
            // minimum size first.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            // Places the icon above the scene name on the button.
            holder.iv_item.setCompoundDrawables(null, drawable1, null, null);
            return convertView;
        }

        /**
         * Holds the cell's Button so getView skips findViewById on recycled cells.
         */
        class ViewHolder{
            Button iv_item;
        }
    }
}
