/*
 * Base class for focusable popups over a given content view. The constructor sets up touch
 * handling and a background, then calls initViews, initEvents and init in that order. These calls
 * run before the subclass's own field initializers and constructor body.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类：子类在 initViews/initEvents/init 中取控件、设事件，选择结果经 onSubmitClickListener 回报。
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected View mContentView;
    protected Context context;
    /**
     * A flag stored for subclasses; this class never reads it.
     */
    protected boolean type;
    protected onSubmitClickListener mOnSubmitClickListener;

    public BasePopupWindow(Context context, View contentView, int width, int height) {
        this(context, contentView, width, height, false);
    }

    public BasePopupWindow(Context context, View contentView, int width, int height, boolean type) {
        super(contentView, width, height, true);
        this.context = context;
        this.mContentView = contentView;
        this.type = type;
        // A transparent background drawable lets a touch outside the content dismiss the popup,
        // together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
        initViews();
        initEvents();
        init();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Looks up ids only inside the popup's content view, not in the activity.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void showCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setOnSubmitClickListener(onSubmitClickListener l) {
        mOnSubmitClickListener = l;
    }

    public interface onSubmitClickListener {
        void onClick(String data);

        void dismiss();
    }
}
