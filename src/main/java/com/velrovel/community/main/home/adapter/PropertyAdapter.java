/*
 * Fills a grid of property-service modules from TopGridViewBean items. Each cell shows a
 * Glide-loaded icon, a name and, for the notice and bill modules, an unread badge read from static
 * counters on MyCommunityFragment. A tap on a cell passes a login check and a check that the
 * current community may be used, then opens the screen chosen by the item's activity_code. Notice
 * and bill screens open through the hosting fragment for a result, so the fragment can refresh its
 * counters afterwards.
 */
package com.velrovel.community.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.TopGridViewBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.charge.ChargeQrScanActivity;
import com.velrovel.community.main.home.IllegaQueryActivity;
import com.velrovel.community.main.home.MyCommunityFragment;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.ContactPropertyActivity;
import com.velrovel.community.main.my_community.Notice.NoticeListActivity;
import com.velrovel.community.main.my_community.device.DoorDeviceVideoActivity;
import com.velrovel.community.main.my_community.device.InvitationRecordActivity;
import com.velrovel.community.main.my_community.repair.RepairServiceListActivity;
import com.velrovel.community.main.my_community.room.MyBillActivity;
import com.velrovel.community.main.park.CloudParkIndexActivity;
import com.velrovel.community.main.preferred.shop.ConvenienceServiceActivity;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.smarthome.common.SmartCommon;

import java.util.List;

