/*
 * Shows village search results with name, address and distance, and optionally a follow or
 * unfollow control. The control is used only when the constructor's type flag is true. Clicks are
 * passed to SearchVillageListActivity.dealAction with the home id and "1" to follow or "0" to
 * unfollow, and only when that activity is the context. Rows are recycled through a ViewHolder.
 */
package com.velrovel.community.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.main.home.SearchVillageListActivity;

import java.util.List;

public class SearchVillageAdapter extends BaseAdapter {

    private static final String TAG = "ChooseVillageAdapter";
    Context context;
       List<VillagesBean> dataList ;
    /**
     * Set once in the constructor; when true, rows with a vtype get follow controls and click
     * handling.
     */
    private boolean type=false;
    private LayoutInflater layoutInflater;

    public SearchVillageAdapter(Context context, List<VillagesBean> datalist,boolean type) {
        this.type=type;
        this.context=context;
        dataList = datalist;
        layoutInflater =  LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns the list size, 0 for an empty list.
        return dataList.size() != 0 ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Reuses the recycled row's ViewHolder from its tag; a new row is inflated and tagged
        // once.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView =  layoutInflater.inflate(R.layout.adapter_searchvillage, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final VillagesBean villageVO = dataList.get(position);

        // Follow buttons and their listener are set only when the adapter's type flag is true and
        // the row has a vtype. Otherwise the listener is cleared and the buttons keep the state
        // the row was inflated or recycled with.
        if (villageVO.getVtype()!=null&&type) {

            // A focus_flag of 1 means already followed: the cancel button shows and a click sends
            // "0". Any other value shows the follow button and sends "1".
            if (villageVO.getFocus_flag()==1) {
                viewHolder.btn_Focus.setVisibility(View.GONE);
                viewHolder.btn_casncelFocus.setVisibility(View.VISIBLE);
                viewHolder.real_include.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // The cast is guarded, so under another host context a click does nothing.
                      if (context instanceof SearchVillageListActivity){
                          SearchVillageListActivity  act=(SearchVillageListActivity)context;
                          act.dealAction(villageVO.getHomeId()+"","0");
                      }
                    }
                });
            } else{
                viewHolder.btn_Focus.setVisibility(View.VISIBLE);
                viewHolder.btn_casncelFocus.setVisibility(View.GONE);
                viewHolder.real_include.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof SearchVillageListActivity){
                            SearchVillageListActivity  act=(SearchVillageListActivity)context;
                            act.dealAction(villageVO.getHomeId()+"","1");
                        }
                    }
                });

            }
        } else {
            // Removing the listener keeps a recycled row from firing the previous row's action.
            viewHolder.real_include.setOnClickListener(null);
            viewHolder.real_include.setClickable(false);
        }
        String homename = villageVO.getHomeName();
        String address =  villageVO.getAddress();
        String distance=villageVO.getDistance();
        // Distance text is cleared when the distance is null.
        if (distance!=null) {
            viewHolder.tv_Distance.setText(distance);
        } else {
            viewHolder.tv_Distance.setText("");
        }

        viewHolder.tv_address.setText(address);
        viewHolder.tv_homename.setText(homename);
        return convertView;
    }
    /**
     * Returns 2 or 3 when the vtype changes from the previous row to "2" or "3", and 4 otherwise,
     * including at position 0. For example, vtypes ["2","3"] give 4 at position 0 and 3 at
     * position 1.
     */
    private int isSameType(int position){

        if (position>=1) {
            String preType=dataList.get(position).getVtype();
            String nextType =dataList.get(position-1).getVtype();
            if (!preType.equals(nextType)&&preType.equals("2")){
                return 2;
            }else if (!preType.equals(nextType)&&preType.equals("3")){
                return 3;
            }

        }
        return 4;
    }

    /**
     * Caches the row's text and button views, found once when the row is inflated.
     */
    static class ViewHolder {
        public TextView tv_Distance;
        public TextView tv_homename;
        public TextView tv_address;
        public TextView btn_casncelFocus;
        public TextView btn_Focus;// 点击关注
        public TextView tv_typeName;
        public RelativeLayout real_include;

        public ViewHolder(View view) {
            tv_homename = (TextView) view.findViewById(R.id.tv_homename);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            btn_casncelFocus = (TextView) view.findViewById(R.id.btn_cancel_focus);
            btn_Focus = (TextView) view.findViewById(R.id.btn_focus);
            tv_typeName = (TextView) view.findViewById(R.id.tv_type_name);
            real_include= (RelativeLayout) view.findViewById(R.id.rl_include_button);
            tv_Distance=(TextView)view.findViewById(R.id.tv_distance);
        }
    }

}
