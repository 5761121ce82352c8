/*
 * Lets the user re-enter a gateway's access password after it was rejected and sends it to the
 * server. onCreate takes the GatewayBean from the intent and the openid from stored preferences;
 * pressing OK posts the uid, the password's MD5 and the openid through Volley. On result code 1
 * the bean gets the new hash, is serialized back into the local gateway row for this openid and
 * uid, posted on EventBus and the screen closes. Other outcomes show a message and keep the screen
 * open.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.dao.DatabaseHelper;
import com.velrovel.smarthome.main.base.Smarthome_BaseDialogActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.MD5Util;
import com.velrovel.smarthome.utils.Md5Utils;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 网关访问密码错误时重新输入密码
 */
public class PwdErrorActivity extends Smarthome_BaseDialogActivity implements View.OnClickListener {
	private static final String TAG = "PwdErrorActivity";
	private String openid;
	private DatabaseHelper dh;

	private GatewayBean gb;//传过来的网关实例
	private String gateway_uid;//当前网关uid
	private EditText tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_error);
		dh = new DatabaseHelper(this);
		// getExtras is used without a null check, so this screen needs to be started with an
		// extras bundle.
		gb = (GatewayBean) getIntent().getExtras().getSerializable("gateway");
		if(gb!=null){
			gateway_uid = gb.getGateway_uid();
		}
		//获取用户openid
		SharedPreferences preferencesauthor = SmartSharedPreferences.getSharedPreferencesAuthor(this);
		// Empty string when no openid has been saved.
		openid = preferencesauthor.getString("openid", "");
		//控件初始化
		initView();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		tv_content = (EditText) findViewById(R.id.tv_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();//返回到上个页面
				break;
			case R.id.btn_ok:
				updatePwd();

				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void updatePwd() {
		// The inherited dialog is shown first and dismissed on every branch below, including empty
		// input.
		dialog.show();
		final String pwd = tv_content.getText().toString();
		// Blank input is rejected here and no request is sent.
		if (pwd.equals("")) {
			SmartCommon.showToast(PwdErrorActivity.this,false,"请输入访问密码").show();
			dialog.dismiss();
		}else {
			//密码上传服务器
			String url = "https://api.smarthome.example/ResourceApi/authorized_api/v1/smarthome/up_gatewayPwd";//服务器地址
			Map<String, String> map = new ArrayMap<>();
			map.put("gateway_uid", gb.getGateway_uid());
			// Only the MD5 hash of the password is sent, not the typed text.
			map.put("gateway_pwd", Md5Utils.MD5(pwd));
			map.put("openid", openid);
			Request<JSONMessage> request = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
				@Override
				public void onResponse(JSONMessage object) {
					try {
						// A result code of 1 means success; any other code shows the server's
						// message and leaves the screen open.
						if (object.getResultCode() == 1) {
							SmartCommon.showToast(PwdErrorActivity.this,false, "操作成功！").show();
							// The bean's stored password becomes the hash produced by
							// MD5Util.toMD5.
							gb.setGateway_pwd(MD5Util.toMD5(pwd));

							ContentValues cv = new ContentValues();
							cv.put("openid",openid);
							cv.put("gateway_uid",gateway_uid);
							// The whole bean is stored as serialized bytes, overwriting the row
							// matched by openid and gateway_uid.
							cv.put("gateway",SerializableBean.toByteArray(gb));
							dh.updateGatewayBean("gateway",cv,"openid = ? and gateway_uid = ?",
									new String[]{openid,gateway_uid});
							// Posting the updated bean lets EventBus subscribers pick up the new
							// password.
							EventBus.getDefault().post(gb);
							finish();
						} else {
							SmartCommon.showToast(PwdErrorActivity.this,false, object.getMsg() + "").show();
						}
						dialog.dismiss();
					} catch (Exception e) {
						// Any exception while handling the response is logged and reported as a
						// failed password check.
						LogUtil.d(TAG, e.getMessage());
						SmartCommon.showToast(PwdErrorActivity.this,false, "密码验证失败！").show();
						dialog.dismiss();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Volley network or server errors end here and leave the screen open for
					// another try.
					SmartCommon.showToast(PwdErrorActivity.this,false, "网络有点慢，请稍后再试！").show();
					LogUtil.e(TAG, "访问失败", volleyError);
					PwdErrorActivity.this.dialog.dismiss();
				}
			}, map, "1");
			// Requests go through one shared queue obtained with the application context.
			SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
		}

	}
}
