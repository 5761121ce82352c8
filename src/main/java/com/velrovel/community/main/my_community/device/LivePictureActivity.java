/*
 * Shows one live-stream snapshot passed in as a HomeLiveBean, with its title, description, likes
 * and comments, and lets the user like, unlike, comment, reply, copy and delete comments. onCreate
 * reads the stored credentials and the bean, builds the views, and then getLikeAndComment loads
 * isIMLike, likes_list and comment_list from the server and draws them. Liking, unliking,
 * commenting and replying change the local lists and redraw before the request is queued on
 * SingleRequestQueue; a failed like is undone by revertLike, while a delete removes its comment
 * only after the server reports success. Comment ids come back later and are kept in replyId and
 * in the comment_replyid preference, which the reply and delete requests read.
 */
package com.velrovel.community.main.my_community.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.LikeAndCommentBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;
import com.velrovel.community.main.my_community.village.PhotoBrowseUrlActivity;
import com.velrovel.community.utils.DensityUtil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.community.view.AlignTextView;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播图片
 */

public class LivePictureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LiveActivity";

    private TextView tv_live_back;
    private ImageView iv_capture_image;//截图图片

    /**
     * Credentials read once in onCreate and sent with every request; open_id also decides which
     * comments and likes belong to the current user.
     */
    private String open_id;
    private String access_token;
    /**
     * Display name of the current user, put on comment, reply and like entries drawn locally
     * before the server answers; if the stored name is empty it is built from the phone number.
     */
    private String acct_nm;
    private String phone;

    private String live_name;
    String img_url;
    /**
     * Live id sent as live_id or used as the key in every request; it stays at its default of 0
     * when no bean arrives.
     */
    private int id;

    HomeLiveBean homelivebean;
    PopupWindow popupWindow;
    TextView tv_pop;
    TextView tv_comment;

    LinearLayout ll_whozan;
    AlignTextView tv_trend_whozan;
    int isIMLike;//当前用户是否点赞了该直播  1 已点赞
    /**
     * Gate for like requests: true means no like request is in flight.
     */
    boolean flag = true;
    /**
     * Both lists are replaced wholesale by getLikeAndComment and otherwise edited in place;
     * notifyComment and getLikesStr draw from them.
     */
    List<LikeAndCommentBean.CommentListBean> comment_list = new ArrayList<>();
    List<LikeAndCommentBean.LikesListBean> likes_list = new ArrayList<>();
    LinearLayout ll_container;
    /**
     * 0 sends the next typed text as a new comment, any other value as a reply to replyId; set by
     * the popup's comment button and by tapping someone else's comment.
     */
    private int type;
    String reply_acct_nm = "";
    LinearLayout ll_input;
    EditText et_input;
    Button btn_send;
    InputMethodManager imm;
    private TextView video_title;
    /**
     * Id of the comment a reply is aimed at; set when a comment is tapped and overwritten with the
     * new id after each successful comment or reply.
     */
    String replyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livepicture);
        LogUtils.e(TAG, "========onCreate");
        open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        access_token = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
        acct_nm = BaseApplication.getSharedPreferencesUser().getString("acct_nm", "");
        phone = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
        // Fallback keeps locally drawn entries from showing an empty name when the user has none
        // stored.
        if (acct_nm.equals("")) {
            acct_nm = Common.phoneFactory(phone);
        }
        // The bean is the only source of id, title, picture URL and description for this screen.
        homelivebean = (HomeLiveBean) getIntent().getExtras().getSerializable("homelivebean");
        if (homelivebean != null) {
            id = homelivebean.getId();
            live_name = homelivebean.getLive_name();
            img_url = homelivebean.getImg_url();
        }
        // Views must exist before initData, because the like and comment response writes into
        // ll_whozan, tv_trend_whozan and ll_container.
        init();
        initData();
    }


    private void initData() {
        getLikeAndComment();
    }

    private boolean init() {
        tv_live_back = (TextView) findViewById(R.id.tv_live_back);
        video_title = (TextView) findViewById(R.id.video_title);
        iv_capture_image = (ImageView) findViewById(R.id.iv_capture_image);
        video_title.setText(live_name);
        // A new random signature on each load gives Glide a new cache key every time, so the
        // snapshot is fetched again instead of being served from an earlier cached copy; the
        // live-picture icon shows while loading and on failure.
        Glide
                .with(this)
                .load(img_url)
                .asBitmap()
                .signature(new StringSignature("" + Math.random()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_livepic)
                .placeholder(R.drawable.icon_livepic)
                .into(iv_capture_image);


        tv_live_back.setOnClickListener(this);
        iv_capture_image.setOnClickListener(this);
        findViewById(R.id.ibtn_islike).setOnClickListener(this);

        // The three helpers only look up views and set listeners, so their order among themselves
        // does not matter.
        initHeadView();
        initBottomView();
        initInputView();
        return true;
    }

    private void initBottomView() {
        ll_whozan = (LinearLayout) findViewById(R.id.ll_whozan);
        tv_trend_whozan = (AlignTextView) findViewById(R.id.tv_trend_whozan);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void initHeadView() {
        TextView tv_live_desc = (TextView) findViewById(R.id.tv_live_desc);
        // A null description leaves whatever text the layout defines.
        if (homelivebean.getLive_describe() != null) {
            tv_live_desc.setText(homelivebean.getLive_describe());
        }
    }

    private void initInputView() {
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_input = (EditText) findViewById(R.id.et_input);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // Touching the input panel hides it; returning false lets the touch still reach the views
        // inside.
        ll_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_input.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_back:
                finish();
                break;
            case R.id.ibtn_islike:
                initPopuptWindow(v);
                break;

            // The panel is hidden at once and the keyboard 100 ms later; imm was set by showInput,
            // which is the only way the panel is shown, so it is set before this button can be
            // reached.
            case R.id.btn_send:
                ll_input.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                    }
                }, 100);
                String content = et_input.getText().toString().trim();
                // Blank or whitespace-only input sends nothing. Otherwise the bean is put first in
                // the list and drawn at once, and its server id is filled in by the request
                // callback.
                if (!TextUtils.isEmpty(content)) {
                    LikeAndCommentBean.CommentListBean bean = new LikeAndCommentBean.CommentListBean();
                    if (type == 0) {
                        bean.setAcct_nm("" + acct_nm);
                        bean.setComments(content);
                        comment_list.add(0, bean);
                        notifyComment();
                        addComment(content, bean);
                    } else {
                        bean.setAcct_nm("" + acct_nm);
                        bean.setReply_acct_nm("" + reply_acct_nm);
                        bean.setComments(content);
                        // Any nonzero parent_id makes notifyComment draw the bean in the reply
                        // form with reply_acct_nm as the target.
                        bean.setParent_id(5);
                        comment_list.add(0, bean);
                        notifyComment();
                        addCommentReplay(content, bean);
                    }
                }
                break;
            case R.id.iv_capture_image:
                // PhotoBrowseUrlActivity gets the single URL as "photos" and starts at index 0; an
                // empty or missing URL opens nothing.
                if (img_url != null && !img_url.equals("")) {
                    startActivity(new Intent(this, PhotoBrowseUrlActivity.class).putExtra("index", 0).putExtra("photos", img_url));
                }
                break;
        }
    }

    /**
     * Shows the panel, focuses the field and stores the input method service in imm for the later
     * hide calls; the keyboard is requested 100 ms later so that the field is already visible and
     * focused when it is asked for.
     */
    private void showInput() {
        ll_input.setVisibility(View.VISIBLE);
        et_input.requestFocus();
        et_input.setFocusable(true);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dis = false;

        // While the input panel is open, a back key event closes the panel and keyboard and is
        // consumed, so it does not reach the activity's normal back handling; at any other time
        // keys pass through unchanged.
        if ((ll_input.getVisibility() == View.VISIBLE) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
            ll_input.setVisibility(View.GONE);
            dis = true;
        } else {
            dis = super.dispatchKeyEvent(event);
        }
        return dis;
    }

    /**
     * Builds a new popup on each tap, 150 dp wide, placed so its right edge meets the anchor's
     * left edge at the anchor's top; with an anchor at x = 900 px on a 3x screen the width is 450
     * px and the popup starts at x = 450.
     */
    protected void initPopuptWindow(View v) {
        View view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
        int popupWidth = DensityUtil.dip2px(this, 150);
        popupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth, location[1]);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Any touch on the popup's own content dismisses it and drops the reference, so the like
        // and comment handlers below find popupWindow null.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        tv_pop = (TextView) view.findViewById(R.id.tv_pop);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        // The like state is captured when the popup opens, so the label and the action chosen
        // below follow isIMLike as it was at that moment, not any later server answer.
        int isMyLike = isIMLike;
        if (isMyLike == 1) {
            tv_pop.setText("取消");
        } else {
            tv_pop.setText("赞");
        }
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Plain comment mode: the field is emptied and any reply hint from an earlier
                // reply is removed.
                type = 0;
                et_input.setText("");
                et_input.setHint(null);
                showInput();
            }
        });
        tv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // With no network nothing changes locally and no request is made.
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(LivePictureActivity.this, false);
                if (!networkAvailable) {
                    Common.toastShort(LivePictureActivity.this, "当前处于无网状态");
                } else if (flag) {
                    int isLike = -1;//1 点赞  0 取消点赞
                    // The local list is changed before the request so the like bar updates at
                    // once; isLike records which way it went so revertLike can undo it. For any
                    // value other than 1 or 0, no list changes and isLike stays -1.
                    if (isMyLike == 1) {
                        isLike = 0;
                        cancelLikeList();
                    } else if (isMyLike == 0) {
                        isLike = 1;
                        addLikePerson();
                    }
                    // flag is false while a like request is in flight, so a second tap in that
                    // time changes nothing and sends nothing. Both callbacks of zanClick set it
                    // back to true.
                    flag = false;
                    zanClick(isLike);
                }
            }
        });
    }

    /**
     * Appends the current user to the end of likes_list, shows the bar and redraws its text; with
     * 21 likes the text is the first 20 names followed by "等21人觉得很赞".
     */
    private void addLikePerson() {
        //先在点赞人集合中添加一个item，然后在更新点赞人数，点赞人排列
        LikeAndCommentBean.LikesListBean likesBean = new LikeAndCommentBean.LikesListBean();
        likesBean.setAcct_nm(acct_nm);
        likesBean.setOpenid(open_id);
        likes_list.add(likesBean);
        ll_whozan.setVisibility(View.VISIBLE);
        int size = likes_list.size();
        String likesPeople = getLikesStr(likes_list);//点赞人
        if (size > 20) {//大于20人赞，显示总人数
            likesPeople = likesPeople + "等" + size + "人觉得很赞";
        }
        tv_trend_whozan.setText(likesPeople);
    }

    /**
     * Removes only the first entry whose openid matches open_id, then redraws the text, or hides
     * the bar when no likes remain.
     */
    private void cancelLikeList() {
        if (likes_list.size() > 0) {
            for (int i = 0; i < likes_list.size(); i++) {
                String openid = likes_list.get(i).getOpenid();
                if (openid.equals(open_id)) {
                    likes_list.remove(i);
                    break;
                }
            }
        }

        if (likes_list.size() > 0) {//有人点赞
            int size = likes_list.size();
            String likesPeople = getLikesStr(likes_list);
            if (size > 20) {
                likesPeople = likesPeople + "等" + size + "人觉得很赞";
            }
            tv_trend_whozan.setText(likesPeople);
        } else {
            ll_whozan.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the local change made when the request was sent: a failed like removes the user
     * again, and a failed unlike adds the user back at the end of the list, not at the old
     * position. Any other value changes nothing.
     */
    private void revertLike(int isLike) {
        if (isLike == 1) {
            cancelLikeList();
        } else if (isLike == 0) {
            addLikePerson();
        }
    }

    /**
     * 直播点赞
     */
    private void zanClick(final int isLike) {
        String url = "https://api.community.example/ResourceApi/api/v1/dynamic/home_live_like";
        Map<String, String> map = new HashMap<>();
        map.put("live_id", "" + id);
        map.put("open_id", open_id);
        map.put("access_token", access_token);
        map.put("type", isLike + "");//点赞1  取消点赞0
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                flag = true;
                int resultCode = jsonMessage.getResultCode();
                // isIMLike follows the server only when resultCode is 1. Otherwise it keeps its
                // old value, and the list changed in the popup is put back.
                if (resultCode == 1) {
                    if (isLike == 1) {
                        isIMLike = 1;
                        LogUtil.e(TAG, "提示：点赞成功了");
                    } else {
                        isIMLike = 0;
                        LogUtil.e(TAG, "提示：" + jsonMessage.getMsg());
                    }
                } else {
                    revertLike(isLike);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is treated like a rejected answer: the gate opens, the list is
                // put back and the popup, if still referenced, is closed.
                flag = true;
                revertLike(isLike);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Toast.makeText(LivePictureActivity.this, "请求网络失败", Toast.LENGTH_LONG).show();
            }
        }, map, "1");
        SingleRequestQueue singleRequestQueue = SingleRequestQueue.getInstance(this);
        singleRequestQueue.addQueue(request);
    }


    /**
     * 直播点赞 和评论
     */
    private void getLikeAndComment() {
        String url = "https://api.community.example/ResourceApi/api/v1/village/select_home_live_like_and_comment";
        Map<String, String> map = new HashMap<>();
        map.put("live_id", "" + id);
        map.put("openid", "" + open_id);
        map.put("access_token", access_token);
        Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        LikeAndCommentBean likeAndCommentBean = JSON.parseObject(jsonMessage.getData(), LikeAndCommentBean.class);
                        if (likeAndCommentBean != null) {
                            isIMLike = likeAndCommentBean.getIs_like();
                            // Null lists from the server become empty lists, so later add, remove
                            // and size calls work on them.
                            comment_list = likeAndCommentBean.getComment_list();
                            if (comment_list == null) {
                                comment_list = new ArrayList<>();
                            }
                            likes_list = likeAndCommentBean.getLikes_list();
                            if (likes_list == null) {
                                likes_list = new ArrayList<>();
                            }
                            // The bar text is built the same way as in addLikePerson: names of the
                            // first 20 likers, then the total when there are more than 20.
                            if (likes_list != null && likes_list.size() > 0) {
                                ll_whozan.setVisibility(View.VISIBLE);
                                int size = likes_list.size();
                                String likesPeople = getLikesStr(likes_list);
                                if (size > 20) {
                                    likesPeople = likesPeople + "等" + size + "人觉得很赞";
                                }
                                tv_trend_whozan.setText(likesPeople);
                            } else {
                                ll_whozan.setVisibility(View.GONE);
                            }
                            notifyComment();
                        }
                    }
                } catch (Exception e) {
                    Common.toastShort(LivePictureActivity.this, "加载失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LivePictureActivity.this, "请求网络失败", Toast.LENGTH_LONG).show();
            }
        }, map, "1");
        SingleRequestQueue singleRequestQueue = SingleRequestQueue.getInstance(this);
        singleRequestQueue.addQueue(request);
    }


    /**
     * The dialog offers delete (tv_item1) and copy (tv_item2); a flag of 0 hides delete, so only
     * copy is offered for other users' comments. This parameter hides the field of the same name
     * inside the method. Callers pass the comment's id as both dy_id and reply_id.
     */
    private void showDeleteMyCommentDialog(int flag, final int dy_id, final int reply_id, final LikeAndCommentBean.CommentListBean commentListBean) {
        final Dialog builder = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_notitle, null);
        int i = DensityUtil.dip2px(this, 300);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(i, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(view, layoutParams);
        TextView tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
        TextView tv_item2 = (TextView) view.findViewById(R.id.tv_item2);
        if (flag == 0) {
            tv_item1.setVisibility(View.GONE);
        } else {
            tv_item1.setVisibility(View.VISIBLE);
        }
        tv_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // reply_id is passed as text so that sendDelCommentRequest can test it against
                // "0".
                sendDelCommentRequest(dy_id, "" + reply_id, commentListBean);
            }
        });
        tv_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                //已复制到剪切板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(commentListBean.getComments());
                Common.toastShort(LivePictureActivity.this, "已复制");

            }
        });
        builder.show();
    }


    /**
     * Deletes one comment on the server and, on success, removes the same bean from comment_list
     * and redraws; the loading dialog is dismissed on success, on a server error, on an exception
     * and on a network failure.
     */
    private void sendDelCommentRequest(int dy_id, String reply_id, final LikeAndCommentBean.CommentListBean commentListBean) {
        String url = "https://api.community.example/ResourceApi/api/v1/village/delete_home_live_comment_reply";
        final FlippingLoadingDialog fdialog = new FlippingLoadingDialog(LivePictureActivity.this, "加载中...");
        fdialog.show();
        // An id of 0 is replaced by the id last saved under comment_replyid, which is then cleared
        // so it is used once; for example, after addComment saved "57", deleting a comment whose
        // id is 0 sends reply_id 57, and a second such delete sends an empty reply_id.
        if (reply_id.equals("0")) {//使用本地保存的reply_id并清空
            reply_id = BaseApplication.getSharedPreferencesUser().getString("comment_replyid", "");
            BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", "").apply();
        }
        Map<String, String> map = new HashMap<>();
        map.put("dy_id", "" + dy_id);
        map.put("access_token", access_token);
        map.put("openid", open_id);
        map.put("reply_id", reply_id);
        LogUtil.e(TAG, "dynamic_id==" + dy_id + " reply_id==" + reply_id);

        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    fdialog.dismiss();
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        LogUtil.e(TAG, "提示：删除成功");
                        comment_list.remove(commentListBean);
                        notifyComment();
                    } else {
                        // A rejected delete leaves the list as it is and shows the server's
                        // message.
                        Common.toastShort(LivePictureActivity.this, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {
                    fdialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fdialog.dismiss();
                Common.toastShort(LivePictureActivity.this, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue singleRequestQueue = SingleRequestQueue.getInstance(this);
        singleRequestQueue.addQueue(request);
    }


    /**
     * Joins the display names of at most the first 20 likers with commas, using the phone-based
     * name when acct_nm is null or empty. The builder starts with a space and its last character
     * is cut: two likers A and B give " A,B," then " A,B", and an empty list gives " " then "".
     */
    private String getLikesStr(List<LikeAndCommentBean.LikesListBean> likes_list) {
        String likestr = "";
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        // Past 20 likers only the first 20 names are listed; callers add the total themselves.
        if (likes_list.size() > 20) {// 20人以上只显示前20个人
            for (int i = 0; i < 20; i++) {
                LikeAndCommentBean.LikesListBean likeBean = likes_list.get(i);
                String acct_nm = likeBean.getAcct_nm();
                if (acct_nm == null || acct_nm.equals("")) {
                    sb.append(Common.phoneFactory(likeBean.getPhone_number())).append(",");
                } else {
                    sb.append(acct_nm).append(",");
                }
            }
        } else {
            for (LikeAndCommentBean.LikesListBean like : likes_list) {
                String acct_nm = like.getAcct_nm();
                if (acct_nm == null || acct_nm.equals("")) {
                    sb.append(Common.phoneFactory(like.getPhone_number())).append(",");
                } else {
                    sb.append(acct_nm).append(",");
                }
            }
        }
        if (!sb.equals("")) {
            // Cuts the trailing comma, or for an empty list the lone leading space.
            likestr = sb.substring(0, sb.length() - 1);
        }
        return likestr;
    }

    /**
     * 直播评论
     */
    public void addComment(String content, final LikeAndCommentBean.CommentListBean bean) {
        String url = "https://api.community.example/ResourceApi/api/v1/village/add_home_live_comment";
        Map<String, String> map = new HashMap<>();
        map.put("live_id", "" + id);
        map.put("openid", open_id);
        map.put("content", "" + content);
        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        // The id returned by the server becomes replyId, the target used by
                        // addCommentReplay until a comment is tapped again, and the id of the
                        // comment drawn for it, which a delete then names.
                        replyId = jsonMessage.getData();
                        // The same id is saved in preferences, where sendDelCommentRequest falls
                        // back to it when asked to delete a comment whose id is 0.
                        BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", replyId).apply();
                        // If the data is not an integer, parseInt throws after replyId and the
                        // saved id have already changed; the exception is swallowed and the bean
                        // keeps its old id.
                        bean.setId(Integer.parseInt(replyId));
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(LivePictureActivity.this, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue singleRequestQueue = SingleRequestQueue.getInstance(this);
        singleRequestQueue.addQueue(request);
    }

    /**
     * 直播评论回复
     */
    public void addCommentReplay(String content, final LikeAndCommentBean.CommentListBean bean) {
        String url = "https://api.community.example/ResourceApi/api/v1/village/add_home_live_comment_replay";
        Map<String, String> map = new HashMap<>();
        map.put("live_id", "" + id);
        map.put("reply_id", "" + replyId);
        map.put("openid", open_id);
        map.put("content", "" + content);
        AuthorPostRequest request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                try {
                    int resultCode = jsonMessage.getResultCode();
                    if (resultCode == 1) {
                        replyId = jsonMessage.getData();
                        BaseApplication.getSharedPreferencesUser().edit().putString("comment_replyid", replyId).apply();
                        bean.setId(Integer.parseInt(replyId));
                        LogUtils.e(TAG, "" + jsonMessage.getMsg());
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.toastShort(LivePictureActivity.this, "请求网络失败");
            }
        }, map, "1");
        SingleRequestQueue singleRequestQueue = SingleRequestQueue.getInstance(this);
        singleRequestQueue.addQueue(request);
    }


    /**
     * Rebuilds the whole comment area from comment_list on every call, one inflated row per
     * comment in list order, so a newly added comment at index 0 shows first; an empty or null
     * list hides the area.
     */
    private void notifyComment() {
        if (comment_list == null || comment_list.size() <= 0) {
            ll_container.setVisibility(View.GONE);
            return;
        }
        ll_container.setVisibility(View.VISIBLE);
        ll_container.removeAllViews();
        int size = comment_list.size();
        for (int i = 0; i < size; i++) {
            final LikeAndCommentBean.CommentListBean commentListBean = comment_list.get(i);
            View view = View.inflate(LivePictureActivity.this, R.layout.include_replycontent_layout, null);
            TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);

            // A long press on someone else's comment offers only copy; on the user's own comment,
            // or one with no creator_id such as a bean added locally, it also offers delete.
            ll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String creator_id = commentListBean.getCreator_id();
                    int dy_id = commentListBean.getId();
                    int reply_id = commentListBean.getId();
                    if (creator_id != null && !creator_id.equals(open_id)) {
                        showDeleteMyCommentDialog(0, dy_id, reply_id, commentListBean);
                    } else {
                        showDeleteMyCommentDialog(1, dy_id, reply_id, commentListBean);
                    }
                    return true;
                }
            });
            // A tap on someone else's comment switches to reply mode with a "回复name:" hint; a tap
            // on the user's own comment, or one with no creator_id, opens the dialog with delete.
            // open_id here is read again from preferences and hides the field of that name.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dy_id = commentListBean.getId();
                    int reply_id = commentListBean.getId();

                    String acct_nm = commentListBean.getAcct_nm();
                    if (acct_nm == null || acct_nm.equals("")) {
                        acct_nm = Common.phoneFactory(commentListBean.getPhone_number());
                    }
                    String open_id = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
                    String creator_id = commentListBean.getCreator_id();
                    if (creator_id != null && !creator_id.equals(open_id)) {
                        // Setting type to 1 makes the next send go through addCommentReplay, aimed
                        // at this comment's id.
                        type = 1;
                        reply_acct_nm = acct_nm;
                        replyId = reply_id + "";
                        et_input.setText("");
                        et_input.setHint(null);
                        et_input.setHint("回复" + reply_acct_nm + ":");
                        showInput();
                    } else {
                        showDeleteMyCommentDialog(1, dy_id, reply_id, commentListBean);
                    }
                }
            });

            // Both names fall back to the phone-based form when empty; the reply target name is
            // only drawn when parent_id is nonzero.
            int parent_id = commentListBean.getParent_id();
            String reply_acct_nm = commentListBean.getReply_acct_nm();
            if (reply_acct_nm == null || reply_acct_nm.equals("")) {
                reply_acct_nm = Common.phoneFactory(commentListBean.getReply_phone_number());
            }
            String acct_nm = commentListBean.getAcct_nm();
            if (acct_nm == null || acct_nm.equals("")) {
                acct_nm = Common.phoneFactory(commentListBean.getPhone_number());
            }

            // Names and text are HTML-escaped before Html.fromHtml, so markup in user content
            // shows as text; a null value shows as "null". With author A, target B and text hi, a
            // reply row reads "A 回复 B：hi" and a plain row reads "A：hi".
            if (parent_id == 0) {//非回复
                String str = "<font color='#555B8A'>" + TextUtils.htmlEncode(String.valueOf(acct_nm)) + "</font>：<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(commentListBean.getComments())) + "</font>";
                tv_msg.setText(Html.fromHtml(str));
            } else {
                String str = "<font color='#555B8A'>" + TextUtils.htmlEncode(String.valueOf(acct_nm)) + "</font><font color='#000000'> 回复 </font><font color='#555B8A'>" + TextUtils.htmlEncode(String.valueOf(reply_acct_nm)) + "</font>：<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(commentListBean.getComments())) + "</font>";
                tv_msg.setText(Html.fromHtml(str));
            }
            ll_container.addView(view);
        }
    }
}
