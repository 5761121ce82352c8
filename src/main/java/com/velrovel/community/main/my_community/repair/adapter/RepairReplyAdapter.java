/*
 * Binds repair reply records to timeline-style rows. The item at position 0 gets the active color
 * and the latest icon, and every other item gets the past color and icon. Rows are recycled
 * through a holder stored in each view's tag. Connector lines above and below each row are shown
 * or hidden by the row's position in the list. The adapter keeps the caller's list, so later
 * changes to it appear after notifyDataSetChanged.
 */
package com.velrovel.community.main.my_community.repair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.main.my_community.bean.RepairReplyBean;
import com.velrovel.community.utils.DataUitls;
import com.velrovel.community.utils.LogUtils;

import java.util.List;

/**
 * 报修回复列表适配器
 */
public class RepairReplyAdapter extends BaseAdapter {

    private Context mContext;
    private List<RepairReplyBean> mList;
    private static final String TAG = "RepairReplyAdapter";

    /**
     * Keeps a reference to the caller's list, not a copy; a null list would make getCount throw.
     */
    public RepairReplyAdapter(Context context, List<RepairReplyBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Returns mList.size() and logs it when it is non-zero; an empty list yields 0.
        int size = 0;
        if (mList.size() > 0) {
            LogUtils.e(TAG, "mList.size== " + mList.size());
            size = mList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtils.e(TAG, "getView....");
        ViewHolderLeft vh = null;
        View view = convertView;
        // A new row is inflated only when there is no view to recycle; its holder is stored in the
        // tag and reused for later bindings.
        if (view == null) {

            // Inflated without a parent, so the layout params on the XML root are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_repair_reply, null);
            vh = new ViewHolderLeft(view);
            view.setTag(vh);

        } else {
            vh = (ViewHolderLeft) view.getTag();

        }
        RepairReplyBean repairReplyBean = mList.get(position);
        String comments = repairReplyBean.getComments();
        String manager = repairReplyBean.getComment_name();
        String date = "";
        // A created time of 0 is treated as missing and shows an empty date instead of a formatted
        // one.
        if (repairReplyBean.getCreated_time() != 0) {
            date = DataUitls.getDateToString(repairReplyBean.getCreated_time());
        }

        int color_active = mContext.getResources().getColor(R.color.notice_title_color);

        int color_past = mContext.getResources().getColor(R.color.list_item_tv_color);

        // Every style attribute is set in both branches, because a recycled row may still carry
        // the other style from its previous position.
        if (position == 0) {
            vh.tv_repair_comments.setTextColor(color_active);
            vh.tv_manager.setTextColor(color_active);
            vh.tv_repair_createdTime.setTextColor(color_active);
            vh.iv_icon_latest.setVisibility(View.VISIBLE);
            vh.iv_icon_past.setVisibility(View.GONE);
        } else {
            vh.tv_manager.setTextColor(color_past);
            vh.tv_repair_comments.setTextColor(color_past);
            vh.tv_repair_createdTime.setTextColor(color_past);
            vh.iv_icon_past.setVisibility(View.VISIBLE);
            vh.iv_icon_latest.setVisibility(View.GONE);
        }

        // Connector lines: the first row hides the top line and the last row hides the bottom one.
        // With 3 rows, row 0 hides top, row 1 shows both and row 2 hides bottom. A single row
        // takes the position 0 branch and hides both.
        if (position == 0) {
            vh.line_top.setVisibility(View.GONE);
            vh.line_below.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        } else if (position == mList.size() - 1) {
            vh.line_top.setVisibility(View.VISIBLE);
            vh.line_below.setVisibility(View.GONE);
        } else {
            vh.line_top.setVisibility(View.VISIBLE);
            vh.line_below.setVisibility(View.VISIBLE);
        }

        // The manager name is followed by a colon and spaces; a null name shows as the text null.
        vh.tv_manager.setText(manager + ":   ");
        vh.tv_repair_comments.setText(comments);
        vh.tv_repair_createdTime.setText(date);

        return view;
    }

    /**
     * Caches the row's child views so getView does not look them up again on each bind.
     */
    class ViewHolderLeft {
        public View rootView;
        public ImageView iv_icon_latest;
        public ImageView iv_icon_past;
        public View line_top;
        public View line_below;

        public TextView tv_repair_comments;
        public TextView tv_repair_createdTime;
        public TextView tv_manager;


        public ViewHolderLeft(View rootView) {
            this.rootView = rootView;
            this.iv_icon_latest = (ImageView) rootView.findViewById(R.id.iv_icon_latest);
            this.iv_icon_past = (ImageView) rootView.findViewById(R.id.iv_icon_past);
            this.line_top = rootView.findViewById(R.id.line_top);
            this.line_below = rootView.findViewById(R.id.line_below);
            this.tv_repair_comments = (TextView) rootView.findViewById(R.id.tv_repair_comments);
            this.tv_repair_createdTime = (TextView) rootView.findViewById(R.id.tv_repair_createdTime);
            this.tv_manager = (TextView) rootView.findViewById(R.id.tv_manager);


        }
    }

}
