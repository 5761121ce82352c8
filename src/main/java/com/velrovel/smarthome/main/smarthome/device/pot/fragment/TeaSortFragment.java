/*
 * Base class for the tea category pages. onCreateView inflates one shared layout and puts the
 * subclass's getSortName text into its label, so each subclass only has to supply a name.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovel.smarthome.R;

/**
 * 一键泡茶的分类页（季节、功效、常用、收藏）：显示分类名。
 */
public abstract class TeaSortFragment extends Fragment {

    /** 分类名 */
    protected abstract String getSortName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        View view = inflater.inflate(R.layout.smarthome_fragment_tea_sort, container, false);
        ((TextView) view.findViewById(R.id.tv_sort)).setText(getSortName());
        return view;
    }
}
