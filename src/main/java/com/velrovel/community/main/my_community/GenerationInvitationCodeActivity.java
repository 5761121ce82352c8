/*
 * Collects a city, a residential compound and a room number through a chain of picker screens,
 * then asks the server about house authentication for that room. Picker results arrive in
 * onActivityResult: a city pick opens the compound picker and a compound pick opens the room
 * picker. A new higher-level pick clears the lower-level choices already made. The chosen IDs are
 * shared state, where zero means not chosen, and they gate both the picker taps and the next
 * button. The next button calls verification, which posts the IDs with the stored openid and
 * routes on the server's result code.
 */
package com.velrovel.community.main.my_community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.convenience_service.VillageActivity;
import com.velrovel.community.main.my_community.room.AuthorizationDataActivity;
import com.velrovel.community.main.my_community.room.HouseSmsVerification;
import com.velrovel.community.main.my_community.room.RoomActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.HashMap;
import java.util.Map;

//生成邀请码
public class GenerationInvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG="GenerationInvitationCodeActivity";
    private TitleView titleBar;
    private Context context;
    private TextView gic_tv_city,gic_tv_village;
    private TextView gic_tv_room;

    /**
     * Request codes tell onActivityResult which picker is returning.
     */
    private static final int  REQUESTCITYCODE=1;
    private static final int  REQUESTVILLAGECODE=2;
    private static final int  REQUESTROOMCODE=3;

    private String city_name;//	string 城市名称
    /**
     * The IDs stay 0 until a picker returns one, so 0 is tested everywhere as "not chosen yet".
     */
    private int city_id;//	int 城市id
    private String home_name;//	string 小区名称
    private int home_id;//	int 小区id
    private String room_name;//	string 所在行政区名称（楼房号）
    private int building_room_id;//	int 所在行政区id（楼房号）
    /**
     * Copied from the compound picker's result and sent unchanged in the verification request.
     */
    private int if_housing_authorization;

    private String openid;



    /**
     * Never changed in this class; it is only passed on to AuthorizationDataActivity.
     */
    private int user_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generation_invitation_code);
        context = this;
        // Read once at creation; an empty string is used when no openid is stored.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        initView();
    }
    private void initView() {
        initTopView();
        findViewById(R.id.gic_ll_city).setOnClickListener(this);
        findViewById(R.id.gic_ll_room).setOnClickListener(this);
        findViewById(R.id.gic_ll_village).setOnClickListener(this);
        gic_tv_city =findViewById(R.id.gic_tv_city);
        gic_tv_village =findViewById(R.id.gic_tv_village);
        gic_tv_room =findViewById(R.id.gic_tv_room);
        findViewById(R.id.gic_next).setOnClickListener(this);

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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gic_ll_city://选择城市
                startActivityForResult(new Intent(this, CityActivity.class),REQUESTCITYCODE);
                break;
            case R.id.gic_ll_room://选择门牌号
                // The room list depends on the compound, so the tap does nothing until a compound
                // (and city) is chosen.
                if (home_id!=0 &&city_id!=0){
                    startActivityForResult(new Intent(this, RoomActivity.class).putExtra("home_id",home_id),REQUESTROOMCODE);
                }
                break;
            case R.id.gic_ll_village://选择小区
                // The compound list is filtered by city_id, so the tap is ignored until a city is
                // picked.
                if (city_id!=0){
                    startActivityForResult(new Intent(this, VillageActivity.class).putExtra("city_id",city_id),REQUESTVILLAGECODE);
                }
                break;
            case R.id.gic_next://下一步
                // Checked in order city, compound, room; only the first missing one is reported,
                // and no request is sent.
                if (city_id==0){toast("请选择城市"); return;}
                if (home_id==0){toast("请选择小区");return;}
                if (building_room_id==0){toast("请选择房号");return;}
                verification();
                break;

        }
    }
    /**
     * Posts the chosen compound, room, authorization flag and openid, and reacts to the result
     * code asynchronously on the response callback.
     */
    private void verification() {
        String url="http://203.0.113.10/homeapi/api/CommunityService/QueryHouseAuthentication";
        Map<String,String> map=new HashMap<>();
        // IDs go as decimal strings, e.g. home_id 12 is sent as "12".
        map.put("home_id",home_id+"");
        map.put("if_housing_authorization",if_housing_authorization+"");
        map.put("building_room_id",building_room_id+"");
        map.put("openid",openid);

        Request<JSONMessage> request=new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage msg) {
                // Result 0 moves on to the authorization data screen, carrying user_type, the room
                // ID and the compound ID.
                if(msg.getResultCode()==0) {
                    startActivity(new Intent(GenerationInvitationCodeActivity.this, AuthorizationDataActivity.class)
                            .putExtra("user_type", user_type)
                            .putExtra("building_room_id", building_room_id)
                            .putExtra("home_id", home_id));
                }else if (msg.getResultCode()==1){
                    // Result 1 shows the server message and then opens SMS verification for the
                    // house.
                    Common.ToastShort(GenerationInvitationCodeActivity.this,msg.getMsg());
                    Intent i=new Intent(GenerationInvitationCodeActivity.this, HouseSmsVerification.class);
                    startActivity(i);
                }
                else if (msg.getResultCode()==2){
                    // Results 2, 3, 4 and -1 only show the server's message, leaving the user on
                    // this screen.
                    Common.ToastShort(GenerationInvitationCodeActivity.this,msg.getMsg());
                }
                else if (msg.getResultCode()==3){
                    Common.ToastShort(GenerationInvitationCodeActivity.this,msg.getMsg());
                }
                else if (msg.getResultCode()==4){
                    Common.ToastShort(GenerationInvitationCodeActivity.this,msg.getMsg());
                }
                else if (msg.getResultCode()==-1){
                    Common.ToastShort(GenerationInvitationCodeActivity.this,msg.getMsg());
                }
                else if (msg.getResultCode()==10000){
                    // Result 10000 is only logged.
                    LogUtil.i(TAG,"刷新Token成功");
                }
                else {
                    // Any other code dismisses the dialog before showing the message.
                    dialog.dismiss();
                    Common.ToastShort(GenerationInvitationCodeActivity.this,msg.getMsg());
                }
                // Runs after every branch, logging the server message.
                LogUtil.i(TAG,"isverification"+msg.getMsg());
            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG,"isverification访问失败");
                // A network failure only logs and dismisses the dialog; the user sees no message.
                dialog.dismiss();
            }
        },map,"1");
        // Requests go through the shared single queue; the callbacks above run later, not during
        // this call.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is Activity.RESULT_CANCELED, so this branch runs only when the picker
        // finishes with that code and a data intent.
        if (requestCode==REQUESTCITYCODE && resultCode==0 && data!=null){//选择城市
            // Clearing only matters when a city was already chosen: a new city invalidates the old
            // compound and room.
            if (city_id!=0){
                home_name="";
                home_id=0;
                gic_tv_village.setText(home_name);
                room_name="";
                building_room_id=0;
                gic_tv_room.setText(room_name);
            }
            Bundle extras = data.getExtras();
            city_name = extras.getString("city_name");
            city_id = extras.getInt("city_id");
            gic_tv_city.setText(city_name);
            // Chains straight into the compound picker so the user picks the next level at once.
            startActivityForResult(new Intent(this, VillageActivity.class).putExtra("city_id",city_id),REQUESTVILLAGECODE);
        }

        if (requestCode==REQUESTVILLAGECODE&& resultCode==0&& data!=null){//选择小区
            // A new compound invalidates any chosen room; the flag reset here is overwritten by
            // the extras read below.
            if (building_room_id!=0){
                room_name="";
                building_room_id=0;
                if_housing_authorization=0;
                gic_tv_room.setText(room_name);
            }
            Bundle extras = data.getExtras();
            home_name = extras.getString("home_name");
            home_id = extras.getInt("home_id");
            if_housing_authorization = extras.getInt("if_housing_authorization");
            gic_tv_village.setText(home_name);
            // Chains into the room picker for the compound just chosen.
            startActivityForResult(new Intent(this, RoomActivity.class).putExtra("home_id",home_id),REQUESTROOMCODE);
        }

        if (requestCode==REQUESTROOMCODE&& resultCode==0&& data!=null){
            Bundle extras = data.getExtras();
            // The room picker returns its values under the keys "name" and "id".
            room_name = extras.getString("name");
            building_room_id = extras.getInt("id");
            gic_tv_room.setText(room_name);
        }

    }

    /**
     * Short toast used by the next-button checks.
     */
    public void toast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
