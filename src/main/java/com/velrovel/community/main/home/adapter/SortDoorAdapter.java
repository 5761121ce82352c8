/*
 * Lists door entries by alias name, each row with an up arrow and a down arrow, and treats the row
 * at mCurPosition as the current one. getView chooses arrow icons from each row's place in the
 * list, and for the current row it also decides which arrows are enabled. The adapter is the
 * listener of every arrow and forwards the clicked view to the Callback, with the row position
 * stored in the view's tag. A caller moves the current row through refresh, which stores the new
 * index and redraws the list.
 */
package com.velrovel.community.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.BuildingDeviceBean;

import java.util.List;

public class SortDoorAdapter extends BaseAdapter implements View.OnClickListener {

    private List<BuildingDeviceBean.ItemsBean> mList;

    private LayoutInflater mInflater;
    /**
     * Index of the current row; getView compares it with each position, so a change reaches the
     * screen only when it is made through refresh.
     */
    private int mCurPosition;
    private Callback mCallback;

    public SortDoorAdapter(Context context, List<BuildingDeviceBean.ItemsBean> list, int curPosition, Callback callback){
        mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mCallback = callback;
        this.mCurPosition = curPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BuildingDeviceBean.ItemsBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            // Inflates against the parent without attaching to it, so the row gets its layout
            // params from the list.
            contentView = mInflater.inflate(R.layout.adapter_sortdoor, parent, false);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        BuildingDeviceBean.ItemsBean itemsBean = mList.get(position);

        if (itemsBean != null){
            holder.tvDoorName.setText(itemsBean.getAliases_name());
        }

        // Every row starts with both arrows enabled; only the current row disables any. If it is
        // first, up is disabled; if it is last, down is disabled; otherwise both are enabled. With
        // a single item, position 0 is also the last, so down is disabled as well.
        holder.upBtn.setEnabled(true);
        holder.downBtn.setEnabled(true);
        // Example with three items and mCurPosition 1: row 1 takes the third branch (icons
        // up2/down1, both arrows enabled), row 0 takes the fourth branch and row 2 takes the
        // fifth.
        if(mCurPosition == position && mCurPosition == 0){
            holder.upBtn.setBackgroundResource(R.drawable.icon_open_up1);
            holder.downBtn.setBackgroundResource(R.drawable.icon_open_down1);
            holder.upBtn.setEnabled(false);
            holder.downBtn.setEnabled(mList.size() > 1);
        }else if(mCurPosition == position && mCurPosition == mList.size() -1){
            holder.upBtn.setBackgroundResource(R.drawable.icon_open_up2);
            holder.downBtn.setBackgroundResource(R.drawable.icon_open_down2);
            holder.upBtn.setEnabled(true);
            holder.downBtn.setEnabled(false);
        }else if(mCurPosition == position && mCurPosition != 0 && mCurPosition != mList.size() - 1){
            holder.upBtn.setBackgroundResource(R.drawable.icon_open_up2);
            holder.downBtn.setBackgroundResource(R.drawable.icon_open_down1);
            holder.upBtn.setEnabled(true);
            holder.downBtn.setEnabled(true);
        }else if(position == 0){
            holder.upBtn.setBackgroundResource(R.drawable.icon_open_up1);
            holder.downBtn.setBackgroundResource(R.drawable.icon_open_down1);
        }else if(position == mList.size() - 1){
            holder.upBtn.setBackgroundResource(R.drawable.icon_open_up2);
            holder.downBtn.setBackgroundResource(R.drawable.icon_open_down2);
        }else{
            holder.upBtn.setBackgroundResource(R.drawable.icon_open_up2);
            holder.downBtn.setBackgroundResource(R.drawable.icon_open_down1);
        }

        // The listeners and tags are set on every bind because rows are recycled; each tag holds
        // the position of the row now shown, so the callback can find the tapped item.
        holder.downBtn.setOnClickListener(this);
        holder.downBtn.setTag(position);
        holder.upBtn.setOnClickListener(this);
        holder.upBtn.setTag(position);

        return contentView;
    }


    public static class ViewHolder {
        public View rootView;
        private TextView tvDoorName;
        private ImageView downBtn;
        private ImageView upBtn;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvDoorName = (TextView) rootView.findViewById(R.id.doorName);
            this.downBtn  = (ImageView)rootView.findViewById(R.id.down);
            this.upBtn  = (ImageView)rootView.findViewById(R.id.up);
        }

    }

    /**
     * Every arrow lands here, and the callback receives the arrow view itself, so both the arrow
     * and its row, through the tag, reach the caller.
     */
    @Override
    public void onClick(View view) {
        mCallback.click(view);
    }

    public interface Callback {
        public void click(View view);
    }



    /**
     * Changes only the current index, not the list; notifyDataSetChanged makes the list call
     * getView again so that the arrow icons and enabled states follow the new index.
     */
    public void refresh(int mCurrentPosition){
        this.mCurPosition = mCurrentPosition;
        this.notifyDataSetChanged();
    }
}
