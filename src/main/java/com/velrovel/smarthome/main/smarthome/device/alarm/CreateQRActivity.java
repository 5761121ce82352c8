/*
 * Shows the push-binding QR screen, which has a back button and a title bar. Tapping the download
 * button or long-pressing the QR image opens a confirmation dialog. Confirming decodes the
 * icon_wechar drawable bundled with the app, inserts it into the device's image media store, shows
 * a success toast and closes the dialog. Choosing close dismisses the dialog without saving.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.zbar.lib.CreateQRImage;

public class CreateQRActivity extends Smarthome_BaseActivity implements TitleView.OnGoBackListener,TitleView.OnRightMenuListener {

    private TitleView titleBar;
    private ImageView iv_qr;
    private Button btn_download;

    private CreateQRImage cqr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_create_qr);

        cqr = new CreateQRImage();

        initView();
    }

    private void initView() {
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAuthorization("是否保存到相册？");
            }
        });

        iv_qr.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showAuthorization("是否保存到相册？");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        titleBar = (TitleView) findViewById(R.id.titlebar);
        titleBar.setTitle("微信推送绑定");
        titleBar.setOnGoBackListener(this);
        titleBar.setOnRightMenuListener(this);

    }

    /**
     * The title bar's right menu is registered but does nothing when clicked.
     */
    @Override
    public void onRightMenuClick() {

    }
    @Override
    public void onGoBack() {
        finish();
    }

    /**
     * Builds a new dialog on every call from the dialog_error_tip layout, labelling its two
     * buttons as close and confirm, with msg as the question.
     */
    private void showAuthorization(String msg) {

        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("关闭");
        btn_reset.setTextColor(getResources().getColor(R.color.app_text_color));
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("确定");
        btn_input.setTextColor(getResources().getColor(R.color.app_text_color));
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decodes the bundled image on the main thread when the user confirms.
                Bitmap bitmap = BitmapFactory.decodeResource(CreateQRActivity.this.getResources(), R.drawable.icon_wechar);

                // Saves the bitmap to the image media store with a fixed title and an empty
                // description.
                MediaStore.Images.Media.insertImage(CreateQRActivity.this.getContentResolver(), bitmap, "微信关注", "");

                // The toast is shown once insertImage returns, and the dialog is closed
                // afterwards.
                SmartCommon.showToast(CreateQRActivity.this,false,"操作成功").show();
                alertdialog.dismiss();

            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });

        alertdialog.show();

    }
}
