/*
 * Fills the gateway's "more" menu, pairing each name given to setName with an icon from the fixed
 * drawables array at the same position. setName must be called before the list asks for its count,
 * because names starts as null. Each row's version views are hidden on every bind. curVer, newVer
 * and flag are only exposed through their getters.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velrovel.smarthome.R;

/**
 * 网关更多Adapter
 */
@TargetApi(Build.VERSION_CODES.KITKAT)

public class MoreAdapter extends BaseAdapter {
    /**
     * names
     * 信息列表
     */
    private String[] names;
    /**
     * drawables
     * 图标列表
     */
    private int[] drawables = {R.drawable.icon_instructions, R.drawable.icon_problem};
    /**
     * Context
     */
    public Context act;
    /**
     * curVer
     * 当前版本
     */
    private String curVer;
    /**
     * newVer
     * 最新版本
     */
    private String newVer = "";
    /**
     * getFlag ignores its position argument and returns this single value, which nothing in this
     * class changes from 0.
     */
    private int flag = 0;
    /**
     * queue
     * 请求队列
     */
    private RequestQueue mQueue;
    /**
     * 网关UID
     */
    private String gateway_uid;
    /**
     * 布局填充器
     */
    private LayoutInflater mlayoutInflater;

    /**
     * @param context 上下文
     * @param queue 请求队列
     */
    public MoreAdapter(Context context, RequestQueue queue) {
        this.act = context;
        this.mQueue = queue;
        mlayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the name array without notifying the list, so a list already on screen needs
     * notifyDataSetChanged from the caller to show the new names.
     */
    public void setName(String[] names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public String getItem(int item) {
        return names[item];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
    public String getCurVer(){
        return curVer;
    }
    public String getNewVer(){
        return newVer;
    }
    public int getFlag(int position) {
        return flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mlayoutInflater.inflate(R.layout.smarthome_activity_alarm_more_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Both version views are hidden on every bind, so no row shows version text, recycled or
        // not.
        holder.ll_ver.setVisibility(View.GONE);
        holder.tv_ver1.setVisibility(View.GONE);
        holder.tName.setText(names[position]);
        // Icons are picked by position: 0 gets the instructions icon and 1 the problem icon, and a
        // third name would throw ArrayIndexOutOfBoundsException here.
        holder.tIcon.setBackgroundResource(drawables[position]);
        return convertView;
    }

    static class ViewHolder {
        ImageView tIcon;
        TextView tName;
        TextView tv_ver;
        TextView tv_ver1;
        LinearLayout ll_ver;

        public ViewHolder(View rootView) {
            this.tIcon = (ImageView) rootView.findViewById(R.id.alarm_device_icon);
            this.tName = (TextView) rootView.findViewById(R.id.alarm_device_text);
            this.tv_ver = (TextView) rootView.findViewById(R.id.tv_ver);
            this.tv_ver1 = (TextView) rootView.findViewById(R.id.tv_ver1);
            this.ll_ver = (LinearLayout) rootView.findViewById(R.id.ll_ver);

        }
    }
}
