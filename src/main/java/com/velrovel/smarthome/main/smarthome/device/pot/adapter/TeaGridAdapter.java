/*
 * Binds a list of TeaBean entries to grid cells inflated from one layout, where each cell holds
 * both a data panel and an "other" panel and only one of them is shown. A null entry in the list
 * renders the "other" panel, and a non-null entry renders its name beside a rounded-corner icon.
 * The static TeaPotActivity.isShowDel flag is read on every bind. It switches the "other" cell's
 * label and image and decides whether data cells show a delete badge, so the grid must be re-bound
 * after the flag changes before cells reflect it.
 */
package com.velrovel.smarthome.main.smarthome.device.pot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.TeaBean;
import com.velrovel.smarthome.main.smarthome.device.pot.TeaPotActivity;
import com.velrovel.smarthome.utils.ImageUtil;

import java.util.List;

public class TeaGridAdapter extends BaseAdapter {


    /**
     * Row source, kept as the list the caller passed in; null entries are allowed and stand for
     * the "other" cell.
     */
    private List<TeaBean> mList;
    private Activity mContext;

    public TeaGridAdapter(Activity context, List<TeaBean> menuBeanList) {
        mContext = context;
        this.mList = menuBeanList;
    }


    @Override
    public int getCount() {
        // Null entries are counted too, so the "other" cell takes a grid slot like any tea.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the tea when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and their lookups cached only for new cells; a recycled cell reuses
        // the ViewHolder in its tag. Because of that, every branch below sets both panels'
        // visibility and the delete badge explicitly, or a recycled cell would keep its previous
        // state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_teagrid, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TeaBean bean = mList.get(position);
        // A null entry shows the "other" panel, with its label and image swapped while delete mode
        // is on.
        if (bean == null) {
            viewHolder.rl_other.setVisibility(View.VISIBLE);
            viewHolder.rl_data.setVisibility(View.GONE);
            if (TeaPotActivity.isShowDel) {
                viewHolder.tv_other_item.setText("取消删除");
                viewHolder.iv_other_item.setImageResource(R.drawable.mode_usual_cancel_delete);
            } else {
                viewHolder.tv_other_item.setText("其它");
                viewHolder.iv_other_item.setImageResource(R.drawable.mode_other);
            }

        } else {
            viewHolder.rl_other.setVisibility(View.GONE);
            viewHolder.rl_data.setVisibility(View.VISIBLE);

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_tea_hongdou);
            Bitmap oldBitmap = ImageUtil.drawableToBitmap(drawable);
            // Every data cell converts the same drawable resource to a bitmap and rounds its
            // corners with a radius of 20; only the name comes from the bean.
            Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(oldBitmap, 20.0f);
            viewHolder.iv_item.setImageBitmap(bitmap);
            viewHolder.tv_item.setText(bean.getName());
            if (TeaPotActivity.isShowDel) {
                // In delete mode the first position never gets the badge; with 5 entries,
                // positions 1 to 4 show it and position 0 does not.
                if (position != 0) {
                    viewHolder.iv_del.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_del.setVisibility(View.GONE);
                }
            } else {
                viewHolder.iv_del.setVisibility(View.GONE);
            }

        }


        return convertView;
    }


    /**
     * Holds one inflated cell's lookups, so findViewById runs once per cell instead of once per
     * bind.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_item;
        public ImageView iv_del;
        public TextView tv_item;
        public RelativeLayout rl_data;

        public ImageView iv_other_item;
        public TextView tv_other_item;
        public RelativeLayout rl_other;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_item = (ImageView) rootView.findViewById(R.id.iv_item);
            this.iv_del = (ImageView) rootView.findViewById(R.id.iv_del);
            this.tv_item = (TextView) rootView.findViewById(R.id.tv_item);
            this.rl_data = (RelativeLayout) rootView.findViewById(R.id.rl_data);

            this.iv_other_item = (ImageView) rootView.findViewById(R.id.iv_other_item);
            this.tv_other_item = (TextView) rootView.findViewById(R.id.tv_other_item);
            this.rl_other = (RelativeLayout) rootView.findViewById(R.id.rl_other);
        }
    }
}
