/*
 * Turns a list of community posts into feed rows that show the author, the time, a type tag, text
 * that can be expanded, images, a vote card, likes and comments. getView binds each row through a
 * ViewHolder kept in the row's tag. Taps start activities, open dialogs or popups, or queue Volley
 * POST requests, and their callbacks edit the shared list and call notifyDataSetChanged. Rows
 * share mSpreadIds (expanded posts by id), mPosition (the row last acted on), flag (one like
 * request at a time) and popupWindow. Adding a comment or a reply goes to the host through
 * aHandler as message what 0 or what 1.
 */
package com.velrovel.community.main.my_community.village.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VillageDynamicVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.home.MyCommunityFragment;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.community.main.my_community.village.WitnessActivity;
import com.velrovel.community.main.my_community.village.WlsqVote_Activity;
import com.velrovel.community.utils.DataUitls;
import com.velrovel.community.view.AlignTextView;
import com.velrovel.community.view.CanDoBlankGridView;
import com.velrovel.community.view.CustomDialog;
import com.velrovel.community.view.MyRoundImageView;
import com.velrovel.lib.util.DensityUtil;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.ContainsEmojiEditText;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows are rebuilt on every getView call. Views are recycled, so each branch below sets every view
 * state it touches, both visible and hidden.
 */
public class VillageDynamicAdapter extends BaseAdapter{
    private static final String TAG = "VillageDynamicAdapter";
    /**
     * Stored as passed in, not copied. Delete responses and like toggles remove from and add to it
     * directly, then refresh the adapter. A null list gives a count of zero.
     */
    List<VillageDynamicVO> list;
    /**
     * Receives what 0 (comment on a post, post id in obj) and what 1 (reply to a comment, with
     * reply_id, dy_id and acct_nm in a Bundle).
     */
    private Handler aHandler;
    /**
     * The copy popup built by initPopupWindow. Its dismiss listener sets it back to null.
     */
    private PopupWindow pw;

    /**
     * Returns the index saved by the last comment tap, comment long-press or comment-popup button.
     * The comment-delete response also reads this index.
     */
    public int getPosition() {
        return mPosition;
    }
    private int mPosition;
    /**
     * The context must be an Activity because it is cast. A different Context type throws here.
     * The copy popup's view is inflated once and reused by every later copy popup.
     */
    public VillageDynamicAdapter(Context context, List<VillageDynamicVO> list, Handler aHandler, ContainsEmojiEditText et_input,
                                 Button btn_send) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pupView = layoutInflater.inflate(R.layout.adapter_pop_copy, null);
        this.et_input=et_input;
        this.bt_send=btn_send;
        this.aHandler = aHandler;
        this.context = context;
        activity=(Activity)context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        width=activity.getWindowManager().getDefaultDisplay().getWidth();

        // Removes a 16dp margin on each side. If 16dp converts to 48px, a 1080px display gives a
        // width of 1080 - 96 = 984.
        width-=(int)(DensityUtil.dip2px(context,16)*2.0f);

        // The height is the same as the width, which gives a square area.
        height=(int)(width*1.0f);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // One login prompt shared by the like button, comment taps and vote links. Confirm opens
        // LoginActivity and cancel only closes it.
        loginDialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
            @Override
            public void confirm(View v) {
                context.startActivity(new Intent(context, LoginActivity.class));

            }

