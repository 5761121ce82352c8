/*
 * Builds a PIN field from two stacked layers: a transparent numeric EditText that holds the
 * digits, and on top of it a row of equal-width cells that each show a dot per digit entered.
 * initStyle has to run first because it creates both layers; until then getPwdText returns an
 * empty string and clearText and setFocus do nothing. Tapping the cells focuses the hidden
 * EditText and asks for the soft keyboard. A TextWatcher redraws the cells and calls onFinish once
 * the length reaches pwdLength.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：N个格子显示圆点，输满N位时回调 onFinish。
 */
public class PayPwdEditText extends RelativeLayout {

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private EditText editText;
    private LinearLayout boxes;
    private TextView[] cells = new TextView[0];
    private OnTextFinishListener listener;
    /**
     * The digit count; initStyle overwrites it and uses it for the length filter, the number of
     * cells and the completion check.
     */
    private int pwdLength = 6;

    public PayPwdEditText(Context context) {
        super(context);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param bgResId        格子背景（0为默认白底）
     * @param pwdLength      密码位数
     * @param splitLineWidth 格子间距（像素）
     * @param splitLineColor 间隔颜色资源
     * @param pwdColor       圆点颜色资源
     * @param pwdTextSize    圆点字号
     */
    public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdTextSize) {
        this.pwdLength = pwdLength;
        // Removes the views from any earlier initStyle call, so calling it again rebuilds the
        // field instead of stacking a second copy.
        removeAllViews();
        editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter rejects input beyond pwdLength, so the watcher never sees more digits
        // than there are cells.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        editText.setCursorVisible(false);
        // The typed digits stay invisible; only the dots in the cells show progress.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        boxes = new LinearLayout(getContext());
        try {
            // This colour shows through the left-margin gaps between cells and forms the dividers;
            // an invalid resource id leaves the colour unset.
            boxes.setBackgroundColor(getResources().getColor(splitLineColor));
        } catch (Exception ignored) {
        }
        cells = new TextView[pwdLength];
        for (int i = 0; i < pwdLength; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(pwdTextSize);
            try {
                tv.setTextColor(getResources().getColor(pwdColor));
            } catch (Exception ignored) {
            }
            if (bgResId != 0) tv.setBackgroundResource(bgResId);
            else tv.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // Only cells after the first get a gap, so n cells have n-1 dividers.
            if (i > 0) lp.leftMargin = (int) splitLineWidth;
            boxes.addView(tv, lp);
            cells[i] = tv;
        }
        boxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocus();
            }
        });
        // Added after the EditText, so the cells are drawn on top and receive the taps.
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < cells.length; i++) {
                    cells[i].setText(i < s.length() ? "●" : "");
                }
                // With 6 digits, typing the sixth calls onFinish with all six; deleting one and
                // typing it again calls onFinish again.
                if (s.length() == PayPwdEditText.this.pwdLength && listener != null) {
                    listener.onFinish(s.toString());
                }
            }
        });
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public String getPwdText() {
        return editText == null ? "" : editText.getText().toString();
    }

    public void clearText() {
        if (editText != null) editText.setText("");
    }

    /** 让输入框获得焦点并弹出键盘 */
    public void setFocus() {
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
