/*
 * Adds an input filter that drops code points in emoji ranges from typed or pasted text. The new
 * filter goes after any filters already set.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框：输入里的emoji被去掉。
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = null;
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int n = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        // On the first emoji, copies the clean text before it; after that,
                        // non-emoji code points are appended and emoji are skipped.
                        if (sb == null) sb = new StringBuilder(source.subSequence(start, i));
                    } else if (sb != null) {
                        sb.appendCodePoint(cp);
                    }
                    i += n;
                }
                // Returning null tells the framework to accept the input unchanged, which happens
                // when no emoji was found.
                return sb;
            }
        };
        setFilters(filters);
    }

    /**
     * Matches code points 1F000–1FAFF and 2600–27BF, plus FE0F and 200D, so the selector and
     * joiner characters around emoji are removed as well.
     */
    static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D
                || (cp >= 0x1F1E6 && cp <= 0x1F1FF);
    }
}
