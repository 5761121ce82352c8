/*
 * Shows a payment-success screen: onCreate reads which payment extra the launching Intent carries
 * and displays the matching method label and amount. When the static sOrderNum is non-empty, it
 * also posts a signed request for that order's group-buy detail and may open a share screen. The
 * buttons, title menu and back key all leave through finishSucessActivity, which sets the
 * "shopRefresh" preference flag. The pending request is held in mRequest so onDestroy can cancel
 * it.
 */
package com.velrovel.community.main.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.MyGroupBuyDetail;
import com.velrovel.community.bus.GoHomePage;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.utils.WlsqUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.Base64Utils;
import com.velrovel.smarthome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PaySucessActivity extends BaseActivity implements View.OnClickListener {
	private TitleView titlebar;
	private static final String TAG = "PaySucessActivity";
	private TextView tv_paytype, tv_paymoney, tv_vieworder, tv_backhome;
	String out_trade_no;
	String total_fee;
	private String orderType;
	/**
	 * Public and static, so its value is shared across instances and outlives this screen; a
	 * non-empty value switches both onCreate and the "view order" button to group-buy behaviour.
	 */
	public static String sOrderNum = "";
	private Request<JSONMessage> mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysucess);
		initView();
		LogUtils.e(TAG, "支付费用==+onCreate()");
		// Defaults to "" when the key is absent, so the later equals("0") check falls through to
		// the general order list.
		orderType = getIntent().getExtras().getString("orderType", "");
		// 支付宝支付成功
		String resultInfo = getIntent().getStringExtra("resultInfo");
		// The four extras are checked in a fixed order: Alipay, balance, WeChat, gold coin. A
		// later non-empty extra overwrites both the label and total_fee, so if resultInfo and
		// wechartInfo are both set, the WeChat label wins.
		if (resultInfo != null && resultInfo.length() > 0) {
			total_fee = resultInfo;
			tv_paytype.setText("支付宝支付");
		}
		// 余额支付
		String balanceInfo = getIntent().getStringExtra("balanceInfo");
		if (balanceInfo != null && balanceInfo.length() > 0) {
			tv_paytype.setText("余额支付");
			total_fee = balanceInfo;
		}
		// 微信支付 total_fee
		String wechartInfo = getIntent().getStringExtra("wechartInfo");
		if (wechartInfo != null && wechartInfo.length() > 0) {
			tv_paytype.setText("微信支付");
			total_fee = wechartInfo;
		}
		// 金币支付
		String golgcoinInfo = getIntent().getStringExtra("golgcoinInfo");
		if (golgcoinInfo != null && golgcoinInfo.length() > 0) {
			tv_paytype.setText("金币支付");
			total_fee = golgcoinInfo;
			tv_paymoney.setText(total_fee + "金币");

		} else {
			tv_paymoney.setText("￥" + total_fee);
		}
		LogUtils.e(TAG, "支付费用==" + total_fee);
		initListener();
		//用于拼团成功分享
		if(!TextUtils.isEmpty(sOrderNum)){
			getGroupBuyDetail(sOrderNum);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops Volley from delivering the response, so the listener cannot start
		// GroupShareActivity after this screen is gone.
		if(mRequest != null) {
			mRequest.cancel();
		}
	}

	private void initListener() {
		titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {

			@Override
			public void onRightMenuClick() {
				EventBus.getDefault().post(new GoHomePage());
				finishSucessActivity();
			}
		});
	}

	private void initView() {
		titlebar = (TitleView) findViewById(R.id.titlebar);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		tv_vieworder = (TextView) findViewById(R.id.tv_vieworder);
		tv_backhome = (TextView) findViewById(R.id.tv_backhome);
		tv_vieworder.setOnClickListener(this);
		tv_backhome.setOnClickListener(this);
	}

	// 分割 字符 "out_trade_no" 和total_fee
	private Map gatValue(String content) {
		// Splits query-style text such as out_trade_no="123"&total_fee="0.01" on & and then =,
		// keeping only those two keys with quotes stripped, giving {out_trade_no=123,
		// total_fee=0.01}.
		String[] split = content.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String string : split) {
			String[] split1 = string.split("=");
			if (split1[0].equals("out_trade_no")) {
				map.put("out_trade_no", split1[1].replace("\"", ""));
			}
			if (split1[0].equals("total_fee")) {
				map.put("total_fee", split1[1].replace("\"", ""));
			}
		}
		return map;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看订单
		case R.id.tv_vieworder:
			// Both branches post GoHomePage before opening the next screen and then finish this
			// one.
			EventBus.getDefault().post(new GoHomePage());
			//判断是否是拼团
			if(TextUtils.isEmpty(sOrderNum)) {
				// 0 租赁订单
				if (orderType.equals("0")) {
					// Order type "0" opens the lease list with -2 appended; any other type opens
					// the order list, where concatenating null yields the literal path segment
					// "null".
					startActivity(new Intent(PaySucessActivity.this, ShoppingWebActivity.class).putExtra("isAppend", true)
							.putExtra("activityType", "shop").putExtra("url", "https://h5.neighborhood.example/#/leaseList/" + -2));
				} else {
					startActivity(new Intent(PaySucessActivity.this, ShoppingWebActivity.class).putExtra("isAppend", true)
							.putExtra("activityType", "shop").putExtra("url", "https://h5.neighborhood.example/#/orderList/" + null));
				}
			}else{
				//进入拼团订单列表
				Intent intent  =  new Intent(PaySucessActivity.this,MyGroupBuyWebActivity.class);
				startActivity(intent);
			}
			finishSucessActivity();
			break;
		case R.id.tv_backhome:
			EventBus.getDefault().post(new GoHomePage());
			finishSucessActivity();
			break;
		default:
			break;
		}
	}

	private void finishSucessActivity() {
		// finish() runs before the flag is written; apply() saves it asynchronously.
		finish();

		SmartSharedPreferences.getSharedPreferences(this)
				.edit()
				.putBoolean("shopRefresh", true)
				.apply();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The flag is set and then super still handles the key, so default back behaviour is kept.
		if (keyCode == event.KEYCODE_BACK) {
			finishSucessActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getGroupBuyDetail(String subNumber) {
		String userName = BaseApplication.getSharedPreferencesUser().getString("username", "");
		String openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
		String accerssToken = BaseApplication.getSharedPreferencesAuthor().getString("access_token", "");
		// The sign is computed over openId, userName and the raw access token, while the request
		// itself sends the Base64 form of that token.
		String sign = "";
		String accessToken = "";
		Map<String,String > param = new HashMap<>();
		param.put("openId",openid);
		param.put("userName",userName);
		param.put("accessToken",accerssToken);
		sign = WlsqUtil.getSignByParam(param);
		try {
			accessToken = Base64Utils.encryptBASE64(accerssToken.getBytes());
			// Strips any line breaks the Base64 output contains so the token goes out as one
			// unbroken value.
			accessToken = accessToken.replaceAll("\r","").replaceAll("\n","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty sign only logs; no request is sent and no share screen opens.
		if(TextUtils.isEmpty(sign)){
			Log.i(TAG, "getGroupBuyDetail: paramSign error...");
		}else{
			Map<String,String> para = new HashMap<>();
			para.put("subNumber", subNumber);
			para.put("openId", openid);
			para.put("userName", userName);
			para.put("accessToken", accessToken);
			para.put("sign", sign);
			mRequest = new BasePostRequest("https://api.neighborhood.example/p/myorder/detail",
					new Response.Listener<JSONMessage>() {
						@Override
						public void onResponse(JSONMessage response) {
							// Status "1" is treated as success; the result JSON is parsed into
							// MyGroupBuyDetail and re-serialized as the share screen's extra,
							// which opens only when groupSts is not 1.
							if(response.getStatus().equals("1")) {
								if(!TextUtils.isEmpty(response.getResult())) {
									MyGroupBuyDetail detail = JSON.parseObject(response.getResult(),MyGroupBuyDetail.class);
									if(detail != null && detail.getGroupSts() != 1) {
										Intent intent = new Intent(PaySucessActivity.this,GroupShareActivity.class);
										intent.putExtra("EXTRAS_ORDER_DETAIL",JSON.toJSONString(detail));
										startActivity(intent);
									}
								}
							}else {
								// Any other status shows the server's message as a short toast.
								SmartCommon.toastshort(PaySucessActivity.this, response.getMsg()).show();
							}
						}
			},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							SmartCommon.toastshort(PaySucessActivity.this, "获取拼团详情失败，请检查网络").show();
						}
			},para,"1");
			SingleRequestQueue.getInstance(this).addQueue(mRequest);
		}
	}
}
