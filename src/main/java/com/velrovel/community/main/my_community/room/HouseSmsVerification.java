/*
 * Lets the signed-in user pick one of the rooms returned for their stored phone number, request an
 * SMS code for that room's owner record, and submit the code to verify ownership. onCreate reads
 * the stored username as the phone number, builds the views and fetches the rooms, adding one
 * radio button per room. Selecting a button copies that room's id, owner id, home id, name and
 * phone into fields, which the code request and the submit request then read. The code button
 * stays disabled while a 12-second countdown runs, and server replies are shown as toasts.
 */
package com.velrovel.community.main.my_community.room;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillageOwnerVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.common.CommonM;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseSmsVerification extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private static final String TAG = "HouseSmsVerification";
    private TitleView titleBar;
    private RadioGroup rg_room;
    /**
     * Filled from the room request. A radio button is matched back to its entry here by comparing
     * label text.
     */
    private List<VillageOwnerVO> mList = new ArrayList<>();
    /**
     * Holds the countdown started by the most recent code-button tap.
     */
    private MyCount mc;

    private String valid_phone;
    EditText sms_verification_code;//短信验证码
    Button btn_sms_verification_code;
    Button sms_verification_submit;//提交验证码

    String verification_code = "";
    /**
     * Starts at 0 until a room is selected. onClick treats a value above 0 as meaning a room has
     * been chosen.
     */
    int owner_id ;
 int building_room_id= 0;
    int home_id;
    String name;
    String phone ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_house_sms_verification );
        SharedPreferences sharedPreferences = BaseApplication.getSharedPreferencesUser();
        // The stored username serves as the phone number for the room lookup, and it is an empty
        // string if nothing is stored.
        valid_phone = sharedPreferences.getString( "username", "" );
        initView();
        // The room request runs after initView because its callback adds buttons to rg_room.
        getMyBuilding( valid_phone );
    }

    private void initTopView() {
        titleBar = (TitleView) findViewById( R.id.titlebar );
        titleBar.setOnGoBackListener( new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        } );
    }


    public void initView() {
        initTopView();
        rg_room = (RadioGroup) findViewById( R.id.rb_owners );
        rg_room.setOnCheckedChangeListener( this );

        sms_verification_code = (EditText) findViewById( R.id.sms_verification_code );

        btn_sms_verification_code = (Button) findViewById( R.id.btn_sms_verification_code );
        btn_sms_verification_code.setOnClickListener( this );

        sms_verification_submit = (Button) findViewById( R.id.sms_verification_submit );
        sms_verification_submit.setOnClickListener( this );



    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_sms_verification_code://手机验证码获取
                // Without a selected room, only a toast is shown, and neither the countdown nor
                // the request starts.
                if (owner_id > 0){
                    btn_sms_verification_code.setEnabled( false );
                    // A 12,000 ms timer ticking every 1,000 ms. The label shows whole seconds
                    // left, for example 5,500 ms left shows 5s.
                    mc = new MyCount( 1000 * 12, 1000 * 1 );
                    mc.start();

                   // The button is disabled before the request is queued and comes back only when
                   // the timer finishes, whether or not the request succeeds.
                   GetVerificationCode(owner_id);//获取短信验证码
                }else {
                    Common.ToastShort( this,getResources().getString( R.string.select_verification_house ) );
                }
                break;
            case R.id.sms_verification_submit:

                String code = sms_verification_code.getText().toString();

                // Only the entered code is checked here. The other fields come from the last radio
                // selection and keep their defaults if none was made.
                if (TextUtils.isEmpty( code )){
                    Common.ToastShort( this,getResources().getString( R.string.entry_tip_vcode ) );
                    break;
                }
                // The ids are sent as decimal strings. For example, building_room_id 0 is sent as
                // "0".
                Map<String,String> mapSubmit = new HashMap<>();
                mapSubmit.put( "name",name );
                mapSubmit.put( "phone",phone);
                mapSubmit.put( "home_id",home_id+"" );
                mapSubmit.put( "building_room_id",building_room_id+"" );
                mapSubmit.put( "verification_code",code );
                //服务业主身份短信校验服务
                BasePostRequest serviceOwner = new BasePostRequest( "http://203.0.113.10/homeapi/api/CommunityService/OwnerVerificationCode", new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        // A result code of 1 shows the local success text. Any other code shows
                        // the server's own message.
                        if (response.getResultCode() == 1){
                            dialog.dismiss();
                            Common.ToastShort( HouseSmsVerification.this,getResources().getString( R.string.service_ok ) );
                        }else {
                            dialog.dismiss();
                            Common.ToastShort( HouseSmsVerification.this,response.getMsg() );
                        }
                        LogUtil.i( TAG,"service owner"+response.getMsg() );
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i( TAG,"service owner访问失败" );
                        dialog.dismiss();
                    }
                }, mapSubmit,"1" );
                SingleRequestQueue.getInstance( HouseSmsVerification.this ).addQueue( serviceOwner );
                break;
            default:break;
        }
    }

    private void getMyBuilding(String valid_phone) {

        String url = "http://203.0.113.10/homeapi/api/CommunityService/GetMyNotSmsVerificationBuilding";
        StringBuffer sb = new StringBuffer();
        // The phone number is appended to the query string exactly as stored.
        sb.append( url ).append( "?valid_phone" ).append( "=" ).append( valid_phone );
        BaseGetRequest request = new BaseGetRequest( sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {
                if (response.getResultCode() == 1) {
                    List<VillageOwnerVO> list = JSON.parseArray( response.getData(), VillageOwnerVO.class );
                    if (list != null) {
                        // New rooms are appended, so mList keeps any entries already present.
                        mList.addAll( list );
                    }
                    for (VillageOwnerVO villageOwnerVO :
                            mList) {
                        // The button label is the room text, and onCheckedChanged uses that text
                        // to find the matching entry.
                        rg_room.addView( CommonM.createRadilButton( HouseSmsVerification.this, villageOwnerVO.getMyBuildingRoom() ), RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT );
                    }

                } else {
                    // A non-1 result adds no buttons, so the room group stays empty and the code
                    // button keeps showing its select-a-room toast.
                    dialog.dismiss();
                    Common.ToastShort( HouseSmsVerification.this, response.getMsg() );
                    LogUtil.d( "", "response -> " + response.getMsg() );
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e( "", "访问失败", error );
                dialog.dismiss();
            }
        }, "1" );
        SingleRequestQueue.getInstance( this ).addQueue( request );
    }

    public void GetVerificationCode(int owner_id){
        String url = "http://203.0.113.10/homeapi/api/CommunityService/GetVerificationCode";
        final StringBuffer sbUrl = new StringBuffer(  );
        // owner_id is the value chosen in onCheckedChanged, passed as a query parameter.
        sbUrl.append( url ).append( "?owner_id=" ).append( owner_id );
        BaseGetRequest jsonRequest = new BaseGetRequest(sbUrl.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {

                // As with submit, a result code of 1 shows a local message, and any other code
                // shows the server's message.
                if (response.getResultCode() == 1){
                    dialog.dismiss();
                    Common.ToastShort( HouseSmsVerification.this,getResources().getString( R.string.duanxing ) );
                }else {
                    dialog.dismiss();
                    Common.ToastShort( HouseSmsVerification.this,response.getMsg() );
                }
                LogUtil.i( TAG,"sms verification code"+response.getMsg() );
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i( TAG,"sms verification code访问失败" );
                dialog.dismiss();

            }
        },"1");
        SingleRequestQueue.getInstance( this ).addQueue( jsonRequest );
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        // The group id check keeps this handler tied to the room group.
        if (rg.getId() == rg_room.getId()) {
            int checkedRadioButtonId = rg.getCheckedRadioButtonId();
            RadioButton rb_room = (RadioButton) findViewById(checkedRadioButtonId);
            String neibor = rb_room.getText().toString();
            // The loop does not stop at the first match, so if two rooms share the same label, the
            // later entry's ids win.
            for (int i = 0; i < mList.size(); i++) {
                VillageOwnerVO villageOwnerVO = mList.get( i );
                if (neibor.equals( villageOwnerVO.getMyBuildingRoom() )) {
                    // These five fields are the only state that the code request and the submit
                    // request read from the selection.
                    owner_id = villageOwnerVO.getId();
                    building_room_id = villageOwnerVO.getBuilding_room_id();
                    home_id = villageOwnerVO.getHome_id();
                    name = villageOwnerVO.getName();
                    phone = villageOwnerVO.getPhone();

                }

            }

        }
    }

    /**
     * 自定义时间倒数器
     */
    class MyCount extends CountDownTimer {

        /**
         * The total time and the tick interval are both in milliseconds, as CountDownTimer
         * expects.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super( millisInFuture, countDownInterval );
        }

        @Override
        public void onFinish() {
            // Re-enables the code button and restores its original label once the countdown ends.
            btn_sms_verification_code.setEnabled( true );
            btn_sms_verification_code.setText( getResources().getString( R.string.get_code ) );
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fractional second, so 999 ms left displays as 0s.
            btn_sms_verification_code.setText( millisUntilFinished / 1000 + "s" );
        }
    }
}