            @Override
            public void cancel(View v) {

            }
        });
    }




    /**
     * Each call builds a new PopupWindow around the same pupView. Tapping anywhere in that view
     * copies text through the legacy text ClipboardManager, closes the popup and shows a toast.
     * When the popup closes, the highlight that the long-press put on the anchor is cleared.
     */
    private void initPopupWindow(View parent, final String text) {
        TextView view1 = (TextView) pupView.findViewById(R.id.tv_copy);
        pupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
                pw.dismiss();
                Common.toastShort(context,"已复制");
            }
        });


        pw = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setAnimationStyle(R.style.Popup_Animation_PushDownUp1);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // touch outside the popup closes it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        // Places the popup at the anchor's horizontal middle, half the anchor's height above its
        // bottom. For a 600x120 anchor the offsets are x 300 and y -60.
        pw.showAsDropDown(parent,parent.getWidth()/2,-parent.getHeight()/2);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parent.setBackgroundColor(Color.TRANSPARENT);
                pw = null;
            }
        });
    }

    /**
     * Kept to start activities, get system services and load images with Glide.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * These are the content width and height set in the constructor. The multi-image grid adapter
     * receives this width.
     */
    int width = 0;
    int height = 0;
    /**
     * Set again every time the like/comment popup is built.
     */
    private TextView tv_pop;
    private TextView tv_comment;
    private ContainsEmojiEditText et_input;
    private Button bt_send;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private View pupView;
    /**
     * The like/comment popup. Error callbacks and its own touch handler close it.
     */
    PopupWindow popupWindow;
    private Vibrator vibrator;
    private CustomDialog loginDialog;
    /**
     * True while no like request is in flight. The like popup sets it to false, and both Volley
     * callbacks set it back to true.
     */
    boolean flag = true;

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public VillageDynamicVO getItem(int position) {
        // No bounds check is made, so an index out of range throws from the list.
        return list.get(position);
    }

    /**
     * Hands back whatever getLike_list returns, which may be null. cancelLikeList and
     * upDateLikeListUi edit the list it returns.
     */
    public List<VillageDynamicVO.LikeListBean> getLikesItem(int position){
        VillageDynamicVO villageDynamicVO = getItem(position);
        if(villageDynamicVO!=null){
            List<VillageDynamicVO.LikeListBean> like_list = villageDynamicVO.getLike_list();
            return like_list;
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the row id, so ids change when items are removed.
        return position;
    }
    /**
     * Full display width in pixels with no margins taken off. The image sizes below are fractions
     * of this value.
     */
    public int getScreenW() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * Collapsed posts show at most this many lines of text.
     */
    private static final int CONTEXT_MAX_LINE = 6;

    /**
     * Holds the ids of expanded posts. Because it is keyed by post id rather than row position, a
     * post stays expanded when rows are recycled or the list shifts.
     */
    private final Set<Integer> mSpreadIds = new HashSet<>();
    /**
     * Inflates the row and finds its views once, then sets author, deletion or report options,
     * images, avatar, time, tag, vote card, text and its toggle, likes and comments, in that
     * order.
     */
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {

        // Any exception while binding is caught without logging, and the view bound so far is
        // returned.
        try{
            LogUtil.e(TAG, "getView  excute");
            ViewHolder viewHolder;
            // A new row finds every child view once and stores them in a ViewHolder tag. A
            // recycled row reads the holder back.
            if (converView == null) {
                viewHolder = new ViewHolder();
                converView = inflater.inflate(R.layout.village_trends_item,
                        parent, false);
                viewHolder.trends_head = (MyRoundImageView) converView.findViewById(R.id.trends_head);
                //用户名
                viewHolder.tv_community_fragment_item_title = (TextView) converView.findViewById(R.id.tv_community_fragment_item_title);
                //时间
                viewHolder.tv_community_fragment_item_time = (TextView) converView.findViewById(R.id.tv_community_fragment_item_time);
                //删除
                viewHolder.tv_delete_dynamic = (TextView) converView.findViewById(R.id.tv_delete_dynamic);
                //举报
                viewHolder.tv_witness = (TextView) converView.findViewById(R.id.tv_witness);
                //动态内容
                viewHolder.tv_community_fragment_item_context = (TextView) converView.findViewById(R.id.tv_community_fragment_item_context);

                viewHolder.tv_show_more = (TextView) converView.findViewById(R.id.tv_show_more);
                viewHolder.ll_whozan = (LinearLayout) converView.findViewById(R.id.ll_whozan);
                viewHolder.ll_container = (LinearLayout) converView.findViewById(R.id.ll_container);

                //标签
                viewHolder.my_trend_tag = (TextView) converView.findViewById(R.id.my_trend_tag);
                viewHolder.gv_trends_imgs = (CanDoBlankGridView) converView.findViewById(R.id.gv_trends_imgs);
                //浏览量
                viewHolder.tv_browse_num = (TextView) converView.findViewById(R.id.tv_browse_num);
                //点赞按钮
                viewHolder.ibtn_islike = (ImageButton) converView.findViewById(R.id.ibtn_islike);
                //赞按钮
                viewHolder.tv_islike = (TextView) converView.findViewById(R.id.tv_islike);
                //点赞列表
                viewHolder.tv_trend_whozan = (AlignTextView) converView.findViewById(R.id.tv_trend_whozan);
                viewHolder.iv_trenditem = (ImageView) converView.findViewById(R.id.iv_trenditem_icon);


                viewHolder.iv_photo = (ImageView) converView.findViewById(R.id.iv_photo);
                viewHolder.ll_vote = (LinearLayout) converView.findViewById(R.id.ll_vote);
                viewHolder.iv_vote = (ImageView) converView.findViewById(R.id.iv_vote);
                viewHolder.tv_vote_desc = (TextView) converView.findViewById(R.id.tv_vote_desc);

                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            // Items are read directly from the list, so the position must be valid for the current
            // list.
            final VillageDynamicVO villageDynamicVO = list.get(position);
            // An isMe value of 1 shows the delete action and hides report. Every other value does
            // the reverse.
            if(villageDynamicVO.getIsMe()==1){
                viewHolder.tv_delete_dynamic.setVisibility(View.VISIBLE);
                viewHolder.tv_witness.setVisibility(View.GONE);
            }else{
                viewHolder.tv_delete_dynamic.setVisibility(View.GONE);
                viewHolder.tv_witness.setVisibility(View.VISIBLE);
            }
            // A post with no account name shows the phone number as formatted by
            // Common.phoneFactory.
            if(villageDynamicVO.getAcct_nm()!=null &&!villageDynamicVO.getAcct_nm().equals("")){
                viewHolder.tv_community_fragment_item_title.setText(villageDynamicVO.getAcct_nm());
            }else{
                viewHolder.tv_community_fragment_item_title.setText(Common.phoneFactory(villageDynamicVO.getPhone_number()));
            }

            // Null or empty files hide both image views. One file uses the single ImageView sized
            // by aspect ratio. Two or more use the grid.
            List<VillageDynamicVO.FilesBean> files = villageDynamicVO.getFiles();
            final int position1 = position;
            if(files!=null){
                if(files.size()>0){
                    int fileSize = files.size();
                    if(fileSize==1){
                        final VillageDynamicVO.FilesBean  fi = files.get(0);
                        viewHolder.gv_trends_imgs.setVisibility(View.GONE);
                        viewHolder.iv_photo.setVisibility(View.VISIBLE);
                        // Clears the drawable a recycled row still holds, so the previous post's
                        // picture does not show while Glide loads.
                        viewHolder.iv_photo.setImageDrawable(null);
                        final String path = fi.getAbs_path();
                        int imageWidth=fi.getF_width();
                        int imageHeight=fi. getF_height();
                        int width;
                        int height;
                        // Without stored dimensions the image is a square, 4/7 of the screen
                        // width. On a 1080px display that is 4320/7 = 617px each way, after
                        // integer division.
                        if(fi.getF_height()==0||fi.getF_width()==0){
                            // These assignments write locals that shadow the adapter-wide width
                            // and height fields, so the fields keep their values.
                            width = (getScreenW() * 4 /7);
                            height=width;
                        }else{
                            // Landscape or square images fix the width at 4/7 of the screen. For
                            // 1200x800 on 1080px: width 617, height 617*800/1200 = 411. Portrait
                            // images fix the height at half the screen. For 600x900: height 540,
                            // width 540*600/900 = 360.
                            if(imageWidth>=imageHeight){
                                width = (getScreenW() * 4 /7);
                                height = width*imageHeight/imageWidth;
                            }else{

                                height = getScreenW() /2;
                                width = height*imageWidth/imageHeight;
                            }
                        }
                        Log.e(TAG, "imageWidth="+imageWidth+",imageHeight="+imageHeight);

                        // Changes the existing layout params in place, then sets them back so the
                        // view lays out again at the new size.
                        ViewGroup.LayoutParams para = viewHolder.iv_photo.getLayoutParams();
                        para.height = height;
                        para.width = width;
                        viewHolder.iv_photo.setLayoutParams(para);

                        // Loads the path as a bitmap and caches all variants on disk. nophoto is
                        // used both as placeholder and on error, and dontAnimate skips the fade.
                        Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto)
                                .placeholder(R.drawable.nophoto).dontAnimate().into(viewHolder.iv_photo);

                        // Opens the photo viewer at index 0. The paths go as one comma-joined
                        // string, and because substring keeps the full length, a single path
                        // "a.jpg" is sent as "a.jpg,".
                        viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                List<String> bitmapList = new ArrayList<>();
                                bitmapList.add(path);
                                StringBuilder sb = new StringBuilder();
                                for(String string:bitmapList){
                                    sb.append(string+",");
                                }
                                String tmp = sb.substring(0,sb.length());
                                context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class)
                                        .putExtra("index",0).putExtra("photos",tmp));
                            }
                        });
                    }else{
                        viewHolder.gv_trends_imgs.setVisibility(View.VISIBLE);
                        //四张图片时按两列排列
                        if(fileSize==4){

                            viewHolder.gv_trends_imgs.setNumColumns(2);
                            ViewGroup.LayoutParams params = viewHolder.gv_trends_imgs.getLayoutParams();
                            params.width = getScreenW() *4/7;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            viewHolder.gv_trends_imgs.setLayoutParams(params);
                        }else{
                            viewHolder.gv_trends_imgs.setNumColumns(3);
                            ViewGroup.LayoutParams params = viewHolder.gv_trends_imgs.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            viewHolder.gv_trends_imgs.setLayoutParams(params);

                        }



                        // A new grid adapter is made on every bind and kept in the holder. Here
                        // width is the adapter field (the content width), because the local width
                        // exists only in the single-image branch.
                        viewHolder.adapter = new TrendImagesAdapter(context, list.get(position).getFiles(), width, 3);
                        viewHolder.gv_trends_imgs.setAdapter(viewHolder.adapter);
                        viewHolder.iv_photo.setVisibility(View.GONE);

                        viewHolder.gv_trends_imgs.setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                return false;

                            }

                        });

                        // Collects the paths again when tapped, from the current list entry. With
                        // files a, b and c, tapping the second cell sends index 1 and "a,b,c,".
                        viewHolder.gv_trends_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                List<String> bitmapList = new ArrayList<>();
                                for(int j=0;j<list.get(position1).getFiles().size();j++){
                                    bitmapList.add(list.get(position1).getFiles().get(j).getAbs_path());
                                }
                                StringBuilder sb = new StringBuilder();
                                for(String string:bitmapList){
                                    sb.append(string+",");
                                }
                                String tmp = sb.substring(0,sb.length());
                                context.startActivity(new Intent(context, PhotoBrowseUrlActivity.class)
                                        .putExtra("index",i).putExtra("photos",tmp));
                            }
                        });

                    }
                }else{
                    viewHolder.gv_trends_imgs.setVisibility(View.GONE);
                    viewHolder.iv_photo.setVisibility(View.GONE);
                }
            }else{
                viewHolder.gv_trends_imgs.setVisibility(View.GONE);
                viewHolder.iv_photo.setVisibility(View.GONE);
            }
            // Only an exact empty string uses the default resource directly. Every other value,
            // null included, goes to Glide with that same drawable as placeholder and error image.
            String url = villageDynamicVO.getAcctHead();
            if("".equals(url)){
                viewHolder.trends_head.setImageResource(R.drawable.icon_me_man);
            }else{
                ((DrawableTypeRequest<String>) Glide.with(context)
                        .load(url).error(R.drawable.icon_me_man)
                        .placeholder(R.drawable.icon_me_man)).
                        asBitmap().into(viewHolder.trends_head);
            }
            // The created time is formatted to a date string, parsed back to a long, and that
            // number is passed as text to getStandardDate to produce the label.
            String dateStr = Common.DateFormat3(villageDynamicVO.getCreatedTime());
            long stringToDate = DataUitls.getStringToDate(dateStr);
            String time = DataUitls.getStandardDate(stringToDate + "");

            viewHolder.tv_community_fragment_item_time.setText(time);
            // Logged-out users get a new login prompt built here. Logged-in users get the delete
            // confirmation with the post id as a string and this row's position.
            viewHolder.tv_delete_dynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!BaseApplication.isLogin() ){
                        CustomDialog dialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog, new CustomDialog.OnClickListener() {
                            @Override
                            public void confirm(View v) {
                                context.startActivity(new Intent(context, LoginActivity.class));

                            }

                            @Override
                            public void cancel(View v) {

                            }
                        });
                        dialog.show();
                    }else{
                        showDeleteDialog(villageDynamicVO.getId()+"",position);
                    }
                }
            });
            // Captured for the report screen, which receives it as dynamic_id, and for the expand
            // toggle below.
            final int id = villageDynamicVO.getId();
            viewHolder.tv_witness.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WitnessActivity.class);
                    intent.putExtra("dynamic_id",id);
                    context.startActivity(intent);
                }
            });
            // The tag text is set before the checks. Empty or null hides the tag. Each of the five
            // known type strings picks its own text color and background.
            final String type = villageDynamicVO.getType();
            viewHolder.my_trend_tag.setText(type);
            if(type!=null && !type.equals("")){
                viewHolder.my_trend_tag.setVisibility(View.VISIBLE);
                if(type.equals("好人好事")){
                    viewHolder.my_trend_tag.setTextColor(context.getResources().getColor(R.color.color_1CAAFA));
                    viewHolder.my_trend_tag.setBackgroundResource(R.drawable.subscript_1);
                }else if(type.equals("物业分享")){
                    viewHolder.my_trend_tag.setTextColor(context.getResources().getColor(R.color.color_44BD3B));
                    viewHolder.my_trend_tag.setBackgroundResource(R.drawable.subscript_2);
                }else if(type.equals("社区分享")){
                    viewHolder.my_trend_tag.setTextColor(context.getResources().getColor(R.color.color_F23030));
                    viewHolder.my_trend_tag.setBackgroundResource(R.drawable.subscript_3);
                }else if(type.equals("社区投票")){
                    viewHolder.my_trend_tag.setTextColor(context.getResources().getColor(R.color.color_F3B51E));
                    viewHolder.my_trend_tag.setBackgroundResource(R.drawable.subscript_4);
                }else if(type.equals("帮帮忙")){
                    viewHolder.my_trend_tag.setTextColor(context.getResources().getColor(R.color.color_A772ED));
                    viewHolder.my_trend_tag.setBackgroundResource(R.drawable.subscript_5);
                }
            }else{
                viewHolder.my_trend_tag.setVisibility(View.GONE);
            }


            final ViewHolder finalViewHolder = viewHolder;
            // Greys the text, opens the copy popup with the current text and vibrates once: no
            // delay, 200ms on, and -1 means no repeat. Returning false does not report the
            // long-press as consumed.
            viewHolder.tv_community_fragment_item_context.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    finalViewHolder.tv_community_fragment_item_context.setBackgroundColor(context.getResources().getColor(R.color.color999999));
                    initPopupWindow(v, finalViewHolder.tv_community_fragment_item_context.getText().toString());
                    vibrator.vibrate(new long[] {0, 200}, -1); // 震动200毫秒
                    return false;
                }
            });

            final String vote_url = villageDynamicVO.getVote_url();
            final String vote_img = villageDynamicVO.getVote_img();
            final String vote_content = villageDynamicVO.getVote_content();
            // Only the vote type shows the vote card, and its tag also opens the vote page. Other
            // types hide the card and clear the tag listener, so a recycled row does not keep an
            // old vote link.
            if(type!= null && type.equals("社区投票")){
                viewHolder.ll_vote.setVisibility(View.VISIBLE);
                Glide.with(context).load(vote_img).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nophoto)
                        .placeholder(R.drawable.nophoto).into(viewHolder.iv_vote);
                viewHolder.tv_vote_desc.setText(vote_content);
                viewHolder.my_trend_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipToVote(vote_url);
                    }
                });
            }
            else{
                viewHolder.ll_vote.setVisibility(View.GONE);
                viewHolder.my_trend_tag.setOnClickListener(null);
            }

            // Set on every row, but it can only be tapped while the card is visible.
            viewHolder.ll_vote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skipToVote(vote_url);
                }
            });


            //判断内容是否是null
            final String dynamicDesc = villageDynamicVO.getDynamicContent();
            // Null or empty content hides both the text and the toggle. Otherwise the line cap
            // comes from whether this post id is in mSpreadIds.
            if(dynamicDesc!=null && !dynamicDesc.equals("")){
                viewHolder.tv_community_fragment_item_context.setVisibility(View.VISIBLE);
                viewHolder.tv_community_fragment_item_context.setText(dynamicDesc);
                boolean spread = mSpreadIds.contains(villageDynamicVO.getId());
                viewHolder.tv_community_fragment_item_context.setMaxLines(spread ? Integer.MAX_VALUE : CONTEXT_MAX_LINE);
                viewHolder.tv_show_more.setText(spread ? "收起" : "全文");

                // A text view that has not been laid out yet has no Layout, so the check is put
                // off until just before drawing.
                Layout layout =  viewHolder.tv_community_fragment_item_context.getLayout();
                if(layout !=null){
                    int lineCount = layout.getLineCount();
                    // Either test shows the toggle. With no ellipsizing the layout keeps every
                    // line, so 9 lines gives 9 > 6. With ellipsizing the last kept line reports
                    // hidden characters. A 4-line post with none hidden hides the toggle.
                    if(lineCount>CONTEXT_MAX_LINE){
                        viewHolder.tv_show_more.setVisibility(View.VISIBLE);
                    }else{
                        int ellipsisCount = layout.getEllipsisCount(lineCount-1);
                        if(ellipsisCount>0){
                            viewHolder.tv_show_more.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.tv_show_more.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // 还未布局时，等绘制前再判断是否需要显示“全文”
                    final ViewHolder holder1 = viewHolder;
                    ViewTreeObserver observer = viewHolder.tv_community_fragment_item_context.getViewTreeObserver();
                    // A listener can only be added while the observer is alive.
                    if (observer.isAlive()){
                        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                Layout layout = holder1.tv_community_fragment_item_context.getLayout();
                                if(layout !=null){
                                    int lineCount = layout.getLineCount();
                                    if(lineCount>CONTEXT_MAX_LINE){
                                        holder1.tv_show_more.setVisibility(View.VISIBLE);
                                    }else{
                                        int ellipsisCount = layout.getEllipsisCount(lineCount-1);
                                        if(ellipsisCount>0){
                                            holder1.tv_show_more.setVisibility(View.VISIBLE);
                                        }else{
                                            holder1.tv_show_more.setVisibility(View.GONE);
                                        }
                                    }
                                }else{
                                    holder1.tv_show_more.setVisibility(View.GONE);
                                }
                                try {
                                    holder1.tv_community_fragment_item_context.getViewTreeObserver().removeOnPreDrawListener(this);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                    }

                }
            }else{
                viewHolder.tv_community_fragment_item_context.setVisibility(View.GONE);
                viewHolder.tv_show_more.setVisibility(View.GONE);
            }

            final ViewHolder holder1 = viewHolder;
            // Flips this post's state by id. The first tap on id 42 adds 42 and lifts the line
            // cap. The next tap removes it and restores six lines. requestLayout makes the new cap
            // take effect.
            viewHolder.tv_show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSpreadIds.contains(id)){
                        holder1.tv_show_more.setText("全文");
                        holder1.tv_community_fragment_item_context.setMaxLines(CONTEXT_MAX_LINE);
                        holder1.tv_community_fragment_item_context.requestLayout();
                        mSpreadIds.remove(id);
                    }else{
                        holder1.tv_show_more.setText("收起");
                        holder1.tv_community_fragment_item_context.setMaxLines(Integer.MAX_VALUE);
                        holder1.tv_community_fragment_item_context.requestLayout();
                        mSpreadIds.add(id);
                    }
                }
            });


            // No likes hide the likes area. Above 20, the list shows only the first 20 names and
            // then a suffix with the total, so 25 likes shows 20 names and the count 25.
            final List<VillageDynamicVO.LikeListBean> likes = getLikesItem(position);
            if(likes==null || likes.size()==0){
                viewHolder.ll_whozan.setVisibility(View.GONE);
            }else{
                int size = likes.size();
                String likesPeople = getLikesStr(likes);
                viewHolder.ll_whozan.setVisibility(View.VISIBLE);
                if(size>20){
                    likesPeople = likesPeople+"等"+size+"人觉得很赞";
                }
                viewHolder.tv_trend_whozan.setText(likesPeople);
            }

            // These fields are fixed when the listener is made for this bind. The toString result
            // is only logged.
            viewHolder.ibtn_islike.setOnClickListener(new View.OnClickListener() {
                String id = villageDynamicVO.getId()+"";
                final String s=villageDynamicVO.toString();
                @Override
                public void onClick(View v) {
                    if(!BaseApplication.isLogin() ){
                        loginDialog.showDialog();
                    }else{
                        LogUtil.e(TAG,"s===="+ s);
                        // The popup opens when no current community is set, when it allows touch,
                        // or when its name matches the trial community name. Any other case shows
                        // the not-your-area toast.
                        if(MyCommunityFragment.commomVillBeans==null || MyCommunityFragment.commomVillBeans.isCanTouch() ||
                                MyCommunityFragment.commomVillBeans.getHomeName().equals("体验小区")){
                            initPopuptWindow(v,villageDynamicVO,holder1.tv_islike, holder1.tv_trend_whozan,position);
                        }else{
                            SmartCommon.ToastShort(context ,context.getString(R.string.not_your_area_tips));
                        }
                    }
                }
            });

            // The container is emptied first because a recycled row still holds the previous
            // post's comment views. Then one inflated view is added per comment.
            final List<VillageDynamicVO.CommentListBean> comments = villageDynamicVO.getComment_list();
            if(comments != null && comments.size()>0){
                viewHolder.ll_container.setVisibility(View.VISIBLE);
                viewHolder.ll_container.removeAllViews();
                int size = comments.size();
                for (int i = 0; i < comments.size(); i++) {
                    final VillageDynamicVO.CommentListBean commentListBean = comments.get(i);
                    View view = View.inflate(context,R.layout.include_replycontent_layout, null);
                    LinearLayout ll = (LinearLayout) view .findViewById(R.id.ll);
                    // Saves the row in mPosition so the delete response can find the post. Another
                    // user's comment opens the dialog with delete hidden (mode 0). Your own
                    // comment, or one with a null creator id, shows delete (mode 1).
                    ll .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            mPosition = position;
                            String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
                            String creator_id = commentListBean.getCreator_id();;
                            int dy_id = villageDynamicVO.getId();
                            final int reply_id = commentListBean.getId();
                            if(creator_id!=null && !creator_id.equals(open_id)){
                                showDeleteMyCommentDialog(0,dy_id,reply_id,commentListBean);
                            }else{
                                showDeleteMyCommentDialog(1,dy_id,reply_id,commentListBean);
                            }
                            return true;
                        }
                    });
                    // Replies to another user's comment go to the host as message what 1, with the
                    // name falling back to the formatted phone number. Your own comment opens the
                    // delete/copy dialog instead.
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!BaseApplication.isLogin() ){
                                loginDialog.show();
                            }else{
                                mPosition = position;
                                Message message = Message.obtain();
                                message.what=1;
                                int dy_id = villageDynamicVO.getId();
                                int reply_id = commentListBean.getId();
                                String acct_nm = commentListBean.getAcct_nm();
                                if(acct_nm==null||acct_nm.equals("")){
                                    acct_nm = Common.phoneFactory(commentListBean.getPhone_number());
                                }
                                String open_id =BaseApplication.getSharedPreferencesAuthor().getString("openid","");
                                String creator_id = commentListBean.getCreator_id();;
                                if(creator_id!=null && !creator_id.equals(open_id)){
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("reply_id",reply_id);
                                    bundle.putInt("dy_id",dy_id);
                                    bundle.putString("acct_nm",acct_nm);
                                    message.setData(bundle);
                                    aHandler.sendMessage(message);
                                }else{
                                    showDeleteMyCommentDialog(1,dy_id,reply_id,commentListBean);
                                }

                            }




                        }
                    });
                    // A parent_id that is not zero marks a reply and renders as "name reply
                    // target: text". Zero renders as "name: text". The names are in one color and
                    // the words and text in another.
                    int parent_id = commentListBean.getParent_id();
                    String reply_acct_nm = commentListBean.getReply_acct_nm();
                    if(reply_acct_nm==null||reply_acct_nm.equals("")){
                        reply_acct_nm = Common.phoneFactory(commentListBean.getReply_phone_number());
                    }

                    String acct_nm = commentListBean.getAcct_nm();
                    if(acct_nm==null||acct_nm.equals("")){
                        acct_nm =Common.phoneFactory(commentListBean.getPhone_number());
                    }

                    TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);

                    // Names and text are escaped before Html.fromHtml, so characters such as < and
                    // & in user text show as text instead of being read as markup.
                    String acctNmHtml = htmlText(acct_nm);
                    String commentsHtml = htmlText(commentListBean.getComments());
                    if(parent_id!=0){
                        tv_msg.setText(Html.fromHtml("<font color='#5B6F98'>"+acctNmHtml+"</font><font color='#444444'> 回复 </font>"
                                +"<font color='#5B6F98'>"+htmlText(reply_acct_nm)+"</font>："+"<font color='#444444'>"+commentsHtml+"</font>"));
                    }else{
                        tv_msg.setText(Html.fromHtml("<font color='#5B6F98'>"+acctNmHtml+"</font>："+"<font color='#444444'>"+commentsHtml+"</font>"));

                    }
                    viewHolder.ll_container.addView(view);
                }
            }else{
                viewHolder.ll_container.setVisibility(View.GONE);
            }

        }catch (Exception e){
        }

        return converView;

    }

    /**
     * String.valueOf turns null into the four letters "null" before escaping. htmlEncode then
     * changes "a<b" into "a&lt;b".
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * 打开投票页面，非本小区用户给出提示
     */
    private void skipToVote(String voteUrl) {
        // Checks the community first, then the login, so a user outside the community sees the
        // area toast even when logged out.
        if (MyCommunityFragment.commomVillBeans == null
                || MyCommunityFragment.commomVillBeans.isCanTouch()
                || MyCommunityFragment.commomVillBeans.getHomeName().equals("体验小区")) {
            if (!BaseApplication.isLogin()) {
                loginDialog.show();
            } else {
                Intent intent = new Intent(context, WlsqVote_Activity.class );
                intent.putExtra("url", voteUrl);
                context.startActivity(intent);
            }
        } else {
            SmartCommon.ToastShort(context,
                    context.getString(R.string.not_your_area_tips));
        }
    }


    /**
     * Builds a 300dp-wide dialog whose first item deletes and whose second copies the comment
     * text. The flag parameter hides the field of the same name. Mode 0 hides the delete item.
     */
    private void showDeleteMyCommentDialog(final int flag, final int dy_id, final int reply_id,
                                           final VillageDynamicVO.CommentListBean commentListBean) {
        final Dialog builder = new Dialog(context, R.style.dialog_with_alpha);
        View rootView = View.inflate(context, R.layout.dialog_notitle, null);
        int width = com.velrovel.community.utils.DensityUtil.dip2px(context,300);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);
        TextView tv_item1 = (TextView) rootView.findViewById(R.id.tv_item1);
        TextView tv_item2 = (TextView) rootView.findViewById(R.id.tv_item2);
        if(flag==0){
            tv_item1.setVisibility(View.GONE);
        }else{
            tv_item1.setVisibility(View.VISIBLE);
        }

        tv_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // The dialog is closed before the request is queued. The reply id is sent as a
                // string.
                sendDelCommentRequest(dy_id,""+reply_id,commentListBean);
            }
        });
        tv_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(commentListBean.getComments());
                Common.toastShort(context,"已复制");
            }
        });
        builder.show();
    }

    /**
     * Shows a loading dialog and posts dy_id, access_token and reply_id. A reply id of "0" is
     * swapped for the stored comment_replyid preference, which is then cleared so it is used only
     * once.
     */
    private void sendDelCommentRequest(int dy_id,String reply_id,VillageDynamicVO.CommentListBean commentListBean) {
        String url = "https://api.neighborhood.example/ResourceApi/authorized_api/v1/village/delete_comment_and_reply";
        String access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        final FlippingLoadingDialog fdialog = new FlippingLoadingDialog(context, "加载中...");
        fdialog.show();
        if(reply_id.equals("0")){
            reply_id  = BaseApplication.getSharedPreferencesUser().getString("comment_replyid","");;
            BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid","").apply();

        }
        Map<String, String> map = new HashMap<>();
        map.put("dy_id",""+dy_id);
        map.put("access_token",access_token);
        map.put("reply_id",reply_id);
        LogUtil.e(TAG, "dynamic_id==" + dy_id + " reply_id==" + reply_id);
        // The error listener closes the loading dialog and shows a network-failure toast. The
        // success path is handled by responseDelComment.
        Request<JSONMessage> request = new AuthorPostRequest(context, url, responseDelComment(fdialog,commentListBean), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                fdialog.dismiss();
                Common.toastShort(context,"请求网络失败");
            }
        },map,"1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * On result code 1, removes the comment (by equals) from the post at mPosition, read when the
     * response arrives, and refreshes. Other codes show the server message. Any exception only
     * closes the dialog.
     */
    private Response.Listener<JSONMessage> responseDelComment(final FlippingLoadingDialog fdialog, final VillageDynamicVO.CommentListBean commentListBean) {
        return new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    fdialog.dismiss();
                    if (jsonMessage.getResultCode() == 1) {
                        LogUtil.e(TAG, "提示：删除成功");
                        VillageDynamicVO villageDynamicVO = list.get(mPosition);
                        List<VillageDynamicVO.CommentListBean> comment_list = villageDynamicVO.getComment_list();
                        comment_list.remove(commentListBean);
                        notifyDataSetChanged();
                    } else {
                        Common.toastShort(context,""+jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                    fdialog.dismiss();
                }

            }
        };
    }

    /**
     * Joins names into one string that starts with a space, at most 20 entries. Each entry is the
     * account name or, if that is empty, the raw phone number, followed by a comma.
     */
    private String getLikesStr(List<VillageDynamicVO.LikeListBean> likes) {
        String likestr = "";
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        if (likes.size() > 20) {
            for (int i = 0; i < 20; i++) {
                VillageDynamicVO.LikeListBean likeBean = likes.get(i);
                String acct_nm = likeBean.getAcct_nm();
                if(acct_nm == null || acct_nm.equals("")){
                    sb.append(likeBean.getPhone_number()+",");
                }else{
                    sb.append(acct_nm+",");
                }
            }
        } else {
            for (VillageDynamicVO.LikeListBean like : likes) {
                String acct_nm = like.getAcct_nm();
                if(acct_nm==null || acct_nm.equals("")){
                    sb.append(like.getPhone_number()+",");
                }else{
                    sb.append(acct_nm+",");
                }
            }
        }
        if(!sb.equals("")){
            // Drops the final comma. Likes named A and B give " A,B,". That becomes " A,B".
            likestr = sb.substring(0,sb.length()-1);

        }
        return likestr;
    }

    /**
     * The position comes from the moment the confirm dialog opened, and a successful response
     * removes the item that was at that index when the request was sent.
     */
    private void deleteDynamic(String id,int position) {
        final FlippingLoadingDialog fdialog = new FlippingLoadingDialog(context, "加载中...");
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        fdialog.setCanceledOnTouchOutside(false);
        String url = "https://api.neighborhood.example/ResourceApi/authorized_api/v1/dynamic/delete_my_moving";
        Map<String, String> map = new HashMap<>();
        map.put("an_id", id);
        map.put("open_id", open_id);
        LogUtil.e(TAG, "dynamic_id==" + id + " open_id==" + open_id);
        // The success listener is built now, so it holds the item at this position when the
        // request is made, not when the response arrives.
        Request<JSONMessage> request = new AuthorPostRequest(context, url, responseDynamic(position), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.toastShort(context,"请求网络失败");
                fdialog.dismiss();
            }
        },map,"1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * Posts dynamic_id, open_id and type, where 1 likes and 0 cancels. The list and UI have
     * already been changed by the popup before this call.
     */
    private void zanClick(final AlignTextView tv, String dynamic_id, final int isLike, final int position) {
        final FlippingLoadingDialog fdialog = new FlippingLoadingDialog(context, "加载中...");
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        fdialog.setCanceledOnTouchOutside(false);
        String url = "https://api.neighborhood.example/ResourceApi/authorized_api/v1/dynamic/dynamic_like_up_v2";
        Map<String, String> map = new HashMap<>();
        map.put("dynamic_id", dynamic_id);
        map.put("open_id", open_id);
        map.put("type",""+isLike);
        LogUtil.e(TAG, "dynamic_id==" + dynamic_id + " open_id==" + open_id+" isLike=="+isLike);
        Request<JSONMessage> request = new AuthorPostRequest(context, url, response(fdialog,isLike), errorListener(fdialog),map,"1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    /**
     * Always sets flag back to true and closes the loading dialog. On success it only logs, with
     * no further change to the UI.
     */
    private Response.Listener<JSONMessage> response(final Dialog fdialog,final int type) {
        return new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                flag = true;
                if (jsonMessage.getResultCode() == 1) {
                    if(type == 1){
                        LogUtil.e(TAG, "提示：点赞成功了");
                    }else{
                        LogUtil.e(TAG, "提示："+jsonMessage.getMsg());
                    }
                }
                fdialog.dismiss();
            }
        };
    }

    /**
     * Sets flag back to true so likes can be sent again, closes the like popup if it is open,
     * shows a long toast and closes the loading dialog.
     */
    private Response.ErrorListener errorListener(final Dialog fdialog) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                flag = true;
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                Toast.makeText(context, "请求网络失败",
                        Toast.LENGTH_LONG).show();
                fdialog.dismiss();

            }
        };
    }

    /**
     * Inflates a new popup for each tap. The like button reads "取消" when isLike is 1 and "赞"
     * otherwise, and the comment button hands the post to the host.
     */
    protected void initPopuptWindow(View v ,final VillageDynamicVO villageDynamicVO, final TextView here,final AlignTextView tv_trend_whozan,final int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
        tv_pop = (TextView)view.findViewById(R.id.tv_pop);
        tv_comment=(TextView)view.findViewById(R.id.tv_comment);
        // The like state is captured when the popup opens. Any value other than 0 or 1 leaves
        // isLike at -1, changes no list, and still sends -1 as the type.
        final int isMyLike = villageDynamicVO.getIsLike();
        if(isMyLike ==1){
            tv_pop.setText("取消");
        }else{
            tv_pop.setText("赞");
        }
        tv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, only a toast appears and the popup closes. No list change or
                // request is made.
                if (!NetworkUtils.isNetworkAvailable(context,false)) {
                    Common.toastShort(context,"当前处于无网状态");
                    if(popupWindow!=null){
                        popupWindow.dismiss();
                    }

                }else{
                    if(!flag){
                        return;
                    }
                    int isLike = -1;
                    if(isMyLike ==1){
                        here.setSelected(false);
                        isLike=0;
                        cancelLikeList(position,isLike);

                    }else if(isMyLike ==0){
                        here.setSelected(true);
                        isLike=1;
                        upDateLikeListUi(position,isLike);
                    }
                    // flag allows one like request in flight. Both the success and the error
                    // listener set it back to true. A tap while a request is in flight changes
                    // nothing.
                    if(flag==true){
                        flag=false;
                        zanClick(tv_trend_whozan,""+villageDynamicVO.getId(),isLike,position);
                    }
                }
            }
        });
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View arg0) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                // Message what 0 carries the post id. mPosition is saved first so the host can
                // read the row back through getPosition.
                Message message = Message.obtain();
                message.what = 0;
                message.obj =villageDynamicVO.getId();
                mPosition = position;
                aHandler.sendMessage(message);
			}
		});
        // The popup is 150dp wide and placed so its right edge meets the anchor's left edge, level
        // with the anchor's top. With the anchor at x 900 and the width at 450px, it opens at x
        // 450.
        int width = com.velrovel.community.utils.DensityUtil.dip2px(context,150);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int  popupWidth = view.getMeasuredWidth();  //  获取测量后的宽度
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-width , location[1]);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Any touch on the popup's content closes it and clears the reference. Returning false
        // lets the buttons still get their clicks.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Removes the first like whose openid matches the stored openid, sets the post's isLike,
     * refreshes and closes the popup. All of this happens before the server answers.
     */
    private void cancelLikeList(final int position,int isLike) {
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        List<VillageDynamicVO.LikeListBean> likesList = getLikesItem(position);
        for(int i=0;i<likesList.size();i++){
            VillageDynamicVO.LikeListBean likeListBean = likesList.get(i);
            if(likeListBean.getOpenid().equals(open_id)){
                likesList.remove(i);
                break;
            }
        }
        getItem(position).setIsLike(isLike);
        notifyDataSetChanged();
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        LogUtil.e(TAG, "提示：取消赞成功了");
    }

    /**
     * Adds an entry for the current user at the end of the post's likes. It uses the stored
     * account name or an empty one, the post id, openid and the formatted phone number. Then it
     * marks the post liked and refreshes.
     */
    private void upDateLikeListUi(int position,int isLike) {
        String acct_nm = "" ;
        String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        if (BaseApplication.getSharedPreferencesUser().getString("acct_nm", "") != null
                && !BaseApplication.getSharedPreferencesUser().getString("acct_nm", "").equals("")) {
            acct_nm = BaseApplication.getSharedPreferencesUser().getString("acct_nm", "");
        }
        String phone = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
        VillageDynamicVO.LikeListBean likesBean = new VillageDynamicVO.LikeListBean();
        likesBean.setAcct_nm(acct_nm);
        likesBean.setDy_id(getItem(position).getId());
        likesBean.setOpenid(open_id);
        likesBean.setPhone_number(Common.phoneFactory(phone));
        getLikesItem(position).add(likesBean);
        getItem(position).setIsLike(isLike);
        notifyDataSetChanged();
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    private Response.Listener<JSONMessage> responseDynamic(final int position) {
        // Read now, so the position must be valid when the delete request is built. remove(item)
        // then works by equality, not by index.
        final VillageDynamicVO item = list.get(position);
        return new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    // Result code 1 removes the dynamic captured when the request was made and
                    // redraws the list.
                    if (jsonMessage.getResultCode() == 1) {
                        Common.toastShort(context,"删除成功");
                        LogUtil.e(TAG, "提示：删除成功");
                        list.remove(item);
                        notifyDataSetChanged();
                    } else {
                        Common.toastShort(context,""+jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                }
            }
        };
    }


    /**
     * A simple confirm dialog. OK starts the delete request and then closes it, and cancel only
     * closes it.
     */
    private void showDeleteDialog(final String id, final int position) {
        final Dialog builder = new Dialog(context, R.style.dialog_with_alpha);
        View rootView = View.inflate(context, R.layout.dialog_delete_dynaic, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(rootView, layoutParams);
        //确认
        TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        //取消
        TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          deleteDynamic(id,position);
                                          builder.dismiss();
                                      }
                                  }
        );
        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              builder.dismiss();
                                          }
                                      }
        );
        builder.show();
    }

    /**
     * One per inflated row, stored as the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private MyRoundImageView trends_head;
        //用户名
        public TextView tv_community_fragment_item_title;
        //时间
        public TextView tv_community_fragment_item_time;
        private TextView tv_delete_dynamic;
        private TextView tv_witness;
        //动态内容
        public TextView tv_community_fragment_item_context;
        //动态内容的展开与收起
        private TextView tv_show_more;
        //点赞人区域
        private LinearLayout ll_whozan;
        //评论区域
        private LinearLayout ll_container;
        //标签
        private TextView my_trend_tag;

        private CanDoBlankGridView gv_trends_imgs;
        //浏览量
        private TextView tv_browse_num;
        //点赞按钮
        public ImageButton ibtn_islike;
        //赞按钮
        public TextView tv_islike;
        //点赞的列表
        public AlignTextView tv_trend_whozan;
        public ImageView iv_trenditem;
        /**
         * The grid adapter for the latest multi-image bind of this row. It is replaced on each
         * such bind.
         */
        private TrendImagesAdapter adapter;

        private ImageView iv_photo;
        //投票
        private LinearLayout ll_vote;
        //投票图片
        private ImageView iv_vote;
        //投票说明
        private TextView tv_vote_desc;


    }


}
