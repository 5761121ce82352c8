/*
 * A banner made of a ViewPager and a row of indicator dots, both inflated from the layout.
 * setPages stores the data and the holder factory, resets the pager and rebuilds the dots. With
 * looping, the adapter reports many copies of the data and starts in the middle, so swiping either
 * way rarely reaches an end. startTurning posts a task on the main thread that advances one page
 * per interval and reposts itself while turning is set. Page positions are reduced modulo the data
 * size for the holders, the click listener and the dots.
 */
package com.velrovel.lib.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrovel.hj.my_library.R;
import com.velrovel.lib.view.banner.holder.CBViewHolderCreator;
import com.velrovel.lib.view.banner.holder.Holder;
import com.velrovel.lib.view.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播控件：ViewPager 显示各页（页面由 Holder 创建和填充），底部一排圆点指示当前页，
 * startTurning 后按间隔自动翻页。canLoop（默认 true）时可以从最后一页继续翻到第一页。
 */
public class ConvenientBanner<T> extends LinearLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    /**
     * 循环时页面总数是数据条数的这么多倍，起始页放在中间
     */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager viewPager;
    private final LinearLayout loPageTurningPoint;
    /**
     * Bound to the main looper, so the auto-turn task always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> mPointViews = new ArrayList<>();
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept so that setPages can rebuild the dots for new data with the same images.
     */
    private int[] pageIndicatorId;
    private boolean canLoop = true;
    /**
     * Stays set across detach and reattach, so turning resumes after the view returns to a window.
     */
    private boolean turning;
    private long autoTurningTime;

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            // The task stops reposting itself once turning is cleared or fewer than two items
            // remain.
            if (turning && getRealCount() > 1) {
                // At the last adapter page it jumps to page 0; without looping, that is a jump
                // back to the first item.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 < adapter.getCount()
                        ? viewPager.getCurrentItem() + 1 : 0);
                handler.postDelayed(this, autoTurningTime);
            }
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            int real = getRealCount();
            // Looping needs more than one item: 3 items give 3000 pages, while 1 item gives just 1
            // page.
            return canLoop && real > 1 ? real * LOOP_FACTOR : real;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 3 items, page 1501 shows item 1; with no data the count is 0, so this
            // is not reached.
            final int realPosition = position % getRealCount();
            // A new holder and view are made for each page; nothing is recycled.
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            view.setTag(R.id.cb_item_tag, holder);
            holder.UpdateUI(getContext(), realPosition, mDatas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the data index, not the pager page.
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConvenientBanner);
            // Looping can only be set from the XML attribute; it defaults to true.
            canLoop = a.getBoolean(R.styleable.ConvenientBanner_canLoop, true);
            a.recycle();
        }
        // inflate with this as root attaches the pager and the dot row directly to the banner.
        View hView = inflate(context, R.layout.include_viewpager, this);
        viewPager = (ViewPager) hView.findViewById(R.id.cbLoopViewPager);
        loPageTurningPoint = (LinearLayout) hView.findViewById(R.id.loPageTurningPoint);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Math.max(1, ...) avoids a modulo by zero when there is no data.
                updateIndicator(position % Math.max(1, getRealCount()));
            }
        });
    }

    private int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 设置页面数据和创建页面的 Holder 工厂，从第一条开始显示
     */
    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        // Setting the adapter again makes the pager reread the count for the new data.
        viewPager.setAdapter(adapter);
        int count = adapter.getCount();
        // The start page is a multiple of the data size near the middle, so item 0 shows first.
        // Example: 3 items give 3000 pages and start at 1500 - 0 = 1500; without looping it starts
        // at 0.
        viewPager.setCurrentItem(count > getRealCount() ? count / 2 - (count / 2) % getRealCount() : 0, false);
        // The dots are rebuilt only if indicator images were set before.
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }
        return this;
    }

    /**
     * 设置指示器圆点：ids[0] 为未选中图片，ids[1] 为选中图片
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        pageIndicatorId = ids;
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        int real = getRealCount();
        // No dots for zero or one item, since there is nothing to switch between.
        if (real <= 1) {
            return this;
        }
        // 5 dp of horizontal padding around each dot, converted to pixels.
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < real; i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(padding, 0, padding, 0);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        // Highlights the dot for the page already showing, since no page change event fires here.
        updateIndicator(viewPager.getCurrentItem() % real);
        return this;
    }

    private void updateIndicator(int selected) {
        // Before indicator images are set there is nothing to draw.
        if (pageIndicatorId == null) {
            return;
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            // ids[1] marks the selected dot and ids[0] every other one.
            mPointViews.get(i).setImageResource(i == selected ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    /**
     * 指示器对齐方式
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        // Only one alignment exists, so the argument is not read: the row is widened to the parent
        // and its dots are centred.
        ViewGroup.LayoutParams lp = loPageTurningPoint.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        loPageTurningPoint.setLayoutParams(lp);
        loPageTurningPoint.setGravity(Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 开始自动翻页
     *
     * @param autoTurningTime 翻页间隔（毫秒）
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        // Cancels the pending flip so that two chains of the task never run at once.
        if (turning) {
            stopTurning();
        }
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first flip happens one full interval after the call.
        handler.postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(adSwitchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts after removing any pending copy, so reattaching never doubles the flip rate.
        if (turning) {
            handler.removeCallbacks(adSwitchTask);
            handler.postDelayed(adSwitchTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops flips while detached but keeps the turning flag for the reattach path.
        handler.removeCallbacks(adSwitchTask);
        super.onDetachedFromWindow();
    }
}
