/*
 * Lets the signed-in user view and edit their profile and replace their head image. getData fills
 * the fields from the user SharedPreferences; a right-menu click on the title bar validates them,
 * and commitUserData posts them and writes them back to the same preferences on success. A tap on
 * the head image opens DialogGetPhoto, the camera or album result is cropped in ClipActivity, and
 * its IMAGE_COMPLETE result is shown, uploaded by commitHead and followed by a refetch through
 * getUserInfo. openid and access_token are read once in onCreate and used by every request.
 * hassaved goes back to the caller as a result extra when the screen is left through the title bar
 * or the back key.
 */
package com.velrovel.community.main.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseFragmentActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.utils.UpLoadDialog;
import com.velrovel.community.view.DialogGetPhoto;
import com.velrovel.community.view.MyRoundImageView;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG="UserInfoActivity";
    private TitleView titleBar;
    /**
     * Set first by takePhoto to the camera output file, then replaced by the cropped file path
     * from ClipActivity; commitHead uploads this file and onDestroy deletes it.
     */
    private String path;                            //图片路径
    /**
     * Read from the author preferences in onCreate, with an empty string when a key is missing.
     */
    private String openid,access_token;
    /**
     * Request parameters, rebuilt from scratch by commitUserData and commitHead before each
     * request.
     */
    private Map<String, String> map;
    private MyRoundImageView head;
    private EditText et_acct_real_nm, et_nickname,et_tel;
    private TextView tv_userphone,rg_sex;
    private EditText et_email;
    /**
     * Trimmed values captured when the profile is committed; the success callback saves these, not
     * the live field text, so edits made while a request is pending are not stored.
     */
    private String real_nm, nickname, email, sex,telphone;
    /**
     * Request code for ClipActivity; onActivityResult reads the cropped path from its result.
     */
    public static final int IMAGE_COMPLETE = 2;         //图片完成
    private DialogGetPhoto dialogGetPhoto;
    /**
     * Becomes true only after a successful profile commit; a head upload leaves it unchanged.
     */
    private Boolean hassaved = false;                  //有无改变用户信息
    /**
     * Kept so that each new length warning first cancels the previous toast instead of queueing
     * behind it.
     */
    private Toast toast;                               //显示设置昵称长度的toast
    //获取焦点时，光标在最后
    View.OnFocusChangeListener MyOnFocusChangeListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Putting the selection at the text length places the cursor after the last character,
            // e.g. "abc" gives 3.
            EditText et  =(EditText)v;
            if (hasFocus){
                et.setSelection(et.getText().toString().length());
            }
        }
    };
    //限制昵称长度
    TextWatcher mTextWatcher = new TextWatcher() {
        private int editEnd;
        private int editStart;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Holds the text passed in before the edit; afterTextChanged compares its length with
            // the limit of 6.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_nickname.getSelectionStart();
            editEnd = et_nickname.getSelectionEnd();
            // With a plain cursor, editStart equals editEnd, so delete(editStart - 1, editEnd)
            // removes the one character just typed; typing a seventh character leaves the cursor
            // at 7 and delete(6, 7) removes it.
            if (temp.length() > 6) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Common.toastShort(UserInfoActivity.this, "昵称长度不能超过6个字符");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // The trimmed text is written back and the cursor is restored to the position
                // saved before the deletion.
                et_nickname.setText(s);
                et_nickname.setSelection(tempSelection);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initListener, because both use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        openid=BaseApplication.getSharedPreferencesAuthor().getString("openid","");
        access_token=BaseApplication.getSharedPreferencesAuthor().getString("access_token","");
        initView();
        initData();
        initListener();
    }
    private void initListener() {
        //titleBar返回
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                //返回hashavesave，更新用户信息
                setResult(RESULT_OK, new Intent().putExtra("hassaved", hassaved));
                finish();
            }
        });
        // The checks run in order and the first one that fails shows its toast and stops; the
        // request is sent only when every check passes and the network is available.
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                if (Common.isEmpty(et_nickname.getText().toString())) {
                    Common.ToastShort(UserInfoActivity.this, "请输入昵称");
                } else if (Common.isEmpty(et_acct_real_nm.getText().toString())) {
                    Common.ToastShort(UserInfoActivity.this, "请输入真实姓名");
                } else if (Common.isEmpty(rg_sex.getText().toString())) {
                    Common.ToastShort(UserInfoActivity.this, "请选择性别");
                } else if (StringUtil.countLength(et_nickname.getText().toString()) > 24) {
                    Common.ToastShort(UserInfoActivity.this, "昵称不能超过12个汉字或24个字符");
                } else if (StringUtil.countLength(et_acct_real_nm.getText().toString()) > 16) {
                    Common.ToastShort(UserInfoActivity.this, "真实姓名不能超过8个汉字或16个字符");
                } else if(!et_tel.getText().toString().trim().equals("")                          //不为空
                        &&!Common.isMobileNO(et_tel.getText().toString().trim())                 //不是正确手机号码格式
                        &&!Common.isTel(et_tel.getText().toString().trim())                      //不是固定电话格式
                        ){
                    Common.ToastShort(UserInfoActivity.this, "请输入正确的电话号码格式！");
                 }else if(!et_email.getText().toString().trim().equals("")                             //不为空
                        &&!Common.isEmail(et_email.getText().toString().trim())                  //不是正确邮箱格式
                        ){
                    Common.ToastShort(UserInfoActivity.this, "请输入正确邮箱格式");
                } else if (!NetworkUtils.isNetworkAvailable(UserInfoActivity.this, false)) {
                    Common.toastShort(UserInfoActivity.this, getResources().getString(R.string.nonetwork));
                } else {
                    commitUserData();
                }
            }
        });

        rg_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(UserInfoActivity.this).setTitle("请选择性别").setItems(R.array.dialog_arrays, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The names are read from the same array that fills the dialog, so which
                        // selects the label that was shown.
                        String[] items = getResources().getStringArray(R.array.dialog_arrays);
                        rg_sex.setText(items[which]);

                    }
                }).create().show();
            }
        });
    }
    /**
     * 修改用户信息
     */
    private void commitUserData() {
        // Shown before the request is queued and dismissed in both the success and the error
        // callback.
        dialog.show();
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/upAccount";
        real_nm = et_acct_real_nm.getText().toString().trim();
        nickname = et_nickname.getText().toString().trim();
        email = et_email.getText().toString().trim();
        sex = rg_sex.getText().toString().trim();
        telphone = et_tel.getText().toString().trim();
        map = new HashMap<>();
        // Real name, nickname and sex go through Common.encodeString, while email and telephone
        // are sent as plain trimmed text.
        map.put("acct_real_nm",  Common.encodeString(real_nm));
        map.put("acct_nm",  Common.encodeString(nickname));
        map.put("useremail",email);
        map.put("acct_sex",  Common.encodeString(sex));
        map.put("openid", openid);
        map.put("telphone",telphone);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Only a result code of 1 counts as success; any other code shows the failure
                // toast and changes neither the preferences nor hassaved.
                if (jsonMessage.getResultCode() == 1) {
                    Common.toastShort(UserInfoActivity.this, "修改成功");
                    //更新本地用户数据
                    SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();
                    editor.putString("acct_nm", nickname);
                    editor.putString("acct_real_nm",real_nm);
                    editor.putString("email", email);
                    editor.putString("acct_sex", sex);
                    editor.putString("telphone",telphone);
                    editor.apply();
                    hassaved = true;
                } else {
                    Common.toastShort(UserInfoActivity.this, "修改失败");
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(UserInfoActivity.this, "访问服务器失败");
                dialog.dismiss();
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 上传图片
     */
    private void commitHead() {
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/upAccountHead";
        map = new HashMap<>();
        map.put("openid", openid);
        final UpLoadDialog dialog = new UpLoadDialog(this);
        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object o) {
                // The dialog is dismissed first, so it closes on every outcome, including a
                // failure.
                dialog.dismiss();
                // The reply is parsed only if it is non-null and contains "resultCode"; a null or
                // other reply skips parsing and ends in the failure toast.
                if (o != null && o.toString().indexOf("resultCode") != -1) {

                    JSONMessage json = JSON.parseObject(o.toString(), JSONMessage.class);
                    if (json.getResultCode() == 1) {
                        // After a successful upload the account is fetched again so the stored
                        // head data can be refreshed through setUser.
                        getUserInfo(access_token,openid);
                        Common.ToastShort(UserInfoActivity.this, "修改头像成功");
                        LogUtils.e(TAG,"uploadImage success");
                        return;
                    }
                }
                Common.ToastShort(UserInfoActivity.this, "修改失败");
            }
        }, url, new String[]{path}, map);

    }
    /**
     * 获取用户信息
     */
    private void getUserInfo(String access_token,String openid) {
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                    // parseObject can return null, so the account is applied only when a bean was
                    // produced.
                    if (userInfoBean != null) {
                        AccountBean account = userInfoBean.getAccount();
                        setUser(account);
                    }
                } else {
                    LogUtils.e(TAG,"获取用户信息失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG,"访问服务器失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void initData() {
        // Runs after initView, so the fields exist; the photo dialog's two buttons lead to the
        // album picker and the camera.
        getData();
        dialogGetPhoto = new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnPhotoClick(View v) {
                selectPhoto();
            }

            @Override
            public void btnCameraClick(View v) {
                takePhoto();
            }
        });
    }
    @Override                                                        //返回从图库选择或拍照的图片
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, so a cancelled camera or crop leaves
        // path and the head image unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case PhotoUtils.REQUEST_TAKE_PHOTO:                     //拍摄

                    // The camera writes to the file whose path takePhoto already stored, so that
                    // path is handed to the cropper.
                    Intent intent2 = new Intent(UserInfoActivity.this, ClipActivity.class);
                    intent2.putExtra("path", path);
                    startActivityForResult(intent2,IMAGE_COMPLETE);
                    break;
                case PhotoUtils.REQUEST_OPEN_ALBUM:                   //选择
                    if (data != null){
                        uri = data.getData();
                        // The album returns a content Uri, which PhotoUtils.getPath turns into a
                        // file path for the cropper.
                        String albumPath = PhotoUtils.getPath(this, uri);
                        Intent intent3 = new Intent(UserInfoActivity.this, ClipActivity.class);
                        intent3.putExtra("path", albumPath);
                        startActivityForResult(intent3,IMAGE_COMPLETE);
                        break;
                    }
                    // An album result without data returns here, so neither the cropper nor
                    // super.onActivityResult is called.
                    return;
                case IMAGE_COMPLETE:
                    // The cropper's output path replaces the camera path, so onDestroy later
                    // deletes the cropped file.
                    path=data.getStringExtra("path");
                    head.setImageBitmap(getLoacalBitmap(path));
                    commitHead();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            // Logs the pixel data size in KB using integer division, e.g. 400 bytes per row times
            // 300 rows gives 120000 bytes, which logs as 117.
            LogUtils.e(TAG,"size== "+bitmap.getRowBytes()*bitmap.getHeight()/1024);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeStream(fis);
        }
        return bitmap;
    }

    //用本地保存的用户数据初始化界面
    private void getData(){
        // Every key falls back to an empty string, so a user with nothing saved sees empty fields.
        String s_et_nickname = BaseApplication.getSharedPreferencesUser().getString("acct_nm", "");
        String s_et_acct_real_nm = BaseApplication.getSharedPreferencesUser().getString("acct_real_nm", "");
        String s_rg_sex = BaseApplication.getSharedPreferencesUser().getString("acct_sex", "");
        String s_et_email = BaseApplication.getSharedPreferencesUser().getString("email", "");
        String s_et_tel = BaseApplication.getSharedPreferencesUser().getString("telphone", "");
        String phone = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
        String headPath = BaseApplication.getSharedPreferencesUser().getString("acct_head", "");
        et_nickname.setText(s_et_nickname);
        et_acct_real_nm.setText(s_et_acct_real_nm);
        rg_sex.setText(s_rg_sex);
        et_email.setText(s_et_email);
        et_tel.setText(s_et_tel);
        tv_userphone.setText(phone);
        ((DrawableTypeRequest) Glide.with(this).load(headPath).placeholder(R.drawable.image_head_nor).error(R.drawable.image_head_nor))
                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                head.setImageBitmap(resource);
            }
        });
    }
    public void initView() {
        titleBar = (TitleView)findViewById(R.id.titlebar);
        head = (MyRoundImageView) findViewById(R.id.head);
        head.setOnClickListener(this);
        et_acct_real_nm = (EditText) findViewById(R.id.et_acct_real_nm);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_tel = (EditText)findViewById(R.id.et_tel);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        et_email = (EditText) findViewById(R.id.et_email);
        rg_sex = (TextView) findViewById(R.id.rg_sex);
        // All four editable fields share one focus listener; the nickname watcher is not attached
        // here.
        et_nickname.setOnFocusChangeListener(MyOnFocusChangeListener);
        et_acct_real_nm.setOnFocusChangeListener(MyOnFocusChangeListener);
        et_email.setOnFocusChangeListener(MyOnFocusChangeListener);
        et_tel.setOnFocusChangeListener(MyOnFocusChangeListener);
    }
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha runs from 0.0 (fully transparent) to 1.0 (opaque).
        lp.alpha = bgAlpha;                 //0.0-1.0
        getWindow().setAttributes(lp);
    }
    @Override
    public void onClick(View view) {
        // Only the head image is registered with this listener, so every other id falls through.
        switch (view.getId()) {
            case R.id.head:
                dialogGetPhoto.showDialog();
                break;
            default:
                break;
        }
    }

    // 拍照
    private void takePhoto() {
        // The returned path must be kept here because the camera result branch reads it.
        path = PhotoUtils.takePicture(this);
    }

    // 选择照片
    private void selectPhoto() {
        PhotoUtils.openAlbum(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back action by returning hassaved; the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent().putExtra("hassaved", hassaved));
            finish();
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {                                             //使用FileUtil中delete方法删除图片
            // If no photo was ever taken, path is null and equals throws; the empty catch absorbs
            // that as well as any failure to delete.
            if (!path.equals("")) {
                FileUtil.delete(path);
            }
        } catch (Exception e) {
        }
    }
}
