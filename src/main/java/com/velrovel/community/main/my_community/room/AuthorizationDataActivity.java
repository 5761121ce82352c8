/*
 * Collects identity details and photos for a house authorization, then uploads them together with
 * the form fields through UpLoadDialog. pathList always ends with an empty placeholder that the
 * grid shows as the add slot. A new photo replaces that placeholder, and then a fresh placeholder
 * is appended. Tapping the placeholder opens a popup to take a picture or pick one from the album,
 * tapping a photo opens a browser over all paths, and a long press offers deletion. save validates
 * the fields and posts them, and MyHandler reports failures to capture an image on the main
 * thread.
 */
package com.velrovel.community.main.my_community.room;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.room.adapter.UploadImageAdapter;
import com.velrovel.community.main.my_community.village.LocalPhotoBrowseActivity;
import com.velrovel.community.network.image_load.BitmapToFile;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.utils.UpLoadDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.network.JSONMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传
 */

public class AuthorizationDataActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener{
    private static final String TAG="AuthenticationDataActivity";
    private PopupWindow popupWindow;
    // 要上传的图片路径集合
    private List<String> pathList = new ArrayList<>();
    private GridView mGridView;
    private TitleView titleBar;
    private UploadImageAdapter mAdapter;
    /**
     * Set by takePicture before the camera starts, so onActivityResult can find the captured file.
     */
    private String filePath;
    private Spinner spin;
    private String certificate_type;
    private int user_type;
    private int building_room_id;
    private int home_id;
    private String name;
    private String phone;
    private String certificate_no;
    private String valid_phone;
    private int if_housing_authorization;
    private EditText authorization_name;
    private EditText authorization_phone;
    private EditText authorization_number;
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * messages that arrive after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<AuthorizationDataActivity> mActivityReference;

