/*
 * Feeds an ExpandableListView with one group per FunctionVO and one child row per UserDeviceVO in
 * that group's deviceList. The count methods and the view methods all read the shared functionList
 * by position, so the caller must not change the list without refreshing the view. Both view
 * methods reuse recycled rows through a holder kept in the view's tag, and inflate a layout only
 * when no row is handed in.
 */
package com.velrovel.smarthome.main.smarthome.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.fragment.Smarthome_FunctionFragment.FunctionVO;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.util.List;

public class FunctionExpandableListAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Stored by reference, so changes the caller makes to this list appear once the list view
     * redraws.
     */
    private List<FunctionVO> functionList;

    public FunctionExpandableListAdapter(Context context,
                                         List<FunctionVO> functionList)
    {
        this.context = context;
        this.functionList = functionList;
        // The inflater is obtained once here and reused for every group and child row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public UserDeviceVO getChild(int groupPosition, int childPosition)
    {
        return functionList.get(groupPosition).deviceList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain positions, so they shift when rows move; hasStableIds returns false to
        // match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent)
    {
        ViewChildHolder viewChildHolder = null;

        // A null view means no recycled row is available; otherwise the holder saved with setTag
        // on first inflation gives the child views without another findViewById search.
        if(view == null)
        {
            viewChildHolder = new ViewChildHolder();
            view = layoutInflater.inflate(R.layout.smarthome_expandable_list_item,
                    null);

            viewChildHolder.tv1 = (TextView) view
                    .findViewById(R.id.smart_home_list_item_tv1);
            viewChildHolder.tv2 = (TextView) view
                    .findViewById(R.id.smart_home_list_item_tv2);
            viewChildHolder.iv = (ImageView) view
                    .findViewById(R.id.smart_home_list_item_iv);

            view.setTag(viewChildHolder);
        }
        else
        {
            viewChildHolder = (ViewChildHolder) view.getTag();
        }

        // The icon is picked by exact string match on the type code. For example, "2003" gets the
        // light icon and "2602" the curtain icon, while any code not listed falls to the nophoto
        // drawable.
        String deviceTypeCode = functionList.get(groupPosition).deviceList.get(childPosition).getType_code();
        //灯
        if (deviceTypeCode.equals("2001") || deviceTypeCode.equals("2002") || deviceTypeCode.equals("2003") || deviceTypeCode.equals("2004")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_light);
        }
        //空调
        else if (deviceTypeCode.equals("2201")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_kongtiao);
        }
        //音响
        else if (deviceTypeCode.equals("2401")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_yinxiang);
        }
        //窗帘
        else if (deviceTypeCode.equals("2601") || deviceTypeCode.equals("2602")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_chuanglian);
        }
        else if (deviceTypeCode.equals("2801")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_hongwai);
        }
        else if (deviceTypeCode.equals("2802")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_menci);
        }
        else if (deviceTypeCode.equals("2803")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_ranqi);
        }
        else if (deviceTypeCode.equals("2804")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_yangan);
        }
        else if (deviceTypeCode.equals("2805")){
            viewChildHolder.iv.setImageResource(R.drawable.smart_home_jinji);
        }
        else{
            // Every branch sets an image, so a recycled row never keeps the previous device's
            // icon.
            viewChildHolder.iv.setImageResource(R.drawable.nophoto);
        }

        String name = functionList.get(groupPosition).deviceList.get(childPosition).getDevice_name();
        // Both text views show the device name.
        viewChildHolder.tv1.setText(name);
        viewChildHolder.tv2.setText(name);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group whose deviceList is null counts as having no children, so it expands to nothing
        // instead of failing.
        return functionList.get(groupPosition).deviceList == null ? 0 : functionList.get(
                groupPosition).deviceList.size();
    }

    @Override
    public FunctionVO getGroup(int groupPosition)
    {
        return functionList.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        // A null functionList gives zero groups, so the list shows empty.
        return functionList == null ? 0 : functionList.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent)
    {
        ViewGroupHolder viewGroupHolder = null;

        if(convertView == null)
        {
            viewGroupHolder = new ViewGroupHolder();
            convertView = layoutInflater.inflate(
                    R.layout.smarthome_expandable_list_title_layout, null);
            viewGroupHolder.tv1 = (TextView) convertView
                    .findViewById(R.id.smart_home_expandable_list_title);
            viewGroupHolder.iv = (ImageButton) convertView
                    .findViewById(R.id.ib_device_edit);
            viewGroupHolder.ib_device_del = (ImageButton) convertView.findViewById(R.id.ib_device_del);
            convertView.setTag(viewGroupHolder);
        }
        else
        {
            viewGroupHolder = (ViewGroupHolder) convertView.getTag();
        }
        // Both buttons from the title layout are hidden on every bind, including recycled rows, so
        // this list never shows edit or delete controls.
        viewGroupHolder.ib_device_del.setVisibility(View.INVISIBLE);
        viewGroupHolder.iv.setVisibility(View.INVISIBLE);
        // The header text is the name field of the FunctionVO at this position.
        viewGroupHolder.tv1.setText(getGroup(groupPosition).name);

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child row accepts clicks, so a child click listener on the list view is called for
        // all devices.
        return true;
    }

    /**
     * Caches the child row's views so recycled rows skip findViewById.
     */
    private static class ViewChildHolder
    {
        public TextView tv1;
        public TextView tv2;
        public ImageView iv;
    }

    private static class ViewGroupHolder
    {
        public TextView tv1;
        public ImageButton iv;
        public ImageButton ib_device_del;
    }

}
