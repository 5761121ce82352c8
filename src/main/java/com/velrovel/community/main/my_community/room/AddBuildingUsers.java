/*
 * Collects a new resident's name, phone, user type, ID document type and number, and move-in date
 * for one home and building room, then posts them as a house application. The home and room ids
 * come from intent extras in onCreate. initView wires widgets whose listeners keep in_time,
 * certificate_type and user_type current. onClick checks the fields in order, and upData sends the
 * form through the shared Volley queue and reports the outcome with a toast. initView must run
 * before any click, because onClick reads the EditText fields that it assigns.
 */
package com.velrovel.community.main.my_community.room;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddBuildingUsers extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "AddBuildingUser";
    private TitleView titleBar;
    private DatePicker dp_time;
    // 小区id
    private String home_id;
    // 楼房id
    private String building_room_id;
    // 证件类型
    private String certificate_type;
    // 用户类型
    private int user_type = 0;
    private RadioGroup rg_usertype;
    /**
     * Move-in date as year-month-day with unpadded month and day, rebuilt by both the initial
     * setup and the picker listener.
     */
    private String in_time;
    private TextView ruzhu_time;
    private EditText tv_certificate_no;
    private EditText add_building_user_name;
    private EditText add_building_user_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_building_users);
        // Both ids are read as strings from the extras bundle and are sent unchanged by upData.
        home_id = getIntent().getExtras().getString("home_id");
        building_room_id = getIntent().getExtras().getString("building_room_id");
        initView();
    }

    private void initView() {

        ruzhu_time = (TextView) findViewById(R.id.ruzhu_time);
        dp_time = (DatePicker) findViewById(R.id.dp_time);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added; month index 2 and day 5 give "year-3-5".
        in_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        ruzhu_time.setText(in_time);
        // Seeds the picker with today's date, and the listener keeps in_time and the label in step
        // with every change, so upData posts the date that is shown.
        dp_time.init(year, monthOfYear, dayOfMonth,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        in_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        ruzhu_time.setText(in_time);
                    }
                });

        tv_certificate_no = (EditText) findViewById(R.id.tv_certificate_no);

        rg_usertype = (RadioGroup) findViewById(R.id.rb_array);
        rg_usertype.setOnCheckedChangeListener(this);

        Spinner spin = (Spinner) findViewById(R.id.sp_certificates1);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.planets_arry, R.layout.spinner_dropdown_item);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_style);
        spin.setAdapter(adapter);
        // Stores the selected item's text rather than its position, and that text is what upData
        // posts. The spinner normally reports its initial selection once laid out, so the first
        // entry becomes the value without the user touching it.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                certificate_type = adapter.getItem(arg2).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        findViewById(R.id.bt_building_user).setOnClickListener(this);
        add_building_user_name = (EditText) findViewById(R.id.add_building_user_name);
        add_building_user_phone = (EditText) findViewById(R.id.add_building_user_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_building_user:
                String name = add_building_user_name.getText().toString();
                String phone = add_building_user_phone.getText().toString();
                // The checks run in this order and stop at the first failure with a toast; upData
                // is called only when every check passes.
                if (Common.isEmpty(name)) {
                    Common.ToastShort(this, "请输入姓名");
                    return;
                }
                if (Common.isEmpty(phone)) {
                    Common.ToastShort(this, "请输入手机号");
                    return;
                }
                if (user_type == 0) {
                    Common.ToastShort(this, "请选择用户类型");
                    return;
                }
                if (certificate_type.equals("")) {
                    Common.ToastShort(this, "请选择证件类型");
                    return;
                }

                if (tv_certificate_no.getText().toString().equals("")) {
                    Common.ToastShort(this, "证件号码不能为空");
                    return;
                }
                upData(name, phone);
                break;
            default:
                break;


        }
    }

    /**
     * Sends the form as key/value strings; the name and phone are passed in, and the other values
     * come from the fields kept current by the listeners. A result code of 1 shows a success
     * toast, any other code shows the server's message, and a network error shows a failure toast.
     * The screen stays open in every case.
     */
    private void upData(String name, String phone) {
        String url = "http://webapi.community.example:8080/rest_api/authorized_api/v1/community_service/house_apply";
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("name", name);
        // user_type is sent as its decimal string, for example "3".
        map.put("user_type", "" + user_type);
        map.put("home_id", home_id);
        map.put("building_room_id", building_room_id);
        map.put("certificate_type", certificate_type);
        map.put("certificate_no", tv_certificate_no.getText().toString());
        map.put("in_time", in_time);
        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {

                            Common.ToastShort(AddBuildingUsers.this, "提交成功");

                        } else {
                            Common.ToastShort(AddBuildingUsers.this, jsonMessage.getMsg());

                        }
                        LogUtil.i(TAG, "houseapply" + jsonMessage.getMsg());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.ToastShort(AddBuildingUsers.this, "提交失败");
                LogUtil.i(TAG, "houseapply访问失败");
            }
        }, map, "1");
        // Requests go through the singleton queue for this context, so the callbacks above run
        // later, after this method has returned.
        SingleRequestQueue
                .getInstance(this)
                .addQueue(request);

    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        // Only the user type group is handled here.
        if (rg.getId() == rg_usertype.getId()) {
            int radioButtonId = rg.getCheckedRadioButtonId();
            // Looks up the checked button and maps its label to a code, 2 for the first label and
            // 3 for the second. Any other label leaves user_type unchanged.
            RadioButton rb1 = (RadioButton) findViewById(radioButtonId);
            String isArrayValue = rb1.getText().toString();
            if (isArrayValue.equals("家属")) {
                user_type = 2;
            }
            if (isArrayValue.equals("租户")) {
                user_type = 3;
            }
        }
    }
}
