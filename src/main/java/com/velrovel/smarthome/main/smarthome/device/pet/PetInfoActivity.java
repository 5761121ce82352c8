/*
 * Shows and edits the profile of the pet tied to the gateway passed in the intent. onCreate reads
 * the stored openid and access token, then loads the current profile from the get_pet_info
 * endpoint and fills the form. It also caches the head image URL in the user preferences. Tapping
 * the head image opens a camera-or-album chooser, and either source is cropped by ClipActivity and
 * then uploaded to update_pet_head. The title bar's right menu posts the edited fields to
 * reset_pet_info.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ConnectTimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.PetBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.person.ClipActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.view.DialogGetPhoto;
import com.velrovel.smarthome.view.MyDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class PetInfoActivity extends Smarthome_BaseActivity {

    /**
     * Empty when the intent has no gateway, but every request still sends it as gateway_id.
     */
    private String gateway_id = "";
    private String access_token;
    private GatewayBean gatewayBean;//设备列表传来的设备信息
    private EditText et_pet_nickname;
    private EditText et_pet_weight;
    private EditText et_pet_age;
    private EditText et_pet_type;
    private EditText et_pet_feature;
    private TextView tv_pet_sex;
    private TitleView titleView;
    private ImageView iv_pet_myhead;

    private String nickname;
    private String sex;
    /**
     * Read from the author preferences under "openid", and an empty string if nothing is stored.
     */
    private String creator_id;//openid
    private String weight;
    private String race;
    private String feature;

    /**
     * onActivityResult routes on these codes: PHOTOZOOM as an album pick, PHOTOTAKE as a camera
     * shot and IMAGE_COMPLETE as the cropper's result.
     */
    public static final int PHOTOZOOM = 0; // 相册（此处相册截图）标示
    public static final int PHOTOTAKE = 1; // 相机（此处相机截图）标示
    public static final int IMAGE_COMPLETE = 2; // 结果
    /**
     * Holds the camera output path between takePicture and the PHOTOTAKE result. It then holds the
     * source path handed to the cropper, and finally the cropped path that is shown and uploaded.
     */
    private String filePath;

    private DialogGetPhoto dialogGetPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info);
        // Both values default to empty strings when they are not stored.
        creator_id = SmartSharedPreferences.getSharedPreferencesAuthor(PetInfoActivity.this).getString("openid", "");
        access_token = SmartSharedPreferences.getSharedPreferencesAuthor(PetInfoActivity.this).getString("access_token", "");

        gatewayBean = (GatewayBean)getIntent().getSerializableExtra("gateway");
        if(gatewayBean != null){
            gateway_id = gatewayBean.getGateway_id();
        }
        // initView must run before initData, because the response listener of initData writes into
        // the views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        // The camera branch keeps the path returned by takePicture, because the PHOTOTAKE branch
        // reads filePath rather than the result intent. The album branch gets its path later from
        // the returned URI.
        dialogGetPhoto=new DialogGetPhoto(this, new DialogGetPhoto.OnClickListener() {
            @Override
            public void btnCameraClick(View v) {
                filePath = PhotoUtils.takePicture(PetInfoActivity.this);
            }

            @Override
            public void btnPhotoClick(View v) {
                PhotoUtils.openAlbum(PetInfoActivity.this);
            }
        });
        iv_pet_myhead = (ImageView) findViewById(R.id.iv_pet_myhead);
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
                // A new dialog is built on each tap. Each choice writes its label into tv_pet_sex,
                // and save later reads that text as the sex value.
                final MyDialog areaDialog = new MyDialog(PetInfoActivity.this);
                LayoutInflater mInflater = (LayoutInflater) PetInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = mInflater.inflate(R.layout.view_sex, null);
                TextView nan = (TextView) view.findViewById(R.id.tv_nan);
                nan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_pet_sex.setText("男");
                        areaDialog.dismiss();
                    }
                });
                TextView nv = (TextView) view.findViewById(R.id.tv_nv);
                nv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_pet_sex.setText("女");
                        areaDialog.dismiss();
                    }
                });
                areaDialog.hideDownButton();
                areaDialog.setTitle("选择性别");
                areaDialog.setView(view);
                areaDialog.show();
            }
        });
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        titleView.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Album pick: the content URI is resolved to a file path and passed to
                // ClipActivity. A null result intent is skipped.
                case PHOTOZOOM:
                    if (data != null) {
                        Uri uri = data.getData();
                        filePath=PhotoUtils.getPath(PetInfoActivity.this, uri);
                        Intent intent=new Intent(PetInfoActivity.this, ClipActivity.class);
                        intent.putExtra("path", filePath);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }
                    break;
                // Camera shot: the image sits at the path stored in filePath when the camera was
                // launched, so that path goes to the cropper.
                case PHOTOTAKE:
                    Intent intentTake=new Intent(PetInfoActivity.this, ClipActivity.class);
                    intentTake.putExtra("path", filePath);
                    startActivityForResult(intentTake, IMAGE_COMPLETE);
                    break;
                // Cropper result: its "path" extra replaces filePath, and the file is shown at
                // once before it is uploaded.
                case IMAGE_COMPLETE:
                    filePath= data.getStringExtra("path");
                    Bitmap bitMap = getLoacalBitmap(filePath);
                    iv_pet_myhead.setImageBitmap(bitMap);
                    commitHead();
                    break;
                default:
                    break;
            }
        }
    }

    // 上传头像
    private void commitHead() {
        String url="https://api.homecloud.example/ResourceApi/authorized_api/v1/pet/update_pet_head";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);

        // UpLoadDialog sends the file at filePath to the URL with gateway_id as the only extra
        // parameter, then calls getResult with the response object.
        final UpLoadDialog dialog = new UpLoadDialog(this);
        dialog.execute(new UpLoadDialog.Callback() {
            @Override
            public void getResult(Object obj) {
                dialog.dismiss();

                // A null result, or one whose text lacks "resultCode", counts as a failure before
                // any parsing, so replies without that key never reach the JSON parser.
                if(obj == null || obj.toString().indexOf("resultCode") == -1){
                    SmartCommon.ToastShort(PetInfoActivity.this, "修改失败");
                    return;
                }
                JSONMessage json = JSON.parseObject(obj.toString(), JSONMessage.class);
                // Only resultCode 1 counts as success. The cropped image already shown stays in
                // place even when the upload reports failure.
                if (json.getResultCode() == 1) {
                    SmartCommon.ToastShort(PetInfoActivity.this, "修改成功");
                } else {
                    SmartCommon.ToastShort(PetInfoActivity.this, "修改失败");
                }
            }
        }, url, new String[]{filePath}, map);
    }

    /**
     * Returns null when the file cannot be opened (the exception is printed) or when BitmapFactory
     * cannot decode the stream. In that case the caller passes null to setImageBitmap.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
            FileUtil.closeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The form is read at the moment of the tap, and every field is sent as typed, empty strings
     * included. Only age is trimmed.
     */
    private void save() {
        nickname = et_pet_nickname.getText().toString();
        sex = tv_pet_sex.getText().toString();
        weight = et_pet_weight.getText().toString();
        race = et_pet_type.getText().toString();
        feature = et_pet_feature.getText().toString();
        String age = et_pet_age.getText().toString().trim();

        String url = "https://api.homecloud.example/ResourceApi/authorized_api/v1/pet/reset_pet_info";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("weight", weight);
        map.put("race", race);
        map.put("feature", feature);
        map.put("creator_id", creator_id);
        map.put("age", age);

        // Whatever resultCode the server returns, its msg is toasted, and the progress dialog is
        // dismissed in both the success and error listeners.
        Request<JSONMessage> requestSubmit = new AuthorPostRequest(PetInfoActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    SmartCommon.ToastShort(PetInfoActivity.this, "" + jsonMessage.getMsg());
                } else {
                    SmartCommon.ToastShort(PetInfoActivity.this, "" + jsonMessage.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a connect timeout gets a message. Any other Volley error just closes the
                // progress dialog without telling the user.
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(PetInfoActivity.this, "服务器连接超时！");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }

    private void initData() {
        String url = "https://api.homecloud.example/ResourceApi/authorized_api/v1/pet/get_pet_info";
        Map<String, String> map = new HashMap<>();
        map.put("gateway_id", gateway_id);
        // Unlike save, this request also puts access_token into the parameters.
        map.put("access_token", access_token);

        Request<JSONMessage> requestSubmit = new AuthorPostRequest(PetInfoActivity.this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // resultCode 1 fills the form, 2 passes with no toast, and any other code toasts
                // the server message. For example, a reply with code 0 shows its msg and leaves
                // the fields empty.
                if (jsonMessage.getResultCode() == 1) {
                    PetBean petBean = JSON.parseObject(jsonMessage.getData(), PetBean.class);
                    if (petBean != null) {
                        et_pet_nickname.setText(petBean.getNickname());
                        tv_pet_sex.setText(petBean.getSex());
                        et_pet_weight.setText(petBean.getWeight());
                        et_pet_type.setText(petBean.getRace());
                        et_pet_feature.setText(petBean.getFeature());
                        String age = petBean.getAge();
                        // Age is written only when non-empty; otherwise the field is left
                        // untouched.
                        if(age != null && !age.equals("")){
                            et_pet_age.setText(age);
                        }
                        String head = petBean.getHead_url();

                        // 保存在本地
                        SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferencesUser(PetInfoActivity.this).edit();
                        editor.putString("pet_head", head);
                        editor.apply();

                        // The head is loaded as a 100x100 bitmap, with the default head drawable
                        // as placeholder and error image. The cast brings back the
                        // DrawableTypeRequest type so asBitmap can be called after placeholder and
                        // error. Loading through the application context ties the request to the
                        // application rather than to this activity.
                        if(head != null && !head.equals("")){
                            ((DrawableTypeRequest) Glide.with(getApplicationContext()).load(head).
                                    placeholder(R.drawable.image_head_nor).
                                    error(R.drawable.image_head_nor)).
                                    asBitmap().
                                    into(new SimpleTarget<Bitmap>(100,100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            iv_pet_myhead.setImageBitmap(resource);
                                        }
                                    });
                        }
                    }
                } else if (jsonMessage.getResultCode() != 2) {
                    SmartCommon.ToastShort(PetInfoActivity.this, jsonMessage.getMsg());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getClass() == ConnectTimeoutError.class) {
                    SmartCommon.ToastShort(PetInfoActivity.this, "服务器连接超时！");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(requestSubmit);
    }
}
