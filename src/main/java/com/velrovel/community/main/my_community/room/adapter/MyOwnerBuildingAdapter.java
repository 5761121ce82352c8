/*
 * Binds a list of HomeVillageOwnersBean records to list rows, showing the home and building names
 * and a role label chosen from each record's user type. Rows are recycled through a ViewHolder
 * kept in the view's tag, so the three text views are looked up only when a row is first inflated.
 * Every bind rewrites both the text and the username visibility.
 */
package com.velrovel.community.main.my_community.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.HomeVillageOwnersBean;

import java.util.List;

public class MyOwnerBuildingAdapter extends BaseAdapter{

    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference from the constructor, so the count, the items and the row content all come
     * from the caller's list as it stands when each row is bound.
     */
    List<HomeVillageOwnersBean> homeVillageOwnersBeanList;
    @Override
    public int getCount() {
        // An empty list yields zero rows; a null list throws here.
        return homeVillageOwnersBeanList.size();
    }

    public MyOwnerBuildingAdapter(Context context, List<HomeVillageOwnersBean> room_list) {
        this.context=context;
        this.homeVillageOwnersBeanList=room_list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public HomeVillageOwnersBean getItem(int position) {
        return homeVillageOwnersBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than records.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.activity_my_authentication_item,null);
            viewHolder.house_address=(TextView)convertView.findViewById(R.id.house_address);
            viewHolder.tv_role=(TextView)convertView.findViewById(R.id.tv_role);
            viewHolder.tv_username=(TextView)convertView.findViewById(R.id.tv_username);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // Home and building names are joined by one space, e.g. "Garden" and "B3" give "Garden
        // B3".
        viewHolder.house_address.setText(homeVillageOwnersBeanList.get(position).getHomeName()+" "+homeVillageOwnersBeanList.get(position).getBuildingName());
        // User type 1 shows the owner label with the username visible; 2 shows the family label;
        // any other value, such as 0 or 3, falls to the tenant label, and those two hide the
        // username. Visibility is set in every branch because a recycled row may still carry the
        // state of another record.
        if (getItem(position).getUserType() == 1) {
            viewHolder.tv_role.setText("业主");
            viewHolder.tv_username.setVisibility(View.VISIBLE);
        } else if (getItem(position).getUserType() == 2) {
            viewHolder.tv_role.setText("家人");
            viewHolder.tv_username.setVisibility(View.GONE);
        } else {
            viewHolder.tv_role.setText("租户");
            viewHolder.tv_username.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches the row's text views so a recycled row skips findViewById.
     */
    private  class ViewHolder {
        public TextView house_address,tv_role,tv_username;
    }

}
