/*
 * A plate-number field built in code: an EditText plus a "new energy" tag. isNewEnergy drives
 * three things together: the tag's visibility, the input length cap, and which pattern getTest
 * checks against. The constructor starts in the 7-character mode. switchKeyboard only swaps the
 * input type and can prefill the text. getTest upper-cases and trims the current text, then
 * returns it only when it matches the active pattern.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 车牌号输入: 普通车牌 7 位(省份简称 + 字母 + 5 位字母数字), 新能源车牌 8 位(省份简称 + 字母 +
 * 6 位字母数字). getTest() 返回大写的车牌, 格式不对时返回 "error".
 */
public class PlateNumberView extends LinearLayout {
    /**
     * Placed inside a regex character class, so the first character must be exactly one of these
     * abbreviations.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final Pattern NORMAL = Pattern.compile("^[" + PROVINCES + "][A-Z][A-Z0-9]{5}$");
    /**
     * Differs from NORMAL only in the tail length: 6 alphanumerics instead of 5.
     */
    private static final Pattern NEW_ENERGY = Pattern.compile("^[" + PROVINCES + "][A-Z][A-Z0-9]{6}$");

    private final EditText input;
    private final TextView newEnergyTag;
    private boolean newEnergy = false;

    public PlateNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setSingleLine();
        input.setHint("请输入车牌号");
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        newEnergyTag = new TextView(context);
        newEnergyTag.setText("新能源");
        addView(newEnergyTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the 7-character mode with the tag hidden, and this call also installs the
        // first length filter.
        isNewEnergy(View.GONE);
    }

    /**
     * 显示(VISIBLE)时按新能源车牌 8 位输入, 否则按普通车牌 7 位
     */
    public void isNewEnergy(int visibility) {
        newEnergy = visibility == View.VISIBLE;
        newEnergyTag.setVisibility(visibility);
        // setFilters replaces the previous filter array, so the cap follows the latest mode: 8
        // when the tag is visible, 7 otherwise.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(newEnergy ? 8 : 7)});
    }

    /**
     * 切换输入法: 1 省份简称(中文), 2 字母和数字; text 不为 null 时先填入
     */
    public void switchKeyboard(int type, String text) {
        if (text != null) {
            input.setText(text);
        }
        // Only type 1 gets plain text input; every other value takes the capital-letter branch.
        input.setInputType(type == 1 ? InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
    }

    public String getTest() {
        // Locale.ROOT keeps case mapping independent of the device language. Example: " 京a12345 "
        // becomes "京A12345", which matches in 7-character mode but returns "error" in 8-character
        // mode.
        String plate = input.getText().toString().trim().toUpperCase(Locale.ROOT);
        return (newEnergy ? NEW_ENERGY : NORMAL).matcher(plate).matches() ? plate : "error";
    }
}
