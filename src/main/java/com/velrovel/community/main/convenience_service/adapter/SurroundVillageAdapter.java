/*
 * Lists villages in sections and draws a section title above the first row of each group. Rows are
 * expected in group order. The first row always opens a "my village" section, and a later row
 * opens a followed or a surrounding section when its vtype switches to "2" or "3", as isSameType
 * decides. Each row shows or hides the header view real_part1, and the name and address fill the
 * rest of the row.
 */
package com.velrovel.community.main.convenience_service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.VillagesBean;

import java.util.List;

public class SurroundVillageAdapter extends BaseAdapter {
    private static final String TAG = "SurroundVillageAdapter";
    Context context;
    List<VillagesBean> dataList;
    private LayoutInflater layoutInflater;

    public SurroundVillageAdapter(Context context, List<VillagesBean> datalist) {
        this.context = context;
        dataList = datalist;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Both arms yield the list size, so an empty list gives 0.
        return dataList.size()==0?0:dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView!=null){
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            convertView = layoutInflater.inflate(R.layout.adapter_surroundvillage, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        VillagesBean villageVO = dataList.get(position);
        // Take vtypes "1","2","2","3" as an example. Position 0 shows 我的小区. Position 1 gets 2 and
        // shows 我关注的小区. Position 2 gets 4, so its header is hidden. Position 3 gets 3 and shows
        // 周边小区.
        if(position==0){
            viewHolder.realPart1.setVisibility(View.VISIBLE);
            viewHolder.tv_typeName.setText("我的小区");
        }else {
            if(isSameType(position)==2){
                viewHolder.realPart1.setVisibility(View.VISIBLE);
                viewHolder.tv_typeName.setText("我关注的小区");
            }else if(isSameType(position)==3){
                viewHolder.realPart1.setVisibility(View.VISIBLE);
                viewHolder.tv_typeName.setText("周边小区");
            }else {
                // The header must be hidden explicitly because a recycled row may still show one
                // from its earlier position.
                viewHolder.realPart1.setVisibility(View.GONE);
            }
        }
        String homename = villageVO.getHomeName();
        String address = villageVO.getAddress();
        viewHolder.tv_homename.setText(homename);
        viewHolder.tv_address.setText(address);
        return convertView;
    }

    static class ViewHolder{
        public TextView tv_homename;
        public TextView tv_address;
        public RelativeLayout realPart2;
        public TextView tv_typeName;
        public RelativeLayout realPart1;

        public ViewHolder(View view){
            realPart1 = view.findViewById(R.id.real_part1);
            tv_homename = view.findViewById(R.id.tv_homename);
            tv_address = view.findViewById(R.id.tv_address);
            realPart2 = view.findViewById(R.id.real_part2);
            tv_typeName = view.findViewById(R.id.tv_type_name);
        }
    }


    /**
     * 判断该条数据是否为新类型分组的第一条，是则返回其类型(2或3)，否则返回4
     */
    private int isSameType(int position){
    	// Position 0 falls through to 4, and getView handles that case before calling here. The
    	// vtype at position must be non-null, since equals is called on it. A vtype other than "2"
    	// or "3" never opens a section, even when it differs from the previous row.
    	if(position>=1){
    		String type0 = dataList.get(position).getVtype();
        	String type1 = dataList.get(position-1).getVtype();
        	if(!type0.equals(type1) && type0.equals("2")){
        		return 2;
        	}else if(!type0.equals(type1) && type0.equals("3")){
        		return 3;
        	}
    	}
    	return 4;
    }
}
