/*
 * Base class for the app's activities. In onCreate each instance registers with AppManager and
 * builds one loading dialog, which showLoadingDialog and dismissLoadingDialog reuse. Several
 * helpers copy bean fields into the three preference stores that BaseApplication exposes, and
 * removeUser wipes all three. initLocation picks the GPS or network provider, reads the last known
 * fix and passes it to getLocationInfo. getLocationInfo stores the fix in lat and lng, and for a
 * 0,0 fix opens a dialog that can open system Settings. getResources is overridden so that every
 * resource lookup uses a default configuration.
 */
package com.velrovel.community.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.OwnerDataVO;
import com.velrovel.community.bean.UserVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Created in onCreate, so showLoadingDialog and dismissLoadingDialog work only after
     * super.onCreate has run in the subclass.
     */
    protected FlippingLoadingDialog dialog;

    /**
     * Both coordinates start at 1 and change only when getLocationInfo receives a non-null
     * Location, so callers cannot tell "no fix yet" from a real fix by type alone.
     */
    protected double lat = 1;
    protected double lng = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with AppManager for every subclass, as long as the subclass calls
        // super.onCreate.
        AppManager.getAppManager().addActivity(this);
        // Default text; showLoadingDialog replaces it when it is given a non-null string.
        dialog = new FlippingLoadingDialog(this, "玩命加载中...");

    }


    /**
     * Replaces the action bar's content with the given layout and hides the home icon. Nothing
     * happens when the window has no action bar, for example under a theme without one.
     */
    public void setActiout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);// 显示自定义的actionbar
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent, so its sizing comes from the
            // ActionBar.LayoutParams below: full width, height that wraps the content.
            View v = inflater.inflate(layoutId, null);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionBar.setCustomView(v, layout);
        }
    }


    public void showLoadingDialog(String text) {
        // A null argument keeps whatever text the dialog last had: the onCreate default or the
        // text from an earlier call.
        if (text != null) {
            dialog.setText(text);
        }
        dialog.show();
    }

    public void dismissLoadingDialog() {
        // Checking isShowing lets callers dismiss without tracking whether the dialog was shown.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Clears all three stores. apply updates the in-memory copies at once and writes them to disk
     * in the background.
     */
    protected void removeUser() {
        BaseApplication.getSharedPreferences().edit().clear().apply();
        BaseApplication.getSharedPreferencesUser().edit().clear().apply();
        BaseApplication.getSharedPreferencesAuthor().edit().clear().apply();
    }

    /**
     * Writes eleven string keys to the user store without clearing it first, so keys from an
     * earlier setUser(AccountBean) call remain. Both "name" and "username" receive getUsername().
     */
    protected void setUserInfo(UserVO uservo) {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();
        editor.putString("name", uservo.getUsername());
        editor.putString("email", uservo.getEmail());
        editor.putString("wx_openid", uservo.getWx_openid());
        editor.putString("username", uservo.getUsername());
        editor.putString("phoneNumber", uservo.getPhoneNumber());
        editor.putString("acct_nm", uservo.getAcct_nm());
        editor.putString("acct_real_nm", uservo.getAcct_real_nm());
        editor.putString("acct_head", uservo.getAcct_head());
        editor.putString("hx_pwd", uservo.getHx_pwd());
        editor.putString("telphone", uservo.getTelphone());
        editor.putString("acct_sex", uservo.getAcct_sex());
        editor.apply();
    }

    /**
     * Writes the same eleven user keys as setUserInfo, then writes openid to the author store. The
     * two stores are applied separately, so the pair is not written as one unit.
     */
    protected void setUser(UserVO uservo) {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();
        editor.putString("name", uservo.getUsername());
        editor.putString("email", uservo.getEmail());
        editor.putString("wx_openid", uservo.getWx_openid());
        editor.putString("username", uservo.getUsername());
        editor.putString("phoneNumber", uservo.getPhoneNumber());
        editor.putString("acct_nm", uservo.getAcct_nm());
        editor.putString("acct_real_nm", uservo.getAcct_real_nm());
        editor.putString("acct_head", uservo.getAcct_head());
        editor.putString("hx_pwd", uservo.getHx_pwd());
        editor.putString("telphone", uservo.getTelphone());
        editor.putString("acct_sex", uservo.getAcct_sex());
        editor.apply();
        SharedPreferences.Editor et = BaseApplication.getSharedPreferencesAuthor().edit();
        et.putString("openid", uservo.getOpenid());
        et.apply();
    }

    /**
     * Reads the default display's current metrics, so the width follows the present orientation,
     * for example 1080 in portrait and 1920 in landscape on a 1080x1920 screen.
     */
    public int getScreenW() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width1 = dm.widthPixels;
        return width1;
    }

    /**
     * Writes sixteen keys to the user store. Several names differ from the UserVO overloads:
     * "wxOpenid" versus "wx_openid", and openid goes to the user store here, not to the author
     * store.
     */
    protected void setUser(AccountBean uservo) {
        SharedPreferences.Editor editor = BaseApplication.getSharedPreferencesUser().edit();

        editor.putString("acct_head", uservo.getAcctHead());
        editor.putString("acct_nm", uservo.getAcctNm());
        editor.putString("acct_real_nm", uservo.getAcctRealNm());
        editor.putString("acct_sex", uservo.getAcctSex());
        editor.putLong("createdTime", uservo.getCreatedTime());
        editor.putString("creatorId", uservo.getCreatorId());
        editor.putInt("delFlag", uservo.getDelFlag());
        editor.putString("email", uservo.getEmail());
        editor.putInt("id", uservo.getId());
        editor.putString("openid", uservo.getOpenid());
        editor.putString("phoneNumber", uservo.getPhoneNumber());
        editor.putString("telphone", uservo.getTelphone());
        editor.putInt("type", uservo.getType());
        editor.putLong("upTime", uservo.getUpTime());
        editor.putString("username", uservo.getUsername());
        editor.putString("wxOpenid", uservo.getWxOpenid());

        editor.apply();
    }

    /**
     * Writes thirteen village fields to the general store. "creatorId" and "delFlag" are also
     * written by setHomeVillageOwners to the same store, so whichever of the two runs last decides
     * those values.
     */
    protected void setVillage(VillagesBean vo) {
        SharedPreferences.Editor et = BaseApplication.getSharedPreferences().edit();
        et.putInt("areaId", vo.getAreaId());
        et.putInt("cityId", vo.getCityId());
        et.putInt("companyId", vo.getCompanyId());
        et.putLong("createdTime", vo.getCreatedTime());
        et.putString("creatorId", vo.getCreatorId());
        et.putInt("delFlag", vo.getDelFlag());
        et.putString("homeIcon", vo.getHomeIcon());
        et.putInt("home_id", vo.getHomeId());
        et.putString("home_name", vo.getHomeName());
        et.putInt("ifHousingAuthorization", vo.getIfHousingAuthorization());
        et.putInt("lbsId", vo.getLbsId());
        et.putInt("provinceId", vo.getProvinceId());
        et.putString("registrationCode", vo.getRegistrationCode());
        et.apply();
    }

    /**
     * Writes seventeen owner fields to the general store, sharing "creatorId" and "delFlag" with
     * setVillage(VillagesBean). Its "id", "name" and "openid" keys live in the general store,
     * separate from the same-named keys in the user store.
     */
    protected void setHomeVillageOwners(HomeVillageOwnersBean vo) {
        SharedPreferences.Editor et = BaseApplication.getSharedPreferences().edit();
        et.putString("buildingName", vo.getBuildingName());
        et.putInt("buildingRoomId", vo.getBuildingRoomId());
        et.putString("certificateNo", vo.getCertificateNo());
        et.putString("certificateType", vo.getCertificateType());
        et.putString("creatorId", vo.getCreatorId());
        et.putInt("delFlag", vo.getDelFlag());
        et.putString("houseCode", vo.getHouseCode());
        et.putInt("id", vo.getId());
        et.putLong("inTime", vo.getInTime());
        et.putString("name", vo.getName());
        et.putString("openid", vo.getOpenid());
        et.putString("phone", vo.getPhone());
        et.putInt("propertyValid", vo.getPropertyValid());
        et.putLong("propertyValidDate", vo.getPropertyValidDate());
        et.putString("remark", vo.getRemark());
        et.putInt("userType", vo.getUserType());
        et.putInt("validStatu", vo.getValidStatu());
        et.apply();
    }

    /**
     * Unlike the VillagesBean overload, this one writes to the user store. It overwrites the
     * "name" key set by setUser/setUserInfo, and it sets home_id to 1 and home_name to a fixed
     * name whatever the bean holds.
     */
    protected void setVillage(OwnerDataVO vo) {
        SharedPreferences.Editor et = BaseApplication.getSharedPreferencesUser().edit();
        et.putString("name", vo.getName());
        et.putString("phone", vo.getPhone());
        et.putInt("home_id", 1);
        et.putString("home_name", "旺塘小区");
        et.putInt("agent_id", vo.getAgent_id());
        et.putString("agent_name", vo.getAgent_name());
        et.putInt("center_id", vo.getCenter_id());
        et.putString("center_name", vo.getCenter_name());
        et.putInt("property_id", vo.getProperty_id());
        et.putString("signing_company", vo.getSigning_company());
        et.apply();
    }

    /**
     * Each call resets the shared Resources to a default Configuration, such as font scale 1. Text
     * sizes therefore ignore the system font-size setting, at the cost of an update on every
     * lookup.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 初始化定位
     */
    protected void initLocation() {
        //获取地理位置管理器
        try {
            // getProviders(true) returns only enabled providers. GPS is preferred, network is the
            // fallback.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            //获取所有可用的位置提供器
            List<String> providers = locationManager.getProviders(true);
            // Stays empty when neither provider is enabled. Any exception from the lookups below
            // ends in the catch block, and lat and lng keep their earlier values.
            String locationProvider = "";
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }
            locationManager.getLastKnownLocation(locationProvider);
            @SuppressLint("MissingPermission")
            Location location = locationManager.getLastKnownLocation(locationProvider);
            // A null result means no cached fix, so the coordinates stay unchanged and no dialog
            // is shown.
            if (location != null) {
                getLocationInfo(location);
            }
        } catch (Exception e) {
            // 无可用定位时忽略
        }

    }


    /**
     * 更新定位
     */
    protected void getLocationInfo(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            // An exact 0,0 reading is treated as the sign that location access is blocked, and
            // prompts the user to go and enable it.
            if (lat == 0 && lng == 0) {
                showFiledDialog("定位功能需要开启读取位置信息权限，是否前往开启该权限？");
            }
        }

    }

    /**
     * 显示定位失败的dialog
     */
    private void showFiledDialog(String desc) {
        // Builds an ad-hoc dialog from the shared error-tip layout. The title view is hidden, the
        // description view carries the prompt, and the two buttons are relabelled no and yes.
        final Dialog alertdialog = new Dialog(this, R.style.dialog_with_alpha);
        View view = View.inflate(this, R.layout.dialog_error_tip, null);
        //加载布局
        alertdialog.setContentView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setVisibility(View.GONE);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_desc.setVisibility(View.VISIBLE);
        tv_desc.setText(desc);
        Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setText("否");
        Button btn_input = (Button) view.findViewById(R.id.btn_input);
        btn_input.setText("是");
        btn_input.setTextColor(Color.BLACK);

        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the top-level system Settings screen rather than this app's permission
                // page. The prompt closes either way.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                alertdialog.dismiss();
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        alertdialog.show();
    }
}
