/*
 * Drives a screen that turns a wallet payment password on or off after an SMS code check. On start
 * it asks the server whether a password is set, and stores the answer in isOpenPayPassword and in
 * the switch button's selected state. Tapping the switch shows the SMS verification row;
 * getVerifyCode sends a code and starts a two-minute resend countdown. checkPhoneCode then either
 * opens SetPayPasswordActivity (no password yet) or calls setWallerPassword to turn the password
 * off. Every request is posted through the shared SingleRequestQueue, and its callbacks update the
 * views assigned in initView.
 */
package com.velrovel.smarthome.main.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 开启或关闭支付密码
 *
 */
public class PayPasswordActivity extends Smarthome_BaseActivity implements View.OnClickListener {

	private static final String TAG = "PayPasswordActivity";
	/**
	 * Server-reported state: true only after the status request returned result code 1. The
	 * switch's selected state is only what the user is choosing, and onClick and checkPhoneCode
	 * compare it against this flag.
	 */
	boolean isOpenPayPassword;
	private ImageButton iv_isOpen;
	String openid, access_token,phoneNumber;
	/**
	 * Resend countdown, created again after each successful SMS send and cancelled in onDestroy.
	 */
	MyCount mc;
	private EditText et_verifycode;
	private TextView tv_getcode;
	private FlippingLoadingDialog mLoadingDialog;
	private LinearLayout ll_verify;
	private LinearLayout ll_update_pwd;

	private TitleView titlebar;
	private TextView tv_verify_phonenum;
	private TextView tv_confirm;
	private Context context;

