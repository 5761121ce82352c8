/*
 * Binds RepairBean posts to list rows showing avatar, name or formatted phone number, relative
 * time, text, one aspect-sized photo or a photo grid, up to three comments, and a delete or report
 * action. getView refills each recycled row from the bean at its position. It attaches handlers
 * that open the photo browser, the witness screen or the details screen. The delete handler calls
 * deleteRepair, whose Volley request, on result code 1, removes the bean from the shared list and
 * calls notifyDataSetChanged so the rows are rebuilt. The width and height fields are shared by
 * all rows and rewritten for each single-photo row.
 */
package com.velrovel.community.main.my_community.repair.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.RepairBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.my_community.repair.RepairDetailsActivity;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.community.main.my_community.village.WitnessActivity;
import com.velrovel.community.utils.DataUitls;
import com.velrovel.community.view.CanDoBlankGridView;
import com.velrovel.community.view.MyRoundImageView;
import com.velrovel.lib.util.DensityUtil;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairServiceAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller and this adapter see the same beans;
     * deleteRepair removes from it directly.
     */
    List<RepairBean> list;
    Context context;
    LayoutInflater inflater;
    private final static String TAG="RepairServiceAdapter";
    private Activity activity;
    int width = 0, height = 0;
    public RepairServiceAdapter(Context context, List<RepairBean> communityListBean) {
        super();
        this.context = context;
        this.list = communityListBean;
        // The cast throws ClassCastException unless the context is an Activity; the window manager
        // below is read through it.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        // Starting size is the screen width less 16dp on each side, made square; e.g. on a 1080 px
        // screen where 16dp is 48 px, width and height are both 1080 - 96 = 984 until getView
        // overwrites them.
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        width = width - (2 * DensityUtil.dip2px(context,16));
        height = (int) (width * 1.0f);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing here.
        return list == null ? 0 : list.size();
    }

    @Override
    public RepairBean getItem(int position) {
        // Indexes the list directly, so the position must lie within getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Queried on every call rather than cached; the single-photo sizing and the four-photo grid
     * width both derive from it.
     */
    public  int getScreenW(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated and its children looked up once, then the holder rides in the
        // view's tag; because recycled rows keep the last item's visibility, text and listeners,
        // every branch below resets them for the current bean.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_repair_service, parent, false);
            holder.trends_head = (MyRoundImageView) convertView.findViewById(R.id.trends_head);       //头像
            holder.tv_community_fragment_item_name = (TextView) convertView.findViewById(R.id.tv_community_fragment_item_name);   //姓名
            holder.tv_witness = (TextView) convertView.findViewById(R.id.tv_witness); //举报
            holder.tv_delete_dynamic = (TextView) convertView.findViewById(R.id.tv_delete_dynamic);//删除
            holder.tv_community_fragment_item_time = (TextView) convertView.findViewById(R.id.tv_community_fragment_item_time); //时间
            holder.tv_community_fragment_item_context = (TextView) convertView.findViewById(R.id.tv_community_fragment_item_context);     //内容
            holder.iv_photo =(ImageView)convertView.findViewById(R.id.iv_photo);
            holder.gv_repair_imgs = (CanDoBlankGridView) convertView.findViewById(R.id.gv_trends_imgs);
            holder.tv_show_more= (TextView)convertView.findViewById(R.id.tv_show_more);
            holder.ll_container= (LinearLayout)convertView.findViewById(R.id.ll_container);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        final RepairBean repairBean=list.get(position);
        final int id=repairBean.getId();
        if (repairBean.getFiles() == null || repairBean.getFiles().size() <= 0) {
            holder.gv_repair_imgs.setVisibility(View.GONE);
        }else{
            holder.gv_repair_imgs.setVisibility(View.VISIBLE);
        }
        //显示图片
        if (list.get(position).getFiles() != null && list.get(position).getFiles().size() > 0) {
            // Three cases: one file goes to the single ImageView, two or more to the grid, and
            // none hides both.
            int fileSize=list.get(position).getFiles().size();
            if(fileSize==1){
                holder.gv_repair_imgs.setVisibility(View.GONE);
                holder.iv_photo.setVisibility(View.VISIBLE);
                RepairBean.FilesBean fb = list.get(position).getFiles().get(0);
                final String path = fb.getAbs_path();
                int imageWidth=fb.getF_width();//图像的原宽度
                int imageHeight=fb.getF_height();//图像的原高度
                // Landscape or square photos get 4/7 of the screen width and a height scaled to
                // the aspect ratio, e.g. screen 1080 and photo 800x600 give width 617 and height
                // 617*600/800 = 462; a zero-width photo falls back to a square. Portrait photos
                // get half the screen width as height, e.g. 600x900 gives height 540 and width
                // 540*600/900 = 360; here imageHeight exceeds imageWidth, so the divisor is
                // non-zero for non-negative sizes.
                if(imageWidth>=imageHeight){
                    //按比例定最大宽度
                    width=getScreenW()*4/7;
                    height=imageWidth==0?width:width*imageHeight/imageWidth;
                }else{
                    height=getScreenW()/2;
                    width=height*imageWidth/imageHeight;
                }
                Log.e(TAG,"imageWidth="+imageWidth+",imageHeight="+imageHeight);
                // The computed box is written into the ImageView's params before Glide starts, so
                // the row's photo area matches the photo's aspect.
                final ViewGroup.LayoutParams para = holder.iv_photo.getLayoutParams();
                para.height = height;
                para.width = width;
                holder.iv_photo.setLayoutParams(para);
                // asBitmap loads a still bitmap, ALL caches both the source and the resized result
                // on disk, and nophoto appears if loading fails.
                Glide.with(context)
                        .load(path)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.nophoto)
                        .into(holder.iv_photo);
                holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the same comma-joined list as the grid handler; the substring
                        // spans the whole builder, so one path becomes "path," with the trailing
                        // comma kept, and index 0 selects it.
                        List<String> bitmapList=new ArrayList<>();
                        bitmapList.add(path);
                        String tmp = null;
                        StringBuilder sb = new StringBuilder();
                        for (String string : bitmapList) {
                            sb.append(string + ",");
                        }
                        tmp = sb.substring(0, sb.length());
                        context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class).putExtra("index", 0).putExtra("photos", tmp));
                    }
                });
            } else{
                holder.gv_repair_imgs.setVisibility(View.VISIBLE);
                holder.iv_photo.setVisibility(View.GONE);
                // Exactly four photos form a 2x2 block 4/7 of the screen wide; any other count of
                // two or more uses three columns across the full width, e.g. five photos fill a
                // row of three and a row of two.
                if(fileSize==4){
                    holder.gv_repair_imgs.setNumColumns(2);
                    ViewGroup.LayoutParams params = holder.gv_repair_imgs.getLayoutParams();
                    params.width = getScreenW()*4/7;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.gv_repair_imgs.setLayoutParams(params);
                }
                else{
                    holder.gv_repair_imgs.setNumColumns(3);
                    ViewGroup.LayoutParams params = holder.gv_repair_imgs.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.gv_repair_imgs.setLayoutParams(params);
                }
                // A fresh TrendImagesAdapter wraps this bean's file list on each bind, so a
                // recycled grid never shows the previous post's photos.
                holder.adapter = new TrendImagesAdapter(context, list.get(position).getFiles());
                holder.gv_repair_imgs.setAdapter(holder.adapter);
                // Returns false for every blank-area touch, leaving that case to
                // CanDoBlankGridView's own handling.
                holder.gv_repair_imgs.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        return false;
                    }
                });
                // Here id is the grid row id and hides the repair id captured above; index is the
                // tapped cell, passed on as the browser's start index.
                holder.gv_repair_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        List<String> bitmapList = new ArrayList<>();
                        // This list is the adapter's field, because the comment list named list is
                        // declared later in getView; it is read at tap time, so it uses whichever
                        // bean sits at position then.
                        for (int i = 0; i < list.get(position).getFiles().size(); i++) {//将FilesBean中的路径添加到bitmapList
                            String url=list.get(position).getFiles().get(i).getAbs_path();
                            bitmapList.add(url);
                        }
                        String tmp = null;
                        StringBuilder sb = new StringBuilder();
                        for (String string : bitmapList) {
                            sb.append(string + ",");
                        }
                        tmp = sb.substring(0, sb.length());
                        context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class).putExtra("index", index).putExtra("photos", tmp));
                    }
                });
            }
        }else {//无图片
            holder.gv_repair_imgs.setVisibility(View.GONE);
            holder.iv_photo.setVisibility(View.GONE);
        }
        //头像
        String url = repairBean.getAcctHead();
        // Only an exactly empty string takes the default icon; any other value, null included, is
        // handed to Glide with icon_me_man as placeholder and error image. The cast to
        // DrawableTypeRequest lets asBitmap follow error and placeholder, whose declared return
        // type lacks it.
        if("".equals(url)){
            holder.trends_head.setImageResource(R.drawable.icon_me_man);
        }else {
            ((DrawableTypeRequest) Glide.with(context).load(url).error(R.drawable.icon_me_man).placeholder(R.drawable.icon_me_man)).asBitmap().into(holder.trends_head);
        }
        //设置姓名
        if( (repairBean.getAcct_nm()!=null) &&  !(repairBean.getAcct_nm().equals(""))){
            // A null or empty account name falls back to the phone number passed through
            // Common.phoneFactory.
            holder.tv_community_fragment_item_name.setText(""+repairBean.getAcct_nm());
        }else{
            holder.tv_community_fragment_item_name.setText(Common.phoneFactory(repairBean.getPhone_number()) );
        }
        //时间
        Long time = DataUitls.getStringToDate(Common.DateFormat3(repairBean.getCreatedTime()));
        String ctime = DataUitls.formatTimeString(context, time) + DataUitls.formatTimeShort(context, time);
        holder.tv_community_fragment_item_time.setText(ctime);
        //动态内容信息
        String content = repairBean.getDynamicContent();
        // Null or empty text hides the view so the row leaves no blank line.
        if (content != null && !content.equals("")) {
            holder.tv_community_fragment_item_context.setVisibility(View.VISIBLE);
            holder.tv_community_fragment_item_context.setText(content);
        }else {
            holder.tv_community_fragment_item_context.setVisibility(View.GONE);
        }
        // Only isMe == 1 shows delete and hides report; any other value, 0 included, shows report
        // instead.
        int isMe=repairBean.getIsMe();
        if(isMe==1){
            holder.tv_delete_dynamic.setVisibility(View.VISIBLE);
            holder.tv_witness.setVisibility(View.GONE);
        }else {
            holder.tv_delete_dynamic.setVisibility(View.GONE);
            holder.tv_witness.setVisibility(View.VISIBLE);
        }
        // Both handlers capture this bind's id and position and are set again on every bind, so a
        // recycled row never acts on its previous bean.
        holder.tv_delete_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRepair(id+"",position);
            }
        });

        holder.tv_witness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WitnessActivity.class);
                intent.putExtra("dynamic_id", id);
                context.startActivity(intent);
            }
        });

        //评论，最多显示3条，超过时显示查看更多
        final List<RepairBean.CommentsBean> list = repairBean.getComments();
        // From here on list means this bean's comments, hiding the adapter's field of the same
        // name.
        if (list != null && list.size() > 0) {
            holder.ll_container.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled row from stacking the previous post's comment lines
            // under the new ones.
            holder.ll_container.removeAllViews();
            int size = 0;
            // At most three lines are added; e.g. five comments give three lines plus the appended
            // show-more view, while three comments give three lines and no show-more.
            if (list.size() > 3) {
                size = 3;
                // This tv_show_more belongs to the row layout; the tappable one wired below is a
                // separate view inflated from include_show_more and appended to the container.
                holder.tv_show_more.setVisibility(View.VISIBLE);
            }else{
                size = list.size();
                holder.tv_show_more.setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                RepairBean.CommentsBean commentsBean = list.get(i);
                View view = View.inflate(context, R.layout.include_reply_layout, null);
                // Only the last line swaps its inner ll's params for wrap-content ones with zero
                // margins; earlier lines keep the params from include_reply_layout.
                if (i == size - 1) {
                    LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    ll.setLayoutParams(params);
                }

                TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
                TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                if (commentsBean != null) {
                    if (commentsBean.getAcct_nm() != null && !commentsBean.getAcct_nm().equals(""))
                        tv_user_name.setText(commentsBean.getAcct_nm() + "：");
                    else tv_user_name.setText(commentsBean.getComment_name() + "：");
                    tv_msg.setText(""+commentsBean.getComments());
                } else {
                    // A null comment leaves the name as the freshly inflated layout has it and
                    // empties the message.
                    tv_msg.setText("");
                }
                holder.ll_container.addView(view);
            }
            if (list.size() > 3) {
                // Added after the comment lines, so it sits at the container's bottom; its tap
                // opens RepairDetailsActivity with the repair id under "id".
                final View tView = View.inflate(context, R.layout.include_show_more, null);
                TextView tv_show_more = (TextView) tView.findViewById(R.id.tv_show_more);
                holder.ll_container.addView(tView);
                tv_show_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,RepairDetailsActivity.class);
                        intent.putExtra("id",id);
                        context.startActivity(intent);
                    }
                });
            }
        }else {
            holder.ll_container.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void showMore()
    {

    }
    /**
     * Caches each row's child views so rebinding skips findViewById; adapter keeps the grid
     * adapter set on the last bind.
     */
    private static class ViewHolder {
        private MyRoundImageView trends_head;
        public TextView tv_community_fragment_item_name;
        private TextView tv_witness;
        private TextView tv_delete_dynamic;
        public TextView tv_community_fragment_item_time;
        public TextView tv_community_fragment_item_context;
        private CanDoBlankGridView gv_repair_imgs;
        TrendImagesAdapter adapter;
        private  ImageView iv_photo;
        private TextView tv_show_more;
        private LinearLayout ll_container;
    }

    /**
     * 删除动态
     */
    private void deleteRepair(String id, final int position) {
        // The dialog ignores outside taps; the error callback dismisses it.
        final FlippingLoadingDialog fdialog = new FlippingLoadingDialog(context, "加载中...");
        // An empty string is sent as open_id when no stored value exists.
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        fdialog.setCanceledOnTouchOutside(false);
        // The bean itself is captured, not the index, so the success callback removes that exact
        // object even if other rows were removed while the request was pending; list.remove drops
        // the first element equal to it.
        final RepairBean target = list.get(position);
        String url = "https://api.community.example/ResourceApi/authorized_api/v1/dynamic/delete_my_moving";
        Map<String, String> map = new HashMap<String, String>();
        // The request body carries the repair id as an_id and the stored open_id.
        map.put("an_id", id);
        map.put("open_id", open_id);
        LogUtil.e("RepairServiceAdapter","dynamic_id=="+id+" open_id=="+open_id);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage response) {
                try {
                    // Result code 1 counts as deleted; any other code shows the server's message
                    // and leaves the list unchanged.
                    if (response.getResultCode() == 1) {
                        Common.toastShort(context, "删除成功");
                        LogUtil.e(TAG, "提示：删除成功");
                        list.remove(target);
                        // Rebuilds the visible rows, so click handlers are re-attached with the
                        // new positions.
                        notifyDataSetChanged();
                    } else {
                        Common.toastShort(context, "" + response.getMsg());
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(context, "请求网络失败");
                fdialog.dismiss();
            }
        }, map,"1");
        // The request runs on the shared Volley queue; Volley delivers both callbacks on the main
        // thread, which lets them touch the list and the adapter directly.
        SingleRequestQueue.getInstance(context).addQueue(request);
    }


}
