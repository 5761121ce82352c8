/*
 * Builds the account tab. The layout is inflated once and reused, each row's clicks are wired up,
 * and on every start the cached user fields are reloaded from shared preferences, the header is
 * redrawn and the server is asked whether a newer app version exists. fillData switches the header
 * between a logged-out state (default avatar, login prompt, setting and info views hidden) and a
 * logged-in state whose avatar and name open the profile screen for a result. onActivityResult
 * redraws the header only when that screen reports a save. Most rows need a login and otherwise
 * open the login screen. The manual version check in getVersion is guarded by isClick. Its reply
 * ends in an up-to-date dialog, an install prompt, a still-downloading toast or a download prompt.
 */
package com.velrovel.community.main.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.wallet.wlsq.WalletIndexActivity;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.VersionBean;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseFragment;
import com.velrovel.community.main.login.LoginActivity;
import com.velrovel.community.main.my_community.room.MyOwnerBuilding;
import com.velrovel.community.main.person.AddressListActivity;
import com.velrovel.community.main.person.HelpCenterActivity;
import com.velrovel.community.main.person.UserInfoActivity;
import com.velrovel.community.main.person.setting.AboutMe;
import com.velrovel.community.main.person.setting.ActivityInvitation;
import com.velrovel.community.main.person.setting.EditPassWord;
import com.velrovel.community.main.person.setting.SettingActivity;
import com.velrovel.community.utils.AppUtil;
import com.velrovel.community.utils.DownloadManageUtiil;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.person.ShoppingMyActivity;
import com.velrovel.smarthome.main.person.Smarthome_FeedbackActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.view.MyDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MeFragment";
    /**
     * Request code for the profile screen, matched again in onActivityResult to decide whether to
     * redraw the header.
     */
    private static int SAVE = 4;
    /**
     * Root view cached across onCreateView calls, so inflation and initView run only once per
     * fragment instance.
     */
    private View view;
    private Context context;
    private RelativeLayout about_we;

    private TextView tv_acct_nm;
    private TextView acct_phone;

    private TextView tv_phone;
    private RelativeLayout tv_myall_order;
    /**
     * True while a manual version query is in flight. It is set in onClick and cleared in both
     * getVersion callbacks, so repeated taps send no extra requests.
     */
    private boolean isClick;
    /**
     * Download URL taken from the most recent version reply that reported a newer version.
     */
    private String urls;

    /**
     * Filled in onStart from the user preferences; when logged in, fillData reads it again from
     * BaseApplication's preferences.
     */
    private String acct_nm = "";
    private String imagePath = "";
    private ImageView iv_user_head;
    private ImageButton iv_user_setting;
    private TextView acct_user_info;
    private RelativeLayout my_house;
    private TextView tv_has_new_version;
    private MyDialog areaDialog;
    /**
     * Last "hassaved" flag returned by the profile screen. It keeps its previous value when the
     * screen returns no data intent.
     */
    private Boolean result = false;
    private String phone = "";
    private boolean logout = false;
    private RelativeLayout rl_invitation, tv_address, rl_help, rl_wallet, rl_version_update;

    private String openid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and binds views; later calls reuse the same view with its
        // listeners intact.
        if (view == null) {
            view = inflater.inflate(R.layout.my_fragment, null);
            context = getActivity();
            initView();
        }
        // A reused view may still be attached to the container of an earlier call, and adding a
        // view that already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start so that changes made on the login or profile screens show up when
        // the user returns to this tab.
        openid = SmartSharedPreferences.getSharedPreferencesAuthor(context).getString("openid", "");
        imagePath = SmartSharedPreferences.getSharedPreferencesUser(context).getString("acct_head", "");
        acct_nm = SmartSharedPreferences.getSharedPreferencesUser(context).getString("acct_nm", "");
        phone = SmartSharedPreferences.getSharedPreferencesUser(context).getString("username", "");
        // The header is drawn straight away from local data; the version check that follows is
        // asynchronous and only changes the new-version badge.
        fillData();
        checkNewVersion();
    }

    /**
     * 检测新版本
     */
    private void checkNewVersion() {
        // A silent background check: it sends the current version name with app_type "1" and only
        // toggles the badge, showing it for result code 2, the same code getVersion treats as a
        // newer version being available.
        String versionName = DownloadManageUtiil.getVerName(context);
        String url = "https://api.community-app.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<>();
        map.put("now_version", versionName);
        map.put("app_type", "1");
        @SuppressWarnings("unchecked")
        Request<JSONMessage> request = new AuthorPostRequest(context, url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            if (response.getResultCode() == 2) {
                                tv_has_new_version.setVisibility(View.VISIBLE);
                            } else {
                                tv_has_new_version.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "版本更新检测=" + e.getMessage());
                            tv_has_new_version.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "getVersion error " + error.getMessage());
                // A network failure also hides the badge, so a stale badge is never left showing.
                tv_has_new_version.setVisibility(View.GONE);
            }
        }, map, "1");
        SingleRequestQueue.getInstance(context).addQueue(request);
    }

    private void fillData() {
        // Logged-out state: both the name and the avatar open the login screen. Setting these
        // listeners replaces the fragment listener set in initView, so avatar clicks are handled
        // here rather than in onClick.
        if (!BaseApplication.isLogin()) {
            iv_user_head.setImageResource(R.drawable.image_head_nor);
            tv_acct_nm.setText("登录/注册");
            tv_acct_nm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            });
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            });
            acct_phone.setVisibility(View.GONE);
            acct_user_info.setVisibility(View.GONE);
            iv_user_setting.setVisibility(View.GONE);
        } else {
            // In the logged-in state the phone is read from the "phoneNumber" key, not the
            // "username" key that onStart reads.
            imagePath = BaseApplication.getSharedPreferencesUser().getString("acct_head", "");
            acct_nm = BaseApplication.getSharedPreferencesUser().getString("acct_nm", "");
            phone = BaseApplication.getSharedPreferencesUser().getString("phoneNumber", "");
            iv_user_setting.setVisibility(View.VISIBLE);
            acct_user_info.setVisibility(View.VISIBLE);
            acct_phone.setVisibility(View.VISIBLE);
            // An empty name clears the text, so the login prompt left from the logged-out state
            // disappears.
            if (!acct_nm.equals("")) {
                tv_acct_nm.setText(acct_nm);
            } else {
                tv_acct_nm.setText("");
            }
            // Logged-in clicks open the profile screen for result with SAVE, so a save made there
            // triggers fillData through onActivityResult.
            iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(context, UserInfoActivity.class), SAVE);
                }
            });
            tv_acct_nm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(context, UserInfoActivity.class), SAVE);
                }
            });
            if (!phone.equals("")) {
                acct_phone.setText(phone);
            } else {
                acct_phone.setText("");
            }

            // The image is loaded as a 100x100 bitmap into a SimpleTarget, with the default avatar
            // used as both placeholder and error image. The cast is needed because placeholder and
            // error return a builder type that has no asBitmap.
            if (!imagePath.equals("") && imagePath != null) {
                ((DrawableTypeRequest) Glide.with(context).load(imagePath)
                        .placeholder(R.drawable.image_head_nor)
                        .error(R.drawable.image_head_nor))
                        .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_user_head.setImageBitmap(bitmap);
                    }
                });
            } else {
                // With no stored path the default avatar is shown, which replaces any bitmap from
                // an earlier session.
                iv_user_head.setImageResource(R.drawable.image_head_nor);
            }
        }

    }


    /**
     * Binds the views once and registers the fragment as the click handler for every row. The
     * badge and phone views get no listener, and the name view gets its listener later in
     * fillData.
     */
    private void initView() {
        rl_version_update = (RelativeLayout) view.findViewById(R.id.rl_version_update);
        rl_version_update.setOnClickListener(this);

        iv_user_setting = (ImageButton) view.findViewById(R.id.iv_user_setting);
        iv_user_setting.setOnClickListener(this);
        acct_user_info = (TextView) view.findViewById(R.id.acct_user_info);
        acct_user_info.setOnClickListener(this);
        rl_invitation = (RelativeLayout) view.findViewById(R.id.rl_invitation);
        rl_invitation.setOnClickListener(this);

        tv_address = (RelativeLayout) view.findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_help.setOnClickListener(this);
        rl_wallet = (RelativeLayout) view.findViewById(R.id.rl_wallet);
        rl_wallet.setOnClickListener(this);
        about_we = (RelativeLayout) view.findViewById(R.id.about_we);
        about_we.setOnClickListener(this);
        tv_myall_order = (RelativeLayout) view.findViewById(R.id.tv_myall_order);
        tv_myall_order.setOnClickListener(this);
        tv_has_new_version = (TextView) view.findViewById(R.id.tv_has_new_version);

        iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        iv_user_head.setOnClickListener(this);
        tv_acct_nm = (TextView) view.findViewById(R.id.acct_nm);
        acct_phone = (TextView) view.findViewById(R.id.acct_phone);
        my_house = (RelativeLayout) view.findViewById(R.id.my_house);
        my_house.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. For rows that need a login, BaseApplication.isLogin is checked at
        // click time and logged-out users are sent to LoginActivity instead.
        int id = view.getId();
        if (id == R.id.about_fankui) {
            startActivity(new Intent(context, Smarthome_FeedbackActivity.class));
        } else if (id == R.id.about_we) {
            Intent inv = new Intent(context, AboutMe.class);
            startActivity(inv);
        } else if (id == R.id.edit_pwd) {
            Intent pwd = new Intent(context, EditPassWord.class);
            startActivity(pwd);
        } else if (id == R.id.my_house) {
            //判断是否登陆  跳转登陆
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                //我的房屋
                startActivity(new Intent(getActivity(), MyOwnerBuilding.class));
            }
        } else if (id == R.id.tv_myall_order) {
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                // The url extra is a relative path whose ampersands are already percent-encoded as
                // %26; it is passed to ShoppingMyActivity as is.
                startActivity(new Intent(getActivity(), ShoppingMyActivity.class).putExtra("url", "/index.php?m=default%26c=user%26a=order_list"));
            }
        } else if (id == R.id.iv_user_setting) {//点击齿轮
            // The settings screen opens without a login check. Its button is only visible when
            // logged in, because fillData hides it otherwise.
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (id == R.id.acct_user_info) {
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                startActivityForResult(new Intent(context, UserInfoActivity.class), SAVE);
            }
        } else if (id == R.id.rl_invitation) {
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                Intent invs = new Intent(getActivity(), ActivityInvitation.class);
                startActivity(invs);
            }
        } else if (id == R.id.iv_user_head) {
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                startActivityForResult(new Intent(context, UserInfoActivity.class), SAVE);
            }
        } else if (id == R.id.rl_help) {
            // The help page opens for all users, logged in or not.
            String url = "http://www.community-app.example/help/center.html";
            startActivity(new Intent(context, HelpCenterActivity.class).putExtra("url", url));
        } else if (id == R.id.rl_version_update) {
            // The request starts only if no earlier manual query is still waiting for a reply.
            if (!isClick) {
                isClick = true;
                getVersion();
            }
        } else if (id == R.id.tv_address) {
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                startActivity(new Intent(context, AddressListActivity.class).putExtra("from", "home"));
            }
        } else if (id == R.id.rl_wallet) {
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                Intent intent = new Intent(context, WalletIndexActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header is redrawn only for the SAVE request, and only when the profile screen
        // returned hassaved true.
        if (requestCode == SAVE) {
            if (data != null) {
                result = data.getExtras().getBoolean("hassaved");
            }
            if (result) {
                fillData();
            }
        }
    }

    //查询版本更新
    private void getVersion() {
        // The manual check sends the same request as checkNewVersion but reports every outcome to
        // the user through a dialog or a toast.
        String version = DownloadManageUtiil.getVerName(getActivity());
        String url = "https://api.community-app.example/ResourceApi/api/v1/alarm/get_version";
        Map<String, String> map = new HashMap<>();
        map.put("now_version", version);
        map.put("app_type", "1");
        @SuppressWarnings("unchecked")
        Request<JSONMessage> request = new AuthorPostRequest(getActivity(), url,
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage response) {
                        try {
                            // isClick is cleared before the reply is handled, so an exception
                            // later in this block still lets the user try again.
                            isClick = false;
                            if (response.getResultCode() == 1) {
                                showDialog();//已是最新版本
                            } else if (response.getResultCode() == 2) {
                                // For a newer version, app_abs_name holds the path of a downloaded
                                // APK, and a boolean stored under that path as its key marks the
                                // download as finished. For example, if the file exists and the
                                // flag is true, the install prompt appears; if the file exists and
                                // the flag is false, a still-downloading toast appears; if the
                                // file is missing (an empty path included), the download prompt
                                // appears.
                                VersionBean vb = JSON.parseObject(response.getData(), VersionBean.class);
                                urls = vb.getUrl();
                                String newVersion = vb.getVersion();
                                String path = BaseApplication.getSharedPreferences().getString("app_abs_name", "");
                                boolean aBoolean = BaseApplication.getSharedPreferences().getBoolean(path, false);
                                File file = new File(path);
                                if (file != null && file.exists()) {
                                    if (aBoolean) {
                                        Uri uri = Uri.fromFile(file);
                                        showInstallApkDialog(uri);
                                    } else {
                                        Common.toastShort(context, "apk文件正在下载中");
                                    }
                                } else {
                                    showDownloadDialog(newVersion, urls);
                                }
                            } else {
                                // Any result code other than 1 or 2 is reported as a failed
                                // version query.
                                Common.toastShort(getActivity(), "查询版本号失败！");
                            }
                        } catch (Exception e) {
                            Common.toastShort(getActivity(), "查询版本号失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also clears isClick and reports the failure, so the row can be
                // tapped again.
                isClick = false;
                Common.toastShort(getActivity(), "查询版本号失败！");
                LogUtil.i(TAG, "getVersion访问失败");
            }
        }, map, "1");
        SingleRequestQueue.getInstance(getActivity()).addQueue(request);
    }

    /**
     * 提示安装新版本
     */
    private void showInstallApkDialog(final Uri uri) {
        // Uses the shared two-button dialog layout. OK dismisses the dialog first and then hands
        // the file Uri to DownloadManageUtiil to install.
        final Dialog builder = new Dialog(getActivity(), R.style.dialog_with_alpha);
        View rootView = View.inflate(getActivity(), R.layout.dialog_commen_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Dialog的布局内容
        builder.setContentView(rootView, layoutParams);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText("更新");
        TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        btn_ok.setText("安装");
        TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setVisibility(View.VISIBLE);
        tv_content.setText("您已经下载了最新版本，是否进行安装？");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                DownloadManageUtiil.installApkFile(getActivity(), uri);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 提示下载新版本
     */
    public void showDownloadDialog(String new_version, final String download_url) {
        // Same dialog layout as the install prompt. OK dismisses it and then starts downloading
        // the given URL through DownloadManageUtiil.
        final Dialog builder = new Dialog(getActivity(), R.style.dialog_with_alpha);
        View rootView = View.inflate(getActivity(), R.layout.dialog_commen_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Dialog的布局内容
        builder.setContentView(rootView, layoutParams);
        final TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        TextView btn_ok = (TextView) rootView.findViewById(R.id.btn_ok);
        btn_ok.setText("下载");
        TextView btn_cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setVisibility(View.VISIBLE);
        tv_title.setText("提示：");
        tv_content.setText("发现新版本:" + new_version + "，是否下载？");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                DownloadManageUtiil.downLoadApkFile(getActivity(), download_url);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    private void showDialog() {
        // The message is tip_a, then the version name from AppUtil, then a space and tip_b. This
        // is a local dialog of the community MyDialog type, not the areaDialog field, and its
        // cancel button is hidden so OK is the only way to close it.
        String verName = AppUtil.getVerName(getActivity());
        StringBuffer sb = new StringBuffer();  //定义一个动态字符串，以便拼接
        sb.append(getResources().getString(R.string.tip_a)); //tip1
        sb.append(verName);
        sb.append(" " + getResources().getString(R.string.tip_b)); //tip2

        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.dialog_message, null);
        TextView et = (TextView) view.findViewById(R.id.dialog_message);
        et.setText(sb.toString());
        final com.velrovel.community.view.MyDialog areaDialog = new com.velrovel.community.view.MyDialog(getActivity());
        areaDialog.setTitle(getResources().getString(R.string.tip_c));
        areaDialog.setView(view);
        areaDialog.hideCancel();
        areaDialog.setOkButton(getResources().getString(R.string.ok), new com.velrovel.community.view.MyDialog.OkClickListener() {
            @Override
            public void onClick(View view) {
                areaDialog.dismiss();
            }
        });
        areaDialog.show();
    }
}
