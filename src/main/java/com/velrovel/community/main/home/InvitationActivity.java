/*
 * Lets a room owner invite a family member or tenant to one of their rooms. onCreate builds the
 * form, then init reads the stored credentials and home id, and fills a spinner from the
 * serialized houseData extra. Selecting a room, or the automatic first-room preselect, copies that
 * room's names and id into fields. The confirm button validates name and phone, picks the user
 * type from the radio buttons, and, if a room id is set, posts the share request; a result code of
 * 1 closes the screen.
 */
package com.velrovel.community.main.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.RoomOwnerBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    private ContainsEmojiEditText editName;
    private EditText editPhone;
    private Button btnSure;
    private String openid;
    private String access_token;
    private Spinner spinnerRoom;
    /**
     * Set by isGoOn to 2 for family or 3 for tenant just before sharing.
     */
    private int user_type = 0;
    private int home_id = 1;
    private String home_name;
    private String build_name;
    private String user_name;
    private String phone;
    /**
     * Filled from the selected room by getCurRommInfo; stays null when no room was ever selected,
     * which shareRoom checks.
     */
    private String building_room_id;
    private ComDatabaseHelper dbh;
    private RoomOwnerBean bean;

    private RadioButton radioFamily;
    private RadioButton radioZuhu;

    /**
     * Rooms in the same order as the spinner entries, so a spinner position indexes this list
     * directly.
     */
    List<RoomOwnerBean.NewListBean> mRoomList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_family);
        initView();
        init();
    }

    private void init() {
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        dbh = ComDatabaseHelper.getInstance(this);
        VillagesBean vb = dbh.selectVillagesOne(openid);
        // Without a stored village record for this openid, the default home id 1 is sent.
        if (vb != null)
            home_id = vb.getHomeId();

        getShareRoomDatas();
    }

    private void initView() {
        titleView = (TitleView)findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        spinnerRoom = (Spinner)findViewById(R.id.room_et);
        editName = (ContainsEmojiEditText)findViewById(R.id.name_et);
        editPhone = (EditText)findViewById(R.id.phone_et);
        radioFamily = (RadioButton)findViewById(R.id.radio_family);
        radioZuhu = (RadioButton)findViewById(R.id.radio_tenant);
        btnSure = (Button)findViewById(R.id.sure_btn);
        btnSure.setOnClickListener(this);
        spinnerRoom.setOnItemSelectedListener(new SpinnerSelectedListener());
    }

    /**
     * Caches the home name, building name and room id of the room at position; position must lie
     * within mRoomList.
     */
    private void getCurRommInfo(int position) {
        RoomOwnerBean.NewListBean curRoomOwnerBean = mRoomList.get(position);
        home_name = curRoomOwnerBean.getHome_name();
        building_room_id = curRoomOwnerBean.getBuilding_room_id();
        build_name = curRoomOwnerBean.getBuilding_name();
    }

    /**
     * Returns true when input is rejected, after a toast naming the problem, and false when it is
     * accepted. Only an accepted form sets user_type, to 2 when the family radio is checked and 3
     * otherwise. Trimmed name and phone stay in fields for shareRoom.
     */
    private boolean isGoOn() {
        user_name = editName.getText().toString().trim();
        phone = editPhone.getText().toString().trim();

        if (TextUtils.isEmpty(user_name)) {
            Common.ToastShort(this, "请输入姓名");
        } else if (StringUtil.countLength(user_name) > 20) {
            Common.toastShort(this, "名称不能超过20个字符");
        } else if (TextUtils.isEmpty(phone)) {
            Common.ToastShort(this, "请输入手机号");
        } else if (!Common.isMobileNO(phone)) {
            Common.ToastShort(this, getResources().getString(R.string.validate_input_phone));
        } else {
            if (radioFamily.isChecked()) {
                user_type = 2;
            } else {
                user_type = 3;
            }
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Sharing starts only when isGoOn returns false, that is, when the form passed validation.
        if (!isGoOn()) {
            shareRoom();
        }
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            getCurRommInfo(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    private void initSpinner() {
        // 将可选内容与ArrayAdapter连接起来
        List<String> list = new ArrayList<>();
        for (RoomOwnerBean.NewListBean room : mRoomList) {
            list.add(room.getBuilding_name());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, list);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRoom.setAdapter(adapter);

        // Preselects the first room so the fields are filled even if the selection listener never
        // fires; with an empty list they stay null.
        if (mRoomList != null && mRoomList.size() > 0)
            getCurRommInfo(0);
    }

    private void getShareRoomDatas() {
        // Reads the RoomOwnerBean passed as the houseData extra; without it, the list and spinner
        // stay empty.
        bean = (RoomOwnerBean)getIntent().getExtras().getSerializable("houseData");
        if (bean != null) {
            mRoomList.addAll(bean.getNew_list());
            initSpinner();
        }
    }

    /**
     * 邀请分享房间
     */
    private void shareRoom() {

        // No selected room means nothing to share, so no request is sent.
        if (building_room_id == null) {
            Common.toastShort(this, "暂无可分享的房间");
            return;
        }
        dialog.show();
        String url = "https://api.neighborhood.example/ResourceApi/authorized_api/v1/village/share_building_room";

        Map<String,String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        // Appending an empty string turns each value into text, so a null field is sent as the
        // text null.
        map.put("home_id", home_id + "");
        map.put("room_id", building_room_id + "");
        map.put("home_name", home_name + "");
        map.put("room_name", build_name + "");
        map.put("phone", phone + "");
        map.put("user_type", user_type + "");
        map.put("name", user_name);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jm) {
                try {
                    dialog.dismiss();
                    // A result code of 1 means success: the toast names the invitee and the screen
                    // closes. Otherwise the server message is shown and the form stays open.
                    if (jm.getResultCode() == 1) {
                        Common.toastShort(InvitationActivity.this, "已成功分享给"+user_name);
                        finish();
                    } else {
                        Common.toastShort(InvitationActivity.this, "分享失败," + jm.getMsg());
                    }

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Errors dismiss the progress dialog just as the success path does, then show a
                // generic failure toast.
                dialog.dismiss();
                Common.toastShort(InvitationActivity.this, "分享失败");
            }
        }, map, "1");
        // Queued on the shared request queue; the listeners above run when it completes.
        SingleRequestQueue.getInstance(InvitationActivity.this).addQueue(request);
    }
}
