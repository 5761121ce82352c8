/*
 * Lists the user's cars, numbered by position. Each row's delete button hands the position to
 * MyCarActivity.initDelDialog, which shows the confirmation.
 */
package com.velrovel.community.main.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.MyCarBean;
import com.velrovel.community.main.park.MyCarActivity;

import java.util.List;

/**
 * 我的车辆列表：每行一辆车，点“删除”经 MyCarActivity 确认后删除
 */
public class MyCarAdapter extends BaseAdapter {
    private Context context;
    private List<MyCarBean> mList;

    public MyCarAdapter(Context context, List<MyCarBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the car's own id, not its position, so it stays the same when rows move.
        return mList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mycar, parent, false);
        }
        TextView tvCar = (TextView) convertView.findViewById(R.id.tv_car);
        // The label comes from the position, so the first row reads "车辆1". After a deletion the
        // remaining cars are numbered again.
        tvCar.setText("车辆" + (position + 1));
        // The listener is replaced on every call, so a recycled row always deletes its current
        // position. The context is cast to MyCarActivity, so this adapter must be built with that
        // activity or a click throws ClassCastException.
        convertView.findViewById(R.id.tv_del_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCarActivity) context).initDelDialog(position);
            }
        });
        return convertView;
    }
}
