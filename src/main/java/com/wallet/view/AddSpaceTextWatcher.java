/*
 * Reformats an EditText's text on every change: it strips the spaces, regroups the remaining
 * characters and writes the result back, then puts the cursor after the same non-space character.
 * afterTextChanged drives this, and the formatting flag stops the write-back from re-entering it.
 * setSpaceType reruns the same pass so existing text takes the new grouping.
 */
package com.wallet.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时自动分组加空格：银行卡号每 4 位一组（6222 0000 1111 2222），手机号 3-4-4（138 0013 8000）。
 * 构造时挂到 EditText 上，maxLength 为含空格的最大长度。取值时调用方自己去掉空格。
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        bankCardNumberType,
        mobilePhoneNumberType
    }

    private final EditText editText;
    private SpaceType spaceType = SpaceType.bankCardNumberType;
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        // Replaces any filters already on the EditText with only this length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        int cursor = editText.getSelectionEnd();
        // 光标前的非空格字符数，格式化后把光标放回同一个字符后面
        int charsBeforeCursor = 0;
        for (int i = 0; i < Math.min(cursor, text.length()); i++) {
            if (text.charAt(i) != ' ') charsBeforeCursor++;
        }
        String formatted = format(text.replace(" ", ""));
        if (formatted.equals(text)) {
            return;
        }
        formatting = true;
        // replace fires afterTextChanged again synchronously; the flag set just above makes that
        // nested call return at once instead of recursing.
        s.replace(0, s.length(), formatted);
        formatting = false;
        int newCursor = 0;
        int seen = 0;
        // Example: typing the fifth digit gives "12345" with the cursor at 5. The walk over "1234
        // 5" counts four digits, steps over the space and stops at index 6, after the '5'.
        while (newCursor < s.length() && seen < charsBeforeCursor) {
            if (s.charAt(newCursor) != ' ') seen++;
            newCursor++;
        }
        // getSelectionEnd is -1 when the view has no selection, and the cursor is then left alone.
        if (cursor >= 0) {
            editText.setSelection(Math.min(newCursor, s.length()));
        }
    }

    private String format(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Mobile type puts spaces before indices 3 and 7, giving 3-4-4; bank type puts one
            // before every fourth index, giving groups of 4.
            boolean space = spaceType == SpaceType.mobilePhoneNumberType
                    ? (i == 3 || i == 7)
                    : (i > 0 && i % 4 == 0);
            if (space) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
