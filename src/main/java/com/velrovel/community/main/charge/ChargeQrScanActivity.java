/*
 * Supplies the charging-pile scan screen to BaseQrCodeActivity, which takes the layout, the result
 * handler and the crop rectangle and capture flag through the accessors overridden here. Decoded
 * text arrives as a String in a Message on the handler, which passes it to handleDecode.
 * handleDecode rejects blank text with a toast and leaves scanning open. Any other text is
 * trimmed, sent to ChargeWebActivity as the device id, and this screen finishes.
 */
package com.velrovel.community.main.charge;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrovel.community.R;

/**
 * 充电桩扫码：扫描充电桩上的二维码（内容为设备号），扫到后打开充电页面 ChargeWebActivity
 */
public class ChargeQrScanActivity extends BaseQrCodeActivity {
    private static final String TAG = "ChargeQrScanActivity";

    /**
     * The crop position and size start at 0 and hold whatever values the base class last passed to
     * the setters.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private boolean isNeedCapture = false;

    /** 识别结果由解码线程以 Message.obj（字符串）送到这里 */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is null or not a String is ignored, so no toast appears and no
            // page opens.
            if (msg.obj instanceof String) {
                handleDecode((String) msg.obj);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_qr_scan;
    }

    @Override
    public void setupViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void handleDecode(String result) {
        // Both checks are needed: the first catches null and "", the second catches
        // whitespace-only text such as "   ", which trim() turns into "".
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
            Toast.makeText(this, "未识别到充电桩，请重新扫描", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ChargeWebActivity.class);
        // The trimmed value is sent, so a scan of " A123\n" opens the page with device id "A123".
        intent.putExtra(ChargeWebActivity.EXTRAS_DEVICE_ID, result.trim());
        startActivity(intent);
        // Finishing here removes the scanner from the back stack, so Back on the charging page
        // does not return to the camera.
        finish();
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getCropWidth() {
        return cropWidth;
    }

    @Override
    public int getCropHeight() {
        return cropHeight;
    }

    @Override
    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    @Override
    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    @Override
    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    @Override
    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }
}
