/*
 * Screen for adding a new delivery address or editing an existing one, whose form is filled from
 * up to three network sources before being posted back to the mall API. onCreate decides the mode
 * from the launch extras, then either loads the saved address (edit) or fetches a default building
 * (add), and always asks for the user's service centers. The centers reply decides whether the
 * building line is a read-only label chosen on another screen or free text. Building selection
 * runs AddressUtils.initProvinceDatas on a worker thread, and MyHandler copies the resolved
 * province, city and area back onto the form on the main thread. saveAddress validates the form
 * and posts it with signed credentials.
 */
package com.velrovel.community.main.shopping;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AddressBean;
import com.velrovel.community.bean.BuildingBean;
import com.velrovel.community.bean.CenterBean;
import com.velrovel.community.bean.ShopAddressBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.AddressUtils;
import com.velrovel.community.utils.Base64Utils;
import com.velrovel.community.utils.LatLngUtils;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.community.view.AddressWheelPopupwindow;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 添加修改地址
 *
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener,AddressWheelPopupwindow.AddressListener{
    /**
     * Mode flag, set once in onCreate and read by the title and by saveAddress, which adds addrId
     * and the edit-mode toast only when it is 0.
     */
    private static final String TAG = "AddAddressActivity";
    private int type =1;//0是修改，1是添加
    private RelativeLayout ll_address;
    private RelativeLayout rl_area;
    private Button btn_save_address;
    private ImageView tv_address_right_icon;
    private TextView tv_area, tv_city, tv_province, tv_address_ads,tv_address_area;
    private EditText tv_address_phone,et_address_ads;
    private EditText tv_address_contacts;
    private EditText tv_address_info;
    private CheckBox label_home, label_company, label_school;
    private AddressWheelPopupwindow pw;
    private TitleView titleBar;
    private String openid;
    /**
     * provinceId, cityId and areaId are what saveAddress validates and sends; pid, cid and aid are
     * only handed to the wheel popup through setId so it can start on the building's region.
     */
    private int provinceId,pid;
    private int cityId,cid;
    private int areaId,aid;
    private String province;
    private String city;
    private String area;
    private String receiver;
    private String mobile;
    private String subAdds;
    private String houseNumber;
    private int receiverLabel;
    private double latitude;
    private double longitude;
    private int centerId;
    private int homeId;
    /**
     * Shared by every instance of this screen; MyHandler reads all three when it runs, so they
     * must be non-null before a message reaches it.
     */
    public static AddressBean.ProvincesBean provincesBean=null;
    public static     AddressBean.ProvincesBean.CitysBean citysBean=null;
    public static     AddressBean.ProvincesBean.CitysBean.AreasBean areasBean=null;
    private ShopAddressBean shopAddressBean;
    private String accessToken;
    private String userName;
    /**
     * True only after initCenter gets a non-empty center list; it picks whether saveAddress reads
     * the building line from tv_address_ads or et_address_ads.
     */
    private boolean isCenter=false;
    /**
     * An empty string means add mode; initCenter tests it to decide whether to reload the saved
     * address.
     */
    private String addrId="";
    private ComDatabaseHelper comDatabaseHelper;
    /**
     * Created during construction on the main thread with no explicit Looper, so its messages are
     * handled on the main thread, where touching the views is allowed.
     */
    private MyHandler handler=new MyHandler(this);
    private LatLng latLng;
    /**
     * Request code that onActivityResult matches to accept the building picked in
     * AddressFineTuneActivity.
     */
    private static final int SELECTADDRESSFORRESULT = 0x65;
    /**
     * Credentials are read before any request is built, because every request below sends openid
     * and the signed calls also need the access token and user name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        accessToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        userName = BaseApplication.getSharedPreferencesUser().getString("username", "");

        initView();
        setListener();
        pw=new AddressWheelPopupwindow(this);
        comDatabaseHelper=ComDatabaseHelper.getInstance(this);
        // Any extras at all switch to edit mode; the addrId key is then taken as the address to
        // load.
        if(getIntent().getExtras()!=null){//判断是否是修改类型
           addrId=getIntent().getExtras().getString("addrId");
            type=0;
            getAddressInfo(addrId);
        }else {//是添加
            type=1;
            // Add mode pre-fills the form with the first building the server returns for this
            // user.
            getbuildingList();
        }
        if (type == 0) {
            titleBar.setTitle("修改地址");
        } else {
            titleBar.setTitle("新增地址");
        }
        // Runs in both modes; in edit mode its callbacks load the address a second time, so the
        // last reply to arrive sets the form.
        initCenter();
    }


    /**
     * 获取地址信息
     * @param addrId
     */
    private void getAddressInfo(String addrId){
        // Fetches one saved address by addrId and copies every field onto both the member
        // variables and the views; nothing else in the form changes.
        String url="https://mallapi.community.example/p/loadAddress";
        Map<String, String> map = new HashMap<String, String>();
        map.put("addrId",addrId);
        try {
            // The signature is computed over the three credentials in a key-sorted map; if
            // anything here throws, the request is still sent but without openId, userName,
            // accessToken or sign.
            Map<String, String> map1 = new TreeMap<String, String>();
            map1.put("accessToken", accessToken);
            map1.put("userName", userName);
            map1.put("openId", openid);
            String sign = WlsqUtil.getSignByParam(map1);
            String token = Base64Utils.encryptBASE64(accessToken.getBytes());
            // Strips line breaks that a Base64 encoder may insert, so the token goes out as a
            // single-line form value.
            String accessTokens = token.replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", accessTokens);
            map.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The final "1" and the listener pair follow the same pattern as every other
        // AuthorPostRequest in this class.
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // This endpoint reports success through getStatus() equal to "1", unlike
                    // initCenter and getbuildingList, which check getResultCode() == 1.
                    if (response.getStatus().equals("1")) {
                        shopAddressBean= JSON.parseObject(response.getResult(), ShopAddressBean.class);
                        if(shopAddressBean!=null){
                            receiver=shopAddressBean.getReceiver();
                            tv_address_contacts.setText(receiver);
                            mobile=shopAddressBean.getMobile();
                            tv_address_phone.setText(mobile);
                            subAdds = shopAddressBean.getSubAdds();
                            tv_address_ads.setText(subAdds);
                            // Both the label and the edit text get the building line, so whichever
                            // one initCenter leaves visible shows it.
                            et_address_ads.setText(subAdds);
                            houseNumber=shopAddressBean.getHouseNumber();
                            tv_address_info.setText(houseNumber);
                            provinceId=shopAddressBean.getProvinceId();
                            cityId=shopAddressBean.getCityId();
                            areaId=shopAddressBean.getAreaId();
                            province=shopAddressBean.getProvince();
                            city=shopAddressBean.getCity();
                            area=shopAddressBean.getArea();
                            tv_address_area.setText(province+"  "+city+"  "+area);
                            centerId=shopAddressBean.getCenterId();
                            homeId=shopAddressBean.getHomeId();
                            latitude=shopAddressBean.getLatitude();
                            longitude=shopAddressBean.getLongitude();
                            receiverLabel=shopAddressBean.getReceiverLabel();
                            // Labels 1, 2 and 3 are home, company and school; any other value
                            // leaves all three boxes as they were.
                            switch (receiverLabel){
                                case 1:
                                    label_home.setChecked(true);
                                    break;
                                case 2:
                                    label_company.setChecked(true);
                                    break;
                                case 3:
                                    label_school.setChecked(true);
                                    break;
                            }
                        }else {
                            Common.toastshort(AddAddressActivity.this, "获取地址失败，请检查网络").show();
                        }
                    }else{
                        Common.toastshort(AddAddressActivity.this, "获取地址失败，请检查网络").show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Common.toastshort(AddAddressActivity.this, "地址加载异常").show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.toastshort(AddAddressActivity.this, "获取地址失败，请检查网络").show();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    /**
     * Reloads this user's service centers into the local center_db table and switches the building
     * line between a read-only label, picked on AddressFineTuneActivity, and free text.
     */
    private void initCenter(){
        String url ="https://api.community.example/ResourceApi/authorized_api/v1/shop/select_address_center";
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openid);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // Old rows for this openid are removed before the result code is checked, so a
                    // failed reply still empties the user's cached centers.
                    comDatabaseHelper.delTable("center_db",openid);
                    if (response.getResultCode() == 1) {
                        List<CenterBean>centerBeanList= JSON.parseArray(response.getData(), CenterBean.class);
                        // A success with a null or empty list falls to the free-text branch; a
                        // reply whose result code is not 1 changes no visibility.
                        if(centerBeanList!=null&&centerBeanList.size()>0){
                            for(CenterBean centerBean:centerBeanList){
                                ContentValues cv = new ContentValues();
                                cv.put("openid", openid);
                                cv.put("center_id", centerBean.getCenter_id());
                                cv.put("center", SerializableBean.toByteArray(centerBean));
                                comDatabaseHelper.insert("center_db", cv);
                            }
                            // Each center is stored as a serialized byte array under its
                            // center_id, keyed by openid.
                            isCenter=true;
                            tv_address_ads.setVisibility(View.VISIBLE);
                            tv_address_right_icon.setVisibility(View.VISIBLE);
                            et_address_ads.setVisibility(View.GONE);
                            // Only here does ll_address become clickable; without centers the
                            // building picker cannot be opened.
                            ll_address.setOnClickListener(AddAddressActivity.this);
                        }else {
                            et_address_ads.setVisibility(View.VISIBLE);
                            tv_address_ads.setVisibility(View.GONE);
                            tv_address_right_icon.setVisibility(View.GONE);
                            isCenter=false;
                        }
                    }
                    // addrId is "" in add mode, so only edit mode refetches, after the visibility
                    // choice so the values land in the visible view.
                    if(!addrId.equals("")){
                        getAddressInfo(addrId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is treated like an empty center list: the user types the
                // building line.
                isCenter=false;
                et_address_ads.setVisibility(View.VISIBLE);
                tv_address_ads.setVisibility(View.GONE);
                tv_address_right_icon.setVisibility(View.GONE);

                if(!addrId.equals("")){
                    getAddressInfo(addrId);
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Reads the form, stops at the first failing check with a toast, then posts the address.
     * Checks run in order: contact, phone, region IDs, building line, house number.
     */
    private void saveAddress(){
        receiver = tv_address_contacts.getText().toString().trim();
        mobile = tv_address_phone.getText().toString().trim();
        // The source of the building line follows isCenter, matching whichever view initCenter
        // left visible.
        if(isCenter){
            subAdds = tv_address_ads.getText().toString().trim();
        }else {
            subAdds = et_address_ads.getText().toString().trim();
        }
        houseNumber = tv_address_info.getText().toString().trim();
        if (receiver == null || receiver.equals(""))
        {
            Common.toastshort(AddAddressActivity.this, "联系人不能为空").show();
            return;
        }

        if (mobile == null || mobile.equals(""))
        {
            Common.toastshort(AddAddressActivity.this, "电话不能为空").show();
            return;
        }else{
            // A number passes if either the mobile-format or the landline-format check accepts it;
            // only when both reject it is the save refused.
            if(!Common.isMobileNO(mobile)){
                if(!Common.isTel(mobile)){
                    Common.ToastShort(AddAddressActivity.this, "电话号码格式错误！");
                    return;
                }
            }
        }

        // Zero means no region chosen; IDs arrive from a loaded address, from MyHandler, or from
        // the wheel popup's address(int, int, int) callback.
        if (provinceId  == 0||cityId  == 0||areaId  == 0)
        {
            Common.toastshort(AddAddressActivity.this, "省市县不能为空").show();
            return;
        }

        if (subAdds == null ||subAdds.equals(""))
        {
            Common.toastshort(AddAddressActivity.this, "请选择小区/大厦/学校").show();
            return;
        }


        if (houseNumber == null || houseNumber.equals(""))
        {
            Common.toastshort(AddAddressActivity.this, "请输入详细地址").show();
            return;
        }
       String url="https://mallapi.community.example/p/saveAddress";
        Map<String, String> map = new HashMap<String, String>();
        map.put("receiver",receiver);
        map.put("mobile",mobile);
        map.put("provinceId",provinceId+"");
        map.put("cityId",cityId+"");
        map.put("areaId",areaId+"");
        map.put("province",province+"");
        map.put("city",city+"");
        map.put("area",area+"");
        map.put("subAdds",subAdds);
        // Every save sends addrType "2". The +"" conversions above turn names that were never set
        // into the text "null".
        map.put("addrType","2");
        // Sending addrId only in edit mode is what separates updating an existing address from
        // creating one.
        if(type==0){
            map.put("addrId",addrId);
        }
        // The boxes are tested home first; with none checked no receiverLabel is sent, although
        // the field keeps any earlier value.
        if(label_home.isChecked()){//收货地址标签 1家 2公司 3学校
            receiverLabel=1;
            map.put("receiverLabel",receiverLabel+"");
        }else if(label_company.isChecked()){
            receiverLabel=2;
            map.put("receiverLabel",receiverLabel+"");
        }else if(label_school.isChecked()){
            receiverLabel=3;
            map.put("receiverLabel",receiverLabel+"");
        }
        map.put("houseNumber",houseNumber);
        map.put("longitude",longitude+"");
        map.put("latitude",latitude+"");
        map.put("centerId",centerId+"");
        // homeId goes out only when positive, while centerId, latitude and longitude are always
        // sent, as 0 or 0.0 if never set.
        if(homeId>0){
            map.put("homeId",homeId+"");
        }
        try {
            Map<String, String> map1 = new TreeMap<String, String>();
            map1.put("accessToken", accessToken);
            map1.put("userName", userName);
            map1.put("openId", openid);
            String sign = WlsqUtil.getSignByParam(map1);
            String token = Base64Utils.encryptBASE64(accessToken.getBytes());
            String accessTokens = token.replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", accessTokens);
            map.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog comes from BaseActivity; both listeners dismiss it, the success path doing so
        // after finish().
        dialog.show();
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    if (response.getStatus().equals("1")) {
                        if(type==0) {
                            Common.toastshort(AddAddressActivity.this,"修改成功").show();
                        }else{
                            Common.toastshort(AddAddressActivity.this,"添加成功").show();
                        }
                        // RESULT_OK tells the calling screen an address was saved or changed.
                        setResult(RESULT_OK);
                        finish();
                    }else if(response.getStatus().equals("-1")){
                        Common.toastshort(AddAddressActivity.this, "收货地址超出上限").show();
                    } else{
                        Common.toastshort(AddAddressActivity.this, response.getMsg()).show();
                    }

                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Common.toastshort(AddAddressActivity.this, "添加失败，请检查网络").show();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

    }
    /**
     * Makes the three label boxes behave like a radio group that may also be left empty: checking
     * one clears the others. Clearing fires the other listeners with false, which do nothing, so
     * the calls do not loop.
     */
    private void setListener(){
        label_home.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    label_company.setChecked(false);
                    label_school.setChecked(false);
                }
            }
        });

        label_company.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    label_home.setChecked(false);
                    label_school.setChecked(false);
                }
            }
        });
        label_school.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    label_home.setChecked(false);
                    label_company.setChecked(false);
                }
            }
        });
    }
    /**
     * Binds the views; only the save button and the region row get click listeners here,
     * ll_address gets one later from initCenter.
     */
    private void initView() {
        btn_save_address = (Button) findViewById(R.id.btn_save_address);
        btn_save_address.setOnClickListener(this);
        tv_address_right_icon=(ImageView)findViewById(R.id.tv_address_right_icon);
        tv_address_area=(TextView)findViewById(R.id.tv_address_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_address_ads = (TextView) findViewById(R.id.tv_address_ads);
        tv_address_phone = (EditText) findViewById(R.id.tv_address_phone);
        et_address_ads=(EditText)findViewById(R.id.et_address_ads);
        tv_address_contacts = (EditText) findViewById(R.id.tv_address_contacts);
        tv_address_info = (EditText) findViewById(R.id.tv_address_info);
        label_home = (CheckBox) findViewById(R.id.label_home);
        label_company = (CheckBox) findViewById(R.id.label_company);
        label_school = (CheckBox) findViewById(R.id.label_school);
        titleBar=(TitleView)findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        // ll_address wraps the building line and opens the building picker once centers exist.
        ll_address=(RelativeLayout)findViewById(R.id.ll_address);
        rl_area=(RelativeLayout)findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);
    }

    /**
     * Add-mode prefill: asks for buildings with an empty select_value and select_type "0" and uses
     * the first result. Nothing happens without a network, and a request error is ignored, leaving
     * the form empty.
     */
    private void getbuildingList() {
        if (NetworkUtils.isNetworkAvailable(this, false)) {
            String url = "https://api.community.example/ResourceApi/authorized_api/v1/shop/selectVillageToAddress";
            Map<String, String> map = new HashMap<String, String>();
            map.put("openid", openid);
            map.put("select_value", "");
            map.put("select_type", "0");
            Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage response) {
                    try {
                        if (response.getResultCode() == 1) {
                            List<BuildingBean>list= JSON.parseArray(response.getData(), BuildingBean.class);
                            if(list!=null&&list.size()>0){
                                // Same steps as onActivityResult: coordinates, labels, home and
                                // center IDs, then the popup IDs and the region lookup thread.
                                BuildingBean buildingBean=list.get(0);
                                // Coordinates pass through LatLngUtils.gcj02_To_Bd09; when it
                                // returns null the previous latitude and longitude are kept.
                                latLng= LatLngUtils.gcj02_To_Bd09(buildingBean.getLatitude(),buildingBean.getLongitude());
                                if(latLng!=null){
                                    latitude=latLng.latitude;
                                    longitude=latLng.longitude;
                                }
                                tv_address_ads.setText(buildingBean.getHome_name());
                                tv_address_info.setText(buildingBean.getAddress());
                                homeId=buildingBean.getHome_id();
                                centerId=buildingBean.getCenter_id();
                                pid=buildingBean.getProvince_id();
                                cid=buildingBean.getCity_id();
                                aid=buildingBean.getArea_id();
                                // Region names and IDs are resolved off the main thread; the
                                // result reaches the form through MyHandler.
                                new MyThread(buildingBean).start();


                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }, map, "1");
            SingleRequestQueue.getInstance(this).addQueue(request);
        }
    }

    /**
     * Worker that calls AddressUtils.initProvinceDatas with the building's province, city and area
     * IDs and this activity's handler, keeping that call off the main thread.
     */
    class MyThread extends Thread {
        BuildingBean bundingBean;
        public MyThread(BuildingBean bundingBean) {
            this.bundingBean = bundingBean;
        }

        @Override
        public void run() {
            // The handler is passed in so the worker can hand control back to the main thread.
            AddressUtils.initProvinceDatas(AddAddressActivity.this,bundingBean.getProvince_id(),bundingBean.getCity_id(),bundingBean.getArea_id(),handler);

            super.run();
        }
    }

    /**
     * 处理消息
     */
    static class MyHandler extends Handler {

        /**
         * Holds the activity weakly so a pending message does not keep a closed screen in memory.
         */
        private WeakReference<AddAddressActivity> mActivityReference;

        MyHandler(AddAddressActivity activity) {
            mActivityReference = new WeakReference<AddAddressActivity>(activity);
        }

        /**
         * Runs on the main thread for any message; it ignores msg and reads the static beans.
         */
        @Override
        public void handleMessage(final Message msg) {
            final AddAddressActivity activity = mActivityReference.get();
            // Gives the popup the building's IDs before the form fields are overwritten from the
            // static beans.
            activity.pw.setId(activity.pid,activity.cid,activity.aid);
            // These IDs are what saveAddress checks for zero, so the building flow fills the
            // region only once this handler has run.
            activity.provinceId = provincesBean.getId();
            activity.province = provincesBean.getProvince();
            activity.cityId = citysBean.getCid();
            activity.city = citysBean.getCity();
            activity.areaId = areasBean.getAid();
            activity.area = areasBean.getArea();
            activity.tv_province.setText(activity.province);
            activity.tv_city.setText(activity.city);
            activity.tv_area.setText(activity.area);
            // Two spaces separate the names, the same format used when a saved address is loaded
            // and when the wheel popup reports names.
            activity.tv_address_area.setText(activity.province+"  "+activity.city+"  "+activity.area);
        }
    }

    /**
     * Result from AddressFineTuneActivity: applies the chosen building the same way
     * getbuildingList applies its first result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, leaves the form unchanged.
        if (requestCode == SELECTADDRESSFORRESULT && resultCode == RESULT_OK) {
            LogUtil.i(TAG,"address return");
            Bundle bundle = data.getExtras();
            // The picked building arrives as a Serializable extra under "bundingBean"; without it
            // nothing changes.
            BuildingBean bundingBean = (BuildingBean) bundle.getSerializable("bundingBean");
            if(bundingBean!=null){
                latLng= LatLngUtils.gcj02_To_Bd09(bundingBean.getLatitude(),bundingBean.getLongitude());
                if(latLng!=null){
                    latitude=latLng.latitude;
                    longitude=latLng.longitude;
                }
                tv_address_ads.setText(bundingBean.getHome_name());
                tv_address_info.setText(bundingBean.getAddress());
                homeId=bundingBean.getHome_id();
                centerId=bundingBean.getCenter_id();
                pid=bundingBean.getProvince_id();
                cid=bundingBean.getCity_id();
                aid=bundingBean.getArea_id();
                new MyThread(bundingBean).start();


            }
        }
    }

    /**
     * The save button, the region row and, once centers exist, ll_address route here; the region
     * IDs both open the wheel popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_address) {
            startActivityForResult(new Intent(this,AddressFineTuneActivity.class),SELECTADDRESSFORRESULT);
        } else if (id == R.id.ll_select_area) {
            initPopupWindow(findViewById(R.id.ll_activity));
        } else if (id == R.id.rl_area) {
            initPopupWindow(findViewById(R.id.ll_activity));
        } else if (id == R.id.btn_save_address) {
            saveAddress();
        }
    }
    /**
     * 选择区域
     *
     * @param view
     */
    private void initPopupWindow(View view) {
        // Hides the soft keyboard first so it does not cover the wheel; only needed when some view
        // has focus.
        if(getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // pw is already built in onCreate; this recreates it only if it is null. The listener is
        // set on every show.
        if(pw==null) {
            pw = new AddressWheelPopupwindow(this);
        }
        pw.setListener(this);
        pw.showPopupWindow(view);
        // Dims the screen behind the popup; the dismiss listener restores full opacity whichever
        // way the popup closes.
        setBackgroundAlpha(0.5f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha, 1.0 being opaque; values outside 0.0 to 1.0 are not
        // checked here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Wheel popup callback with the chosen names; it updates names and labels only, the IDs come
     * through the int overload.
     */
    @Override
    public void address(String mCurrentProviceName, String mCurrentCityName, String mCurrentDistrictName) {
        province = mCurrentProviceName;
        city = mCurrentCityName;
        area = mCurrentDistrictName;
        tv_province.setText(mCurrentProviceName);
        tv_city.setText(mCurrentCityName);
        tv_area.setText(mCurrentDistrictName);
        tv_address_area.setText(mCurrentProviceName + "  " + mCurrentCityName + "  " + mCurrentDistrictName);
    }

    /**
     * Wheel popup callback with the chosen IDs, which become the values saveAddress validates and
     * posts.
     */
    @Override
    public void address(int mCurrentProviceID, int mCurrentCityID, int mCurrentDistrictID) {
        provinceId = mCurrentProviceID;
        cityId = mCurrentCityID;
        areaId = mCurrentDistrictID;
    }

    /**
     * Stores the popup's pid, cid and aid, which MyHandler later passes back to the popup through
     * setId.
     */
    @Override
    public void addressWlsq(int pid,int cid,int aid) {
        this.pid=pid;
        this.cid=cid;
        this.aid=aid;
    }
}
