/*
 * Collects a resident's name, phone, village and room and submits them as a village certification
 * request. The village is read from the local database on start. It can be changed through the
 * village picker's result or through an UpDateTextBus event, and the room comes from
 * ChoiceRoomActivity. Both village paths update home_id and clear the room text, so a room must be
 * chosen again for the new village. On submit, idGoOn validates the form and getNetData posts it;
 * code 200 closes the screen and any other code shows the server's message in a dialog.
 */
package com.velrovel.community.main.home.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.UpDateTextBus;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.convenience_service.SurroundVillageActivity;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IcertificationActivity extends BaseActivity implements View.OnClickListener{

    private EditText editTextName;
    private EditText editTextPhone;
    private TextView tvArea;
    private TextView tvNum;
    private TextView tvID;
    private TitleView titleView;
    private Button btnSure;
    private RelativeLayout real_Area;
    private RelativeLayout real_Num;
    private String name;
    private String phone;
    private String access_token;
    private String openid;
    private String latitude;
    private String longitude;
    private String home_name;
    private int home_id;
    /**
     * Room id returned by ChoiceRoomActivity; it is sent as building_room_id and stays 0 until a
     * room is picked.
     */
    private int room_id;
    private ComDatabaseHelper dbh;
    private static final String TAG = "IcertificationActivity";
    /**
     * Request code for room selection; REQUEST_CODE2 is used for village selection.
     */
    public static final int REQUEST_CODE = 301;
    public static final int REQUEST_CODE2= 302;
    private  MyDialog deDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icertification_sure);
        // The views must exist before init, which writes the village name into tvArea.
        iniView();
        init();
    }

    private void init(){
        // Registering only when not yet registered avoids the exception EventBus throws on a
        // duplicate registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // The stored coordinates default to "0" and are passed on to the village picker.
        latitude = BaseApplication.getSharedPreferences().getString("my_latitude","0");
        longitude = BaseApplication.getSharedPreferences().getString("my_longitude","0");
        dbh = ComDatabaseHelper.getInstance(this);
        // Looks up the stored village for this openid. When none is found, home_id stays 0 and
        // home_name stays null, so the village text is empty and room selection is refused until a
        // village is picked.
        VillagesBean villagesBean = dbh.selectVillagesOne(openid);
        if(villagesBean!=null) {
            home_id=villagesBean.getHomeId();
            home_name = villagesBean.getHomeName();
        }
        tvArea.setText(home_name);
    }

    private void iniView(){
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        real_Area = (RelativeLayout) findViewById(R.id.real_xiaoqu);
        real_Num = (RelativeLayout) findViewById(R.id.real_loudong);
        tvArea = (TextView) findViewById(R.id.value_xiaoqu);
        tvNum = (TextView) findViewById(R.id.value_loudong);
        tvID = (TextView) findViewById(R.id.value_id);
        editTextName = (EditText)findViewById(R.id.value_name);
        editTextPhone = (EditText)findViewById(R.id.value_phone);
        btnSure = (Button) findViewById(R.id.sumbit);
        btnSure.setOnClickListener(this);
        real_Area.setOnClickListener(this);
        real_Num.setOnClickListener(this);
    }

    /**
     * Shows a message dialog with a single OK button that only dismisses it.
     */
    protected void getDialog(String tip){
        deDialog = new MyDialog(this);
        deDialog.setTitle("提示"+"\n\n"+tip);
        deDialog.hideCancel();
        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
            @Override
            public void onClick(View v) {
                deDialog.dismiss();
            }
        });
        deDialog.show();
    }

    /**
     * 2上传参数的检查
     */
    private boolean idGoOn(){
        // The method returns true when a check failed, meaning submission must stop; false means
        // every field passed.
        boolean flage = true;
        name = editTextName.getText().toString().trim();
        phone = editTextPhone.getText().toString().trim();
        String number = tvNum.getText().toString().trim();
        // The checks run in order and only the first failure is reported. For example, an empty
        // room and an empty name together show only the room prompt and return true.
        if (TextUtils.isEmpty(number)) {
            Common.ToastShort(this,"请选择房号");
        } else if (TextUtils.isEmpty(name)) {
            Common.ToastShort(this,"请输入姓名");
        }else if(StringUtil.countLength(name)>20){
            Common.toastShort(this,"名称不能超过20个字符");
        }else if(TextUtils.isEmpty(phone)){
            Common.ToastShort(this,"请输入手机号");
        }else if(!Common.isMobileNO(phone)){
            Common.ToastShort(this,getResources().getString(R.string.validate_input_phone));
        }else {
            flage = false;
        }

        return flage;
    }

    /**
     * 3.获取网络数据
     */
    private void getNetData(){
        String url  = "https://api.community.example/ResourceApi/authorized_api/v1/villageCertification/add";
        Map<String, String> params = new HashMap<>();
        // These values come from the fields that idGoOn sets, so idGoOn must run first; room_id is
        // put in as a number and the rest as strings.
        JSONObject param = new JSONObject();
        param.put("name",name);
        param.put("phone",phone);
        param.put("user_type","1");
        param.put("home_id",home_id+"");
        param.put("open_id",openid+"");
        param.put("building_room_id",room_id);
        params.put("access_token", access_token);
        params.put("param", param.toString());
        params.put("v", "1.0");
        Request<JSONMessage> request  = new AuthorPostRequest(this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // Success for this API is result code 200, unlike the room list request, which
                    // treats 1 as success.
                    if(response.getResultCode()==200){
                        Common.toastShort(IcertificationActivity.this,response.getMsg());
                        finish();
                    }else {
                        getDialog(response.getMsg());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "handling certification response failed", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The class is matched exactly, so only a plain ConnectTimeoutError gets the
                // timeout message.
                if(error.getClass() == ConnectTimeoutError.class){
                    Common.toastShort(IcertificationActivity.this,"请求超时！");
                }else{
                    Common.toastShort(IcertificationActivity.this,"网络有点慢，请稍后再试！");
                }
            }
        },params,"1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A room was picked: ChoiceRoomActivity returns the joined label and the leaf id.
        if(requestCode==REQUEST_CODE){
            //修改楼栋号
            if(resultCode==RESULT_OK){
                String areaNum= data.getStringExtra("roomNum");
                // ID defaults to 0 when the extra is absent.
                room_id = data.getIntExtra("ID",0);
                tvNum.setText(areaNum);
            }
        }else if(requestCode==REQUEST_CODE2){
            // A village was picked: the new name and id replace the old ones and the room text is
            // cleared, so idGoOn asks for a room again; room_id keeps its old value until a new
            // room is chosen.
            if(resultCode == RESULT_OK){
                tvArea.setText(data.getStringExtra("Areabuild"));
                home_id = data.getIntExtra("homeId",0);
                tvNum.setText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in init.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so the views can be updated directly; it has the same effect as
     * a village picker result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshActivity(UpDateTextBus textBus){
        if(textBus!=null){
            tvArea.setText(textBus.getText());
            tvNum.setText("");
            home_id =  textBus.getHomeId();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.real_xiaoqu:
                Intent intent = new Intent(IcertificationActivity.this,SurroundVillageActivity.class);
                // The picker's answer comes back through onActivityResult under REQUEST_CODE2.
                intent.putExtra("goresult",true);
                intent.putExtra("latitude", latitude+"");
                intent.putExtra("longitude", longitude+"");
                startActivityForResult(intent,REQUEST_CODE2);
                break;
            case R.id.real_loudong:
                String area  = tvArea.getText().toString();
                // A village is required first because the room list is loaded by home_id.
                if(area == null || area.equals("")){
                    Common.toastShort(this,"请先选择所在小区");
                    return;
                }
                startActivityForResult(new Intent(IcertificationActivity.this, ChoiceRoomActivity.class).putExtra("homeId",home_id),REQUEST_CODE);
                break;
            case R.id.sumbit:
                //1上报用户认证信息
                boolean b = idGoOn();
                // The request is sent only when idGoOn reports that no check failed.
                if(!b) getNetData();
                break;
            default:
                break;
        }
    }
}
