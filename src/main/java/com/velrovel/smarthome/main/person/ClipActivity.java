/*
 * Lets the user crop a picture whose file path arrives in the "path" intent extra, then returns
 * the cropped file's path to the caller. onCreate loads the file into the ClipImageLayout. The
 * clip button crops and saves on a worker thread and sets RESULT_OK with the new path. Cancel and
 * back just finish, which leaves the caller with the default cancelled result.
 */
package com.velrovel.smarthome.main.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.utils.ImageTools;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.view.ClipImageLayout;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.io.File;

public class ClipActivity extends Activity {

    private TitleView title_bar;
    private Button btn_cancel,id_action_clip;
    private ClipImageLayout mClipImageLayout;
    private String path;
    private FlippingLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        initView();
        initListener();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadingDialog = new FlippingLoadingDialog(this,"请稍后...");
        path = getIntent().getStringExtra("path");
        // A missing or empty path and a file that does not exist give the same failure toast; the
        // layout is then left without a bitmap.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // The 600 by 600 arguments are size values passed to ImageTools for decoding; a null
            // result is handled just below.
            Bitmap mSourceBitmap = ImageTools.convertToBitmap(path, 600, 600);
            if(mSourceBitmap ==null){
                Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }else{
                mClipImageLayout.setBitmap(mSourceBitmap);
            }
        } else {
            Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void initListener() {
        title_bar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                ClipActivity.this.finish();
            }
        });

        id_action_clip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Cropping and saving run off the main thread, so a large bitmap does not block
                // the UI while the dialog is showing.
                new Thread(
                        new Runnable(){
                            @Override
                            public void run() {
                                Bitmap bitmap = mClipImageLayout.clip();
                                // The saved file's path goes back to the caller under the same
                                // "path" key this activity was started with.
                                String path = PhotoUtils.saveCroppedImage(bitmap);
                                loadingDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("path", path);
                                setResult(Activity.RESULT_OK, intent);
                                // The cropped bitmap is recycled only after it has been saved,
                                // because the caller receives the saved file, not the bitmap.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                System.gc();
                                finish();
                            }
                        }
                ).start();
            }
        });

        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipActivity.this.finish();
            }
        });

    }

    private void initView() {
        title_bar = (TitleView) findViewById(R.id.title_bar);
        btn_cancel=(Button) findViewById(R.id.btn_cancel);
        id_action_clip = (Button) findViewById(R.id.id_action_clip);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
    }
}
