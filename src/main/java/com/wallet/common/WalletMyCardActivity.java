/*
 * Lists the user's bank cards and routes either to card details or to adding a card. getMyCar
 * posts a signed request and appends the returned cards to the list shared with
 * WalletMyCardAdapter. It then switches between the list view and add_linear depending on whether
 * any card came back. onResume refetches only when the "bank_refresh" preference is true, and
 * getMyCar resets that flag before each request. Tapping add_card shows the inherited dialog and
 * runs getAddCar, whose answer picks AddBankCardTwoActivity or AddBankCardActivity.
 */
package com.wallet.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.adapter.WalletMyCardAdapter;
import com.wallet.bean.BankBean;
import com.wallet.bean.VerifyIdentityBean;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡页面*/

public class WalletMyCardActivity extends BaseActivity {
	private ImageView btn_back;
	private WalletMyCardAdapter adapter;
	/**
	 * This list is owned by this activity and handed to the adapter, so each change here must be
	 * followed by notifyDataSetChanged for the view to update.
	 */
	private List<BankBean> list=new ArrayList<BankBean>();
	private ListView listview;
	private ImageView tipsphoto;
	private String access_token,openid;
	private RelativeLayout add_card;
	private LinearLayout add_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wallet_mycard);

		access_token = SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token","");
		openid = SharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");

		initView();

		// This runs the first load. Because getMyCar clears bank_refresh, the onResume that
		// follows onCreate does not start a second fetch unless the flag is set again.
		getMyCar();
	}


	private void initView() {
		btn_back=(ImageView) findViewById(R.id.btn_back);
		listview=(ListView) findViewById(R.id.listview);
		adapter=new WalletMyCardAdapter(WalletMyCardActivity.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the card number of the tapped row and passes it to the detail screen under
				// the extra key "cardNo".
				String cardNo = adapter.getItem(position).getBankCardNo();

				startActivity(new Intent(WalletMyCardActivity.this,MyCardDetailedActivity.class).putExtra("cardNo",cardNo));
			}
		});

		tipsphoto = (ImageView) findViewById(R.id.tipsphoto);
		add_card = (RelativeLayout) findViewById(R.id.add_card);
		add_linear = (LinearLayout) findViewById(R.id.add_linear);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WalletMyCardActivity.this.finish();
			}
		});


		add_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is shown here and dismissed by whichever getAddCar callback runs.
				dialog.show();

				getAddCar();

			}
		});
	}

	@Override
	protected void onResume() {
		boolean bank_refresh = SharedPreferences.getSharedPreferences(this).getBoolean("bank_refresh", false);
		if (bank_refresh) {
			// The list is cleared first because getMyCar appends with addAll; without this, a
			// refresh would show each card twice.
			list.clear();
			adapter.notifyDataSetChanged();
			getMyCar();
		}
		super.onResume();
	}

	/**
	 * Asks the real-name status endpoint, sending only the token and openid; the answer decides
	 * which add-card screen opens.
	 */
	private void getAddCar(){
		Map<String, String> map = new HashMap<>();
		map.put("accessToken", access_token);
		map.put("bizUserId", openid);

		String paramJSON = JSONUtils.jsonConvert(map);
		String time = TimeUtils.getTime();
		String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("v", "1.0");
		paramMap.put("timestamp", time);
		paramMap.put("param", paramJSON);
		paramMap.put("sign", oriSign);

		Request<JSONMessage> request = new AuthorPostRequest(WalletMyCardActivity.this,
				"https://oauth.service.example/ServiceWS/tonglian/p/member/isSetRealAuth",
				new Response.Listener<JSONMessage>() {
					@Override
					public void onResponse(JSONMessage response) {
						try {

							dialog.dismiss();

							String msg = response.getMsg();
							if (response.getCode().equals("200")) {
								VerifyIdentityBean verifyIdentityBean = JSON.parseObject(response.getData().toString(), VerifyIdentityBean.class);
								// The status is compared as the string "true". Any other value,
								// such as "false" or a differently cased word, opens
								// AddBankCardActivity. A null value throws and shows the data
								// error toast instead.
								if (verifyIdentityBean.getIsRealAuth().equals("true")) {
									startActivity(new Intent(WalletMyCardActivity.this, AddBankCardTwoActivity.class));
								}else {
									startActivity(new Intent(WalletMyCardActivity.this, AddBankCardActivity.class));
								}
							} else {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This uses the same error handling as the other requests: a timeout toast, no
				// toast for AuthTokenError, and the network toast for everything else. The dialog
				// is then dismissed in every case.
				if (error.getClass() == TimeoutError.class) {
					Toast.makeText(getApplicationContext(), "请求超时",
							Toast.LENGTH_SHORT).show();
				} else if (error.getClass() != AuthTokenError.class) {
					Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络",
							Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();
			}
		}, paramMap, "1");
		SingleRequestQueue.getInstance(this).addQueue(request);

	}


	private void getMyCar(){
		// The flag is reset before the request is sent, so even a failed request leaves it false
		// and the next resume does not fetch again.
		SharedPreferences.getSharedPreferences(this).edit().putBoolean("bank_refresh",false).apply();
		Map<String, String> map = new HashMap<>();
		map.put("accessToken", access_token);
		map.put("bizUserId", openid);

		String paramJSON = JSONUtils.jsonConvert(map);
		String time = TimeUtils.getTime();
		String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("v", "1.0");
		paramMap.put("timestamp", time);
		paramMap.put("param", paramJSON);
		paramMap.put("sign", oriSign);

		Request<JSONMessage> request = new AuthorPostRequest(WalletMyCardActivity.this,
				"https://oauth.service.example/ServiceWS/tonglian/p/member/queryBankCardList",
				new Response.Listener<JSONMessage>() {
					@Override
					public void onResponse(JSONMessage response) {
						try {

							dialog.dismiss();

							String msg = response.getMsg();
							if (response.getCode().equals("200")) {
								List<BankBean> bankBeanList = JSON.parseArray(response.getData().toString(), BankBean.class);
								// A null or empty array hides the list and shows add_linear
								// instead; for example, data "[]" parses to an empty list and
								// lands in the else branch. The list is not cleared here, so any
								// caller that reloads must clear it first, as onResume does.
								if (bankBeanList != null && bankBeanList.size() > 0) {
									add_linear.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
									list.addAll(bankBeanList);
									adapter.notifyDataSetChanged();
								} else {
									listview.setVisibility(View.GONE);
									add_linear.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error.getClass() == TimeoutError.class) {
					Toast.makeText(getApplicationContext(), "请求超时",
							Toast.LENGTH_SHORT).show();
				} else if (error.getClass() != AuthTokenError.class) {
					Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络",
							Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();
			}
		}, paramMap, "1");
		SingleRequestQueue.getInstance(this).addQueue(request);
	}
}
