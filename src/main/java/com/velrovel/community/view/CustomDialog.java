/*
 * A dialog with confirm and cancel buttons and a text area, built from a layout resource,
 * customdialog by default. Each button notifies the OnClickListener given at construction and then
 * closes the dialog.
 */
package com.velrovel.community.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.community.R;

/**
 * Description:自定义dialog，提供接口作monitor
 */
public class CustomDialog extends Dialog implements android.view.View.OnClickListener{

    private Context context;
    private int layoutRes;
    private OnClickListener mListener;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView tv_content;
    public CustomDialog(Context context, OnClickListener mListener) {
        super(context);
        this.context = context;
        layoutRes = R.layout.customdialog;
        this.mListener = mListener;
    }
    public CustomDialog(Context context,int resLayout, OnClickListener mListener) {
        super(context);
        this.context = context;
        layoutRes = resLayout;
        this.mListener = mListener;
    }
    public CustomDialog(Context context, int theme,int resLayout, OnClickListener mListener) {
        super(context, theme);
        this.context = context;
        layoutRes = resLayout;
        this.mListener = mListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with ids confirm_btn, cancel_btn and tv_content, or the
        // lookups and button setup below fail.
        setContentView(layoutRes);
        this.confirmBtn = (Button)findViewById(R.id.confirm_btn);
        this.cancelBtn = (Button)findViewById(R.id.cancel_btn);
        tv_content = (TextView)findViewById(R.id.tv_content);
        confirmBtn.setTextColor(0xFF1E90FF);
        cancelBtn.setTextColor(0xFF1E90FF);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated calls do nothing.
     */
    public void showDialog(){
        if (!this.isShowing()){
            this.show();
        }
    }

    public void closeDialog(){
        if (this.isShowing()){
            this.dismiss();
        }
    }

    /**
     * tv_content is set in onCreate, so this works only after the dialog has been created, for
     * example after showDialog.
     */
    public void setContent(String content){
        tv_content.setText(content);
    }

    @Override
    public void onClick(View v) {
        // mListener must be non-null; it is called before closeDialog, so it runs while the dialog
        // is still showing.
        switch (v.getId()){
            case R.id.cancel_btn:
                mListener.cancel(v);
                closeDialog();
                break;
            case R.id.confirm_btn:
                mListener.confirm(v);
                closeDialog();
                break;
        }

    }

    public interface OnClickListener {

        void cancel(View view);
        void confirm(View view);
    }
}
