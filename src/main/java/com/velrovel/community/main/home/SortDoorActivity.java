/*
 * Lets the user reorder the door-access devices stored locally for the current village and saves
 * each change at once. init reads openid and the village's home_id from the database, then
 * getLocalData fills itemList from the first stored BuildingDeviceBean that has items and sorts
 * it. click, passed to the adapter as its callback, handles each row's up and down buttons. It
 * swaps the row with its neighbour both in itemList and in their position fields, and
 * saveBuildingDeviceToDb writes the bean back to t_buildingdevice. The selection then follows the
 * moved row, and the two ways back set different result codes.
 */
package com.velrovel.community.main.home;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.BuildingDeviceBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.home.adapter.SortDoorAdapter;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity：门禁排序
 */
public class SortDoorActivity extends BaseActivity implements SortDoorAdapter.Callback {
    private int home_id ;
    private SortDoorAdapter sortDoorAdapter;
    private ImageView ivBack;
    private ComDatabaseHelper dbh;
    private String access_token,openid;

    private ListView listView;
    private List<BuildingDeviceBean.ItemsBean> itemList = new ArrayList<>();
    /**
     * The bean whose items are shown. saveBuildingDeviceToDb writes it back holding the reordered
     * list.
     */
    BuildingDeviceBean buildingDeviceBean;

    /**
     * Index of the selected row, passed to the adapter. It starts at -1, which matches no row.
     */
    private int currentPosition  = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortdoor);
        init();
    }

    private void init(){
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token","");
        dbh = ComDatabaseHelper.getInstance(this);

        VillagesBean villagesBean = dbh.selectVillagesOne(openid);
        if(villagesBean  != null){
            // If no village is stored, home_id stays 0, and getLocalData queries with "0".
            home_id = villagesBean.getHomeId();
        }

        listView = (ListView) findViewById(R.id.lv_change);
        sortDoorAdapter = new SortDoorAdapter(this,itemList,currentPosition, this);
        listView.setAdapter(sortDoorAdapter);
        getLocalData();

        ivBack = (ImageView) findViewById(R.id.btn_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system back key returns RESULT_OK instead, so the caller can tell the two apart.
                setResult(ConvenientOpenDoorFragment.SORT);
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                sortDoorAdapter.refresh(currentPosition);
            }
        });
    }

    //从数据库获取数据
    private void getLocalData() {
        List<BuildingDeviceBean> list =dbh.selectBuildingDeviceBean("t_buildingdevice",openid,home_id+"");
        // Only the first bean with a non-empty item list is used, because the loop breaks there.
        // If no bean has items, buildingDeviceBean is still left set to the last bean examined,
        // but itemList stays empty, so nothing is saved.
        if (list != null && list.size() > 0) {
            for (int i = 0; i< list.size(); i++) {
                buildingDeviceBean = list.get(i);
                List<BuildingDeviceBean.ItemsBean> items = buildingDeviceBean.getItems();
                if (items != null && items.size()> 0) {
                    itemList.clear();
                    itemList.addAll(items);

                    //升序排列
                    Collections.sort(itemList);

                    sortDoorAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void saveBuildingDeviceToDb() {
        // Nothing is written until a bean was loaded and has items.
        if (buildingDeviceBean == null || itemList.size() == 0) {
            return;
        }
        //升序排列
        Collections.sort(itemList);

        buildingDeviceBean.setItems(itemList);
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("homeid",home_id+"");
        cv.put("buildingdevicebean", SerializableBean.toByteArray(buildingDeviceBean));
        // The row is stored under openid and home_id as text, matching the strings getLocalData
        // queries with.
        dbh.replace("t_buildingdevice", null, cv);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.up:
                // The button's tag is read as the row index.
                int curPosition = (int) v.getTag();

                //点击item向上按钮，当前不是第一个
                if (curPosition != 0) {
                    BuildingDeviceBean.ItemsBean itemsDo = itemList.get(curPosition);
                    BuildingDeviceBean.ItemsBean itemsUp = itemList.get(curPosition - 1);

                    // The higher index is removed first so that curPosition - 1 still points at
                    // the row above. Example: [A,B,C] with up on index 2 removes C, then B, swaps
                    // their position values, and reinserts them to give [A,C,B] with row 1
                    // selected.
                    itemList.remove(curPosition);
                    itemList.remove(curPosition - 1 );

                    int p = itemsDo.getPosition();
                    itemsDo.setPosition(itemsUp.getPosition());
                    itemsUp.setPosition(p);

                    itemList.add(curPosition - 1 , itemsDo);
                    itemList.add(curPosition , itemsUp);

                    // saveBuildingDeviceToDb sorts itemList again in place before writing.
                    saveBuildingDeviceToDb();

                    currentPosition = curPosition - 1;
                    sortDoorAdapter.refresh(currentPosition);
                }
                break;

            case R.id.down:
                int curPos = (int) v.getTag();

                //点击item向下按钮，当前不是最后一个
                if (curPos != itemList.size() - 1) {
                    BuildingDeviceBean.ItemsBean itemsDo = itemList.get(curPos);
                    BuildingDeviceBean.ItemsBean itemsNext = itemList.get(curPos + 1);

                    // Removing curPos + 1 before curPos keeps both indexes valid. The two rows
                    // come back swapped, with their position values exchanged too.
                    itemList.remove(curPos + 1);
                    itemList.remove(curPos );

                    int p = itemsDo.getPosition();
                    itemsDo.setPosition(itemsNext.getPosition());
                    itemsNext.setPosition(p);

                    itemList.add(curPos , itemsNext);
                    itemList.add(curPos + 1, itemsDo);

                    saveBuildingDeviceToDb();

                    currentPosition = curPos + 1;
                    sortDoorAdapter.refresh(currentPosition);
                }
                break;

        }
    }

}
