/*
 * Shows a bitmap under a fixed square frame that the user pans with one finger and pinch-zooms.
 * One matrix maps bitmap pixels to view pixels and is shared by drawing and cropping. The matrix
 * is fitted lazily on the first draw or clip once the view has a size, and again after each
 * setBitmap. clip() replays the same matrix into a frame-sized bitmap, so the crop matches what is
 * shown.
 */
package com.velrovel.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可拖动、双指缩放，居中的正方形框外蒙灰；clip() 取出框内的图。
 */
public class ClipImageLayout extends RelativeLayout {

    private Bitmap bitmap;
    /**
     * This is the bitmap-to-view transform; gestures post their changes to it, so pans and zooms
     * accumulate.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    /**
     * Stays false until initMatrix has run with a nonzero width for the current bitmap.
     */
    private boolean initialized;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this call turns it back on.
        setWillNotDraw(false);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scaling about the pinch focus keeps the point under the fingers in place.
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Cleared so that the next draw fits the new bitmap instead of keeping the old pan and
        // zoom.
        initialized = false;
        invalidate();
    }

    /** 裁剪框：居中、边长为宽高中较小者减去两侧各20dp */
    private RectF frame() {
        float pad = 20 * getResources().getDisplayMetrics().density;
        // The side is kept at least 1 pixel. For example, 1080x1920 at density 3 gives a side of
        // 1080 - 120 = 960.
        float side = Math.max(Math.min(getWidth(), getHeight()) - 2 * pad, 1);
        float left = (getWidth() - side) / 2f, top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    private void initMatrix() {
        if (bitmap == null || getWidth() == 0) return;
        RectF f = frame();
        // The larger ratio makes the image cover the frame: a 600x400 bitmap and a 300 frame give
        // max(0.5, 0.75) = 0.75, so the image is 450x300, centered in the view.
        float scale = Math.max(f.width() / bitmap.getWidth(), f.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        initialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        if (!initialized) initMatrix();
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF f = frame();
        Path shade = new Path();
        // With even-odd fill, the inner frame rectangle cancels the outer one, so only the area
        // outside the frame is dimmed.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(f, Path.Direction.CW);
        Paint dim = new Paint();
        dim.setColor(0xAA000000);
        canvas.drawPath(shade, dim);
        canvas.drawRect(f, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event so it can track pinches; panning is skipped while it is
        // scaling or while more than one finger is down.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                // The last point is updated on every move, panning or not, so the next pan step
                // starts from the latest touch.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /** 裁出框内的图 */
    public Bitmap clip() {
        // The canvas is shifted by the frame's top-left so that corner lands at the output's
        // origin; without a bitmap, a blank square is returned.
        RectF f = frame();
        int side = Math.max((int) f.width(), 1);
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            if (!initialized) initMatrix();
            Canvas canvas = new Canvas(out);
            canvas.translate(-f.left, -f.top);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return out;
    }
}
