/*
 * Shows one bound bank card and lets the user unbind it. The card number comes from the intent,
 * and onCreate queries the card right away, filling in the bank name, holder name and phone from
 * the response. Unbinding first asks for confirmation and then posts the card number; on success
 * it sets the bank_refresh flag in shared preferences and closes the screen. Both requests use the
 * inherited token and openid and are built the same way: the fields go to JSON, are signed with a
 * timestamp, and are sent as v, timestamp, param and sign.
 */
package com.wallet.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.bean.BankBean;
import com.wallet.network.AuthorPostRequest;
import com.wallet.network.JSONMessage;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.SHA1WithRSA;
import com.wallet.utils.SharedPreferences;
import com.wallet.utils.SingleRequestQueue;
import com.wallet.utils.TimeUtils;
import com.wallet.view.CommomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的银行卡详情
 */
public class MyCardDetailedActivity extends BaseActivity implements
    View.OnClickListener {

  private String cardNo;
  private ImageView iv_back;
  private TextView tv_bank, tv_bank_name, tv_bank_phone;
  private Button btn_unbundling;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mycard_detailed);
    // getExtras() must not be null here. If cardNo is missing it stays null, and that null is put
    // into both request maps.
    cardNo = getIntent().getExtras().getString("cardNo");
    initView();
    // The query starts after initView, so the three text views are bound before any response can
    // fill them.
    bankDetailed();
  }

  //初始化视图
  private void initView() {
    iv_back = (ImageView) findViewById(R.id.iv_back);
    tv_bank = (TextView) findViewById(R.id.tv_bank);
    tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
    tv_bank_phone = (TextView) findViewById(R.id.tv_bank_phone);
    btn_unbundling = (Button) findViewById(R.id.btn_unbundling);
    iv_back.setOnClickListener(this);
    btn_unbundling.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_back) {
      MyCardDetailedActivity.this.finish();
    } else if (id == R.id.btn_unbundling) {
      new CommomDialog(this, R.style.dialog, "解除绑定后银行服务将不可使用，是否继续？",
          new CommomDialog.OnCloseListener() {
            @Override public void onClick(Dialog dialog, boolean confirm) {
              // Choosing cancel sends nothing.
              if (confirm) {
                unbundBank();
              }
              // This dialog is the confirmation dialog passed in, which shadows the inherited
              // loading dialog, so this call closes only the prompt.
              dialog.dismiss();
            }
          }).setTitle("提示").setNegativeButton("取消").setPositiveButton("继续").show();
    }
  }

  //解除银行卡绑定
  private void unbundBank() {
    // Posts the card number with the inherited credentials. The result is handled entirely in the
    // callbacks, and each of them dismisses the loading dialog before doing anything else.
    Map<String, String> map = new HashMap<String, String>();
    map.put("accessToken", access_token);
    map.put("bizUserId", openid);
    map.put("cardNo", cardNo);
    String paramJSON = JSONUtils.jsonConvert(map);
    String time = TimeUtils.getTime();
    String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("v", "1.0");
    paramMap.put("timestamp", time);
    paramMap.put("param", paramJSON);
    paramMap.put("sign", oriSign);
    Request<JSONMessage> request = new AuthorPostRequest(this,
        "https://oauth.wallet.example/WalletWS/tonglian/p/member/unbindBankCard",
        new Response.Listener<JSONMessage>() {

          @Override public void onResponse(JSONMessage jsonMessage) {
            try {
              dialog.dismiss();
              String msg = jsonMessage.getMsg();
              // If the code is null this line throws and the catch shows the generic data error,
              // leaving the screen open.
              if (jsonMessage.getCode().equals("200")) {
                // Flags bank_refresh where the card list reads it before closing, so the flag is set
                // by the time finish runs.
                SharedPreferences.getSharedPreferences(MyCardDetailedActivity.this)
                    .edit()
                    .putBoolean("bank_refresh", true)
                    .apply();
                finish();
              } else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
              }
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError volleyError) {
        // The classes are compared exactly, so subclasses count as network failures. Auth-token
        // errors show nothing.
        if (volleyError.getClass() == TimeoutError.class) {
          Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
        } else if (volleyError.getClass() == AuthTokenError.class) {
        } else {
          Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络",
              Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();
      }
    }, paramMap, "1");
    SingleRequestQueue.getInstance(this).addQueue(request); //添加到请求队列
  }

  //银行卡详情
  private void bankDetailed() {
    // Until this response arrives, the three text views show whatever the layout holds.
    Map<String, String> map = new HashMap<>();
    map.put("accessToken", access_token);
    map.put("bizUserId", openid);
    map.put("cardNo", cardNo);
    String paramJSON = JSONUtils.jsonConvert(map);
    String time = TimeUtils.getTime();
    String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("v", "1.0");
    paramMap.put("timestamp", time);
    paramMap.put("param", paramJSON);
    paramMap.put("sign", oriSign);
    Request<JSONMessage> request = new AuthorPostRequest(this,
        "https://oauth.wallet.example/WalletWS/tonglian/p/member/queryBankCard",
        new Response.Listener<JSONMessage>() {

          @Override public void onResponse(JSONMessage jsonMessage) {
            try {
              dialog.dismiss();
              String msg = jsonMessage.getMsg();
              if (jsonMessage.getCode().equals("200")) {
                // If the data field is null, toString throws and the catch reports a data error. A
                // parse that returns null shows the server message instead.
                BankBean bankBean =
                    JSON.parseObject(jsonMessage.getData().toString(),
                        BankBean.class);
                if (bankBean != null) {
                  tv_bank.setText(bankBean.getBankName());
                  tv_bank_name.setText(bankBean.getName());
                  tv_bank_phone.setText(bankBean.getPhone());
                } else {
                  Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
              } else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
              }
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError volleyError) {
        if (volleyError.getClass() == TimeoutError.class) {
          Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
        } else if (volleyError.getClass() == AuthTokenError.class) {
        } else {
          Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络",
              Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();
      }
    }, paramMap, "1");
    SingleRequestQueue.getInstance(this).addQueue(request); //添加到请求队列
  }
}
