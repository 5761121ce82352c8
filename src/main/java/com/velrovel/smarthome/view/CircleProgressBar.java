/*
 * Custom view that draws a full-circle progress ring: a thin white track, a coloured arc sweeping
 * clockwise from the bottom by progress/100 of a turn, and a dot at the arc's leading end. The
 * ring is inset mArcDistance from the edges and sized from the measured width only. setProgress
 * stores the value and posts an invalidate, and onDraw repaints the track, the arc and the dots in
 * that order.
 */
package com.velrovel.smarthome.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.velrovel.smarthome.R;

public class CircleProgressBar extends View {

    int mWith;
    int mHeight;


    //记录当前进度
    private int mRealProgress;
    Paint paint;
    //执行动画的view
    Paint runPaint;

    private int progressStrokeWidth=2;
    private int runArcStorkeWidth=4;
    /**
     * Inset of the ring from the view edges; it also shrinks the dot orbit's diameter by twice
     * this amount.
     */
    private int mArcDistance=dp2px(getResources(),10);
    private int mDottedRunColor=getResources().getColor(R.color.color_AEEE1C);

    Paint mTextPaint;


    public CircleProgressBar(Context context) {
        this(context,null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint .setAntiAlias(true) ;
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setStyle(Paint.Style.STROKE) ;


        //执行动画的view画笔
        runPaint=new Paint();
        runPaint.setAntiAlias(true);
        runPaint.setStyle(Paint.Style.STROKE) ;
        runPaint.setColor(mDottedRunColor);
        runPaint.setStrokeWidth(runArcStorkeWidth);

        //文字画笔
        mTextPaint=new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp2px(getResources(),40));
        mTextPaint.setColor(0xff000000);



    }

    /**
     * Same sizing rule as ArcProgressBar: exact specs keep their size, and anything else becomes
     * 200dp.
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
        // The track is drawn first so the run arc covers it, and the dots are drawn last, on top.
        super.onDraw(canvas);
        //画圆弧
        drawDefaultArc(canvas);
        //android 里面最大角度是360 角度
        drawRunArc(canvas);
        drawMoveDot(canvas);

    }

    private void drawCenterText(Canvas canvas) {
        String text="111";
        int mArcCenterX=mWith/2;
        //居中显示,
        canvas.drawText(text
                ,(mArcCenterX-mTextPaint.measureText(text)/2)
                , mArcCenterX-(mTextPaint.descent()+mTextPaint.ascent())/2
                ,mTextPaint);


    }

    /**
     * Places the dot on the ring's centre line at the arc's leading end. The angle starts at 90
     * degrees, the bottom of the circle since canvas y grows downward, and advances by
     * progress/100 of 360. For example, progress 25 gives 180 degrees, which is the left edge at
     * (cx1 - arcRadius, cy1).
     */
    private void drawMoveDot(Canvas canvas) {
        int cx1 = mWith / 2;
        int cy1 = mWith / 2;
        int diameter = mWith - mArcDistance*2;

        int arcRadius=diameter/2;
        // 自定义Paint的设置
        Paint mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(mDottedRunColor);

        // No dot is drawn when progress is 0 or less.
        for (int i = 0; i < mRealProgress; i++) {
            // 半径 * Math.cos(弧度) = x，半径 * Math.sin(弧度) = y,弧度 = 角度 * Math.PI / 180
            // 得到圆形进度条的每一个小圆点的x，y的坐标
            // progress/100f * 360这段代表小圆点在哪里
            float angle = 90+ mRealProgress / 100f * 360;
            // 计算出小圆点的应该在的坐标点
            float cx = (float) (cx1 + arcRadius * Math.cos(angle * Math.PI / 180));
            float cy = (float) (cy1 + arcRadius * Math.sin(angle * Math.PI / 180));
            // 绘制小圆点
            canvas.drawCircle(cx, cy, 8, mPaintCircle);
        }

    }


    private void drawRunArc(Canvas canvas) {
        RectF oval =new RectF();//RectF对象
        oval.left=mArcDistance;
        oval.top=mArcDistance;
        oval.right=mWith-mArcDistance;
        oval.bottom=mWith-mArcDistance;
        Log.e("", "CircleProgressBar==" + mRealProgress);
        // Start 90 is 6 o'clock. Progress is not capped here, so the sweep is 360*progress/100;
        // for example, 75 gives 270 degrees, ending at 3 o'clock.
        canvas.drawArc(oval, 90, 360* (mRealProgress /100f), false, runPaint);

    }

    private void drawDefaultArc(Canvas canvas) {
        RectF oval =new RectF();//RectF对象
        oval.left=mArcDistance;
        oval.top=mArcDistance;
        oval.right=mWith-mArcDistance;
        oval.bottom=mWith-mArcDistance;
        canvas.drawArc(oval, 90, 360, false, paint);

    }

    /**
     * postInvalidate queues the redraw on the UI thread, so this may be called from a worker
     * thread.
     */
    public void setProgress(int progress) {
        mRealProgress=progress;
        postInvalidate();
    }


    private int dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


}
