/*
 * Binds each DeviceBean in the activity's shared list to a row showing the door name, a lock icon
 * and a show/hide button, and inserts a section header where the is_show value changes. Row
 * buttons cast the context to SingleDoorManagerActivity, so the adapter must be built with that
 * activity or every click fails the cast. Rows are recycled through ViewHolder, so getView sets
 * visibility and text on each branch rather than relying on a fresh layout.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.utils.SerializableBean;
import com.velrovel.smarthome.view.MyListView;

import java.util.List;

public class SingleDoorManagerAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceBean> list;
    private LayoutInflater layoutInflater;
    private String openid;
    private DatabaseHelper dbh;
    private String gateway_uid;

    public SingleDoorManagerAdapter(Context context, List<DeviceBean> list, String gateway_uid) {
        this.context = context;
        // Held by reference, not copied; the activity changes this list and then calls
        // notifyDataSetChanged.
        this.list = list;
        this.gateway_uid = gateway_uid;
        layoutInflater = LayoutInflater.from(context);
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        dbh = new DatabaseHelper(context);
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
        // The id is just the position, so it changes whenever the activity re-sorts the list.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_singledoormanager, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceBean deviceBean = list.get(position);
        final String is_show = deviceBean.getIs_show();

        // Position 0 always gets the first header and no operation button; later rows get the
        // second header only where isSameType returns 0. With is_show values 1,1,0,0: row 0 has
        // the first header and no button, row 1 is plain with "隐藏", row 2 has the second header,
        // row 3 is plain.
        if (position == 0) {
            viewHolder.tv_operation.setVisibility(View.GONE);
            viewHolder.ll_type.setVisibility(View.VISIBLE);
            viewHolder.tv_type.setText("显示开门按钮");
            viewHolder.tv_type.setTextColor(Color.parseColor("#f23030"));
        } else {
            if(isSameType(position) == 0){
                viewHolder.tv_operation.setVisibility(View.GONE);
                viewHolder.ll_type.setVisibility(View.VISIBLE);
                viewHolder.tv_type.setText("不显示开门按钮");
                viewHolder.tv_type.setTextColor(Color.parseColor("#00a0e8"));
            }else {
                viewHolder.tv_operation.setVisibility(View.VISIBLE);
                viewHolder.ll_type.setVisibility(View.GONE);
            }
        }

        // Runs after the header block and can override its tv_operation visibility: for an is_show
        // of "0" the button is made visible again, so the row carrying the second header still
        // shows "显示".
        if(is_show.equals("1")){
            // At position 0 the button stays hidden, though its click listener is still attached
            // below.
            if (position == 0) {
                viewHolder.tv_operation.setVisibility(View.GONE);
            } else {
                viewHolder.tv_operation.setVisibility(View.VISIBLE);
                viewHolder.tv_operation.setText("隐藏");
                Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_zhuanrang);
                viewHolder.tv_operation.setBackground(drawable1);
                viewHolder.tv_operation.setTextColor(Color.parseColor("#f23030"));
            }
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_close);

            // position is captured per bind; tapping sends "0" to operation, moving the row to the
            // not-shown state.
            viewHolder.tv_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SingleDoorManagerActivity)context).operation(position,"0");
                }
            });
        }else {
            viewHolder.tv_operation.setVisibility(View.VISIBLE);
            viewHolder.tv_operation.setText("显示");
            Drawable drawable1 = context.getResources().getDrawable(R.drawable.btn_pay);
            viewHolder.tv_operation.setBackground(drawable1);
            viewHolder.tv_operation.setTextColor(Color.parseColor("#949494"));
            viewHolder.iv_icon.setImageResource(R.drawable.icon_lock_unline);
            // Sends "1" so the door shows its open button again.
            viewHolder.tv_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SingleDoorManagerActivity)context).operation(position,"1");
                }
            });
        }
        viewHolder.tv_doorname.setText(deviceBean.getDeviceName());
        // Opens the rename dialog for this row's index in the shared list.
        viewHolder.tv_updatename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SingleDoorManagerActivity)context).editNameDialog(position);
            }
        });
        return convertView;
    }

    //更新数据库
    private void saveDeviceBeanToDb(DeviceBean db, String is_show) {
        ContentValues cv = new ContentValues();
        cv.put("openid", openid);
        cv.put("gateway_uid", gateway_uid);
        cv.put("is_show", is_show);
        cv.put("device_uid", db.getDeviceUid());
        cv.put("device", SerializableBean.toByteArray(db));
        dbh.replace("device", null, cv);
    }

    /**
     * Returns 0 when this row's is_show is "0" and differs from the previous row's, otherwise 2;
     * position 0 always yields 2. For is_show "1" then "0", the second row returns 0. For "0" then
     * "0" it returns 2, and for "0" then "1" it returns 2 because the current value is "1".
     */
    private int isSameType(int position) {
        if (position >=1){
            String type0 = list.get(position).getIs_show();
            String type1 = list.get(position - 1).getIs_show();
            if(!type0.equals(type1) && type0.equals("0")){
                return 0;
            }
        }
        return 2;
    }

    /**
     * Caches a row's child views once per inflated layout, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_type;
        public LinearLayout ll_type;
        public ImageView iv_icon;
        public TextView tv_doorname;
        public TextView tv_operation;
        public MyListView lv_door;
        public ImageButton tv_updatename;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_type = (TextView) rootView.findViewById(R.id.tv_type);
            this.ll_type = (LinearLayout) rootView.findViewById(R.id.ll_type);
            this.iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            this.tv_doorname = (TextView) rootView.findViewById(R.id.tv_doorname);
            this.tv_operation = (TextView) rootView.findViewById(R.id.tv_operation);
            this.tv_updatename = (ImageButton) rootView.findViewById(R.id.tv_updatename);
            this.lv_door = (MyListView) rootView.findViewById(R.id.lv_door);
        }
    }


}
