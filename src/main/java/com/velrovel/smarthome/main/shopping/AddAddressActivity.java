/*
 * Lets the user create a new delivery address or edit an existing one, then posts it to the mall
 * API. onCreate reads the stored login credentials, and when the launching intent carries extras
 * it switches to edit mode and fetches the saved address to prefill the form. The region wheel
 * popup reports back through the two address callbacks. They fill the displayed names and the
 * numeric ids that saveAddress checks later. saveAddress validates the inputs in order, builds the
 * form map with the same signed credentials that getAddressInfo uses, and on success returns
 * RESULT_OK and closes the screen.
 */
package com.velrovel.smarthome.main.shopping;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.ShopAddressBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.WlsqUtil;
import com.velrovel.smarthome.view.AddressWheelPopupwindow;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handles clicks for the form and also acts as the popup's address listener, so this same instance
 * receives the region picker's results.
 */
public class AddAddressActivity extends Smarthome_BaseActivity implements View.OnClickListener,
        AddressWheelPopupwindow.AddressListener {
    private RelativeLayout rl_area;
    private TextView tv_area;
    private TextView tv_city;
    private TextView tv_province;
    private TextView tv_address_area;
    private Button btn_save_address;
    private EditText tv_address_phone;
    private EditText et_address_ads;
    private EditText tv_address_contacts;
    private EditText tv_address_info;
    private CheckBox label_home;
    private CheckBox label_company;
    private CheckBox label_school;
    private String userName;
    /**
     * Region ids default to 0, which saveAddress treats as not yet chosen; they are set either
     * from a loaded address or by the int address callback.
     */
    private int provinceId;
    private int cityId;

    /**
     * Region names come from a loaded address or the name callback and are sent to the server
     * alongside the ids.
     */
    private String province;
    private String city;
    private String area;

    private int areaId;

    /**
     * Filled from a loaded address, and always refreshed from the text fields when the user saves.
     */
    private String subAdds;
    private String houseNumber;
    /**
     * The picker never sets these; they keep a loaded address's values or stay 0.0 for a new
     * address, and are sent as text such as "0.0".
     */
    private double longitude; // 经度
    private double latitude; // 纬度

    /**
     * centerId is sent on every save, as 0 for a new address, while homeId is sent only when it is
     * above 0.
     */
    private int centerId;
    private int homeId;
    private String receiver;
    private String mobile;
    /**
     * 1家庭(home) 2公司(company) 3学校(school)
     */
    private int receiverLabel;
    /**
     * Created in onCreate, and recreated in initPopupWindow if it is null.
     */
    private AddressWheelPopupwindow pw;

    private ShopAddressBean shopAddressBean;
    private TitleView titleBar;

    /**
     * Stays empty unless the intent carries extras, in which case it names the address being
     * edited.
     */
    private String addrId;

    /**
     * 1 添加地址 ，0 修改地址
     */
    private int type = 1;

    /**
     * Loaded once in onCreate and reused to sign both the load request and the save request.
     */
    private String openid;
    private String accessToken;

    private boolean isCenter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_add_address);
        // Missing keys fall back to empty strings, so these fields are never null after onCreate.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        accessToken = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        userName = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
        initView();
        setListener();
        pw = new AddressWheelPopupwindow(this);
        // 获取地址的id
        addrId = "";
        // Any extras at all put the screen in edit mode and start the load, which fills the form
        // later; with no extras the form starts empty.
        if (getIntent().getExtras() != null) {
            addrId = getIntent().getExtras().getString("addrId");
            type = 0;
            getAddressInfo(addrId);
        } else {
            type = 1;
        }
        if (type == 0) {
            titleBar.setTitle("修改地址");
        } else {
            titleBar.setTitle("新增地址");
        }
    }

    /**
     * 获取地址的详细信息
     */
    private void getAddressInfo(String addrId) {
        String url = "https://mallapi.example/p/loadAddress";
        Map<String, String> map = new HashMap<>();
        map.put("addrId", addrId);
        try {
            // 签名
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            // The token is sent Base64-encoded with every carriage return and newline removed, so
            // the form value is one unbroken line. The sign is computed from the raw token.
            String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", tokenMd5);
            map.put("sign", paramSign);
        } catch (Exception e) {
            // If signing throws, the stack trace is printed and the request is still built from
            // whatever the map holds at that point.
            e.printStackTrace();
        }
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Only status "1" counts as success. Any other status, or a null parse result,
                    // shows the same load-failure toast.
                    if (jsonMessage.getStatus().equals("1")) {
                        shopAddressBean = JSON.parseObject(jsonMessage.getResult(), ShopAddressBean.class);
                        if (shopAddressBean != null) {
                            receiver = shopAddressBean.getReceiver();
                            tv_address_contacts.setText(receiver);
                            mobile = shopAddressBean.getMobile();
                            tv_address_phone.setText(mobile);
                            subAdds = shopAddressBean.getSubAdds();
                            et_address_ads.setText(subAdds);
                            houseNumber = shopAddressBean.getHouseNumber();
                            tv_address_info.setText(houseNumber);
                            provinceId = shopAddressBean.getProvinceId();
                            cityId = shopAddressBean.getCityId();
                            areaId = shopAddressBean.getAreaId();
                            province = shopAddressBean.getProvince();
                            city = shopAddressBean.getCity();
                            area = shopAddressBean.getArea();
                            // The names are joined with two spaces, the same format the name
                            // callback writes to this summary line.
                            tv_address_area.setText(province + "  " + city + "  " + area);
                            centerId = shopAddressBean.getCenterId();
                            homeId = shopAddressBean.getHomeId();
                            latitude = shopAddressBean.getLatitude();
                            longitude = shopAddressBean.getLongitude();
                            receiverLabel = shopAddressBean.getReceiverLabel();
                            // Checking a box fires its listener from setListener, which unchecks
                            // the other two. A label outside 1 to 3 leaves every box unchecked.
                            switch (receiverLabel) {
                                case 1:
                                    label_home.setChecked(true);
                                    break;
                                case 2:
                                    label_company.setChecked(true);
                                    break;
                                case 3:
                                    label_school.setChecked(true);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            SmartCommon.toastshort(AddAddressActivity.this, "获取地址失败，请检查网络").show();
                        }
                    } else {
                        SmartCommon.toastshort(AddAddressActivity.this, "获取地址失败，请检查网络").show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or view exception gets its own toast, separate from the network
                    // failure message.
                    SmartCommon.toastshort(AddAddressActivity.this, "地址加载异常").show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SmartCommon.toastshort(AddAddressActivity.this, "获取地址失败，请检查网络").show();
            }
        }, map, "1");
        // The request is queued on the shared queue, so the response arrives later and the form
        // stays empty until then.
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 保存地址， 修改或者添加
     */
    private void saveAddress() {
        // The text fields are copied into the fields first, so the validation and the map below
        // use the trimmed values.
        receiver = tv_address_contacts.getText().toString().trim();
        mobile = tv_address_phone.getText().toString().trim();
        subAdds = et_address_ads.getText().toString().trim();
        houseNumber = tv_address_info.getText().toString().trim();
        // Checks run in form order and stop at the first failure, showing one toast each time:
        // contact, phone, phone format, region ids, community field, then the detail line.
        if (receiver == null || receiver.equals("")) {
            SmartCommon.toastshort(AddAddressActivity.this, "联系人不能为空").show();
            return;
        }
        if (mobile == null || mobile.equals("")) {
            SmartCommon.toastshort(AddAddressActivity.this, "电话不能为空").show();
            return;
        } else {
            // A number is accepted if either the mobile check or the landline check passes it.
            if (!SmartCommon.isMobileNO(mobile) && !SmartCommon.isTel(mobile)) {
                SmartCommon.ToastShort(this, "电话号码格式错误！");
                return;
            }
        }
        // An id that is still 0 means the wheel picker was never confirmed and no address was
        // loaded.
        if (provinceId == 0 || cityId == 0 || areaId == 0) {
            SmartCommon.toastshort(AddAddressActivity.this, "省市县不能为空").show();
            return;
        }
        if (subAdds == null || subAdds.equals("")) {
            SmartCommon.toastshort(AddAddressActivity.this, "请选择小区/大厦/学校").show();
            return;
        }
        if (houseNumber == null || houseNumber.equals("")) {
            SmartCommon.toastshort(AddAddressActivity.this, "请输入详细地址").show();
            return;
        }
        String url = "https://mallapi.example/p/saveAddress";
        Map<String, String> map = new HashMap<>();
        map.put("receiver", receiver);
        map.put("mobile", mobile);
        map.put("provinceId", provinceId + "");
        map.put("cityId", cityId + "");
        map.put("areaId", areaId + "");
        map.put("province", province + "");
        map.put("city", city + "");
        map.put("area", area + "");
        map.put("subAdds", subAdds);
        map.put("addrType", "2");
        // Only in edit mode is addrId included, so a save of a new address carries no id.
        if (type == 0) {
            map.put("addrId", addrId);
        }
        // The listeners allow at most one box to be checked. If none is checked, receiverLabel is
        // left out of the map and the field keeps its earlier value.
        if (label_home.isChecked()) {
            receiverLabel = 1;
            map.put("receiverLabel", receiverLabel + "");
        } else if (label_company.isChecked()) {
            receiverLabel = 2;
            map.put("receiverLabel", receiverLabel + "");
        } else if (label_school.isChecked()) {
            receiverLabel = 3;
            map.put("receiverLabel", receiverLabel + "");
        }
        map.put("houseNumber", houseNumber);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("centerId", centerId + "");
        // The 0 default is never sent for homeId, so a new address omits the key entirely.
        if (homeId > 0) {
            map.put("homeId", homeId + "");
        }

        try {
            // 签名
            Map<String, String> paramMap = new TreeMap<>();
            paramMap.put("accessToken", accessToken);
            paramMap.put("userName", userName);
            paramMap.put("openId", openid);
            String paramSign = WlsqUtil.getSignByParam(paramMap);
            String tokenMd5 = Base64Utils.encryptBASE64(accessToken.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            map.put("openId", openid);
            map.put("userName", userName);
            map.put("accessToken", tokenMd5);
            map.put("sign", paramSign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The progress dialog is shown before the request is queued and is dismissed in both the
        // success callback and the error callback.
        dialog.show();

        Request<JSONMessage> request = new AuthorPostRequest(this, url,new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Status "1" closes the screen with RESULT_OK for the caller. Status "-1"
                    // shows its own limit message. Any other status shows the server's msg text
                    // and leaves the form open for another try.
                    if (jsonMessage.getStatus().equals("1")) {
                        if (type == 0) {
                            SmartCommon.toastshort(AddAddressActivity.this, "修改成功").show();
                        } else {
                            SmartCommon.toastshort(AddAddressActivity.this, "添加成功").show();
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else if (jsonMessage.getStatus().equals("-1")) {
                        SmartCommon.toastshort(AddAddressActivity.this, "收货地址超出上限").show();
                    } else {
                        SmartCommon.toastshort(AddAddressActivity.this, jsonMessage.getMsg()).show();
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
                SmartCommon.toastshort(AddAddressActivity.this, "添加失败，请检查网络").show();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * Makes the three label boxes act as a single choice that may also be left empty.
     */
    private void setListener() {
        /**
         * 添加地址标签选择 ，只能选择一个
         */
        label_home.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking a box reacts. The unchecks it causes fire the other listeners with
                // false, which do nothing, so these calls never loop.
                if (isChecked) {
                    label_company.setChecked(false);
                    label_school.setChecked(false);
                }
            }
        });
        label_company.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    label_home.setChecked(false);
                    label_school.setChecked(false);
                }
            }
        });
        label_school.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    label_home.setChecked(false);
                    label_company.setChecked(false);
                }
            }
        });
    }

    /**
     * Looks up every view and wires only the save button and the region row to onClick. The title
     * bar's back action simply finishes the activity.
     */
    private void initView() {
        // 保存地址
        btn_save_address = (Button) findViewById(R.id.btn_save_address);
        btn_save_address.setOnClickListener(this);

        // 选择省市区
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_province = (TextView) findViewById(R.id.tv_province);

        // 输入电话
        tv_address_phone = (EditText) findViewById(R.id.tv_address_phone);
        // 输入所在地区
        et_address_ads = (EditText) findViewById(R.id.et_address_ads);
        // 联系人
        tv_address_contacts = (EditText) findViewById(R.id.tv_address_contacts);
        // 详细地址
        tv_address_info = (EditText) findViewById(R.id.tv_address_info);
        // 标签
        label_home = (CheckBox) findViewById(R.id.label_home);
        label_company = (CheckBox) findViewById(R.id.label_company);
        label_school = (CheckBox) findViewById(R.id.label_school);
        // 标题栏
        titleBar = (TitleView) findViewById(R.id.titlebar);

        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);

        rl_area.setOnClickListener(this);

        isCenter = false;
    }

    @Override
    public void onClick(View v) {

        // ll_select_area and rl_area both open the picker anchored to the root layout, and
        // ll_address does nothing. Only btn_save_address and rl_area get this listener registered
        // here.
        switch (v.getId()) {
            case R.id.ll_address:
                break;
            case R.id.ll_select_area:
                initPopupWindow(findViewById(R.id.ll_activity));
                break;
            case R.id.rl_area:
                initPopupWindow(findViewById(R.id.ll_activity));
                break;

            case R.id.btn_save_address:
                saveAddress();
                break;

            default:
                break;
        }

    }

    private void initPopupWindow(View view) {
        // 隐藏软键盘
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The listener is set again on every open, so the picker always reports back to this
        // activity.
        if (pw == null) {
            pw = new AddressWheelPopupwindow(this);
        }
        pw.setListener(this);
        pw.showPopupWindow(view);
        // 设置背景的透明度
        setBackgroundAlpha(0.5f);
        // 弹窗关闭后背景还原
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });

    }

    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {

        // Alpha 0.5 dims the whole activity window while the picker is showing, and 1.0 restores
        // it. The dismiss listener set in initPopupWindow is what brings it back.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void address(String mCurrentProviceName, String mCurrentCityName, String mCurrentDistrictName) {
        // The name callback fills the three separate labels and the summary line but does not
        // touch the ids, which arrive through the int overload.
        province = mCurrentProviceName;
        city = mCurrentCityName;
        area = mCurrentDistrictName;
        tv_province.setText(mCurrentProviceName);
        tv_city.setText(mCurrentCityName);
        tv_area.setText(mCurrentDistrictName);
        tv_address_area.setText(mCurrentProviceName + "  " + mCurrentCityName + "  " + mCurrentDistrictName);
    }

    @Override
    public void address(int mCurrentProviceID, int mCurrentCityID, int mCurrentDistrictID) {
        // These ids are what saveAddress checks against 0 and sends. A selection passes validation
        // only once this callback has run with nonzero values or a loaded address has supplied
        // them.
        provinceId = mCurrentProviceID;
        cityId = mCurrentCityID;
        areaId = mCurrentDistrictID;
    }
}
