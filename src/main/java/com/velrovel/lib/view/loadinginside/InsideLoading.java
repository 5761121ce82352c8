/*
 * Layout that swaps a caller-supplied content view with an inflated status panel showing loading
 * or failure. Each show or hide method takes that content view and does nothing at all when it is
 * null. Showing loading hides the content, reveals the panel with an animated icon and tip text,
 * and starts the frame animation; hiding reverses this and stops the animation. The failure
 * variants swap the animated icon for a fail icon, and one of them also shows a retry link that
 * forwards clicks to the registered OnRetryClickListener.
 */
package com.velrovel.lib.view.loadinginside;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.hj.my_library.R;

/**
 * 之类说明：在内容区域中进行提示的自定义布局
 */
@SuppressLint("NewApi")
public class InsideLoading extends LinearLayout {
    private Context context;

    private LinearLayout LlytInclude;

    private ImageView ivLoading;
    private ImageView ivFail;
    private TextView tvTips;
    private TextView tvRetry;

    /**
     * Frame animation taken from the loading icon's background; showLoadingTips starts it and
     * hideLoadingTips stops it.
     */
    private AnimationDrawable frameAnim;

    public InsideLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.load_inside, this);

        this.LlytInclude = (LinearLayout) findViewById(R.id.Llyt_include);
        this.ivLoading = (ImageView) findViewById(R.id.loading_icon);
        this.ivFail = (ImageView) findViewById(R.id.fail_icon);
        this.tvTips = (TextView) findViewById(R.id.loading_tips);
        this.tvRetry = (TextView) findViewById(R.id.loading_retry);

        // The cast requires the layout to give loading_icon an AnimationDrawable background,
        // otherwise construction throws ClassCastException.
        frameAnim = (AnimationDrawable) ivLoading.getBackground();
    }

    //隐藏loading页面的重试
    public void hideRetry() {
        tvRetry.setVisibility(View.GONE);
    }

    //显示loading页面，其中包含的表单等内容自动隐藏
    public void showLoadingTips(View childView, String tips) {
        if (childView != null) {
            childView.setVisibility(View.GONE);
            LlytInclude.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.VISIBLE);
            ivFail.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);

            frameAnim.start();

            // Null or empty tips show the default loading string resource instead.
            if (tips == null || tips.equals("")) {
                tvTips.setText(context.getString(R.string.zhengzainulijiazai));
            } else {
                tvTips.setText(tips);
            }
        }
    }

    //隐藏loading页面，其中包含的表单等内容自动显示
    public void hideLoadingTips(View childView) {
        if (childView != null) {
            childView.setVisibility(View.VISIBLE);
            LlytInclude.setVisibility(View.GONE);
            // The failure methods only hide the loading icon without calling stop, so this is the
            // one place the animation is stopped.
            frameAnim.stop();
        }
    }

    //显示加载失败页面
    public void showFailedTips(View childView, String text) {
        if (childView != null) {
            childView.setVisibility(View.GONE);
            LlytInclude.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
            ivFail.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
            // Null or empty text keeps whatever tip was shown before, such as the loading text.
            if (text != null && !text.equals("")) {
                tvTips.setText(text);
            }
            // A new click listener is set on every call; it reads onRetryLisener at click time, so
            // a listener registered after this call still receives retries.
            tvRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryLisener != null) {
                        onRetryLisener.Retry();
                    }
                }
            });
        }
    }

    //显示加载失败页面
    public void showFailedTipsNoRetry(View childView, String text) {
        // Unlike showFailedTips, this leaves the retry link's visibility and click handling as
        // they were.
        if (childView != null) {
            childView.setVisibility(View.GONE);
            LlytInclude.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
            ivFail.setVisibility(View.VISIBLE);
            if (text != null && !text.equals("")) {
                tvTips.setText(text);
            }
        }
    }

    //与showFailedTips相同，显示加载失败页面
    public void hideFailedTips(View childView, String text) {
        showFailedTips(childView, text);
    }

    //设置页面失败时重试的监听
    private OnRetryClickListener onRetryLisener;

    public interface OnRetryClickListener {
        void Retry();
    }

    /**
     * Passing null makes retry clicks do nothing.
     */
    public void setOnRetryLisener(OnRetryClickListener onRetryLisener) {
        this.onRetryLisener = onRetryLisener;
    }
}
