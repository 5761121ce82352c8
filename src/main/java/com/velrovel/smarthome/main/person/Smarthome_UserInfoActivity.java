/*
 * Shows and edits the signed-in user's profile (nickname, real name, sex, email, phone and
 * avatar), starting from the values cached in the user SharedPreferences. On create, getData fills
 * the form from those preferences and loads the cached avatar through Glide. The title bar's right
 * menu validates the form, asks for confirmation and posts the fields with commitUserData, which
 * writes them back to the preferences and finishes with a "hassaved" flag. Tapping the avatar
 * opens a camera/album chooser whose result is clipped in ClipActivity, handled in
 * onActivityResult, and then uploaded by commitHead before getUserInfo refreshes the account.
 */
package com.velrovel.smarthome.main.person;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.util.StringUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.bean.UserInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.view.DialogGetPhoto;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.MyRoundImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity behind the personal-info screen. It is its own click listener for the avatar and the
 * sex field, and it uses setResult to report whether a save succeeded.
 */
@TargetApi(19)
public class Smarthome_UserInfoActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    // 个人信息
    private static final String TAG = "UserInfoActivity";
    private MyRoundImageView ivMyhead;// 头像ImageView
    private EditText et_tel;// 电话EditText
    private TextView tv_userphone;// 用户手机号码TextView
    private EditText et_acct_real_nm;// 真实姓名EditText
    private EditText et_nickname;// 昵称EditText
    private EditText et_email;// email
    private TextView rg_sex;

    /**
     * Avatar URL or path cached under "acct_head"; getData hands it to Glide.
     */
    private String imagePath;// 头像图片路径

    private TitleView titleBar;// 标题头
    /**
     * Lets anonymous listeners and helper calls reach the activity as a Context without qualifying
     * this.
     */
    private Smarthome_UserInfoActivity instance;// ACTIVITY

    /**
     * Read from the author preferences in onCreate and sent with every request as the account key.
     */
    private String openid;
    /**
     * Read from the user preferences in onCreate; only getUserInfo sends it.
     */
    private String access_token;
    private Map<String, String> map;
    /**
     * Holds the trimmed form value from the last commitUserData call, so its response listener
     * stores exactly what was submitted.
     */
    private String real_nm;// 真实姓名
    private String nickname;
    private String email;
    private String sex;
    private String username;
    private String telphone;// 电话

    /**
     * onDestroy deletes this path only when it is not empty.
     */
    private String cropPath = "";
    private static final int BACK_CODE = 65500;
    /**
     * Becomes true only after a successful profile save. It is returned as the "hassaved" extra on
     * each exit path that sets a result.
     */
    private Boolean hassaved = false;
    /* 请求识别码 */
    public static final int PHOTOZOOM = 0; // 相册
    public static final int PHOTOTAKE = 1; // 拍照
    /**
     * Request code for ClipActivity. Its result carries the clipped file under "path", which then
     * replaces the avatar and is uploaded.
     */
    public static final int IMAGE_COMPLETE = 2;
    private DialogGetPhoto dialogGetPhoto;
    /**
     * Path of the current photo. It is set when the camera is launched, replaced by the album
     * file's path, and then replaced by the clipped file; commitHead uploads whatever it holds
     * last.
     */
    private String filePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_user_info);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
        username = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
        access_token = SmartSharedPreferences.getSharedPreferencesUser(this).getString("access_token", "");
        instance = this;
        // initView has to run first, because initData calls getData, which writes into the views
        // that initView looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        dialogGetPhoto = new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnCameraClick(View view) {
                // The PHOTOTAKE branch reads no data from its result intent, so the path returned
                // here is what it later forwards to ClipActivity.
                filePath = PhotoUtils.takePicture(instance);
            }

            @Override
            public void btnPhotoClick(View view) {
                PhotoUtils.openAlbum(instance);
            }
        });
        getData();
    }

    // 处理activity返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed result leaves both the avatar and filePath unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Album result: PhotoUtils.getPath turns the returned content Uri into a file path
                // before clipping.
                case PHOTOZOOM:
                    if (intent != null) {
                        Uri uri = intent.getData();
                        filePath = PhotoUtils.getPath(instance, uri);
                        Intent intent2 = new Intent(this, ClipActivity.class);
                        intent2.putExtra("path", filePath);
                        startActivityForResult(intent2, IMAGE_COMPLETE);
                    }
                    break;
                // Camera result: forwards the path that was stored when the camera was launched.
                case PHOTOTAKE:
                    Intent intent3 = new Intent(this, ClipActivity.class);
                    intent3.putExtra("path", filePath);
                    startActivityForResult(intent3, IMAGE_COMPLETE);
                    break;
                // Shows the clipped bitmap immediately and then uploads it, so the displayed image
                // does not wait for the server.
                case IMAGE_COMPLETE:
                    filePath = intent.getStringExtra("path");
                    ivMyhead.setImageBitmap(getLoacalBitmap(filePath));
                    commitHead();
                    break;
            }
        }
    }

    /**
     * Uploads filePath as the new avatar through UpLoadDialog, with openid as the only form field.
     * The callback first dismisses the dialog. A result code of 1 triggers getUserInfo so the
     * account reflects the new head; any other code, a null reply, or a reply without "resultCode"
     * shows the failure toast.
     */
    private void commitHead() {
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/upAccountHead";
        Map<String, String> map = new HashMap<>();
        map.put("openid", openid);
        final UpLoadDialog dialog = new UpLoadDialog(this);

        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object o) {
                dialog.dismiss();
                // The substring check stops a null reply, or text without a resultCode key, from
                // reaching JSON.parseObject.
                if (o != null && o.toString().indexOf("resultCode") != -1) {
                    JSONMessage jsonMessage = JSON.parseObject(o.toString(), JSONMessage.class);
                    if (jsonMessage.getResultCode() == 1) {
                        getUserInfo(access_token, openid);
                        SmartCommon.ToastShort(instance, "修改成功");
                        LogUtil.e(TAG, "uploadImage success");
                    } else {
                        SmartCommon.ToastShort(instance, "修改失败");
                    }
                } else {
                    SmartCommon.ToastShort(instance, "修改失败");
                }
            }
        }, url, new String[]{filePath}, map);
    }

    /**
     * 加载本地图片
     */
    public Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened or decoded, and setImageBitmap then receives
        // that null. The stream is closed in finally in both cases.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeStream(fis);
        }
        return bitmap;
    }

    // 各组件监听事件
    private void initListener() {
        // 返回键监听
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                instance.finish();
            }

        });
        // 保存按钮监听
        titleBar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            // Save: the checks run in a fixed order and only the first failing one is shown. For
            // example, an empty nickname together with a bad email shows only "请输入昵称". If
            // everything passes, a confirmation dialog opens, and only its OK button calls
            // commitUserData.
            @Override
            public void onRightMenuClick() {
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(instance, false);
                if (!networkAvailable) {
                    SmartCommon.ToastShort(instance, getResources().getString(R.string.smarthome_nonetwork));
                } else {
                    if (SmartCommon.isEmpty(et_nickname.getText().toString())) {
                        SmartCommon.ToastShort(instance, "请输入昵称");
                    } else if (SmartCommon.isEmpty(et_acct_real_nm.getText().toString())) {
                        SmartCommon.ToastShort(instance, "请输入真实姓名");
                    } else if (SmartCommon.isEmpty(rg_sex.getText().toString())) {
                        SmartCommon.ToastShort(instance, "请选择性别");
                    } else if (StringUtil.countLength(et_acct_real_nm.getText().toString()) > 16) {
                        SmartCommon.ToastShort(instance, "真实姓名不能超过8个汉字或16个字母");
                    } else if (StringUtil.countLength(et_nickname.getText().toString()) > 24) {
                        SmartCommon.ToastShort(instance, "昵称不能超过12个汉字或24个字母");
                    } else if (!(SmartCommon.isMobileNO(et_tel.getText().toString().trim()) || SmartCommon.isTel(et_tel.getText().toString().trim()))) {
                        SmartCommon.ToastShort(instance, "请输入正确的电话号码格式！");
                    } else if (!SmartCommon.isEmail(et_email.getText().toString())) {
                        SmartCommon.ToastShort(instance, "请输入正确邮箱格式");
                    } else {
                        final MyDialog deDialog = new MyDialog(instance);
                        deDialog.setTitle("您确定要保存吗？");
                        deDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {

                            @Override
                            public void onClick(View v) {
                                deDialog.dismiss();
                            }
                        });
                        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {

                            @Override
                            public void onClick(View v) {
                                deDialog.dismiss();
                                commitUserData();
                            }

                        });
                        deDialog.show();

                    }
                }
            }
        });
        // 退出监听
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            // Reports hassaved through setResult before finishing, the same result that onKeyDown
            // gives for the hardware back key.
            @Override
            public void onGoBack() {
                setResult(Activity.RESULT_OK, new Intent().putExtra("hassaved", hassaved));
                finish();
            }
        });
    }

    // 提交用户数据
    private void commitUserData() {
        // Posts the form through AuthorPostRequest on the shared queue. Name, nickname and sex go
        // through SmartCommon.encodeString, while email, phone and openid are sent as trimmed
        // text. On result code 1 the unencoded values are written back to the user preferences,
        // hassaved becomes true and the screen closes with RESULT_OK. Other result codes and
        // network errors only show a toast.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/upAccount";

        // Stored in fields rather than locals because the response listener writes these same
        // values into the preferences.
        real_nm = et_acct_real_nm.getText().toString().trim();
        nickname = et_nickname.getText().toString().trim();
        email = et_email.getText().toString().trim();
        sex = rg_sex.getText().toString().trim();
        telphone = et_tel.getText().toString().trim();

        map = new HashMap<String, String>();
        map.put("acct_real_nm", SmartCommon.encodeString(real_nm));// 真实姓名
        map.put("acct_nm", SmartCommon.encodeString(nickname));// 昵称
        map.put("useremail", email);// 邮箱
        map.put("acct_sex", SmartCommon.encodeString(sex));// 性别
        map.put("openid", openid);
        map.put("telphone", telphone);// 电话
        final Request<JSONMessage> addData = new AuthorPostRequest(Smarthome_UserInfoActivity.this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            SmartCommon.toastShort(instance, "修改成功");
                            // 用户信息部分存入sharedPreferences
                            SharedPreferences sp2 = SmartSharedPreferences.getSharedPreferencesUser(Smarthome_UserInfoActivity.this);
                            SharedPreferences.Editor edit = sp2.edit();
                            edit.putString("acct_nm", nickname);// 昵称
                            edit.putString("acct_real_nm", real_nm);// 真实姓名
                            edit.putString("email", email);// 邮箱
                            edit.putString("acct_sex", sex);// 性别
                            edit.putString("telphone", telphone);// 电话
                            // apply writes to disk asynchronously, but the in-memory preferences
                            // already hold the new values for the next read.
                            edit.apply();
                            hassaved = true;
                            setResult(Activity.RESULT_OK, new Intent().putExtra("hassaved", hassaved));
                            finish();
                        } else {
                            SmartCommon.toastShort(instance, "修改失败");
                        }
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SmartCommon.toastShort(instance, "访问服务器失败");
                dialog.dismiss();
            }
        }, map, "1");

        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(addData);
    }

    // 从本地读取用户信息并显示
    private void getData() {
        // Each key falls back to "" when absent. The read-only phone TextView shows the "username"
        // entry, while the editable phone field shows "telphone".
        String s_et_nickname = SmartSharedPreferences.getSharedPreferencesUser(this).getString("acct_nm", "");
        String s_et_acct_real_nm = SmartSharedPreferences.getSharedPreferencesUser(this).getString("acct_real_nm", "");
        String s_et_phone = SmartSharedPreferences.getSharedPreferencesUser(this).getString("username", "");
        String s_rg_sex = SmartSharedPreferences.getSharedPreferencesUser(this).getString("acct_sex", "");
        String s_et_email = SmartSharedPreferences.getSharedPreferencesUser(this).getString("email", "");
        String s_et_tel = SmartSharedPreferences.getSharedPreferencesUser(this).getString("telphone", "");
        imagePath = SmartSharedPreferences.getSharedPreferencesUser(this).getString("acct_head", "");
        et_nickname.setText(s_et_nickname);
        et_acct_real_nm.setText(s_et_acct_real_nm);
        tv_userphone.setText(s_et_phone);
        rg_sex.setText(s_rg_sex);
        et_email.setText(s_et_email);
        et_tel.setText(s_et_tel);
        ((DrawableTypeRequest) Glide.with(getApplicationContext()).load(imagePath).placeholder(R.drawable.image_head_nor).error(R.drawable.image_head_nor)).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                ivMyhead.setImageBitmap(resource);
            }
        });
    }

    // 初始控件
    public void initView() {
        // Only the avatar and the sex field get click listeners; the four EditTexts share
        // MyOnFocusChangeListener.
        titleBar = (TitleView) findViewById(R.id.titlebar);
        ivMyhead = (MyRoundImageView) findViewById(R.id.ivMyhead);
        ivMyhead.setOnClickListener(this);
        et_tel = (EditText) findViewById(R.id.et_tel);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        et_acct_real_nm = (EditText) findViewById(R.id.et_acct_real_nm);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_email = (EditText) findViewById(R.id.et_email);
        rg_sex = (TextView) findViewById(R.id.rg_sex);
        rg_sex.setOnClickListener(this);
        et_nickname.setOnFocusChangeListener(MyOnFocusChangeListener);
        et_acct_real_nm.setOnFocusChangeListener(MyOnFocusChangeListener);
        et_email.setOnFocusChangeListener(MyOnFocusChangeListener);
        et_tel.setOnFocusChangeListener(MyOnFocusChangeListener);

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String access_token, String openid) {
        // Fetches the account using access_token and openid. On result code 1 the data string is
        // parsed into a UserInfoBean, and its AccountBean (null when parsing yields null) is
        // passed to setUser. Failures and network errors are only logged.
        String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/account/getAccount";
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        final Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        if (jsonMessage.getResultCode() == 1) {
                            UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
                            AccountBean accountBean = null;
                            if (userInfoBean != null) {
                                accountBean = userInfoBean.getAccount();
                            }
                            setUser(accountBean);
                        } else {
                            LogUtil.e(TAG, "获取用户信息失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e(TAG, "访问服务器失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the two views that initView registered with this listener.
        int id = v.getId();
        if (id == R.id.ivMyhead) {
            dialogGetPhoto.showDialog();
        } else if (id == R.id.rg_sex) {
            chooseSex();
        }

    }

    private void chooseSex() {
        // Inflates view_sex into a MyDialog with its lower button hidden. Each option writes its
        // fixed label into rg_sex and closes the dialog, and that text is what commitUserData
        // sends as acct_sex.
        final MyDialog areaDialog = new MyDialog(this);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_sex, null);
        TextView nan = (TextView) view.findViewById(R.id.tv_nan);
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg_sex.setText("男");
                areaDialog.dismiss();
            }
        });
        TextView nv = (TextView) view.findViewById(R.id.tv_nv);
        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rg_sex.setText("女");
                areaDialog.dismiss();
            }
        });

        areaDialog.hideDownButton();
        areaDialog.setTitle("选择性别");
        areaDialog.setView(view);
        areaDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isColse = true;
        try {
            // Any exception from the delete is swallowed so that destruction still completes.
            if (!cropPath.equals("")) {
                FileUtil.delete(cropPath);
            }
        } catch (Exception e) {

        }
    }

    private boolean isColse = false;

    /**
     * Moves the cursor after the last character when an EditText gains focus. The cast holds
     * because initView attaches this listener only to EditTexts.
     */
    View.OnFocusChangeListener MyOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText edittext = (EditText) view;
            if (hasFocus) {
                edittext.setSelection(edittext.getText().toString().length());
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same result as the title bar's go-back. For back and for every
        // other key, the method returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("hassaved", hassaved));
            finish();
        }
        return false;
    }

}
