/*
 * Records in isVisible whether the pager currently shows this fragment, and calls lazyLoad each
 * time the fragment turns visible. The hint can arrive before onCreateView, so lazyLoad may run
 * before any view exists.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：在 ViewPager 中切换到本页（对用户可见）时才调用 lazyLoad()。
 * 子类在视图建好后置位自己的标志，并在 lazyLoad() 里检查 isVisible。
 */
public abstract class LazyFragment extends Fragment {

    /** 当前是否对用户可见 */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Empty by default; a subclass can override it to react when its page is hidden.
     */
    protected void onInvisible() {
    }

    /** 可见且视图已建好时加载数据 */
    protected abstract void lazyLoad();
}