        MyHandler(AuthorizationDataActivity activity) {
            mActivityReference = new WeakReference<AuthorizationDataActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AuthorizationDataActivity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 1 is sent after a failed capture or album pick; it dismisses the
                    // activity's dialog and asks the user to retake.
                    case 1:
                        activity.dialog.dismiss();
                        activity.toast("获取图像失败,请重新拍照");
                        break;

                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_data);
        // These extras are read as ints, and save sends them as decimal strings.
        user_type = getIntent().getExtras().getInt("user_type");
        building_room_id = getIntent().getExtras().getInt("building_room_id");
        home_id = getIntent().getExtras().getInt("home_id");
        if_housing_authorization = getIntent().getExtras().getInt("if_housing_authorization");
        // The stored username is used as the verifying phone, with a fixed fallback when none is
        // saved.
        valid_phone = BaseApplication.getSharedPreferencesUser().getString("username","13000000000");
        initView();
    }
    private void initView() {
        initTopView();
        // Adds the placeholder before the adapter is built, so the grid opens with just the add
        // slot.
        addList();
        mGridView = (GridView) findViewById(R.id.photo_upload);
        mAdapter = new UploadImageAdapter(AuthorizationDataActivity.this, pathList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("删除");
                menu.add(0, 0, 0, "删除");
            }
        });
        authorization_name =(EditText)this.findViewById(R.id.authorization_name);
        authorization_phone=(EditText)this.findViewById(R.id.authorization_phone);
        authorization_number=(EditText)findViewById(R.id.authorization_number);
        spin = (Spinner) this.findViewById(R.id.sp_certificates);
        // Application of the Array to the Spinner
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(AuthorizationDataActivity.this,
                R.array.planets_arry, R.layout.spinner_dropdown_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_style);
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                certificate_type=adapter.getItem(arg2).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        findViewById(R.id.aad_authenaction).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }
    public void save(){
        // The local copy shadows the field, so the encoded value is used only for this request,
        // and the field keeps the raw spinner text for a later retry.
        String certificate_type = this.certificate_type;
        try {
            name = Common.encodeString(authorization_name.getText().toString());
            phone=Common.encodeString(authorization_phone.getText().toString());
            certificate_no=authorization_number.getText().toString();
            certificate_type=Common.encodeString(certificate_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checks stop at the first empty value with a toast; the certificate number is the only
        // text sent without encoding.
        if(name.equals("")){
            toast("真实姓名不能为空");
        }else if(phone.equals("")){
            toast("手机号码");
        }else if(certificate_type.equals("")){
            toast("证件类型不能为空");
        }else if(certificate_no.equals("")){
            toast("手机证件号不能为空");
        }else{
            Map<String,String> map=new HashMap<>();
            map.put("user_type",""+user_type);
            map.put("home_id",""+home_id);
            map.put("building_room_id",""+building_room_id);
            map.put("name",name);
            map.put("phone",phone);
            map.put("certificate_type",certificate_type);
            map.put("certificate_no",certificate_no);
            map.put("valid_phone",valid_phone);
            map.put("if_housing_authorization",""+if_housing_authorization);
            // fileList copies pathList, trailing placeholder included; with two photos it holds
            // three entries, the last one "".
            String []fileList = new String[pathList.size()];
            int i = 0;
            for(String str:pathList){
                fileList[i] = str;
                i++;
            }
            String url="http://203.0.113.64/homeapi/api/CommunityService/HouseAuthentication";
            final UpLoadDialog dialog = new UpLoadDialog(this);
            dialog.execute(new UpLoadDialog.Callback() {
                @Override
                public void getResult(Object obj) {
                    dialog.dismiss();
                    if(obj.toString().indexOf("resultCode")!=-1){
                        JSONMessage json=JSON.parseObject(obj.toString(),JSONMessage.class);
                        if(json.getResultCode()==1){
                            Common.ToastShort(AuthorizationDataActivity.this,"上传成功");
                            LogUtil.i(TAG,"upload success");
                            return;
                        }
                    }
                    Common.ToastShort(AuthorizationDataActivity.this,"上传失败");
                    LogUtil.i(TAG,"上传失败");
                }
            },url,fileList,map);
        }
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
    /**
     * 默认添加一个添加按钮
     */
    public void addList() {
        // The empty string is the marker the adapter and the click handlers treat as the add slot.
        pathList.add("");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        switch (item.getItemId()) {
            case 0:
                // Deletes only a real photo: the list must hold more than the placeholder, and the
                // pressed position must not be the last one. The grid then gets a new adapter
                // built on the same list.
                if (pathList.size() > 1 && position != pathList.size() - 1) {
                    pathList.remove(position);
                    mGridView.setAdapter(new UploadImageAdapter(AuthorizationDataActivity.this, pathList));
                }
                break;
        }

        return super.onContextItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case PhotoUtils.REQUEST_TAKE_PHOTO:
                // filePath still holds the path set by takePicture; saveBitmap returns the path
                // that is actually stored.
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.i(TAG,"获取图片成功，path="+filePath);
                    toast("获取图片成功，path="+filePath);
                    filePath = BitmapToFile.saveBitmap(filePath);
                    //加载前先把 + 号的图片从集合中移除
                    pathList.remove(pathList.size() - 1);
                    pathList.add(filePath);
                    //添加 + 号图片
                    addList();
                    mAdapter.notifyDataSetChanged();

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // 取消拍照，不做处理
                } else {
                    LogUtil.i(TAG,"拍照失败");
                    handler.sendEmptyMessage(1);
                }
                break;
            // 相册
            case PhotoUtils.REQUEST_OPEN_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    // The album's content Uri is resolved to a file path and then saved the same
                    // way as a camera photo.
                    Uri uri = data.getData();
                    if (uri != null) {
                        LogUtil.i(TAG,"get photo success");
                        filePath = PhotoUtils.getPath(this, uri);
                        filePath = BitmapToFile.saveBitmap(filePath);
                        //加载前先把 + 号的图片从集合中移除
                        pathList.remove(pathList.size() - 1);
                        pathList.add(filePath);

                        //添加 + 号图片
                        addList();
                        mAdapter.notifyDataSetChanged();

                    } else {
                        LogUtil.i(TAG,"从相册获取图片失败");
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
        }
    }
    public void toast(String msg){
        Toast.makeText(AuthorizationDataActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The add slot responds only while the list has fewer than three entries. With [a, b, ""],
        // tapping index 2 does nothing, so at most two photos can be added, while taps on photos
        // always open the browser.
        if (i != pathList.size() - 1 || pathList.size() < 3) {
            if (i == pathList.size() - 1) {

                // The popup is inflated once and reused; its settings are reapplied on every show.
                if (popupWindow == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    View pupView = inflater.inflate(R.layout.user_phone_popup, null);
                    Button btn_user_photo = (Button) pupView.findViewById(R.id.btn_user_photo);
                    btn_user_photo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // 拍照
                            popupWindow.dismiss();
                            filePath = PhotoUtils.takePicture(AuthorizationDataActivity.this);
                        }
                    });
                    Button btn_user_addr = (Button) pupView.findViewById(R.id.btn_user_addr);
                    btn_user_addr.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // 相册
                            popupWindow.dismiss();
                            PhotoUtils.openAlbum(AuthorizationDataActivity.this);
                        }
                    });
                    Button btn_user_photo_quxiao = (Button) pupView.findViewById(R.id.btn_user_photo_quxiao);
                    btn_user_photo_quxiao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            popupWindow.dismiss();

                        }
                    });
                    // Stretches the popup content to the full display width.
                    pupView.setMinimumWidth(getWindowManager()
                            .getDefaultDisplay().getWidth());
                    popupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // 设置popWindow弹出窗体的动画效果
                popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // Setting a background drawable together with outside touch lets a tap outside the
                // popup close it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

            } else {
                StringBuilder sb = new StringBuilder();
                // Each path is joined with a comma, and the final comma is removed. The
                // placeholder still adds an empty element, so [a, b, ""] gives "a,b," with index i
                // pointing at the tapped photo.
                for (String string : pathList) {
                    sb.append(string + ",");
                }
                String tmp = sb.substring(0, sb.length() - 1);
                startActivity(new Intent(this, LocalPhotoBrowseActivity.class).putExtra("index", i).putExtra("photos", tmp));
            }
        }

    }
}
