/*
 * Shows a visitor pass. It reads the code and visitor details from the launching Intent and draws
 * the code as a 400 by 400 QR bitmap. initView picks one state from the use count, the status and
 * the validity flag. Only a pass that is not used, voided or expired gets save and share handlers;
 * the other states hide the title's right menu. That menu posts a void request for the visitor id
 * and, on a response, returns the id to the caller and closes.
 */
package com.velrovel.community.main.my_community.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovel.community.R;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.DataUitls;
import com.velrovel.community.utils.ScreenShotUtils;
import com.velrovel.community.utils.ShareUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CreateQRActivity extends BaseActivity {


    private Bitmap bitmap;

    //二维码内容
    private String code;

    // 用于判断该访客码是否失效  0：失效
    private int effective_flag;

    //用于判断访客码使用次数，达到2次显示已使用
    private int isused;

    //用于判断访客码是否作废
    private int statu;

    /**
     * Defaults to -1 when the Intent has no visitor_id, and setListener then hides the void menu.
     */
    private int id;

    private long time;

    private String visitor_name;

    private String visitor_sex;

    private String home_name;

    /**
     * Both values size the pixel buffer and the bitmap, so 400 by 400 gives 160000 ints.
     */
    private int QR_WIDTH = 400, QR_HEIGHT = 400;

    private LinearLayout share_area;
    private View view_bg;
    private ImageView iv_pic;
    private TextView tv_save_photo;
    private TextView tv_share_wechar;
    private TextView tv_home_name;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_sex;
    private ImageView iv_shiyong;//已使用的水印
    private ImageView iv_shixiao;//已失效的水印
    private ImageView iv_zuofei;//已作废的水印

    /**
     * Built once in onCreate from the current millisecond time, so every save or share during one
     * visit writes to the same file. It stays null if no public DCIM directory is returned.
     */
    private String path = null;

    private TitleView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr);

        code = getIntent().getStringExtra("code");
        // With these extras missing, isused is 0, statu is -1 and effective_flag is 0. Tracing
        // initView, that passes the used and voided checks and lands in the expired state.
        effective_flag = getIntent().getIntExtra("effective_flag", 0);
        isused = getIntent().getIntExtra("isused", 0);
        statu = getIntent().getIntExtra("statu", -1);
        id = getIntent().getIntExtra("visitor_id", -1);

        time = getIntent().getLongExtra("time", 0);
        visitor_name = getIntent().getStringExtra("visitor_name");
        visitor_sex = getIntent().getStringExtra("visitor_sex");
        home_name = getIntent().getStringExtra("home_name");


        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file != null) {
            path = file.getPath() + "/" + "Camera" + "/" + System.currentTimeMillis() + ".jpg";
        }

        // initView must run first, because setListener and createQRImage use the views it finds.
        // The extras must already be read, since initView displays them and chooses the state from
        // them.
        initView();
        setListener();
        createQRImage(code);
    }

    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 makes any non-ASCII characters in the code encode as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // The buffer is row-major: module (x, y) goes to index y*400+x, so (3, 2) lands at
            // 803.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and unset ones opaque white, in ARGB
                        // order.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because each buffer row is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv_pic.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only logged, and the image view stays without a code.
            e.printStackTrace();
        }
    }


    /**
     * Called only for a usable pass, so in the used, voided and expired states the save and share
     * buttons have no click handler.
     */
    private void listener() {
        tv_save_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean saveImage = false;
                try {
                    // Only the share_area layout is captured, and the file is written to path.
                    saveImage = ScreenShotUtils.shotBitmap(CreateQRActivity.this, path, share_area);
                } catch (Exception e) {
                    e.printStackTrace();
                    Common.ToastShort(CreateQRActivity.this, "截图异常");
                }
                // A thrown exception leaves saveImage false, so it ends in the failure toast just
                // like a false return.
                if (saveImage) {
                    Common.ToastShort(CreateQRActivity.this, "图片已保存到相册");
                } else {
                    Common.ToastShort(CreateQRActivity.this, "截图异常");
                }
            }
        });
        tv_share_wechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shot = false;
                try {
                    shot = ScreenShotUtils.shotBitmap(CreateQRActivity.this, path, share_area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (shot) {
                    // Shares the file just written to path, so sharing runs only after the
                    // screenshot succeeds.
                    ShareUtil.share(CreateQRActivity.this, path);
                } else {
                    Common.ToastShort(CreateQRActivity.this, "截取图片异常，分享失败！");
                }

            }
        });
    }

    private void setListener() {

        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                CreateQRActivity.this.finish();
            }
        });
        titleView.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
                // The right menu sends the void request; it does not fetch data.
                getData();
            }
        });

        // With no visitor id there is nothing to void, so the menu is hidden. initView may already
        // have hidden it for an unusable pass.
        if (id == -1) {
            titleView.setRightMenuVisibility(false);
        }

    }

    /**
     * 访客码作废请求
     */
    private void getData() {
        String url = "https://api.example/WlsqResourceApi/authorized_api/v1/village_vistors/to_void_visitor";

        Map<String, String> map = new HashMap<>();
        // The id is sent as a string form value, for example 15 becomes "15".
        map.put("visitor_id", "" + id);

        Request<JSONMessage> request = new AuthorPostRequest(this, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        Common.ToastShort(CreateQRActivity.this, jsonMessage.getMsg());
                        // Every response is handled the same way: its message is shown, result
                        // code 1 is returned with the visitor id, and the screen closes.
                        setResult(1, new Intent().putExtra("visitor_id", id));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On an error the screen stays open, so the user can retry from the menu.
                Common.ToastShort(CreateQRActivity.this, "操作失败");
            }
        }, map, "1");

        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    private void initView() {
        share_area = (LinearLayout) findViewById(R.id.share_area);
        view_bg = findViewById(R.id.view_bg);
        titleView = (TitleView) findViewById(R.id.titlebar);
        iv_shiyong = (ImageView) findViewById(R.id.iv_shiyong);
        iv_shixiao = (ImageView) findViewById(R.id.iv_shixiao);
        iv_zuofei = (ImageView) findViewById(R.id.iv_zuofei);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_save_photo = (TextView) findViewById(R.id.tv_save_photo);
        tv_share_wechar = (TextView) findViewById(R.id.tv_share_wechar);
        tv_home_name = (TextView) findViewById(R.id.tv_home_name);
        tv_home_name.setText(home_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(visitor_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(DataUitls.getDateToString(time));
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setText(visitor_sex);

        // The checks run in order, so used wins over voided and voided wins over expired. For
        // example, isused 2 with statu 0 shows only the used watermark, and each unusable state
        // also shows the background overlay.
        if (isused >= 2) {
            titleView.setRightMenuVisibility(false);
            iv_shiyong.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
        } else if (statu == 0) {//已作废
            titleView.setRightMenuVisibility(false);
            iv_zuofei.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
        } else if (effective_flag == 0) {
            titleView.setRightMenuVisibility(false);
            iv_shixiao.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
        } else {// 可用
            listener();
        }


    }


}
