/*
 * Binds a list of VillageVO search results to rows that show a village name, its description and a
 * follow button. Each getView call fills the row and attaches a click handler that stores the
 * village through AttentionVillageDao. It then reads the stored ids back to choose between the
 * followed and follow button states, so the DAO is the state shared by the click path and the
 * drawing path.
 */
package com.velrovel.community.main.convenience_service.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovel.community.R;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.dao.AttentionVillageDao;

import java.util.List;

/**
 * 搜索小区Adapter
 *
 */
public class SearchVillageAdapter extends BaseAdapter {
    Context context;
    List<VillageVO> list;
    /**
     * Caches a row's three child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public TextView tvLocationName;
        public TextView tvLocationInfo;
        public Button attention_village;
    }
    LayoutInflater inflater;
    AttentionVillageDao dao;
    /**
     * The DAO is created once per adapter from the given context. The list is kept by reference,
     * not copied.
     */
    public SearchVillageAdapter(Context context, List<VillageVO> list) {
        this.context = context;
        this.list = list;
        dao = new AttentionVillageDao(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the village, if the list
        // is reordered.
        return position;
    }
    /**
     * Refilled from the DAO on every getView call with the home ids already followed.
     */
    List<Integer> attentionIds;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.location_item, null);
            mHolder.tvLocationName = convertView.findViewById(R.id.tvLocationName);
            mHolder.tvLocationInfo = convertView.findViewById(R.id.tvLocationInfo);
            mHolder.attention_village = convertView.findViewById(R.id.attention_village);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.tvLocationName.setText(list.get(position).getHome_name());
        mHolder.tvLocationInfo.setText(list.get(position).getHome_desc());
        // A new listener replaces the one left from the row's previous position, so a click always
        // acts on the village this row now shows.
        mHolder.attention_village.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VillageVO vo = list.get(position);
                ContentValues cv = new ContentValues();
                cv.put("address", vo.getHome_desc());
                cv.put("home_id", vo.getHome_id());
                cv.put("home_name", vo.getHome_name());
                cv.put("company_id",vo.getCompany_id());
                // A positive insert result means the village was stored, and the button switches
                // at once to the grey, unclickable followed look that the next getView would also
                // draw. Any other result is reported to the user as already followed.
                if(dao.insertVillage(cv,vo.getHome_id())>0){
                    Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();
                    mHolder.attention_village.setBackgroundResource(R.drawable.btn_bg_huise2);
                    mHolder.attention_village.setClickable(false);
                    mHolder.attention_village.setText("已关注");
                    mHolder.attention_village.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    Toast.makeText(context,"您已关注本小区",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both branches set every button property because rows are recycled. Without the else
        // branch, a row reused from a followed village would stay grey and unclickable.
        attentionIds = dao.selectById();
        if(attentionIds.contains(list.get(position).getHome_id())){
            mHolder.attention_village.setBackgroundResource(R.drawable.btn_bg_huise2);
            mHolder.attention_village.setClickable(false);
            mHolder.attention_village.setText("已关注");
            mHolder.attention_village.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            mHolder.attention_village.setBackgroundResource(R.drawable.btn_click_nocolor);
            mHolder.attention_village.setClickable(true);
            mHolder.attention_village.setText("关注");
            mHolder.attention_village.setTextColor(context.getResources().getColor(R.color.smart_home_bg));
        }
        return convertView;
    }
}
