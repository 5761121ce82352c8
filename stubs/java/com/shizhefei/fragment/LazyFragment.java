// Stand-in for shizhefei's LazyFragment (local fragment helper of the ViewPagerIndicator library,
// not served by any registry). Its content is built (onCreateViewLazy) only once the fragment is
// visible to the user; until then it shows an empty frame. onResumeLazy and onDestroyViewLazy follow
// only after that.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private FrameLayout root;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean created;

    public LazyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        root = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            createLazy();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && root != null && !created) {
            createLazy();
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (created) {
            onDestroyViewLazy();
        }
        created = false;
        root = null;
    }

    public void setContentView(int layoutResID) {
        root.removeAllViews();
        inflater.inflate(layoutResID, root, true);
    }

    public View findViewById(int id) {
        return root == null ? null : root.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }
}
