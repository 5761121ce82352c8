/*
 * Shows the city rows read from the local location table in a list. When a row is tapped, the
 * screen returns its name and id to the caller as result extras and closes. The list object is
 * shared with the adapter, so loading changes it in place and then notifies the adapter.
 */
package com.velrovel.community.main.my_community;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrovel.community.R;
import com.velrovel.community.bean.LocationVO;
import com.velrovel.community.dao.LocationDao;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.adapter.CityAdapter;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择界面
 */


public class CityActivity extends BaseActivity {

    private static final String TAG = "CityActivity";
    private ListView lv_city_list;
    private TitleView titleBar;
    private CityAdapter mAdapter;
    private List<LocationVO> list = new ArrayList<>();
    private LocationDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        // initView must come first, because getCityData calls notifyDataSetChanged on the adapter
        // that initView creates.
        initView();

        //获取城市列表信息
        getCityData();
    }

    private void getCityData() {
        dao = new LocationDao(this);
        String selection = "is_pca=?";
        //is_pca 为 2 表示城市
        String[] selectionArgs = new String[]{"2"};
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list instance.
        list.clear();
        list.addAll(dao.getCity(selection, selectionArgs));
        mAdapter.notifyDataSetChanged();

    }


    private void initView() {
        initTopView();
        lv_city_list = (ListView) findViewById(R.id.lv_city_list);
        mAdapter = new CityAdapter(this, list);
        lv_city_list.setAdapter(mAdapter);
        lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("city_name", (list.get(position)).getLocation());
                bundle.putInt("city_id", (list.get(position)).getId());
                // The extras city_name and city_id are added to the launching Intent and returned
                // with result code 0, which has the same numeric value as
                // Activity.RESULT_CANCELED.
                setResult(0, getIntent().putExtras(bundle));
                finish();
                LogUtil.i(TAG, "city " + (list.get(position)).getLocation());
            }
        });
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {

            @Override
            public void onGoBack() {
                finish();
            }
        });
    }
}
