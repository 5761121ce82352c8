/*
 * Draws a multi-line TextView's text itself, line by line from its layout, spreading each line's
 * spare width evenly between characters so the line ends flush at the right padding edge.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView: 除每段最后一行外, 每行把多余的宽度平均分到字与字之间.
 */
public class AlignTextView extends TextView {
    public AlignTextView(Context context) {
        super(context);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Without a layout, or with a single line, there is nothing to spread, so the normal
        // drawing is used.
        if (layout == null || layout.getLineCount() <= 1) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // The color and state are set by hand because the text is drawn directly with the view's
        // paint rather than by the layout.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.substring(start, end);
            float y = getPaddingTop() + layout.getLineBaseline(i);
            // A line ending in a newline, or the final line, closes a paragraph and is drawn
            // left-aligned; so is any line of at most one character, which has no gap to spread
            // into.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            if (lastOfParagraph || line.length() <= 1) {
                canvas.drawText(line, getPaddingLeft(), y, paint);
                continue;
            }
            // For width 300 and a 7-character line measuring 240, the gap is (300 - 240) / 6 = 10,
            // added after every character except the last.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            float x = getPaddingLeft();
            for (int k = 0; k < line.length(); k++) {
                String c = String.valueOf(line.charAt(k));
                canvas.drawText(c, x, y, paint);
                x += paint.measureText(c) + gap;
            }
        }
    }
}
