/*
 * Splash screen that waits about one second and then opens either an advert screen or the main
 * screen. onCreate looks up the stored village for the openid from the author preferences, loads
 * that village's adverts from the local database and, if any exist, picks the one after the index
 * saved last time. slipToAdvert saves the new index and opens the advert, while timer opens
 * MainActivity when there are no adverts or a lookup throws. getUserInfo fetches the account and
 * its villages from the server and syncs them into the local village tables, and setUser and
 * setVillage copy bean fields into preference stores.
 */
package com.velrovel.community.main;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AdvertBean;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.main.home.WlsqAdvertActivity;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.AppManager;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BeginActivity extends InstrumentedActivity {
	private static final String TAG = "BeginActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(BeginActivity.this);
		setContentView(R.layout.activity_begin);
		comDatabaseHelper = ComDatabaseHelper.getInstance(this);

		openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");

		// IS_DOWNLOADING is reset to false at every launch, so a value left from an earlier run
		// does not carry into this one.
		BaseApplication.getSharedPreferencesUser().edit().putBoolean("IS_DOWNLOADING", false).apply();

		BaseApplication.isCheck = true;
		try {

			// If no village is stored for this openid, home_id keeps its initial value and the
			// advert query below runs with that value.
			VillagesBean villagesBean = comDatabaseHelper.selectVillagesOne(openid);

			if (villagesBean != null) {
				home_id  = villagesBean.getHomeId()+"";
			}
			List<AdvertBean> list = comDatabaseHelper.selectAdvertBean1(home_id);
			if (list != null && list.size() > 0) {
				LogUtils.e(TAG, "广告图广告图广告图广告图广告图 size==："+list.size());
				// advertindex holds the position shown on the previous launch and defaults to -1
				// when nothing has been saved, which leads to the first advert.
				int advert_index = BaseApplication.getSharedPreferencesUser().getInt("advertindex", -1);
				if (advert_index >= 0) {
					// show the next advert in rotation, wrapping to the first
					int index = advert_index+1;
					// Example with three adverts: saved 0 gives index 1 and shows it, while saved
					// 2 gives 3, which is past the last position 2, so it wraps to 0. A saved
					// index left over from a longer list, such as 5, also wraps to 0.
					if (index <= list.size() - 1) {
						AdvertBean advertBean = list.get(index);
						slipToAdvert(advertBean,index);
					}
					else {
						AdvertBean advertBean = list.get(0);
						slipToAdvert(advertBean,0);
					}

				}
				else {
					AdvertBean advertBean = list.get(0);
					slipToAdvert(advertBean,0);
				}
			}
			else {
				timer();
			}

		}
		catch (Exception e) {
			// Any exception from the database lookups falls back to the main screen, so the splash
			// never stays open.
			timer();
		}
	}
	/**
	 * Schedules a one-shot task 1000 ms later on the Timer's own background thread. The index is
	 * saved only when the task fires, so the next launch advances from the advert actually shown.
	 * The task cancels the Timer after finish, which ends that thread.
	 */
	private void slipToAdvert(final AdvertBean advertBean, final int index) {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				BaseApplication.getSharedPreferencesUser().edit().putInt("advertindex",index).apply();
				Intent intent = new Intent (BeginActivity.this, WlsqAdvertActivity.class);
				intent.putExtra("advertBean",advertBean);
				intent.putExtra("home_id",home_id);
				LogUtils.e(TAG,"广告图广告图广告图广告图广告图："+advertBean.getAdv_image()+" index=="+index);
				startActivity(intent);
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Same one-second delay as slipToAdvert, but it opens MainActivity with no extras and leaves
	 * the saved advert index unchanged.
	 */
	private void timer () {
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent (BeginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Copies each account field into the user preference store through one editor and applies it
	 * asynchronously. uservo must not be null, or the first getter throws a NullPointerException.
	 */
	protected void setUser(AccountBean uservo) {

		SharedPreferences.Editor edit = BaseApplication.getSharedPreferencesUser().edit();
		edit.putString("acct_head", uservo.getAcctHead());
		edit.putString("acct_nm", uservo.getAcctNm());
		edit.putString("acct_real_nm", uservo.getAcctRealNm());
		edit.putString("acct_sex", uservo.getAcctSex());
		edit.putLong("createdTime", uservo.getCreatedTime());
		edit.putString("creatorId", uservo.getCreatorId());
		edit.putInt("delFlag", uservo.getDelFlag());
		edit.putString("email", uservo.getEmail());
		edit.putInt("id", uservo.getId());
		edit.putString("openid", uservo.getOpenid());
		edit.putString("phoneNumber", uservo.getPhoneNumber());
		edit.putString("telphone", uservo.getTelphone());
		edit.putInt("type", uservo.getType());
		edit.putLong("upTime", uservo.getUpTime());
		edit.putString("username", uservo.getUsername());
		edit.putString("wxOpenid", uservo.getWxOpenid());
		edit.apply();
	}

	protected void setVillage(VillagesBean vo) {
		// Village fields go to the general preference store, not the user store, so keys such as
		// createdTime and delFlag do not overwrite the account's values.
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
	 * String form of the stored village's homeId, set in onCreate and sent to the advert screen
	 * with each advert.
	 */
	String home_id = "";

	String openid;
	AccountBean account;
	List<VillagesBean> villages;

	/**
	 * Posts the token and openid to the account endpoint. Only resultCode 1 is treated as success
	 * and parsed as a UserInfoBean; other codes and network errors are just logged and the local
	 * tables are left as they were.
	 */
	private void getUserInfo(String access_token, final String openid) {
		String str_url = "https://api.community-portal.example/ResourceApi/authorized_api/v1/account/getAccount";
		final Map<String,String> map = new HashMap<>();
		map.put("access_token", access_token);
		map.put("openid", openid);
		AuthorPostRequest request = new AuthorPostRequest(this, str_url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage jsonMessage) {
				if (jsonMessage.getResultCode() == 1) {
					UserInfoBean userInfoBean = JSON.parseObject(jsonMessage.getData(), UserInfoBean.class);
					List<VillagesBean> villages = null;
					if (userInfoBean != null) {
						AccountBean account = userInfoBean.getAccount();
						villages = userInfoBean.getVillages();

						setUser(account);
					}
						// The owners table is emptied on every successful response, even when no
						// villages come back, and is then refilled from the response below.
						comDatabaseHelper.delTable("wlsq_village_owners");
					if (villages != null && villages.size() > 0) {

						// drop locally stored villages that the server no longer returns
						List<VillagesBean> list = comDatabaseHelper.selectVillages(openid);
						// A local village is deleted when isExist reaches villages.size(), meaning
						// every server village had a different homeId. Example: local 7 against
						// server 3 and 5 gives isExist 2, which equals the size, so 7 is deleted;
						// local 3 gives 1 and is kept.
						for (int j = 0;j<list.size();j++){
							int isExist = 0;
							int home_id = list.get(j).getHomeId();
							for (int k = 0;k < villages.size();k++) {
								int homeid = villages.get(k).getHomeId();
								if (home_id != homeid) {
									isExist++;
								}
							}
							if (isExist == villages.size()) {
								comDatabaseHelper.delTable("wlsq_villages", "openid = ? and homeid = ?", new String[]{openid,home_id+""});
							}
						}
						// vb is read after the deletions. When none is found, the first server
						// village gets marker 1 and the rest get 0; otherwise marker is left out
						// of the values passed to insertVillage.
						VillagesBean vb = comDatabaseHelper.selectVillagesOne(openid);
						for (int i = 0; i < villages.size(); i++) {
							VillagesBean villagesBean = villages.get(i);

							ContentValues cv = new ContentValues();
							cv.put("openid", openid);
							if (vb==null) {
								if (i == 0) {
									cv.put("marker", 1);
								} else {
									cv.put("marker", 0);
								}

							}

							cv.put("homeid", villagesBean.getHomeId());
							// The whole bean is stored as a serialized byte array, next to homeid
							// for lookups.
							cv.put("villages", SerializableBean.toByteArray(villagesBean));
							comDatabaseHelper.insertVillage(openid,villagesBean.getHomeId(),cv);
							List<HomeVillageOwnersBean> homeVillageOwners = villagesBean.getHomeVillageOwners();

							if (homeVillageOwners != null && homeVillageOwners.size() > 0) {
								for (int j = 0; j < homeVillageOwners.size(); j++) {
									HomeVillageOwnersBean homeVillageOwnersBean = homeVillageOwners.get(j);
									ContentValues contentValues = new ContentValues();
									contentValues.put("homeid", homeVillageOwnersBean.getHomeId());
									contentValues.put("village_owners", SerializableBean.toByteArray(homeVillageOwnersBean));
									// Owners are inserted as new rows each time; the table clear
									// above keeps repeated syncs from piling up duplicates.
									comDatabaseHelper.insert("wlsq_village_owners", contentValues);
								}
							}
						}
					}
				}
				else {
					LogUtils.e(TAG,"获取用户信息失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtils.e(TAG, "访问服务器失败:" + volleyError.getMessage());
			}
		}, map,"1");
		SingleRequestQueue.getInstance(this).addQueue(request);
	}

	private ComDatabaseHelper comDatabaseHelper;

	@Override
	public Resources getResources() {
		// Every resource lookup replaces the current configuration with defaults before returning.
		// As a result, system settings such as font scale are not applied to this screen's
		// resources.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration( config, res.getDisplayMetrics() );
		return res;
	}

}
