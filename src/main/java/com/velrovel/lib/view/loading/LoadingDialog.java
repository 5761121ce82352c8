/*
 * Full-screen dialog that shows a RotateLoading spinner above one message line. The constructor
 * inflates the layout and starts the spinner straight away, before the dialog is shown. setMessage
 * fills the text and falls back to a string resource when given null or empty text. getDialog
 * builds a cancelable instance whose dismiss listener stops the spinner.
 */
package com.velrovel.lib.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.velrovel.hj.my_library.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private RotateLoading mRetateLoading;
    private TextView mTvWait;

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_common_loading);
        this.context = context;
        initViews();
    }

    /**
     * 初始换页面
     */
    public void initViews() {
        mRetateLoading = (RotateLoading) findViewById(R.id.rotateloading);
        mTvWait = (TextView) findViewById(R.id.rotate_text);
        mRetateLoading.start();
    }

    /**
     * Returns this so the call can be chained, for example getDialog(context).setMessage(null)
     * followed by show().
     */
    public LoadingDialog setMessage(String str) {
        if (str == null || str.equals("")) {
            mTvWait.setText(context.getString(R.string.qingshouhou));
        }else {

        mTvWait.setText(str);
        }
        return this;
    }

    public static LoadingDialog getDialog(final Context context) {

        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.mRetateLoading.stop();
            }
        });
        return dialog;
    }
}
