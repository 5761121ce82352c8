/*
 * Walks the user down a three-level region hierarchy (province, city, district) and returns the
 * chosen names and ids. Three radio tabs mark the level; each item tap records the picked id and
 * name, advances the tab, and calls getData with that id as parent_id to load the next level into
 * locationList, which CityAdapter renders. A district tap ends the walk with result code 8. index
 * remembers the last level actually loaded, so check can re-select that tab when a tab is tapped
 * before its parent level has been picked.
 */
package com.velrovel.community.main.convenience_service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.bean.LocationVO;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 * （默认进去之后是选择省份）
 */
public class CitySelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CitySelectActivity";
    private TitleView titleBar;
    private RadioButton rb_province, rb_city, rb_district;
    private ListView lv_city;

    private List<LocationVO> locationList = new ArrayList<LocationVO>();

    /**
     * Level currently loaded: 0 province, 1 city, 2 district.
     */
    private int index;
    //省id
    private int province;
    //市id
    private int city;
    /**
     * District id, 0 until a district is picked.
     */
    private int area;
    //省名称
    private String p_name;
    //市名称
    private String c_name;
    //区名称
    private String a_name;

    private CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city2);
        initView();
        // Parent id 0 loads the top level, the provinces.
        getData(0);
    }

    private void initView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        rb_province = (RadioButton) findViewById(R.id.rb_province);
        rb_province.setOnClickListener(this);
        rb_city = (RadioButton) findViewById(R.id.rb_city);
        rb_city.setOnClickListener(this);
        rb_district = (RadioButton) findViewById(R.id.rb_district);
        rb_district.setOnClickListener(this);

        lv_city = (ListView) findViewById(R.id.lv_city);
        mAdapter = new CityAdapter(this, locationList);
        lv_city.setAdapter(mAdapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The tapped item's id becomes the parent for the next level's request.
                int parent_id = locationList.get(arg2).getId();
                // The level is decided by which tab is checked, not by index.
                if (rb_province.isChecked()) {
                    province = locationList.get(arg2).getId();
                    p_name = locationList.get(arg2).getAreaName();
                    rb_city.setChecked(true);
                    index = 1;
                    // Clearing the city keeps one picked under an earlier province from being
                    // returned, and makes the district tab refuse until a new city is picked.
                    city = 0;
                    c_name = "";
                    getData(parent_id);
                } else if (rb_city.isChecked()) {
                    city = locationList.get(arg2).getId();
                    c_name = locationList.get(arg2).getAreaName();
                    rb_district.setChecked(true);
                    index = 2;
                    // Same reset one level down: a district from an earlier city is dropped.
                    area = 0;
                    a_name = "";
                    getData(parent_id);
                } else if (rb_district.isChecked()) {
                    area = locationList.get(arg2).getId();
                    a_name = locationList.get(arg2).getAreaName();

                    //值传递
                    Intent in = new Intent();
                    in.putExtra("province", p_name);
                    in.putExtra("city", c_name);
                    in.putExtra("area", a_name);
                    in.putExtra("provinceid", province);
                    in.putExtra("cityid", city);
                    in.putExtra("areaid", area);
                    // Returns names and int ids together; the caller has to match on result code
                    // 8.
                    setResult(8, in);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_province:
                // The province tab always reloads the top level and keeps the current province and
                // city selections.
                index = 0;
                getData(0);
                break;
            case R.id.rb_city:
                // Example: with no province picked and index 0, check(0) re-checks the province
                // tab, undoing the radio change the tap just made.
                if (province != 0) {
                    index = 1;
                    getData(province);
                } else {
                    check(index);
                }
                break;
            case R.id.rb_district:
                if (city != 0) {
                    index = 2;
                    getData(city);
                } else {
                    check(index);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only moves the tab selection; it loads no data.
     */
    public void check(int index) {
        if (index == 0) {
            rb_province.setChecked(true);
        }
        if (index == 1) {
            rb_city.setChecked(true);
        }
        if (index == 2) {
            rb_district.setChecked(true);
        }
    }

    private void getData(int parent_id) {
        String url2 = "http://webapi.location.example:8080/rest_api/api/v1/location/location_list_byparentid";
        StringBuffer sb = new StringBuffer();
        // Example: parent_id 12 gives the base URL followed by "?parent_id=12".
        sb.append(url2).append("?parent_id").append("=").append(parent_id);

        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            //加载成功
            @Override
            public void onResponse(JSONMessage jsonMessage) {

                if (jsonMessage.getResultCode() == 1) {
                    // The list is cleared only on result code 1; on any other code or an error,
                    // the rows of the previously loaded level stay shown.
                    locationList.clear();
                    List<LocationVO> list = JSON.parseArray(jsonMessage.getData().toString(), LocationVO.class);

                    LogUtil.i("size", list.size() + "");
                    if (list.size() > 0) {
                        locationList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                LogUtil.i(TAG, jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            //加载失败
            @Override
            public void onErrorResponse(VolleyError error) {
                // Exact class comparison: only a connect timeout raises a toast, and every other
                // error is only logged.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(getApplicationContext(), "服务器连接超时！");
                } else {
                    LogUtil.i(TAG, "LOCATION_URL1访问失败");
                }

            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    /**
     * Reads the same list instance as locationList, so clearing and refilling that list plus
     * notifyDataSetChanged is enough to refresh rows.
     */
    class CityAdapter extends BaseAdapter {
        List<LocationVO> list;
        LayoutInflater inflater;

        public CityAdapter(Context con, List<LocationVO> list) {
            this.list = list;
            inflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LocationVO getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply its position.
            return arg0;
        }

        @Override
        public View getView(int arg0, View v, ViewGroup arg2) {
            // Builds a fresh row on each call and shows only the area name.
            View view = inflater.inflate(R.layout.city_item, null);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_city.setText(getItem(arg0).getAreaName());
            return view;
        }

        public void update() {
            notifyDataSetChanged();
        }
    }

}
