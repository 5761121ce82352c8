/*
 * Shows a bottom popup with three linked wheels for choosing a province, city and district, filled
 * from the ProviceCityArea.json asset. The constructor inflates the layout, initView binds the
 * wheels and buttons, and setUpData parses the asset into parallel name and id arrays and maps,
 * then fills the province wheel and cascades down to cities and districts. Each wheel change
 * refreshes the wheels below it and the current-selection fields, and setId can move the wheels to
 * a given wlsq id triple. The OK button reports the selection to the listener as names, regular
 * ids and wlsq ids.
 */
package com.velrovel.community.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.velrovel.community.R;
import com.velrovel.community.bean.AddressBean;
import com.velrovel.community.bean.AddressBean.ProvincesBean;
import com.velrovel.community.view.wheel.OnWheelChangedListener;
import com.velrovel.community.view.wheel.WheelView;
import com.velrovel.community.view.wheel.adapters.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the change listener of all three wheels, so onChanged tells them apart by
 * reference.
 */
public class AddressWheelPopupwindow extends PopupWindow implements OnWheelChangedListener {

    /**
     * Inflated popupwindow_address layout; every button and wheel is looked up inside it.
     */
    private View conentView;

    private AddressListener listener;

    private WheelView mViewProvince;

    private WheelView mViewCity;

    private WheelView mViewDistrict;

    protected String mCurrentProviceName;

    protected int mCurrentProviceID;

    protected String mCurrentCityName;

    protected int mCurrentCityID;

    protected String mCurrentDistrictName = "";

    protected String mCurrentZipCode = "";


    /**
     * Selected ids in the wlsq numbering, sent by addressWlsq; updateCities sets pid, updateAreas
     * sets cid and aid, onChanged updates aid and setId assigns all three.
     */
    private int pid;
    private int cid;
    private int aid;

