/*
 * Edits one pet's profile, picked by the gateway_id extra and the signed-in user's openid, and
 * replaces its head picture. On start it shows any copy cached in the local database, then asks
 * get_pet_info for the server copy, caching and showing it on success. A new head picture comes
 * from the album or camera, goes through ClipActivity for cropping, is shown from disk and then
 * uploaded, while the text fields are posted when the OK button is pressed. Each successful upload
 * or save calls initData again, so the screen and the cache follow the server. Both ways back
 * report RESULT_OK to the caller.
 */
package com.velrovel.smarthome.main.smarthome.device.petv2.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.person.ClipActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.view.DialogGetPhoto;
import com.velrovel.smarthome.view.MyDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PetInfoActivity extends Smarthome_BaseActivity implements View.OnClickListener {
    /**
     * 请求相册
     */
    public static final int PHOTOZOOM = 0;
    /**
     * 请求拍照
     */
    public static final int PHOTOTAKE = 1;
    /**
     * 请求裁减图片
     */
    public static final int IMAGE_COMPLETE = 2;
    private static final String TAG = "PetInfoActivity";
    private TitleView titlebar;
    private TextView tv_album;
    private TextView tv_takephoto;
    private Button btn_ok;
    private ImageView iv_pet_myhead;
    /**
     * 照片路径.
     */
    private String filePath;
    private DialogGetPhoto dialogGetPhoto;
    /**
     * The editable profile fields; displayPetInfo fills them from a PetBean and commitPetInfo
     * reads them back before posting.
     */
    private EditText et_pet_nickname, et_pet_feature, et_pet_weight, et_pet_type,
            et_pet_age;
    /**
     * Holds the chosen sex; only the dialog opened from tv_pet_sex and displayPetInfo write it,
     * and commitPetInfo reads it like the other fields.
     */
    private TextView et_pet_sex;
    /**
     * These copies of the field texts are refreshed by commitPetInfo just before each post and are
     * not read anywhere else.
     */
    private String nickname;
    private String sex;
    private String weight;
    private String race;
    private TextView tv_pet_sex;
    private String feature;
    private String age;
    private GatewayBean gatewayBean;
    /**
     * The user's openid from the author preferences, or "" when none is stored; it keys the local
     * cache and is sent as creator_id.
     */
    private String creator_id;
    private String access_token;
    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not put one.
     */
    private String gateway_id = "";
    private DatabaseHelper dbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info_v2);
        creator_id = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");//用户唯一标志
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
        gateway_id = getIntent().getStringExtra("gateway_id");
        dbHelper = new DatabaseHelper(this);
        // initView must come first because initData and initListener write into the views and
        // title bar it looks up.
        initView();
        initData();
        initListener();

    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // RESULT_OK is returned whether or not anything was changed or saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initView() {
        dialogGetPhoto = new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnCameraClick(View v) {
                // The camera result carries no path, so the target file chosen here is kept in
                // filePath and forwarded to ClipActivity in the PHOTOTAKE case.
                filePath = PhotoUtils.takePicture(PetInfoActivity.this);
            }

            @Override
            public void btnPhotoClick(View v) {
                PhotoUtils.openAlbum(PetInfoActivity.this);
            }
        });
        iv_pet_myhead = (ImageView) findViewById(R.id.iv_pet_myhead);// 头像
        iv_pet_myhead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogGetPhoto.showDialog();
            }
        });

        et_pet_nickname = (EditText) findViewById(R.id.et_pet_nickname);
        et_pet_age = (EditText) findViewById(R.id.et_pet_age);
        et_pet_weight = (EditText) findViewById(R.id.et_pet_weight);
        et_pet_type = (EditText) findViewById(R.id.et_pet_type);
        et_pet_feature = (EditText) findViewById(R.id.et_pet_feature);

        tv_pet_sex = (TextView) findViewById(R.id.tv_pet_sex);

        tv_pet_sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 性别选择dialog
                final MyDialog areaDialog = new MyDialog(PetInfoActivity.this);

                // A fresh dialog and layout are built on every tap, so no state survives between
                // openings.
                LayoutInflater mInflater = (LayoutInflater) PetInfoActivity.this.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View view = mInflater.inflate(R.layout.view_sex, null);
                TextView nan = (TextView) view.findViewById(R.id.tv_nan);
                nan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The chosen label goes into et_pet_sex exactly as shown and is later
                        // posted as the sex value.
                        et_pet_sex.setText("雄");
                        areaDialog.dismiss();
                    }
                });
                TextView nv = (TextView) view.findViewById(R.id.tv_nv);
                nv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        et_pet_sex.setText("雌");
                        areaDialog.dismiss();
                    }
                });

                areaDialog.hideDownButton();
                areaDialog.setTitle(PetInfoActivity.this.getResources().getString(R.string
                        .choose_gender));
                areaDialog.setView(view);
                areaDialog.show();

            }
        });

        titlebar = (TitleView) findViewById(R.id.titlebar);
        tv_album = (TextView) findViewById(R.id.tv_album);
        tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
        et_pet_sex = (TextView) findViewById(R.id.et_pet_sex);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_album.setOnClickListener(this);
        tv_takephoto.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and filePath keeps its last value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // An album pick is resolved from its URI to a file path, which is what
                // ClipActivity expects; a result without data does nothing.
                case PHOTOZOOM:
                    if (data != null) {
                        Uri uri = data.getData();
                        filePath = PhotoUtils.getPath(this, uri);
                        Intent intent = new Intent(this, ClipActivity.class);
                        intent.putExtra("path", filePath);
                        startActivityForResult(intent, IMAGE_COMPLETE);

                    }
                    break;
                case PHOTOTAKE:
                    // The camera has already written to the path that takePicture returned, so
                    // only the crop step remains.
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", filePath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                case IMAGE_COMPLETE:
                    // ClipActivity hands back the cropped file in the "path" extra; it is shown
                    // from disk at once, before the upload result is known, and the same filePath
                    // is what commitHead uploads.
                    filePath = data.getStringExtra("path");
                    iv_pet_myhead.setImageBitmap(getLoacalBitmap(filePath));// 显示图片
                    // 在这里调用上传头像到服务器代码
                    commitHead();
                    break;
            }

        }
    }

    /**
     * 上传宠物头像
     */
    private void commitHead() {
        // Uploads the file at filePath together with gateway_id through UpLoadDialog, which calls
        // getResult with the raw response.
        String url = "https://api.petservice.example/ResourceApi/authorized_api/v1/pet/update_pet_head";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        final UpLoadDialog dialog = new UpLoadDialog(this);
        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object data) {
                dialog.dismiss();
                // Success needs a non-null response whose text contains "resultCode" and whose
                // parsed code is 1; a null response, text without that key, or any other code
                // falls through to the failure toast.
                if (data != null && data.toString().indexOf("resultCode") != -1) {
                    JSONMessage json = JSON.parseObject(data.toString(), JSONMessage.class);
                    if (json.getResultCode() == 1) {
                        SmartCommon.ToastShort(PetInfoActivity.this, PetInfoActivity.this
                                .getResources().getString(R.string.update_sucess));
                        // Reloading picks up the server's head_url and refreshes the cached copy.
                        initData();

                        return;
                    }
                }
                SmartCommon.ToastShort(PetInfoActivity.this, PetInfoActivity.this.getResources()
                        .getString(R.string.update_failure));

            }
        }, url, new String[]{filePath}, map);

    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return
     */
    public Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened; the stream is closed in the finally block
        // whether decoding returns or throws.
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
            } finally {
                FileUtil.closeStream(fis);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initData() {
        // The cached copy is shown first so the fields are filled before the network answers, or
        // even if it never does.
        PetBean petBean = dbHelper.selectPetInfo(creator_id, gateway_id);
        if (petBean != null) {
            displayPetInfo(petBean);
        }

        String url = "https://api.petservice.example/ResourceApi/authorized_api/v1/pet/get_pet_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        map.put("access_token", access_token);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonObject) {

                        try {
                            dialog.dismiss();
                            // On a non-success code the text fields are cleared, but the head
                            // image and the cached row stay as they were.
                            if (jsonObject.getResultCode() == 1) {
                                PetBean petBean = JSON.parseObject(jsonObject.getData(), PetBean.class);
                                if (petBean != null) {
                                    // Saving before displaying means the next opening shows this
                                    // copy from the cache.
                                    savePetInfoToDb(petBean);
                                    displayPetInfo(petBean);
                                }
                            } else {
                                et_pet_nickname.setText("");
                                et_pet_sex.setText("");
                                et_pet_type.setText("");
                                et_pet_feature.setText("");
                                et_pet_age.setText("");
                                et_pet_weight.setText("");
                            }
                        } catch (Exception e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // The class is compared exactly, so only ConnectTimeoutError itself gets
                        // the timeout message and every other error gets the generic one.
                        if (error.getClass() == ConnectTimeoutError.class) {
                            SmartCommon.ToastShort(PetInfoActivity.this, PetInfoActivity.this.getResources().getString(R.string.connect_timeout));
                        } else {
                            SmartCommon.ToastShort(PetInfoActivity.this, "获取信息失败");
                        }


                    }
                }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);

    }

    @Override
    public void onClick(View v) {
        // These two buttons start the same album and camera flows as the head picture dialog.
        if (v.getId() == R.id.tv_album) {
            // 打开相册
            PhotoUtils.openAlbum(this);
        } else if (v.getId() == R.id.tv_takephoto) {
            // 打开相机
            filePath = PhotoUtils.takePicture(this);
        } else if (v.getId() == R.id.btn_ok) {
            commitPetInfo();

        }

    }

    /**
     * 提交宠物个人信息
     */
    private void commitPetInfo() {

        // Trimmed texts are sent as they are; an empty field is posted as an empty string.
        nickname = et_pet_nickname.getText().toString().trim();
        sex = et_pet_sex.getText().toString().trim();
        weight = et_pet_weight.getText().toString().trim();
        race = et_pet_type.getText().toString().trim();
        feature = et_pet_feature.getText().toString().trim();
        age = et_pet_age.getText().toString().trim();

        String url = "https://api.petservice.example/ResourceApi/authorized_api/v1/pet/reset_pet_info";
        Map<String, String> map = new HashMap<String, String>();
        map.put("gateway_id", gateway_id);
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("weight", weight);
        map.put("race", race);
        map.put("feature", feature);
        map.put("creator_id", creator_id);
        map.put("age", age);
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {

                        // On success initData re-fetches the profile, which also rewrites the
                        // cached row with what the server now holds.
                        if (jsonMessage.getResultCode() == 1) {
                            SmartCommon.ToastShort(PetInfoActivity.this, PetInfoActivity.this.getResources().getString(R.string.update_sucess));
                            initData();

                        } else {
                            SmartCommon.ToastShort(PetInfoActivity.this, PetInfoActivity.this.getResources().getString(R.string.update_failure));
                        }
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Only connection timeouts show a message; any other error just closes the
                        // dialog.
                        if (error.getClass() == ConnectTimeoutError.class) {
                            SmartCommon.ToastShort(PetInfoActivity.this, PetInfoActivity.this.getResources().getString(R.string.connect_timeout));
                        }


                    }
                }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    /**
     * Stores the bean in serialized form in t_pet with the same openid and gateway_id pair that
     * initData passes to selectPetInfo.
     */
    private void savePetInfoToDb(PetBean petBean) {
        ContentValues values = new ContentValues();
        values.put("openid", creator_id);
        values.put("gateway_id", gateway_id);
        values.put("petbean", SerializableBean.toByteArray(petBean));
        dbHelper.replace("t_pet", null, values);
    }

    private void disPlayHead2(String path) {
        // Loads with the pet_icon_head drawable both while loading and when loading fails;
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(getApplicationContext())
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.pet_icon_head)
                .placeholder(R.drawable.pet_icon_head)
                .into(iv_pet_myhead);
    }

    private void displayPetInfo(PetBean petBean) {
        et_pet_nickname.setText(petBean.getNickname());
        et_pet_sex.setText(petBean.getSex());
        et_pet_type.setText(petBean.getRace());
        et_pet_feature.setText(petBean.getFeature());
        et_pet_age.setText(petBean.getAge());
        et_pet_weight.setText(petBean.getWeight());
        String head = petBean.getHead_url();
        // A null or empty head_url leaves the current picture in place, such as a freshly cropped
        // one or the layout default.
        if (head != null) {
            if (!head.equals("")) {
                disPlayHead2(head);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result is set here; the superclass call still performs the normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }


}