public class PropertyAdapter extends BaseAdapter {
    private static final String TAG = "PropertyAdapter";
    private Context context;
    private List<TopGridViewBean> list;
    private LayoutInflater inflater;
    private ComDatabaseHelper comDatabaseHelper;
    private String openid,access_token;
    private CustomDialog loginDialog;
    private List<VillagesBean> villagesBeen;
    Fragment fragment;
    public PropertyAdapter(Context context, List<TopGridViewBean> list,Fragment fragment) {
        this.fragment=fragment;
        this.context = context;
        this.list = list;
        // Both values are read once here with "" as the default. The bill case reads openid again
        // at click time.
        openid=BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token=BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        comDatabaseHelper=ComDatabaseHelper.getInstance(context);
        inflater= LayoutInflater.from(context);
        // Built once and shared by every cell. Confirm opens LoginActivity and cancel does
        // nothing.
        loginDialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog,
                new CustomDialog.OnClickListener() {

                    @Override
                    public void confirm(View v) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void cancel(View v) {

                    }
                });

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_property_item,parent,false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        String url = list.get(position).getModule_icon();
        // Glide fetches the icon, caches it on disk and shows a placeholder until it loads, so a
        // recycled cell briefly shows the placeholder, not the old icon.
        Glide.with(context).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nophoto_r).crossFade().into(holder.iv_property);
        holder.tv_property.setText(list.get(position).getModule_name());
        final TopGridViewBean topGridViewBean = list.get(position);
        String activity_code = topGridViewBean.getActivity_code();
        // Badge rule, the same for notices and bills: 0 hides it, above 99 shows "99+", and
        // anything else shows the count. For example, 150 shows "99+" and 7 shows "7". Any other
        // module always hides the badge so a recycled cell loses an old badge.
        if (activity_code.equals("notice")) {
            if (MyCommunityFragment.noticeMarker == 0){
                holder.iv_have_msg.setVisibility(View.GONE);
            }else if (MyCommunityFragment.noticeMarker >99 ){
                holder.iv_have_msg.setVisibility(View.VISIBLE);
                holder.iv_have_msg.setText("99+");
            }else {
                holder.iv_have_msg.setVisibility(View.VISIBLE);
                holder.iv_have_msg.setText(MyCommunityFragment.noticeMarker+"");
            }
        }else if (activity_code.equals("bill_payment")){
            if (MyCommunityFragment.billMarker == 0){
                holder.iv_have_msg.setVisibility(View.GONE);
            }else if (MyCommunityFragment.billMarker >99 ){
                holder.iv_have_msg.setVisibility(View.VISIBLE);
                holder.iv_have_msg.setText("99+");
            }else {
                holder.iv_have_msg.setVisibility(View.VISIBLE);
                holder.iv_have_msg.setText(MyCommunityFragment.billMarker+"");
            }
        }else {
            holder.iv_have_msg.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so it always uses this position's item and code.
        holder.ll_property_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest sees the login dialog and nothing else happens.
                if (!BaseApplication.isLogin()) {
                    loginDialog.showDialog();
                }else if (MyCommunityFragment.commomVillBeans!=null&&!MyCommunityFragment.commomVillBeans.isCanTouch()&&!MyCommunityFragment.commomVillBeans.getHomeName().equals("体验小区")){//判断是否可以触摸非当前小区info
                    SmartCommon.ToastShort(context, context.getString(R.string.not_your_area_tips));
                }else {
                    // Clears the item's message flag and redraws the grid before opening the
                    // target screen.
                    topGridViewBean.setIsHaveMsg(0);
                    notifyDataSetChanged();
                    // Codes not listed here open nothing, although the message flag has already
                    // been cleared.
                    switch (activity_code) { //按模块代码打开对应页面
                        case "notice":
                         // Started from the fragment with MyCommunityFragment's request code, so
                         // the result goes to that fragment's onActivityResult.
                         fragment.startActivityForResult( new Intent(context, NoticeListActivity.class),MyCommunityFragment.NOTICERE);
                            break;
                        case "bill_payment":
                            // Reread because the user may have logged in after this adapter was
                            // built.
                            openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
                            VillagesBean villagesBean = comDatabaseHelper.selectVillagesOne(openid);
                            // Stays 0 when no community is stored for this openid, and 0 is passed
                            // on to the bill screen.
                            int home_id = 0;
                            if (villagesBean != null) {
                                home_id = villagesBean.getHomeId();
                            }
                            //账单
                            fragment.startActivityForResult(new Intent(context, MyBillActivity.class).putExtra("home_id", home_id),MyCommunityFragment.BILL);
                            break;
                        case "community_intelligence"://小区安防
                            // Opens the same door-device video screen as the "village_live" case
                            // below.
                            context.startActivity(new Intent(context, DoorDeviceVideoActivity.class));
                            break;
                        case "repair_service":
                            context.startActivity(new Intent(context, RepairServiceListActivity.class));
                            break;
                        case "contact_property":
                            context.startActivity(new Intent(context, ContactPropertyActivity.class));
                            break;
                        case "cloud_parking"://云停车
                            context.startActivity(new Intent(context, CloudParkIndexActivity.class));
                            break;
                        case "violation_inquiry"://违章查询

                            Intent find_component = new Intent(context, IllegaQueryActivity.class);
                            // The violation screen gets its page address and an origin marker of
                            // "activity" as extras.
                            find_component.putExtra("url", "https://api.portal.example/ResourceApi/violations.html#/index");
                            find_component.putExtra("from", "activity");
                            context.startActivity(find_component);
                            break;
                        case "convenience_services"://便民服务
                            Intent intent = new Intent(context, ConvenienceServiceActivity.class);
                            context.startActivity(intent);
                            break;
                        case "visitor_invitation"://访客邀请
                            Intent intent1 = new Intent(context, InvitationRecordActivity.class);
                            context.startActivity(intent1);
                            break;
                        case "village_live"://小区直播
                            Intent intent2 = new Intent(context, DoorDeviceVideoActivity.class);
                            context.startActivity(intent2);
                            break;
                        case "chargingpile"://充电桩
                            //充电桩扫码
                            Intent intent3 = new Intent(context, ChargeQrScanActivity.class);
                            context.startActivity(intent3);
                            break;

                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the cell's icon, label, badge and clickable container, found once on inflate.
     */
    public static class MyViewHolder {
        private View rootView;
        private ImageView iv_property ;
        private TextView tv_property;
        private TextView iv_have_msg;
        private LinearLayout ll_property_item;

        public MyViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_property = (ImageView) rootView.findViewById(R.id.iv_property);
            this.tv_property = (TextView) rootView.findViewById(R.id.tv_property);
            this.iv_have_msg = (TextView) rootView.findViewById(R.id.iv_have_msg);
            this.ll_property_item = (LinearLayout) rootView.findViewById(R.id.ll_property_item);
        }
    }



}
