/*
 * Abstract base for QR code scanning screens. onCreate sets the layout given by getLayoutId and
 * then calls setupViews. Subclasses also supply a Handler, a callback for decoded text, the
 * position and size of a crop area, and a capture flag, none of which this class reads itself.
 */
package com.velrovel.community.main.charge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 二维码识别Activity
 */
public abstract class BaseQrCodeActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews runs after the content view is set, so subclasses can find their views there.
        setContentView(getLayoutId());
        setupViews();
    }

    public abstract int getLayoutId();

    public abstract void setupViews();

    public abstract Handler getHandler();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract void handleDecode(String result);

    public abstract int getX();

    public abstract void setX(int x);

    public abstract int getY();

    public abstract void setY(int y);

    public abstract int getCropWidth();

    public abstract int getCropHeight();

    public abstract void setCropWidth(int cropWidth);

    public abstract void setCropHeight(int cropHeight);

    public abstract boolean isNeedCapture();

    public abstract void setNeedCapture(boolean isNeedCapture);
}
