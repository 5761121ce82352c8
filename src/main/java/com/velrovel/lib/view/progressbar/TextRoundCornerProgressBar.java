/*
 * Draws a horizontal progress bar: a rounded background with a rounded filled part, and a text
 * label right-aligned inside the end of the fill. Colours, radius, inner padding and text style
 * are read once in the constructor from two attribute sets. onMeasure sizes the view to fit the
 * label, and onDraw recomputes the fill width from progress and max on every draw. The label is
 * never derived from progress, so callers update both. setProgress only redraws, while
 * setProgressText also re-measures because the label width feeds the wanted size.
 */
package com.velrovel.lib.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velrovel.hj.my_library.R;

/**
 * 圆角进度条，进度条末端显示一段文字（如 "45%"）。
 * 属性：rcMax、rcProgress、rcRadius、rcBackgroundPadding、rcBackgroundColor、rcProgressColor，
 * 文字 rcTextProgress、rcTextProgressColor、rcTextProgressSize、rcTextProgressMargin。
 */
public class TextRoundCornerProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100;
    private float progress;
    private float radius;
    private float padding;
    private float textMargin;
    private String progressText = "";

    public TextRoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public TextRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int backgroundColor = ContextCompat.getColor(context, R.color.round_corner_progress_bar_background_default);
        int progressColor = ContextCompat.getColor(context, R.color.round_corner_progress_bar_progress_default);
        int textColor = Color.WHITE;
        // The default text size is 14 sp; scaledDensity follows the user's font-size setting,
        // unlike the density used for the other sizes.
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        radius = 30 * density;
        textMargin = 10 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgress);
            max = a.getFloat(R.styleable.RoundCornerProgress_rcMax, max);
            progress = a.getFloat(R.styleable.RoundCornerProgress_rcProgress, 0);
            radius = a.getDimension(R.styleable.RoundCornerProgress_rcRadius, radius);
            padding = a.getDimension(R.styleable.RoundCornerProgress_rcBackgroundPadding, 0);
            backgroundColor = a.getColor(R.styleable.RoundCornerProgress_rcBackgroundColor, backgroundColor);
            progressColor = a.getColor(R.styleable.RoundCornerProgress_rcProgressColor, progressColor);
            a.recycle();
            // Bar attributes and text attributes live in two styleables, each read and then
            // recycled in turn.
            a = context.obtainStyledAttributes(attrs, R.styleable.TextRoundCornerProgress);
            textColor = a.getColor(R.styleable.TextRoundCornerProgress_rcTextProgressColor, textColor);
            textSize = a.getDimension(R.styleable.TextRoundCornerProgress_rcTextProgressSize, textSize);
            textMargin = a.getDimension(R.styleable.TextRoundCornerProgress_rcTextProgressMargin, textMargin);
            String text = a.getString(R.styleable.TextRoundCornerProgress_rcTextProgress);
            if (text != null) {
                progressText = text;
            }
            a.recycle();
        }
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Wanted height is one text line (descent − ascent), plus inner padding on both sides,
        // plus the view's top and bottom padding; the +1 makes up for the int cast truncating.
        int wantHeight = (int) (fm.descent - fm.ascent + 2 * padding + getPaddingTop() + getPaddingBottom()) + 1;
        // Wanted width fits only the label with its margins and padding, so wrap_content hugs the
        // text: a 30 px label with 10 px margins and no padding gives 51 px.
        int wantWidth = (int) (textPaint.measureText(progressText) + 2 * textMargin + 2 * padding) + 1;
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is capped at half the height, so a 40 px tall bar uses at most 20 px
        // and gets semicircular ends.
        float r = Math.min(radius, h / 2);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, backgroundPaint);

        // 进度部分至少和文字一样宽，文字才能放得下
        float full = w - 2 * padding;
        float textWidth = textPaint.measureText(progressText);
        // Progress is clamped to [0, max] here as well, because the XML value is not clamped: with
        // w 200, no padding and progress 45 of 100 the fill is 90 px.
        float progressWidth = full * Math.max(0, Math.min(progress, max)) / max;
        if (progressText.length() > 0) {
            // A non-empty label widens the fill to the label width plus both margins, capped at
            // the full width. With a 30 px label and 10 px margins the fill is at least 50 px,
            // even at progress 0.
            progressWidth = Math.max(progressWidth, Math.min(full, textWidth + 2 * textMargin));
        }
        if (progressWidth > 0) {
            // Inner corners shrink by the padding so the curve of the fill stays concentric with
            // the background.
            float pr = Math.max(0, r - padding);
            rect.set(padding, padding, padding + progressWidth, h - padding);
            canvas.drawRoundRect(rect, pr, pr, progressPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent from h/2 lowers the baseline by half the glyph height.
        float baseline = h / 2 - (fm.ascent + fm.descent) / 2;
        // Places the label one margin in from the end of the fill: with a 90 px fill, a 10 px
        // margin and a 30 px label, x = 90 − 10 − 30 = 50.
        canvas.drawText(progressText, padding + progressWidth - textMargin - textWidth, baseline, textPaint);
    }

    /**
     * 设置进度（0 到 max，默认 max 为 100）
     */
    public void setProgress(float progress) {
        // Clamps to [0, max] and only redraws; the label text is left unchanged.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setProgressText(String text) {
        progressText = text == null ? "" : text;
        // Label width affects the measured size, so a layout pass is requested before the redraw.
        requestLayout();
        invalidate();
    }
}