	/**
	 * Credentials and the phone number are read before initView because initView masks phoneNumber
	 * for display. initView runs before initData so the views that the status callback touches are
	 * already assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypassword);
		context = this;
		openid = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
		access_token = SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
		phoneNumber = SmartSharedPreferences.getSharedPreferencesUser(this).getString("phoneNumber", "");
		mLoadingDialog = new FlippingLoadingDialog(this, "玩命加载中...");
		initView();
		initData();
		initListener();
	}

	private void initData() {
		getPswwwordIsSet();
	}

	/**
	 * 描述：获取支付密码是否设置
	 */
	private void getPswwwordIsSet() {
		String url = "https://oauth.example/ws/wallet/whetherpaypasswordset.action";
		Map<String, String> HashMap = new HashMap<String, String>();
		HashMap.put("userOpenId", openid);
		HashMap.put("accessToken", access_token);
		Response.Listener<JSONMessage> listener = new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage response) {

				try {
					int resultCode = response.getResultCode();
					LogUtils.d(TAG, "resultCode==" + resultCode);
					// Code 1 means a password is set, so the switch shows as on and the
					// change-password row becomes reachable. Code 2 means none is set.
					if (resultCode == 1) {
						isOpenPayPassword = true;
						ll_update_pwd.setVisibility(View.VISIBLE);
						iv_isOpen.setSelected(true);
					} else if(resultCode==2){
						isOpenPayPassword = false;
						iv_isOpen.setSelected(false);
					}else{
						isOpenPayPassword = false;
						iv_isOpen.setSelected(false);
						SmartCommon.toastShort(PayPasswordActivity.this, ""+response.getMsg());
					}

				} catch (Exception e) {
					// A malformed response falls back to the "not set" state instead of crashing
					// the listener.
					LogUtils.d(TAG, "Exception==" + e.getMessage());
					isOpenPayPassword = false;
					iv_isOpen.setSelected(false);
				}

			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure also leaves the screen in the "not set" state, but shows no
				// message.
				isOpenPayPassword = false;
				iv_isOpen.setSelected(false);
				LogUtils.d(TAG, "VolleyError==" + error.getMessage());
			}
		};
		Request<JSONMessage> request = new AuthorPostRequest(this, url, listener, errorListener, HashMap,"1");
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
	}

	private void initListener() {
		titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {

			@Override
			public void onGoBack() {
				finish();
			}
		});
	}

	private void initView() {
		titlebar = (TitleView) findViewById(R.id.titlebar);
		iv_isOpen = (ImageButton) findViewById(R.id.iv_isOpen);
		tv_verify_phonenum = (TextView) findViewById(R.id.tv_verify_phonenum);
		// For example, an 11-digit number 13812345678 is shown as 13812****78.
		String spilt =getHidePhoneNum();
		tv_verify_phonenum.setText("验证手机号:"+spilt);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_getcode.setSelected(true);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		// Confirm stays disabled until an SMS code has been sent successfully.
		tv_confirm.setEnabled(false);
		ll_verify = (LinearLayout) findViewById(R.id.ll_verify);
		ll_update_pwd = (LinearLayout) findViewById(R.id.ll_update_pwd);
		// The verification row starts hidden and appears only when the switch is tapped.
		ll_verify.setVisibility(View.GONE);
		iv_isOpen.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		ll_update_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The verification row is shown first, and each branch below hides it again when the
		// switch returns to the server state. If a password is on, tapping to deselect keeps the
		// row visible and hides "change password"; tapping back reselects, hides the row and
		// restores that option. If no password is set, selecting keeps the row visible and
		// deselecting hides it.
		case R.id.iv_isOpen:
			ll_verify.setVisibility(View.VISIBLE);
			if (isOpenPayPassword) { // 开启iv
				if (!iv_isOpen.isSelected()) {
					//重新选中iv,显示修改支付密码,隐藏验证码
					iv_isOpen.setSelected(true);
					ll_verify.setVisibility(View.GONE);
					ll_update_pwd.setVisibility(View.VISIBLE);
				} else {
					//取消选中iv,隐藏修改支付密码,显示验证码
					iv_isOpen.setSelected(false);
					ll_update_pwd.setVisibility(View.GONE);
				}
			} else {
				//没有开启支付密码
				if (!iv_isOpen.isSelected()) {
					iv_isOpen.setSelected(true);
				} else {
					iv_isOpen.setSelected(false);
					ll_verify.setVisibility(View.GONE);
				}
			}
			break;

		case R.id.tv_getcode:
			getVerifyCode();
			break;
		case R.id.tv_confirm:
			String checkCode = et_verifycode.getText().toString().trim();
			// The code is trimmed, so input made only of spaces counts as empty and no request is
			// sent.
			if(checkCode.length()>0){
				//验证验证码
				checkPhoneCode(checkCode);
			}else{
				SmartCommon.toastShort(context,"请输入验证码");
			}
			break;
		case R.id.ll_update_pwd:
			Intent intent = new Intent(PayPasswordActivity.this,UpdatePayPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：验证验证码
	 */
	private void checkPhoneCode(String phonecode){
		// The loading dialog is dismissed in both callbacks. An exception thrown in the success
		// branch is swallowed.
		mLoadingDialog.show();
		String url ="https://oauth.example/ws/wallet/checkaccountphonecode.action";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("telephone", phoneNumber);
		maps.put("accessToken", access_token);
		maps.put("phonecode", phonecode);//验证码
		AuthorPostRequest jsonRequest = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage response) {
				try{
					mLoadingDialog.dismiss();
					if (response.getResultCode() == 1) {
						// The action depends on the server state, not on the switch. Without a
						// password, the user goes to the set-password screen. With one, a
						// successful check turns it off.
						if (!isOpenPayPassword) {
							//没有开启支付密码，进入设置密码页面
							Intent intent = new Intent(context, SetPayPasswordActivity.class);
							startActivity(intent);
						}else{//已开启密码，关闭支付密码
							// An empty password with option type "0" is the only call made to
							// setWallerPassword here.
							setWallerPassword("", "0");
						}
					} else {
						SmartCommon.ToastShort(context,response.getMsg());
					}
				}catch (Exception ex){}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoadingDialog.dismiss();
				LogUtil.d("", "register_code" + volleyError);
				SmartCommon.ToastShort(PayPasswordActivity.this, "服务器连接超时!");
			}
		}, maps,"1");
		SingleRequestQueue requestQueue = SingleRequestQueue.getInstance(getApplicationContext());
		requestQueue.addQueue(jsonRequest);
	}


	/**
	 * 描述：获取验证码
	 */
	private void getVerifyCode() {
		mLoadingDialog.show();
		String url = "https://oauth.example/ws/wallet/accountpasswordsendsms.action";
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("telephone", phoneNumber);
		maps.put("accessToken", access_token);
		AuthorPostRequest jsonRequest = new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage response) {
				mLoadingDialog.dismiss();
				// On success, the user can confirm, focus moves to the code field, and a 120000 ms
				// countdown ticks every 1000 ms.
				if (response.getResultCode() == 1) {
					SmartCommon.ToastShort(context, getResources().getString(R.string.smarthome_duanxing));
						tv_confirm.setSelected(true);
						tv_confirm.setEnabled(true);
					//验证码输入框获取焦点
					et_verifycode.requestFocus();
					mc = new MyCount(120000, 1000);
					mc.start();
				} else {
					// On failure, the get-code button is enabled again so the user can retry at
					// once.
					tv_getcode.setEnabled(true);
					tv_getcode.setSelected(true);
					SmartCommon.ToastShort(context, response.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoadingDialog.dismiss();
				LogUtil.d("", "register_code" + volleyError);
				SmartCommon.ToastShort(PayPasswordActivity.this, "服务器连接超时!");
				tv_getcode.setSelected(true);
				tv_getcode.setEnabled(true);
			}
		}, maps, "1");
		SingleRequestQueue requestQueue = SingleRequestQueue.getInstance(getApplicationContext());
		requestQueue.addQueue(jsonRequest);
	}

	/**
	 * Inner class, so its callbacks write directly to this activity's tv_getcode.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_getcode.setSelected(true);
			tv_getcode.setEnabled(true);
			tv_getcode.setText(getResources().getString(R.string.smarthome_get_vcode));
			mc.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_getcode.setSelected(false);
			tv_getcode.setEnabled(false);
			tv_getcode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * 描述：关闭支付密码
	 */
	private void setWallerPassword(String password,String optionType){
		// Sends the supplied password and option type with the user's credentials. From
		// checkPhoneCode this is an empty password with type "0", which closes the payment
		// password.
		String url = "https://oauth.example/ws/wallet/settingwallerpassword.action";
		Map<String, String> HashMap = new HashMap<String, String>();
		HashMap.put("userOpenId", openid);
		HashMap.put("accessToken", access_token);
		HashMap.put("password", password);
		HashMap.put("optionType",optionType );
		Response.Listener<JSONMessage> listener = new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage response) {

				try {
					int resultCode = response.getResultCode();
					LogUtils.d(TAG, "resultCode==" + resultCode);
					// Success closes the screen. Any other code shows the server message, and the
					// screen stays open.
					if (resultCode == 1) {
						SmartCommon.toastShort(context, "支付密码关闭成功");
						finish();
					}else{
						SmartCommon.toastShort(PayPasswordActivity.this, ""+response.getMsg());
					}

				} catch (Exception e) {
					LogUtils.d(TAG, "Exception==" + e.getMessage());
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failure is only logged; the loading dialog was already dismissed by
				// checkPhoneCode.
				LogUtils.d(TAG, "VolleyError==" + error.getMessage());
			}
		};
		Request<JSONMessage> request = new AuthorPostRequest(this, url, listener, errorListener, HashMap,"1");
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
	}


	@NonNull
	private String getHidePhoneNum() {
		String spilt;
		try {
			// Keeps the first five characters and everything from index 9 on, and replaces the
			// middle with four asterisks. A number shorter than nine characters makes substring
			// throw, so the unmasked value is shown instead.
			spilt = phoneNumber.substring(0, 5) + "****" + phoneNumber.substring(9);
		}catch (Exception ex){
			spilt = phoneNumber;
		}
		return spilt;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not update the views after the activity is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

}
