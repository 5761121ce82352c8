/*
 * Creates a visitor invitation for one of the user's rooms and opens its QR code. onCreate reads
 * openid and access_token and looks up the stored village. If one exists, it fetches the owner's
 * rooms into mList and preselects the first. The room label opens a popup list over the same
 * mList, and the sex label opens a choice dialog; both write fields that createQR later posts.
 * createQR validates the name and room and posts the invitation; on success it opens
 * CreateQRActivity with the returned code, sets result 2 and finishes. Leaving by back also sets
 * result 2, which makes the calling record list reload its first page.
 */
package com.velrovel.community.main.my_community.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.InvitateResultCodeBean;
import com.velrovel.community.bean.OwnerRoomBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.device.adapter.NewInvitateAdapter;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewInvitateActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tv_type,tv_sex;
    private PopupWindow pw;
    private String openid,access_token,visitor_name,visitor_sex,building_name;
    /**
     * Default home name sent with the invitation when no village is stored; a stored village
     * replaces it.
     */
    private String home_name="体验小区";
    /**
     * room_id starts at 0, which createQR treats as no room chosen; it is set from the first
     * fetched room or from a popup pick.
     */
    private int home_id=1,room_id;
    /**
     * Rooms of the user's home, filled by getHasVisitorMenu and shared as the popup adapter's
     * data.
     */
    private List<OwnerRoomBean> mList;
    private TextView et_visitor_name;
    private LinearLayout ll_create_qre;
    private ComDatabaseHelper dbh;
    public NewInvitateActivity(){
        mList=new ArrayList<>();
        // Set in the constructor so initView can show the default sex before the user picks one.
        visitor_sex="男";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_invitate);
        openid= BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        access_token=BaseApplication.getSharedPreferencesAuthor().getString("access_token","");
        initView();
        dbh = ComDatabaseHelper.getInstance(this);

        VillagesBean villagesBean= dbh.selectVillagesOne(openid);
        if(villagesBean!=null){
            home_id=villagesBean.getHomeId();
            home_name=villagesBean.getHomeName();
            // Rooms are only requested when a village is stored; otherwise mList stays empty and
            // createQR refuses to submit for lack of a room.
            getHasVisitorMenu();
        }
        setListener();
    }
    private void getHasVisitorMenu(){
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/village_vistors/select_owner_home_room";
        Map<String, String> postParams = new HashMap<>();

        postParams.put("openid", openid);
        postParams.put("access_token", access_token);
        postParams.put("home_id", home_id+"");
        Request<JSONMessage> request = new AuthorPostRequest(NewInvitateActivity.this,url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage response) {

                try {
                    {
                        // Only a result code of 1 with a non-empty list changes state; other
                        // codes, network errors and parse failures leave room_id at 0.
                        if(response.getResultCode()==1){
                            List<OwnerRoomBean> list= JSON.parseArray(response.getData(),OwnerRoomBean.class);
                            if(list!=null&&list.size()>0){
                                mList.addAll(list);
                                // Preselects the first room so an invitation can be created
                                // without opening the popup; the label joins the home and building
                                // names with no separator.
                                tv_type.setText(mList.get(0).getHome_name()+mList.get(0).getBuilding_name());
                                room_id=mList.get(0).getBuilding_room_id();
                                building_name=mList.get(0).getBuilding_name();

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        },postParams,"1");
        SingleRequestQueue.getInstance(NewInvitateActivity.this).addQueue(request);
    }
    private void setListener(){
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(NewInvitateActivity.this).setTitle("请选择性别")
                        .setItems(R.array.dialog_arrays, new DialogInterface.OnClickListener(){

                            // which indexes the same string array the dialog was built from, so
                            // the label and visitor_sex get exactly the tapped item.
                            public void onClick(DialogInterface dialog, int which) {
                                String[] items;
                                items = NewInvitateActivity.this.getResources().getStringArray(R.array.dialog_arrays);
                                tv_sex.setText(items[which]);
                                visitor_sex=items[which];
                            }

                        }
                        ).create().show();
            }
        });
        ll_create_qre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createQR();
            }
        });
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(v);
            }
        });
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Result 2 makes InvitationRecordActivity scroll to the top and reload page 1.
                setResult(2);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets result 2 and finishes, then still passes the key on to the superclass.
        if((keyCode== KeyEvent.KEYCODE_BACK)){
            setResult(2);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: an empty trimmed
     * name, a name longer than 12 by Common.getLength, then room_id 0. Only when all pass is the
     * inherited dialog shown and the request queued.
     */
    private void createQR(){
        visitor_name=et_visitor_name.getText().toString().trim();
        if (visitor_name.equals("")){
            Common.ToastShort(NewInvitateActivity.this,"请输入姓名");
        }else if(Common.getLength(visitor_name)>12){
            Common.ToastShort(NewInvitateActivity.this,"姓名格式不符合规范");
        }else if(room_id==0){
            Common.ToastShort(NewInvitateActivity.this,"请选择房间");
        }else{
            // The error callback, a non-1 result code and a parsed success each dismiss this
            // dialog.
            dialog.show();

            String url = "https://api.community.example/ResourceApi/authorized_api/v1/village_vistors/add_village_visitor_v3";
            Map<String, String> postParams = new HashMap<>();

            postParams.put("openid", openid);
            postParams.put("home_id", home_id+"");
            postParams.put("home_name", home_name+"");
            postParams.put("room_id", room_id+"");
            postParams.put("building_name", building_name+"");
            postParams.put("visitor_name", visitor_name+"");
            postParams.put("visitor_sex", visitor_sex+"");

            Request<JSONMessage> request = new AuthorPostRequest(NewInvitateActivity.this,url, new Response.Listener<JSONMessage>() {
                @Override
                public void onResponse(JSONMessage response) {

                    try {
                        int code=response.getResultCode();
                        if(code==1){
                            // The returned data supplies the invitation code and time. The new
                            // screen gets visitor_id -1 because no record id is known, plus statu
                            // 1, effective_flag 1 and isused 0 for a fresh invitation.
                            InvitateResultCodeBean bean= JSON.parseObject(response.getData(),InvitateResultCodeBean.class);
                            if(bean!=null){
                                String codeKey= bean.getCode();

                                dialog.dismiss();
                                // Started without a result; this screen's setResult(2) and finish
                                // then return to the record list, which reloads its first page.
                                // home_name is the home and building names joined.
                                startActivity(new Intent(NewInvitateActivity.this,CreateQRActivity.class).putExtra("code",codeKey).putExtra("statu",1).putExtra("effective_flag",1).putExtra("isused",0).putExtra("visitor_id",-1).putExtra("time",bean.getTime()).putExtra("visitor_name",visitor_name).putExtra("visitor_sex",visitor_sex).putExtra("home_name",home_name+building_name));
                                setResult(2);
                                finish();
                            }
                        }else{
                            dialog.dismiss();

                        }
                    } catch (Exception e) {
                    }
                }
            },new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dialog.dismiss();
                }
            },postParams,"1");
            SingleRequestQueue.getInstance(NewInvitateActivity.this).addQueue(request);
        }

    }

    /**
     * The popup is built once and reused; later calls only reapply the style and flags and show it
     * under the tapped view. Its width is tv_type's width at the first call.
     */
    private void initPopupWindow(View v) {

        if (pw == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View pupView = inflater.inflate(R.layout.popupwindow_invitate, null);

            ListView lv = (ListView) pupView.findViewById(R.id.lv_feedback_pw);

            lv.setAdapter(new NewInvitateAdapter(this, mList));

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // Positions map straight onto mList; the pick updates the label, room_id and
                    // building_name that createQR sends.
                    OwnerRoomBean bean=mList.get(position);

                    tv_type.setText(bean.getHome_name()+bean.getBuilding_name());
                    pw.dismiss();
                    room_id=bean.getBuilding_room_id();
                    building_name=bean.getBuilding_name();

                }
            });

            pw = new PopupWindow(pupView, tv_type.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        //设置动画
        pw.setAnimationStyle(R.style.Popup_invitate);
        // 设置允许在外点击消失
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // 这个是为了点击"返回Back" 也能使其消失, 并且并不会影响你的背景
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(v, 0, 0);

    }

    private void initView(){
        titleView=(TitleView) findViewById(R.id.titlebar);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_sex=(TextView)findViewById(R.id.tv_sex);
        // tv_sex starts by showing the constructor's default.
        tv_sex.setText(visitor_sex);
        // The name field is held as a TextView, which is enough here since only getText is read
        // from it.
        et_visitor_name=(TextView)findViewById(R.id.et_visitor_name);
        ll_create_qre=(LinearLayout)findViewById(R.id.ll_create_qre);
    }
}
