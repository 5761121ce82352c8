/*
 * Binds InvitationBean records to rows showing the building name, a status label, the visitor name
 * and the effective time. getView chooses the status label from three bean flags in a fixed order
 * of precedence. DataUitls.getDateToString formats effective_time.
 */
package com.velrovel.community.main.my_community.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.InvitationBean;
import com.velrovel.community.utils.DataUitls;

import java.util.List;

public class InvitationRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<InvitationBean> mList;
    /**
     * Returned by getPosition.
     */
    private int mPosition;

    /**
     * Stores the caller's list reference directly, with no copy.
     */
    public InvitationRecordAdapter(Context context, List<InvitationBean> homeLiveBeen) {
        this.mContext = context;
        this.mList = homeLiveBeen;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public InvitationBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_invitation_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_invitation_home.setText(getItem(position).getBuilding_name());
        final InvitationBean invitationBean = getItem(position);
        // The checks run in order and the first match wins: isused of 2 or more gives "已使用"
        // (used), then statu 0 gives "已作废" (voided), then effective_flag 0 gives "已失效" (expired),
        // and otherwise "生效" (valid). For example, isused 2 with statu 0 still shows "已使用".
        if (invitationBean.getIsused() >= 2) {
            viewHolder.tv_invitation_type.setText("已使用");
        } else if (invitationBean.getStatu() == 0) {
            viewHolder.tv_invitation_type.setText("已作废");
        } else if (invitationBean.getEffective_flag() == 0) {
            viewHolder.tv_invitation_type.setText("已失效");
        } else {
            viewHolder.tv_invitation_type.setText("生效");
        }
        viewHolder.tv_invitation_name.setText(getItem(position).getVisitor_name());
        // The raw effective_time goes to DataUitls.getDateToString, which produces the displayed
        // text.
        viewHolder.tv_invitation_time.setText(DataUitls.getDateToString(getItem(position).getEffective_time()));

        return convertView;

    }

    public static class ViewHolder {
        public TextView tv_invitation_time;
        public TextView tv_invitation_type;
        public TextView tv_invitation_name;
        public TextView tv_invitation_home;


        /**
         * Looks up the four text views once per inflated row for reuse on rebinding.
         */
        public ViewHolder(View rootView) {

            this.tv_invitation_time = (TextView) rootView.findViewById(R.id.tv_invitation_time);
            this.tv_invitation_type = (TextView) rootView.findViewById(R.id.tv_invitation_type);
            this.tv_invitation_name = (TextView) rootView.findViewById(R.id.tv_invitation_name);
            this.tv_invitation_home = (TextView) rootView.findViewById(R.id.tv_invitation_home);

        }
    }
}
