/*
 * Binds a list of VillagesBean rows into a grouped list, where rows of vtype "1", "2" and "3" get
 * a section header and follow controls that match their type. getView reuses each row through a
 * ViewHolder, picks the header from the row's position and the vtype of the row before it (via
 * isSameType), and sends follow or unfollow clicks to MyVillageListActivity.dealAction when that
 * activity is the context. Rows are read in list order, so a header appears once per group only
 * when rows of the same vtype sit together.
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
import com.velrovel.community.main.home.MyVillageListActivity;

import java.util.List;

public class MyVillageAdapter extends BaseAdapter {

    private static final String TAG = "ChooseVillageAdapter";
    Context context;
       /**
        * Held by reference, so changes the caller makes to this list show up on the next
        * notifyDataSetChanged.
        */
       List<VillagesBean> dataList ;

    private LayoutInflater layoutInflater;

    public MyVillageAdapter(Context context, List<VillagesBean> datalist) {
       this.context=context;
        dataList = datalist;
        layoutInflater =  LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns the list size, 0 for an empty list; a null list throws here.
        return dataList.size() != 0 ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the view lookups are not
        // repeated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView =  layoutInflater.inflate(R.layout.adapter_choosevillage, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final VillagesBean villageVO = dataList.get(position);
        // Header choice for vtypes ["1","2","2","3"]: position 0 is "1" and shows the first label;
        // position 1 changes from "1" to "2", so isSameType gives 2; position 2 repeats "2" and
        // gives 4, so the header is hidden; position 3 changes to "3" and gives 3. The first two
        // checks only cover position 0. isSameType covers the later rows and any other vtype at
        // position 0.
        if (position==0&&villageVO.getVtype().equals("1")){
            viewHolder.realPart1.setVisibility(View.VISIBLE);
            viewHolder.tv_typeName.setText("我的小区");
        }else if (position==0&&villageVO.getVtype().equals("3")){
            viewHolder.realPart1.setVisibility(View.VISIBLE);
            viewHolder.tv_typeName.setText("周边小区");
        }else if (isSameType(position)==2){
            viewHolder.realPart1.setVisibility(View.VISIBLE);
            viewHolder.tv_typeName.setText("我关注的小区");
        }else if (isSameType(position)==3){
            viewHolder.realPart1.setVisibility(View.VISIBLE);
            viewHolder.tv_typeName.setText("周边小区");
        }else{
            viewHolder.realPart1.setVisibility(View.GONE);
        }

        // A recycled row may still hold the click listener of the row it showed before, so it is
        // cleared first. The setOnClickListener calls below make the view clickable again.
        viewHolder.real_include.setOnClickListener(null);
        viewHolder.real_include.setClickable(false);
        if (villageVO.getVtype()!=null) {
            // Type "1" rows show no follow button and stay unclickable.
            if (villageVO.getVtype().equals("1")) {
                viewHolder.btn_alreadyFocus.setVisibility(View.GONE);
                viewHolder.btn_casncelFocus.setVisibility(View.GONE);
                viewHolder.btn_Focus.setVisibility(View.GONE);
            } else if (villageVO.getVtype().equals("2")) {
                viewHolder.btn_alreadyFocus.setVisibility(View.GONE);
                viewHolder.btn_casncelFocus.setVisibility(View.VISIBLE);
                viewHolder.btn_Focus.setVisibility(View.GONE);
                viewHolder.real_include.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // When the adapter is hosted by any other context, the click does nothing.
                      if (context instanceof MyVillageListActivity){
                          MyVillageListActivity  act=(MyVillageListActivity)context;
                          act.dealAction(villageVO.getHomeId()+"","0");
                      }
                    }
                });
            } else if (villageVO.getVtype().equals("3")) {
                viewHolder.btn_casncelFocus.setVisibility(View.GONE);
                if (villageVO.getFocus_flag() == 1) {//已关注
                    viewHolder.btn_alreadyFocus.setVisibility(View.VISIBLE);
                    viewHolder.btn_Focus.setVisibility(View.GONE);
                } else {//未关注
                    viewHolder.btn_alreadyFocus.setVisibility(View.GONE);
                    viewHolder.btn_Focus.setVisibility(View.VISIBLE);
                    viewHolder.real_include.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof MyVillageListActivity){
                                MyVillageListActivity  act=(MyVillageListActivity)context;
                                act.dealAction(villageVO.getHomeId()+"","1");
                            }
                        }
                    });
                }
            }
        }
        String homename = villageVO.getHomeName();
        String address =  villageVO.getAddress();
        String distance=villageVO.getDistance();

        // Distance shows only when it is non-null and the vtype is non-null and not "2". Every
        // other case hides the view.
        if (distance!=null) {
            if (villageVO.getVtype() != null) {
                if (villageVO.getVtype().equals("2")) {
                    viewHolder.tv_Distance.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_Distance.setVisibility(View.VISIBLE);
                    viewHolder.tv_Distance.setText(distance);
                }
            }else{
                viewHolder.tv_Distance.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tv_Distance.setVisibility(View.GONE);
        }
        viewHolder.tv_address.setText(address);
        viewHolder.tv_homename.setText(homename);
        return convertView;
    }
    /**
     * Compares the row's vtype with the row above it. It returns 2 or 3 when the vtype changes to
     * "2" or "3", and 4 when the vtype is unchanged or changes to another value. At position 0 it
     * maps "1" to 1, "2" to 2 and anything else to 3. A null vtype at the row being checked
     * throws.
     */
    private int isSameType(int position){
    int type;
        if (position>=1) {
            String preType=dataList.get(position).getVtype();
            String nextType =dataList.get(position-1).getVtype();
            if (!preType.equals(nextType)&&preType.equals("2")){
                type=2;
            }else if (!preType.equals(nextType)&&preType.equals("3")){
                type=3;
            }else{
                type=4;
            }

        }else{
            if (dataList.get(position).getVtype().equals("1")){
                type=1;
            }else  if (dataList.get(position).getVtype().equals("2")){
                type=2;
            }else{
                type=3;
            }
        }
        return type;
    }



    /**
     * Keeps references to the row's child views, looked up once when the row is inflated and
     * reused after that.
     */
    static class ViewHolder {
        public TextView tv_Distance;
        public TextView tv_homename;
        public TextView tv_address;

        public TextView btn_alreadyFocus;
        public TextView btn_casncelFocus;
        public TextView btn_Focus;// 点击关注
        public TextView tv_typeName;
        public RelativeLayout realPart1;
        public RelativeLayout realPart2;
        public RelativeLayout real_include;
        public ViewHolder(View view) {
            realPart1 = (RelativeLayout) view.findViewById(R.id.real_part1);

            tv_homename = (TextView) view.findViewById(R.id.tv_homename);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            btn_alreadyFocus = (TextView) view.findViewById(R.id.btn_already_focus);
            btn_casncelFocus = (TextView) view.findViewById(R.id.btn_cancel_focus);
            btn_Focus = (TextView) view.findViewById(R.id.btn_focus);
            realPart2 = (RelativeLayout) view.findViewById(R.id.real_part2);
            tv_typeName = (TextView) view.findViewById(R.id.tv_type_name);
            real_include= (RelativeLayout) view.findViewById(R.id.rl_include_button);
            tv_Distance=(TextView)view.findViewById(R.id.tv_distance);
        }
    }

}
