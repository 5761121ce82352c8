/*
 * A two-button dialog whose title and button labels are set through chainable setters before it is
 * shown, because onCreate reads them once when it builds the view. Empty or unset values keep the
 * layout's own texts. Both buttons go to one click handler, which tells the listener whether the
 * submit view was tapped. A click does not dismiss the dialog here, so the listener has to.
 */
package com.wallet.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wallet.R;

/**
 * 钱包通用提示对话框：标题、内容、取消和确定两个按钮。
 * 点击按钮时回调 OnCloseListener.onClick(dialog, confirm)，confirm 表示点的是确定；是否关闭由回调决定。
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    private String title;
    private String positiveName;
    private String negativeName;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_commom_dialog);
        // Touches outside the window do nothing, so the user has to pick a button; cancelling with
        // the back key is not disabled here.
        setCanceledOnTouchOutside(false);
        TextView contentTxt = (TextView) findViewById(R.id.content);
        TextView titleTxt = (TextView) findViewById(R.id.title);
        TextView submitTxt = (TextView) findViewById(R.id.submit);
        TextView cancelTxt = (TextView) findViewById(R.id.cancel);
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than the submit view, in practice the cancel view, reports false;
            // with a null listener, clicks do nothing.
            listener.onClick(this, v.getId() == R.id.submit);
        }
    }
}
