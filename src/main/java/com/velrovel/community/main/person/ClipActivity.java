/*
 * Loads an image from a file path passed in the intent, lets the user crop it in a
 * ClipImageLayout, and returns the saved crop's path as the activity result. Loading happens once
 * in onCreate. Cropping and saving run on a background thread while a loading dialog is shown.
 * Cancel and back both close the screen without setting a result.
 */
package com.velrovel.community.main.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.velrovel.community.R;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.ImageTools;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.utils.PhotoUtils;
import com.velrovel.community.view.ClipImageLayout;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.io.File;

/**
 * 描述：ClipActivity
 */
public class ClipActivity extends BaseActivity {

    private ClipImageLayout mClipImageLayout;

    private TitleView title_bar;
    private Button btn_cancel, id_action_clip;


    private FlippingLoadingDialog loadingDialog;
    private String path;


    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlsq_clipimage);
        initView();
        initListener();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadingDialog = new FlippingLoadingDialog(this, "请稍后...");

        // A missing, empty or nonexistent path shows the same failure toast as a bitmap that fails
        // to decode, and the clip view stays empty.
        path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Bitmap bitmap = ImageTools.convertToBitmap(
                    path, 600, 600);
            if (bitmap == null) {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();

            } else
                mClipImageLayout.setBitmap(bitmap);
        } else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();

        }

    }

    private void initListener() {
        title_bar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });
        id_action_clip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                loadingDialog.show();
                // Clipping and saving run off the UI thread so the loading dialog can show while
                // the bitmap is written.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = mClipImageLayout.clip();
                        // Logs the bitmap's memory size in KB. For example, 600 rows of 2400 bytes
                        // each (600 px at 4 bytes) gives 1440000 / 1024 = 1406.
                        LogUtils.e("ClipActivity", "size== " + bitmap.getRowBytes() * bitmap.getHeight() / 1024);
                        String path = PhotoUtils.saveCroppedImage(bitmap);
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        // The caller reads RESULT_OK and the saved path under the key path. The
                        // local path here shadows the field that held the source image path.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).start();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
            }
        });
    }

    private void initView() {
        title_bar = (TitleView) findViewById(R.id.title_bar);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        id_action_clip = (Button) findViewById(R.id.id_action_clip);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
    }


}
