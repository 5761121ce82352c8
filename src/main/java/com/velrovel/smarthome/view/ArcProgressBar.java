/*
 * Custom view that draws a 270-degree gauge open at the bottom: a thin outer track, a thicker
 * inner track inset from it, and two progress arcs over them that sweep clockwise from the lower
 * left in proportion to a 0-100 value, plus a label centred in the bottom gap. Paints are built
 * once in the constructor, and onMeasure fixes mWith. Every draw step sizes its circle from mWith
 * alone, so the gauge is a square of the view's width. setProgress stores the capped value in
 * mRealProgress and invalidates, and onDraw then repaints every layer from back to front.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velrovel.smarthome.R;

public class ArcProgressBar extends View {

    /**
     * Measured width; the base for every circle, rectangle and gradient centre in onDraw.
     */
    private int mWith;
    private int mHeight;
    //圆弧宽度
    private float mArcWidth=5f;
    //默认弧度颜色
    private int mArcBgColor=getResources().getColor(R.color.ff_transparent);
    //弧度与View边缘距离
    private int mArcDistance=dp2px(getResources(),2);
    //圆直径
    private int diameter;
    //记录当前进度
    private int mRealProgress;
    //执行动画的view
    private Paint mArcRunPaint;
    //圆弧画笔
    private Paint mArcPaint;
    //文字画笔
    private Paint mTextPaint;
    //点阵画笔
    private Paint mDottedLinePaint;
    //进度1-100
    private float mWeight;
    //圆弧颜色
    private int mDottedDefaultColor=mArcBgColor;
    /**
     * Gap in pixels between the outer track and the inner track; it enters both the inner
     * rectangle's inset and the inner radius.
     */
    private int mLineDistance=20;
    //点阵线的宽度
    private int mDottedLineWidth=15;
    /**
     * Recomputed on each draw as the inner arc's radius and used only as the blur radius of that
     * arc's shadow.
     */
    private float mExternalDottedLineRadius;
    private float mInsideDottedLineRadius;
    //点阵动画的颜色
    private int mDottedRunColor=0xfff0724f;
    private Paint mArcLinePaint;
    private String mArcText="";
    private BlurMaskFilter mBlur;
    Paint mPaintCircle;

    public ArcProgressBar(Context context) {
        this(context,null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        mBlur=new BlurMaskFilter(20,BlurMaskFilter.Blur.NORMAL);

    }

    private void init() {
        //圆弧画笔
        mArcPaint = new Paint();
        mArcPaint .setAntiAlias(true) ;
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setColor(mArcBgColor);
        mArcPaint.setStyle(Paint.Style.STROKE) ;
        mArcPaint.setStrokeCap(Paint.Cap.BUTT);


        //执行动画的view画笔
        mArcRunPaint=new Paint();
        mArcRunPaint.setAntiAlias(true);
        mArcRunPaint.setStyle(Paint.Style.STROKE) ;
        mArcRunPaint.setStrokeWidth(mArcWidth);
        mArcRunPaint.setColor(mDottedRunColor);

        //点阵画笔
        mDottedLinePaint=new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setStrokeWidth(mDottedLineWidth);
        mDottedLinePaint.setColor(mDottedDefaultColor);
        mDottedLinePaint.setStrokeCap(Paint.Cap.BUTT);

        mArcLinePaint=new Paint();
        mArcLinePaint.setAntiAlias(true);
        mArcLinePaint.setStrokeWidth(mDottedLineWidth);
        mArcLinePaint.setColor(mDottedDefaultColor);
        mArcLinePaint.setStyle(Paint.Style.STROKE);
        mArcLinePaint.setStrokeCap(Paint.Cap.BUTT);


        //文字画笔
        mTextPaint=new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(getResources(),13));
        mTextPaint.setColor(0xffffffff);





    }

    /**
     * EXACTLY specs (fixed size or match_parent) keep the given size, and every other mode falls
     * back to 200dp. Only mWith drives the drawing, so a height that differs from the width leaves
     * empty space or crops the gauge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //mWith
        int widthmode=MeasureSpec.getMode(widthMeasureSpec);
        int width=MeasureSpec.getSize(widthMeasureSpec);
        if (widthmode==MeasureSpec.EXACTLY){
            //match_parent  dp
            mWith=width;
        }else {
            //wrap_content
            mWith=dp2px(getResources(),200);

        }
        //mHeight
        int heightmode=MeasureSpec.getMode(heightMeasureSpec);
        int height=MeasureSpec.getSize(heightMeasureSpec);
        if (heightmode==MeasureSpec.EXACTLY){
            //match_parent  dp
            mHeight=height;
        }else {
            //wrap_content
            mHeight=dp2px(getResources(),200);

        }
        setMeasuredDimension(mWith, mHeight);

    }



    @Override
    protected void onDraw(Canvas canvas) {
        // diameter must be refreshed before drawOutsideRunArc reads it. The calls run back to
        // front, so the progress arcs paint over both tracks and the label.
        super.onDraw(canvas);
        //外部圆直径的计算
        diameter=mWith-mArcDistance*2;
        //画圆弧
        drawOutsideArc(canvas);
        //文字
        drawBottomText(canvas);
        //画点阵圆弧
        drawDottedLineArc(canvas);
        //内部动画圆
        drawRunDottedLineArc(canvas);
        //外部动画圆
        drawOutsideRunArc(canvas);


    }

    private void drawOutsideRunArc(Canvas canvas) {
        // Sweep-gradient stops are fractions of a full turn measured clockwise from 3 o'clock
        // around the gauge centre, so 0.125 is 45 degrees, where the gap ends.
        int[] colorSweep = {0xffffffff,0x25ffffff,0x57ffffff,0x99ffffff,0x99ffffff,0x99ffffff,0xffffffff};//扫描渐变的颜色数组（注意！：首尾颜色需要相同）
        SweepGradient sweepGradient = new SweepGradient(mWith/2, mWith/2, colorSweep, new float[]{0.125f, 0.375f,0.5f,0.625f,0.75f,0.875f,1f});
        mArcRunPaint.setShader(sweepGradient);
        int radius=diameter/2;
        mArcRunPaint.setShadowLayer(radius,10,10,0xffff0000);
        // Progress maps linearly onto the 270-degree span: 50 gives 135 degrees, ending at the top
        // of the circle (135+135=270).
        int cirProgress= (int) (mRealProgress/100f*270);
        //View背景
        RectF rectBg=new RectF(mArcDistance
                ,mArcDistance
                ,mWith-mArcDistance
                ,(mWith-mArcDistance)
        );
        // Start angle 135 is the lower-left point, because canvas angles run clockwise from 3
        // o'clock.
        canvas.drawArc(rectBg,135,cirProgress,false,mArcRunPaint);
    }

    private void drawRunDottedLineArc(Canvas canvas) {
        mArcLinePaint.setColor(0xffffffff);
        float offset = mArcDistance + mArcWidth + mLineDistance;
        int[] colorSweep = {0xffffffff,0x25ffffff,0x57ffffff,0x99ffffff,0x99ffffff,0x99ffffff,0xffffffff};//扫描渐变的颜色数组（注意！：首尾颜色需要相同）
        SweepGradient sweepGradient = new SweepGradient(mWith/2, mWith/2, colorSweep, new float[]{0.125f, 0.375f,0.5f,0.625f,0.75f,0.875f,1f});
        mArcLinePaint.setShader(sweepGradient);
        // Inner radius is the outer radius minus the arc width and the gap; for example, diameter
        // 392 gives 196-5-20=171.
        mExternalDottedLineRadius= diameter / 2 - mArcWidth - mLineDistance;
        mArcLinePaint.setShadowLayer(mExternalDottedLineRadius, 10, 10, 0xffff0000);
        // Same 1.5 times mArcDistance inset as drawDottedLineArc, so both inner arcs share one
        // rectangle; with mArcDistance 4 and width 400 it spans 31 to 369.
        float left=mArcDistance*1.5f+mArcWidth+mLineDistance;
        float top=left;
        float right=mWith-left;
        float bottom=right;
        RectF mArcLineRect=new RectF(left,top,right,bottom);
        //进度换算为扫过的角度，最大270度
        float sweepAngle = mRealProgress / 100f * 270;
        // setProgress already limits progress to 100, which yields exactly 270 here.
        if (sweepAngle > 270) {
            sweepAngle = 270;
        }
        Log.d("TAG", "i1==" + sweepAngle);
        Log.d("TAG", "mProgress==" + mRealProgress);
        canvas.drawArc(mArcLineRect,135,sweepAngle,false,mArcLinePaint);

    }

    private void drawDottedLineArc(Canvas canvas) {
        float left=mArcDistance*1.5f+mArcWidth+mLineDistance;
        float top=left;
        float right=mWith-left;
        float bottom=right;
        RectF arcRectF=new RectF(left,top,right,bottom);
        canvas.drawArc(arcRectF,135,270,false,mDottedLinePaint);
    }

    private void drawBottomText(Canvas canvas) {
        int halfWith=mWith/2;
        // cos 45 degrees times half the width puts the baseline level with the arc's open ends;
        // width 400 gives 200+141.4, about 341px. The x subtracts half the measured text width to
        // centre the label.
        double bDistance=Math.cos(Math.PI/4)*halfWith;
        //居中显示,
        canvas.drawText(mArcText
                ,(halfWith-mTextPaint.measureText(mArcText)/2)
                , (float) (halfWith + bDistance)
                ,mTextPaint);

    }

    private void drawOutsideArc(Canvas canvas) {
        RectF arcRectF=new RectF(mArcDistance
                ,mArcDistance
                ,mWith-mArcDistance
                ,(mWith-mArcDistance)
        );
        canvas.drawArc(arcRectF,135,270,false,mArcPaint);
    }

    private void drawMoveDot(Canvas canvas) {
        int cx1 = mWith / 2;
        int cy1 = mWith / 2;
        int arcRadius = diameter/ 2;
        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(mDottedRunColor);
        for (int i = 0; i < mRealProgress; i++) {
            float angle = 135 + mRealProgress / 100f * 270;
            // 计算出小圆点的应该在的坐标点
            float cx = (float) (cx1 + arcRadius * Math.cos(angle * Math.PI / 180));
            float cy = (float) (cy1 + arcRadius * Math.sin(angle * Math.PI / 180));
            // 绘制小圆点
            canvas.drawCircle(cx, cy, 10, mPaintCircle);
        }
    }

    /**
     * Values above 100 are capped before drawing, while mWeight keeps the value as passed.
     * invalidate must be called on the UI thread.
     */
    public void setProgress(int progress) {
        this.mWeight=progress;
        mRealProgress=progress;
        if (mRealProgress>100){
            mRealProgress=100;
        }
        invalidate();
    }


    /**
     * Adding 0.5 before the int cast rounds positive values to nearest; for example, 2dp at
     * density 2.75 is 5.5+0.5, giving 6px.
     */
    private int dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


}
