/*
 * Lists property companies with a name, an address and a dial number. Tapping the number opens a
 * confirmation dialog, and confirming hands the number to the phone dialer. The number is the
 * bean's tel value, or its phone_number when tel is null or empty. With neither value the phone
 * view is hidden. Row views are recycled through a holder stored in the view tag.
 */
package com.velrovel.community.main.my_community.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.bean.ContactPropertyBean;
import com.velrovel.community.view.MyDialog;

import java.util.List;

public class PropertyAdapter extends BaseAdapter{

    Context context;
    List<ContactPropertyBean> list;
    LayoutInflater inflater;

    public PropertyAdapter(Context context,List<ContactPropertyBean> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The constructor's list must be non-null, because its size is read directly.
        return list.size();
    }

    @Override
    public ContactPropertyBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // The item layout is inflated without a parent view.
            convertView = inflater.inflate(R.layout.adapter_contact_property_item,null);
            holder.tv_property_company = (TextView) convertView.findViewById(R.id.tv_property_company);
            holder.tv_property_address= (TextView) convertView.findViewById(R.id.tv_property_address);
            holder.tv_property_tel = (TextView) convertView.findViewById(R.id.tv_property_tel);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        ContactPropertyBean propertyBean = getItem(position);

        if (propertyBean != null){

            holder.tv_property_company.setText(propertyBean.getCompanyNm());
            holder.tv_property_address.setText(propertyBean.getCompanyAddress());
            /**优先展示后台的物业电话，若为空时，展示物业客服电话，都没有，不显示电话*/
            final String dialNumber = (propertyBean.getTel() == null ||
                            "".equals(propertyBean.getTel()) ?
                            propertyBean.getPhone_number() : propertyBean.getTel());
            // Worked cases: tel "" with phone_number "123" shows and dials "123", while tel null
            // with phone_number null hides the view. Both branches set visibility, so a recycled
            // row that was hidden shows again.
            if (dialNumber == null || "" .equals(dialNumber)){
                holder.tv_property_tel.setVisibility(View.GONE);
            }else {
                holder.tv_property_tel.setText(dialNumber);
                holder.tv_property_tel.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind so that it captures this row's dialNumber. It
            // replaces any listener left on the recycled view.
            holder.tv_property_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap builds a new dialog on the adapter's context. That same context
                    // later starts the dialer activity.
                    final MyDialog telDialog = new MyDialog(context);
                    telDialog.setTitle("是否拨打电话？");
                    telDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog closes before the dialer starts, and the cancel path also
                            // only dismisses it.
                            telDialog.dismiss();

                            // ACTION_DIAL only opens the dialer with the number filled in, and the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
                            context.startActivity(intent);
                        }
                    });
                    telDialog.setCancelButton("取消", new MyDialog.CancelClickListener() {
                        @Override
                        public void onClick(View view) {
                            telDialog.dismiss();
                        }
                    });
                    telDialog.show();
                }
            });

        }

        return convertView;

    }


    /**
     * Caches a row's three text views between binds.
     */
    private static class ViewHolder{
        public TextView tv_property_company;
        public TextView tv_property_address;
        public TextView tv_property_tel;
    }


}
