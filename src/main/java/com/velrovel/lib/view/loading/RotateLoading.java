/*
 * Draws a loading spinner made of two arcs kept 180° apart, each with a translucent black copy
 * offset down and right as a shadow. The arcs rotate while their sweep grows and shrinks. The
 * animation drives itself: after start sets the flag, each onDraw advances the angles and sweep
 * and schedules the next frame. stop clears the flag, so the next onDraw draws nothing and
 * schedules nothing. onSizeChanged must set both rectangles before anything is drawn.
 */
package com.velrovel.lib.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velrovel.hj.my_library.R;

/**
 * 旋转加载圈：两段相对的圆弧绕中心转动，下方带一层偏移的阴影。
 * start 开始转动，stop 停止并隐藏。
 */
public class RotateLoading extends View {
    /**
     * Defaults used when no XML attribute overrides them: stroke width and shadow offset in dp,
     * rotation in degrees per frame (the sweep changes by a quarter of it), and the sweep range in
     * degrees.
     */
    private static final int DEFAULT_WIDTH_DP = 6;
    private static final int DEFAULT_SHADOW_DP = 2;
    private static final int DEFAULT_SPEED = 10;
    private static final float MIN_SWEEP = 10f;
    private static final float MAX_SWEEP = 160f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final RectF mShadowRect = new RectF();
    private int mColor;
    private int mSpeed;
    private float mShadowPosition;
    /**
     * Start angles of the two arcs; they stay 180° apart because both advance by the same speed
     * every frame.
     */
    private float mTopDegree = 10f;
    private float mBottomDegree = 190f;
    private float mArc = MIN_SWEEP;
    private boolean mGrowing = true;
    private boolean mStarted;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        float width = DEFAULT_WIDTH_DP * density;
        mColor = Color.WHITE;
        mSpeed = DEFAULT_SPEED;
        mShadowPosition = DEFAULT_SHADOW_DP * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading);
            mColor = a.getColor(R.styleable.RotateLoading_loading_color, mColor);
            width = a.getDimension(R.styleable.RotateLoading_loading_width, width);
            mShadowPosition = a.getDimension(R.styleable.RotateLoading_shadow_position, mShadowPosition);
            mSpeed = a.getInt(R.styleable.RotateLoading_loading_speed, mSpeed);
            a.recycle();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 48 dp square; resolveSize keeps an exact parent size and caps the request by
        // an at-most limit.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by stroke width plus shadow offset keeps the shifted shadow inside the view:
        // with density 2 (stroke 12, shadow 4) and a 96 px view, the arc box is 16–80 and the
        // shadow box 20–84.
        float inset = mPaint.getStrokeWidth() + mShadowPosition;
        mArcRect.set(inset, inset, w - inset, h - inset);
        mShadowRect.set(mArcRect);
        mShadowRect.offset(mShadowPosition, mShadowPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        // 阴影
        mPaint.setColor(Color.argb(40, 0, 0, 0));
        canvas.drawArc(mShadowRect, mTopDegree, mArc, false, mPaint);
        canvas.drawArc(mShadowRect, mBottomDegree, mArc, false, mPaint);
        // 圆弧
        mPaint.setColor(mColor);
        canvas.drawArc(mArcRect, mTopDegree, mArc, false, mPaint);
        canvas.drawArc(mArcRect, mBottomDegree, mArc, false, mPaint);

        // At the default speed of 10 the arcs turn 10° per frame; the modulo keeps the angles
        // below 360.
        mTopDegree = (mTopDegree + mSpeed) % 360;
        mBottomDegree = (mBottomDegree + mSpeed) % 360;
        // 圆弧在最短和最长之间来回伸缩
        if (mGrowing) {
            // The sweep changes by speed/4, which is 2.5° at speed 10, so going from 10° to 160°
            // takes 60 frames before the direction flips.
            mArc += mSpeed / 4f;
            if (mArc >= MAX_SWEEP) mGrowing = false;
        } else {
            mArc -= mSpeed / 4f;
            if (mArc <= MIN_SWEEP) mGrowing = true;
        }
        // Schedules the next frame; this self-rescheduling is the whole animation loop and ends
        // only once stop has cleared mStarted.
        postInvalidateOnAnimation();
    }

    /**
     * Making the view visible and invalidating it causes the first onDraw, which starts the loop.
     */
    public void start() {
        mStarted = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        mStarted = false;
        setVisibility(INVISIBLE);
        invalidate();
    }
}