    /**
     * Stores the three ids as given, even when no entry matches, and moves each wheel whose wlsq
     * id is found; the lookups need initProvinceDatas to have filled the arrays and maps first.
     */
    public void setId(int pid, int cid, int aid) {
        this.pid = pid;
        this.cid = cid;
        this.aid = aid;
        // The loop runs over mProvinceIDs but matches against mWlsqProvinceIDs; both hold one slot
        // per province, so index i means the same province in each.
        for (int i = 0; i < mProvinceIDs.length; i++) {
            if (pid == mWlsqProvinceIDs[i]) {
                mViewProvince.setCurrentItem(i);
                final String p = mProvinceDatas[i];
                // City index j is taken from the wlsq city ids, and the matching city name is
                // joined to the province name to form the district key, e.g. "A" + "B" gives "AB".
                for (int j = 0; j < mCitisIDsMap.get(p).length; j++) {
                    if (cid == mWlsqCitisIDsMap.get(p)[j]) {
                        mViewCity.setCurrentItem(j);
                        final String c = mCitisDatasMap.get(p)[j];
                        for (int k = 0; k < mDistrictIDsMap.get(p + c).length; k++) {
                            if (aid == mWlsqDistrictIDsMap.get(p + c)[k]) {
                                mViewDistrict.setCurrentItem(k);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Regular id of the selected district; updateAreas sets it to 0 when the city has no
     * districts.
     */
    protected int mCurrentDistrictID;
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * Parallel to mProvinceDatas: index i holds the regular and wlsq ids of the province named
     * mProvinceDatas[i].
     */
    protected int[] mProvinceIDs;
    protected int[] mWlsqProvinceIDs;

    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * Same province-name key as mCitisDatasMap; each array follows the order of that province's
     * city names.
     */
    protected Map<String, int[]> mCitisIDsMap = new HashMap<String, int[]>();
    protected Map<String, int[]> mWlsqCitisIDsMap = new HashMap<>();
    /**
     * key - 省+市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * Keyed by province name followed by city name, so two same-named cities in different
     * provinces keep their own districts.
     */
    protected Map<String, int[]> mDistrictIDsMap = new HashMap<String, int[]>();
    /**
     * Same province-plus-city key and element order as mDistrictIDsMap, holding the wlsq district
     * ids.
     */
    protected Map<String, int[]> mWlsqDistrictIDsMap = new HashMap<>();
    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    private Activity activity;

    /**
     * 设置AddressListener
     */
    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    public AddressListener getListener() {
        return listener;
    }

    /**
     * Pressing OK calls all three methods in declaration order.
     */
    public interface AddressListener {
        void address(String provinceAddress, String cityAddress, String districtAddress);

        void address(int pid, int cid, int aid);

        void addressWlsq(int pid, int cid, int aid);
    }

    /**
     * initView must run before setUpData, because setUpData sets adapters on the wheels that
     * initView finds.
     */
    public AddressWheelPopupwindow(Activity context) {
        super();
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popupwindow_address, null);
        this.setContentView(conentView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable and outside-touchable, so touches outside the popup can close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // Fully transparent background; PopupWindow relies on a background drawable for dismissal
        // by outside touch.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.take_photo_anim);

        initView();
        setUpData();
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Toggles the popup: the first call shows it at the bottom of the parent's window, full
        // width, and a call while it is showing dismisses it.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }

    private void initView() {
        Button cancel = (Button) conentView.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) conentView.findViewById(R.id.btn_ok);
        mViewProvince = (WheelView) conentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) conentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) conentView.findViewById(R.id.id_district);

        // One listener serves all three wheels; see onChanged.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, OK only dismisses the popup.
                if (listener != null) {
                    listener.address(mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);
                    listener.address(mCurrentProviceID, mCurrentCityID, mCurrentDistrictID);
                    listener.addressWlsq(pid, cid, aid);
                }
                dismiss();
            }
        });

    }

    /**
     * 读取输入流中的全部文本
     */
    private String readTextFromSDcard(InputStream is) throws Exception {
        // Decodes as UTF-8 and adds "\n" after each line, so any non-empty result ends with a
        // newline; the caller closes the stream.
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            buffer.append(str);
            buffer.append("\n");
        }
        return buffer.toString();
    }


    /**
     * 解析assets ProviceCityArea.json 文件
     */
    protected void initProvinceDatas() {
        try {
            // Any failure while opening, reading or parsing is caught below and only logged, so
            // the arrays and maps may be left unfilled.
            InputStream is = activity.getAssets().open("ProviceCityArea.json");
            String text = readTextFromSDcard(is);
            is.close();
            AddressBean address = JSON.parseObject(text, AddressBean.class);
            if (address != null) {
                List<ProvincesBean> provinces = address.getProvinces();
                if (provinces != null && !provinces.isEmpty()) {
                    // Seeds the current selection with the first province, its first city and that
                    // city's first district before the wheels exist.
                    mCurrentProviceName = provinces.get(0).getProvince();
                    mCurrentProviceID = provinces.get(0).getId();
                    List<ProvincesBean.CitysBean> citys = provinces.get(0).getCitys();
                    if (citys != null && !citys.isEmpty()) {
                        mCurrentCityName = citys.get(0).getCity();
                        mCurrentCityID = citys.get(0).getCid();
                        List<ProvincesBean.CitysBean.AreasBean> areas = citys.get(0).getAreas();
                        mCurrentDistrictName = areas.get(0).getArea();
                        mCurrentDistrictID = areas.get(0).getAid();
                    }
                    // Builds parallel arrays for provinces, and for each province parallel city
                    // arrays, so one index gives a name, a regular id and a wlsq id.
                    mProvinceDatas = new String[provinces.size()];

                    mProvinceIDs = new int[provinces.size()];

                    mWlsqProvinceIDs = new int[provinces.size()];
                    for (int i = 0; i < provinces.size(); i++) {
                        // 遍历所有省的数据
                        mProvinceDatas[i] = provinces.get(i).getProvince();
                        mProvinceIDs[i] = provinces.get(i).getId();
                        mWlsqProvinceIDs[i] = provinces.get(i).getWlsq_area_id();
                        List<ProvincesBean.CitysBean> citys1 = provinces.get(i).getCitys();

                        String[] cityNames = new String[citys1.size()];

                        int[] cityIDs = new int[citys1.size()];

                        int[] cityWlsqIDs = new int[citys1.size()];
                        for (int j = 0; j < citys1.size(); j++) {
                            cityNames[j] = citys1.get(j).getCity();
                            cityIDs[j] = citys1.get(j).getCid();
                            cityWlsqIDs[j] = citys1.get(j).getWlsq_area_cid();
                            List<ProvincesBean.CitysBean.AreasBean> areas = citys1.get(j).getAreas();
                            String[] distrinctNameArray = new String[areas.size()];

                            int[] distrinctIDArray = new int[areas.size()];

                            int[] distrinctWlsqIDArray = new int[areas.size()];

                            for (int k = 0; k < areas.size(); k++) {
                                distrinctNameArray[k] = areas.get(k).getArea();
                                distrinctIDArray[k] = areas.get(k).getAid();
                                distrinctWlsqIDArray[k] = areas.get(k).getWlsq_area_aid();
                                // Zip codes are keyed only by district name, so a district name
                                // that appears again replaces the earlier zip code.
                                mZipcodeDatasMap.put(areas.get(k).getArea(), areas.get(k).getAreaid());
                            }
                            // 市-区的数据，保存到mDistrictDatasMap
                            mDistrictDatasMap.put(provinces.get(i).getProvince() + cityNames[j], distrinctNameArray);
                            //区的id
                            mDistrictIDsMap.put(provinces.get(i).getProvince() + cityNames[j], distrinctIDArray);
                            //区的wlsq id
                            mWlsqDistrictIDsMap.put(provinces.get(i).getProvince() + cityNames[j], distrinctWlsqIDArray);
                        }
                        // 省-市的数据，保存到mCitisDatasMap
                        mCitisDatasMap.put(provinces.get(i).getProvince(), cityNames);
                        mCitisIDsMap.put(provinces.get(i).getProvince(), cityIDs);

                        mWlsqCitisIDsMap.put(provinces.get(i).getProvince(), cityWlsqIDs);
                    }
                }
            }
        } catch (Exception e) {
            // Logs the exception under the tag readFromAssets and goes on.
            Log.d("readFromAssets", e.toString());
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province changes cascade through updateCities to updateAreas; city changes only refresh
        // the districts.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // newValue indexes the district arrays of the current province and city, which
            // updateAreas loaded into this wheel.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentProviceName + mCurrentCityName)[newValue];
            mCurrentDistrictID = mDistrictIDsMap.get(mCurrentProviceName + mCurrentCityName)[newValue];
            aid = mWlsqDistrictIDsMap.get(mCurrentProviceName + mCurrentCityName)[newValue];
            // mCurrentZipCode changes only here, so it stays "" until the district wheel is
            // turned.
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Takes the province's name, regular id and wlsq id from the same index of the three
        // parallel arrays.
        int pCurrent = mViewProvince.getCurrentItem();//获取省份所选择的索引值
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceID = mProvinceIDs[pCurrent];
        pid = mWlsqProvinceIDs[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province without a city list gets one empty entry, so the wheel still has an item.
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
        // Resets to the first city before updateAreas reads the city index.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // The city index picks the name, regular id and wlsq id from the three arrays stored under
        // the province name.
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        mCurrentCityID = mCitisIDsMap.get(mCurrentProviceName)[pCurrent];
        cid = mWlsqCitisIDsMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentProviceName + mCurrentCityName);
        int[] areaIDs = mDistrictIDsMap.get(mCurrentProviceName + mCurrentCityName);

        // An empty or missing district list gives an empty district name.
        if (areas != null && areas.length > 0) {
            // 获取对应区名称
            mCurrentDistrictName = areas[0];
        } else {
            mCurrentDistrictName = "";
        }
        // A missing list becomes one empty entry for the wheel adapter.
        if (areas == null) {
            areas = new String[]{""};
        }
        // The first district's ids become current; with no ids both the regular and wlsq district
        // ids become 0.
        if (areaIDs != null && areaIDs.length > 0) {
            // 获取对应区id
            mCurrentDistrictID = areaIDs[0];
            aid = mWlsqDistrictIDsMap.get(mCurrentProviceName + mCurrentCityName)[0];
        } else {
            mCurrentDistrictID = 0;
            aid = 0;
        }
        // The district wheel shows the new list starting at its first entry.
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(activity, areas));
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * 解析省市区的JSON数据
     */
    private void setUpData() {
        // Must run first, since the wheels are filled from the arrays it builds.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // Fills the city wheel for the first province, which in turn fills the district wheel.
        updateCities();
        updateAreas();
    }
}
