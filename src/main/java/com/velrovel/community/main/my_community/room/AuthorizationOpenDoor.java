/*
 * Lets the signed-in owner authorize another person, a family member or a tenant, to open the door
 * of one of their rooms, and uploads that request with photos. onCreate builds the views, then
 * fetches the owner's rooms and adds one radio button per room. Radio and spinner listeners store
 * the chosen role, room ids and ID type in fields, and onClick validates those fields plus the
 * text inputs before sending everything through UpLoadDialog. The photo grid is backed by
 * pathList, whose last entry is always an empty placeholder standing for the "add photo" tile;
 * every add or remove keeps that entry last.
 */
package com.velrovel.community.main.my_community.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillageOwnerVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.room.adapter.UploadImageAdapter;
import com.velrovel.community.main.my_community.village.LocalPhotoBrowseActivity;
import com.velrovel.community.network.image_load.BitmapToFile;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.utils.UpLoadDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorGetRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权给别人开门
 */

@SuppressLint("HandlerLeak")
public class AuthorizationOpenDoor extends BaseActivity implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Tag for every LogUtil call in this activity.
     */
    private static final String TAG = "AuthorizationOpenDoor";
    /**
     * 标题栏
     */
    private TitleView titleBar;
    /**
     * 提交授权
     */
    private Button submit_room_authentication;

    /**
     * Filled from the inputs only when submit is pressed; name is stored after
     * Common.encodeString.
     */
    private String certificate_no;
    private String certificate_type;
    private String name;
    private String phone;

    /**
     * Read once in onCreate from the author preferences, "" when absent, and sent as the query
     * parameter of the room request.
     */
    private String openid;

    /**
     * 图像上传
     */
    private GridView mGridView;
    /**
     * Built lazily on the first tap of the add tile and reused afterwards.
     */
    private PopupWindow popupWindow;
    /**
     * Local paths of the chosen photos followed by one "" placeholder; the grid adapter shares
     * this list, so change it only together with notifyDataSetChanged.
     */
    private List<String> pathList = new ArrayList<>();
    private UploadImageAdapter mAdapter;
    /**
     * 照片路径
     */
    private String filePath;
    /**
     * 证件号码
     */
    private TextView tv_certificate_no;

    /**
     * 姓名
     */
    private TextView tv_door_authentication_name;

    /**
     * 手机号
     */
    private TextView tv_door_authentication_phone;
    /**
     * 选择房间
     */
    private RadioGroup rg_room;
    /**
     * 选择被授权人角色
     */
    private RadioGroup rg_usertype;

    /**
     * Rooms returned by the server; onCheckedChanged matches a radio button's text against these
     * to find the room's ids.
     */
    private List<VillageOwnerVO> mList = new ArrayList<>();

    /**
     * Only used to show the "retake the photo" toast when a photo cannot be obtained.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * 0 means no role chosen yet and blocks submit; 2 is family member, 3 is tenant.
     */
    private int user_type = 0;

    /**
     * 0 means no room chosen yet and blocks submit.
     */
    private int building_room_id = 0;
    private int home_id = 0;

    /**
     * Copied from the selected room and sent back unchanged in the upload form.
     */
    private int if_housing_authorization;
    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity in memory. Messages that arrive after the activity is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<AuthorizationOpenDoor> mActivityReference;

        MyHandler(AuthorizationOpenDoor activity) {
            mActivityReference = new WeakReference<AuthorizationOpenDoor>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            final AuthorizationOpenDoor activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Sent after a camera result that is neither OK nor cancelled, or an album
                    // result with no Uri.
                    case 2:
                        activity.toast("获取图像失败,请重新拍照");
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_open_door);
        // Views must exist before getMyBuilding, because its response adds buttons to rg_room.
        initView();

        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        getMyBuilding(openid);
    }

    private void initView() {
        initTopView();
        // Seeds pathList with the placeholder before the adapter is created, so the grid starts
        // with just the add tile.
        addList();

        tv_certificate_no = (TextView) findViewById(R.id.tv_certificate_no);
        tv_door_authentication_name = (TextView) findViewById(R.id.tv_door_authentication_name);
        tv_door_authentication_phone = (TextView) findViewById(R.id.tv_door_authentication_phone);

        mGridView = (GridView) findViewById(R.id.photo_upload2);
        mAdapter = new UploadImageAdapter(this, pathList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Long-pressing a grid cell offers a single "delete" item with id 0, handled in
        // onContextItemSelected.
        mGridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("删除");
                menu.add(0, 0, 0, "删除");
            }
        });

        Spinner spin = (Spinner) findViewById(R.id.sp_certificates1);

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.planets_arry,
                R.layout.spinner_dropdown_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_style);
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's displayed text itself becomes the ID type sent on submit.
                certificate_type = adapter.getItem(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        submit_room_authentication = (Button) findViewById(R.id.submit_room_authentication);
        submit_room_authentication.setOnClickListener(this);

        rg_room = (RadioGroup) findViewById(R.id.rb_array1);
        rg_room.setOnCheckedChangeListener(this);
        rg_usertype = (RadioGroup) findViewById(R.id.rb_array);
        rg_usertype.setOnCheckedChangeListener(this);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo contextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = contextMenuInfo.position;
        switch (item.getItemId()) {
            case 0:
                // Removes only real photos: the last index is the placeholder and is never
                // deleted. For example, with ["a","b",""], position 1 removes "b"; position 2 does
                // nothing.
                if (pathList.size() > 1 && position < pathList.size() - 1) {
                    pathList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the camera, filePath was already set by takePicture before the camera opened;
        // saveBitmap then replaces it with the path it returns.
        if (requestCode == PhotoUtils.REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                LogUtil.i(TAG, "获取图片成功，path=" + filePath);
                toast("获取图片成功，path=" + filePath);
                filePath = BitmapToFile.saveBitmap(filePath);
                // Swap the placeholder for the new photo, then re-append the placeholder so it
                // stays last. For example, ["a",""] becomes ["a","new",""].
                pathList.remove(pathList.size() - 1);
                pathList.add(filePath);
                addList();
                mAdapter.notifyDataSetChanged();
            } else if (resultCode != RESULT_CANCELED) {
                LogUtil.i(TAG, "拍照失败");
                handler.sendEmptyMessage(2);
            }

        } else if (requestCode == PhotoUtils.REQUEST_OPEN_ALBUM) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    filePath = PhotoUtils.getPath(this, uri);
                    filePath = BitmapToFile.saveBitmap(filePath);
                    pathList.remove(pathList.size() - 1);
                    pathList.add(filePath);
                    addList();
                    mAdapter.notifyDataSetChanged();
                } else {
                    LogUtil.i(TAG, "从相册获取图片失败");
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is the add tile, so it opens the camera/album popup; any other cell opens
        // the photo browser.
        if (position == pathList.size() - 1) {
            if (popupWindow == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View pupView = mLayoutInflater.inflate(R.layout.user_phone_popup, null);

                Button btn_user_photo = (Button) pupView.findViewById(R.id.btn_user_photo);
                btn_user_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        filePath = PhotoUtils.takePicture(AuthorizationOpenDoor.this);
                    }
                });

                Button btn_user_addr = (Button) pupView.findViewById(R.id.btn_user_addr);
                btn_user_addr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        PhotoUtils.openAlbum(AuthorizationOpenDoor.this);
                    }
                });

                Button btn_user_photo_quxiao = (Button) pupView.findViewById(R.id.btn_user_photo_quxiao);
                btn_user_photo_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Makes the popup as wide as the screen even though its window size is
                // WRAP_CONTENT.
                pupView.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());

                popupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // These settings run on every show. A focusable, outside-touchable popup with a
            // background can be dismissed by tapping outside it or by pressing back.
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(mGridView, Gravity.END | Gravity.BOTTOM, 0, 0);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String string : pathList) {
                sb.append(string + ",");
            }
            // pathList always holds at least the placeholder, so sb is never empty. For example,
            // ["a","b",""] builds "a,b,," and trimming gives "a,b,". The placeholder's empty slot
            // stays in the string, and index matches the tapped position.
            String tmp = sb.substring(0, sb.length() - 1);

            startActivity(new Intent(this, LocalPhotoBrowseActivity.class)
                    .putExtra("index", position)
                    .putExtra("photos", tmp));
        }
    }

    /**
     * The button gets no id here; RadioGroup assigns generated ids to children added without one,
     * and onCheckedChanged relies on those ids to find the checked button.
     */
    private RadioButton createRadilButton(String building_room) {
        RadioButton tempButton = new RadioButton(this);
        tempButton.setPadding(4, 4, 4, 4);
        tempButton.setTextColor(getResources().getColor(R.color.text_heise));
        tempButton.setText(building_room);
        return tempButton;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The role is decided by the button's label text; any label other than the two shown
        // leaves user_type unchanged.
        if(group.getId() == rg_usertype.getId()){
            int radioButtonId = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) findViewById(radioButtonId);
            String type = rb.getText().toString();
            if(type.equals("家属")){
                user_type = 2;
            }
            if(type.equals("租户")){
                user_type = 3;
            }
        }
        if(group.getId() == rg_room.getId()){
            int radioButtonId = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) findViewById(radioButtonId);
            String room = rb.getText().toString();
            // The room is matched by its display text. If two rooms share a text, the last match
            // in mList wins.
            for(VillageOwnerVO vo:mList){
                if(room.equals(vo.getMyBuildingRoom())){
                    building_room_id =  vo.getBuilding_room_id();
                    home_id =  vo.getHome_id();
                    if_housing_authorization = vo.getIf_housing_authorization();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_room_authentication:
                // The field certificate_type is shadowed here by an encoded local copy, and that
                // copy is what gets validated and sent.
                certificate_no = tv_certificate_no.getText().toString();
                name = Common.encodeString(tv_door_authentication_name.getText().toString());
                String certificate_type = Common.encodeString(this.certificate_type);
                phone = tv_door_authentication_phone.getText().toString();
                // Checks run in a fixed order and only the first failure is shown: role, room,
                // name, phone, ID type, ID number.
                if(user_type == 0){
                    toast("请选择被授权人类型");
                } else if(building_room_id ==0){
                    toast("请选择需授权的房屋");
                } else if(name.equals("")){
                    toast("姓名不能为空");
                } else if(phone.equals("")){
                    toast("手机号不能为空");
                } else if(certificate_type.equals("")){
                    toast("证件类型不能为空");
                } else if(certificate_no.equals("")){
                    toast("证件号码不能为空");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_type", "" + user_type);
                    map.put("home_id", "" + home_id);
                    map.put("building_room_id", "" + building_room_id);
                    map.put("name", name);
                    map.put("phone", phone);
                    map.put("certificate_type", certificate_type);
                    map.put("certificate_no", certificate_no);
                    // The same phone number is sent under both keys.
                    map.put("valid_phone", phone);
                    map.put("if_housing_authorization", "" + if_housing_authorization);
                    // Every entry is copied, including the trailing "" placeholder, so fileList
                    // always ends with an empty path.
                    String[] fileList = new String[pathList.size()];
                    int i = 0;
                    for (String path : pathList) {
                        fileList[i] = path;
                        i++;
                    }
                    String url = "http://203.0.113.1/homeapi/api/CommunityService/OwnerAddHouseAuthentication";
                    UpLoadDialog dialog = new UpLoadDialog(this);
                    // Reports success only when the reply text contains "resultCode" and parses
                    // with a resultCode of 1. Any other reply, including unparseable text without
                    // that key, falls through to the failure toast.
                    dialog.execute(new UpLoadDialog.Callback() {
                        @Override
                        public void getResult(Object obj) {
                            dialog.dismiss();
                            if (obj.toString().indexOf("resultCode") != -1) {
                                JSONMessage json = JSON.parseObject(obj.toString(), JSONMessage.class);
                                if (json.getResultCode() == 1) {
                                    Common.ToastShort(AuthorizationOpenDoor.this, "上传成功");
                                    LogUtil.i(TAG, "上传成功");
                                    return;
                                }
                            }
                            Common.ToastShort(AuthorizationOpenDoor.this, "上传失败");
                            LogUtil.i(TAG, "上传失败");
                        }
                    }, url, fileList, map);
                }
                break;
        }
    }

    /**
     * 初始化顶部view
     */
    private void initTopView() {
        titleBar = (TitleView) findViewById(R.id.titlebar);
        // The title bar's back action simply closes the activity.
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
    }

    /**
     * Appends the empty placeholder for the add tile; call it only after the previous placeholder
     * has been removed, or the grid will show two add tiles.
     */
    public void addList() {
        pathList.add("");
    }

    /**
     * 我的小区接口
     */
    private void getMyBuilding(String openid) {
        String url = "http://203.0.113.1/homeapi/api/CommunityService/GetMyBuilding";
        StringBuffer sb = new StringBuffer();
        // Produces "<url>?openid=<openid>", with openid appended as read, without encoding.
        sb.append(url).append("?openid").append("=").append(openid);
        Request<JSONMessage> request = new AuthorGetRequest(this, sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // A result of 1 means the data field holds a JSON array of rooms. They are
                // appended to mList and one radio button is added to rg_room for each room.
                if (jsonMessage.getResultCode() == 1) {
                    List<VillageOwnerVO> list = JSON.parseArray(jsonMessage.getData(), VillageOwnerVO.class);
                    mList.addAll(list);
                    for(VillageOwnerVO vo:mList){
                        rg_room.addView(createRadilButton(vo.getMyBuildingRoom()), RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else if (jsonMessage.getResultCode() == 10000) {
                    LogUtil.i(TAG,"刷新Token成功");
                } else {
                    dialog.dismiss();
                    Common.ToastShort(AuthorizationOpenDoor.this, jsonMessage.getMsg());
                    LogUtil.i(TAG, "mybuilding" + jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.i(TAG, "mybuilding访问失败");
                dialog.dismiss();
            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }


}
