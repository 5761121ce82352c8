/*
 * Handles the last step of binding a bank card. The user types the SMS verification code from an
 * earlier bind application and ticks the agreement, and then the code is posted with that
 * application's trace number and date. A 120-second countdown controls re-sending; a re-send
 * applies for the card again and swaps in the new application data. After a successful bind the
 * code sets the bank_refresh flag, asks whether a payment password exists, may offer to open the
 * password settings, and then closes this screen and the earlier add-card screens. Every request
 * is built the same way: the fields go to JSON, are signed with a timestamp, and are sent as v,
 * timestamp, param and sign.
 */
package com.wallet.common;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthTokenError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wallet.R;
import com.wallet.bean.BankCardBean;
import com.wallet.bean.PwdBean;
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
 * 添加卡号，填写验证码
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AddBankCardVerifyActivity extends BaseActivity implements
    View.OnClickListener {

  private CheckBox cb_agreement;
  private ImageView iv_back;
  private RelativeLayout rl_top;
  private TextView title1;
  private TextView tv_obtain;
  private Button btn_next;
  private EditText et_name;
  /**
   * This single timer is reused for every re-send, and onClick restarts it. Its onTick and
   * onFinish write the time field that onClick tests, so the starting value of 120 is overwritten
   * by the first tick.
   */
  private MyCountdownTimer myCountdownTimer;
  /**
   * These private fields hide the access_token and openid that BaseActivity already loads, so
   * onCreate reads both again from the same preferences. phone and cardNo come from the intent and
   * are reused by the requests.
   */
  private String access_token, phone, cardNo;
  private String openid;
  //秒数
  private long time = 120;
  /**
   * getAddCar sends this object's trace number and transaction date next to the typed code, so the
   * code must belong to the application that this object describes.
   */
  private BankCardBean bankCardBean;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_bank_card_verify);
    access_token = SharedPreferences.getSharedPreferencesAuthor(
        AddBankCardVerifyActivity.this).getString("access_token", "");
    openid = SharedPreferences.getSharedPreferencesAuthor(
        AddBankCardVerifyActivity.this).getString("openid", "");

    // All three extras are required. bankCardBean is used in getAddCar, cardNo in getCode, and
    // getExtras() must not be null or these lines throw.
    bankCardBean = (BankCardBean) getIntent().getSerializableExtra("bankCardBean");
    phone = getIntent().getExtras().getString("phone");
    cardNo = getIntent().getExtras().getString("cardNo");

    initView();
  }

  private void initView() {
    cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
    //监听选择协议框
    cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Only the look of the next button changes here; the button stays clickable and onClick
      // checks the box itself. btn_next is assigned later in initView, which works because this
      // callback runs only on a later change of the box.
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          btn_next.setBackground(getResources().getDrawable(R.drawable.btn_style));
          btn_next.setTextColor(getResources().getColor(R.color.colorffffff));
        } else {
          btn_next.setBackground(getResources().getDrawable(R.drawable.btn_style_false));
          btn_next.setTextColor(getResources().getColor(R.color.wallet_878787));
        }
      }
    });
    iv_back = (ImageView) findViewById(R.id.iv_back);
    rl_top = (RelativeLayout) findViewById(R.id.rl_top);
    title1 = (TextView) findViewById(R.id.title1);
    tv_obtain = (TextView) findViewById(R.id.tv_obtain);
    // 120000 ms in 1000 ms ticks, so the label counts down about 119s to 1s (or 0s), then onFinish
    // shows the regain text.
    myCountdownTimer = new MyCountdownTimer(120000, 1000);
    myCountdownTimer.start();
    et_name = (EditText) findViewById(R.id.et_name);
    btn_next = (Button) findViewById(R.id.btn_next);
    tv_obtain.setOnClickListener(this);
    iv_back.setOnClickListener(this);
    btn_next.setOnClickListener(this);
    et_name.addTextChangedListener(new MyTextChangedListener());
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_obtain) {
      // onFinish sets time to 1; the last tick can leave 0 (a tick below one second) or more (ticks
      // missed while the device slept), so a restart is allowed only once the countdown has ended.
      // The card is then applied for again, which sends a new code.
      if (time == 1) {
        myCountdownTimer.start();
        getCode();
      }
    } else if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.btn_next) {
      // With the agreement unticked the tap does nothing and shows no message. The loading dialog
      // is shown before validation, so submit must dismiss it on every early return.
      if (cb_agreement.isChecked()) {
        dialog.show();
        submit();
      }
    }
  }

  private void submit() {
    // validate
    String name = et_name.getText().toString().trim();
    // The text is trimmed first, so a code made only of spaces counts as empty and is rejected
    // before any request is sent.
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
      dialog.dismiss();
      return;
    }

    // From here the loading dialog stays up until the bind response or error callback closes it.
    getAddCar(name);

  }

  @Override protected void onDestroy() {
    // Stops pending ticks so that onTick does not touch tv_obtain after the screen is gone.
    myCountdownTimer.cancel();
    super.onDestroy();
  }

  private class MyCountdownTimer extends CountDownTimer {

    /**
     * @param millisInFuture 总时长
     * @param countDownInterval 间隔时间
     */
    public MyCountdownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    /**
     * Stores whole seconds left, rounded down by integer division (119600 ms gives 119). It also
     * applies the disabled style on each tick, which restores that style after a restart.
     */
    @Override public void onTick(long millisUntilFinished) {
      time = millisUntilFinished / 1000;
      tv_obtain.setText(time + "s");
      tv_obtain.setBackground(getResources().getDrawable(R.drawable.btn_style_false));
      tv_obtain.setTextColor(getResources().getColor(R.color.wallet_878787));
    }

    @Override public void onFinish() {
      myCountdownTimer.cancel();
      // 1 is the exact value that onClick tests before allowing a re-send, so this line and that
      // check must change together.
      time = 1;
      tv_obtain.setBackground(getResources().getDrawable(R.drawable.recharge_select_money_select));
      tv_obtain.setTextColor(getResources().getColor(R.color.colorff2030));
      tv_obtain.setText(getResources().getText(R.string.regain));
    }
  }

  //添加银行卡请求
  private void getAddCar(String verificationCode) {
    // Sends the typed code together with the phone from the intent and the trace number and date
    // from bankCardBean. The timestamp is signed together with the JSON, so the same two strings
    // must go into paramMap.
    Map<String, String> map = new HashMap<>();
    map.put("accessToken", access_token);
    map.put("bizUserId", openid);
    map.put("tranceNum", bankCardBean.getTranceNum());
    map.put("transDate", bankCardBean.getTransDate());
    map.put("phone", phone);
    map.put("verificationCode", verificationCode);
    String paramJSON = JSONUtils.jsonConvert(map);
    // This String timestamp shadows the countdown field inside this method only.
    String time = TimeUtils.getTime();
    String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("v", "1.0");
    paramMap.put("timestamp", time);
    paramMap.put("param", paramJSON);
    paramMap.put("sign", oriSign);
    Request<JSONMessage> request = new AuthorPostRequest(this,
        "https://oauth.wallet.example/WalletWS/tonglian/p/member/bindBankCard",
        new Response.Listener<JSONMessage>() {

          @Override public void onResponse(JSONMessage jsonMessage) {
            try {
              dialog.dismiss();
              String msg = jsonMessage.getMsg();
              // If the code is null this line throws and the catch shows the generic data error;
              // the loading dialog has already been closed above.
              if (jsonMessage.getCode().equals("200")) {
                Toast.makeText(getApplicationContext(), "绑定银行卡成功", Toast.LENGTH_SHORT).show();
                // The flag is written before the password check, so it stays set even if that
                // check fails and closes the flow.
                SharedPreferences.getSharedPreferences(AddBankCardVerifyActivity.this)
                    .edit()
                    .putBoolean("bank_refresh", true)
                    .apply();
                //查询是否已设置支付密码
                getPlayPwd();
              } else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
              }
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError volleyError) {
        // The classes are compared exactly, so subclasses of these errors fall through to the
        // network message. An auth-token error shows nothing, and the dialog is closed in every
        // case.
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

  //重新获取验证码：再次申请绑卡，新的流水号和交易日期替换旧的
  private void getCode() {
    Map<String, String> map = new HashMap<>();
    map.put("accessToken", access_token);
    map.put("bizUserId", openid);
    map.put("cardNo", cardNo);
    map.put("phone", phone);
    String paramJSON = JSONUtils.jsonConvert(map);
    String time = TimeUtils.getTime();
    String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
    Map<String, String> paramMap = new HashMap<>();
    paramMap.put("v", "1.0");
    paramMap.put("timestamp", time);
    paramMap.put("param", paramJSON);
    paramMap.put("sign", oriSign);
    Request<JSONMessage> request = new AuthorPostRequest(this,
        "https://oauth.wallet.example/ws/tonglian/p/member/applyBindBankCard",
        new Response.Listener<JSONMessage>() {

          @Override public void onResponse(JSONMessage jsonMessage) {
            try {
              if (jsonMessage.getCode().equals("200")) {
                // A successful re-send replaces the bean used by the next bind. If the re-send
                // fails, the old bean stays, so a later submit still sends the previous trace
                // number and date.
                bankCardBean = JSON.parseObject(jsonMessage.getData().toString(), BankCardBean.class);
              } else {
                Toast.makeText(getApplicationContext(), jsonMessage.getMsg(), Toast.LENGTH_SHORT).show();
              }
            } catch (Exception e) {
              Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
      // No loading dialog belongs to this request, so this listener dismisses nothing.
      @Override public void onErrorResponse(VolleyError volleyError) {
        if (volleyError.getClass() == TimeoutError.class) {
          Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
        } else if (volleyError.getClass() != AuthTokenError.class) {
          Toast.makeText(getApplicationContext(), "当前网络不可用，请尝试开启手机网络",
              Toast.LENGTH_SHORT).show();
        }
      }
    }, paramMap, "1");
    SingleRequestQueue.getInstance(this).addQueue(request); //添加到请求队列
  }

  /**
   * 查询钱包是否有支付密码
   */
  private void getPlayPwd() {
    // Runs only after a successful bind. Each outcome ends in finishActivity: directly when a
    // password exists, on a non-200 code, on a parse failure or on a network error, and otherwise
    // after the user answers the prompt.
    Map<String, String> map = new HashMap<>();
    map.put("accessToken", access_token);
    map.put("bizUserId", openid);
    String paramJSON = JSONUtils.jsonConvert(map);
    String time = TimeUtils.getTime();
    String oriSign = SHA1WithRSA.INSTANCE.sign(time, paramJSON);
    final Map<String, String> paramMap = new HashMap<>();
    paramMap.put("v", "1.0");
    paramMap.put("timestamp", time);
    paramMap.put("param", paramJSON);
    paramMap.put("sign", oriSign);
    Request<JSONMessage> request = new AuthorPostRequest(this,
        "https://oauth.wallet.example/WalletWS/tonglian/p/member/isSetPayPwd",
        new Response.Listener<JSONMessage>() {

          @Override public void onResponse(JSONMessage jsonMessage) {
            try {
              dialog.dismiss();
              String msg = jsonMessage.getMsg();
              if (jsonMessage.getCode().equals("200")) {
                PwdBean pwdBean =
                    JSON.parseObject(jsonMessage.getData().toString(),
                        PwdBean.class);
                // The flag is compared as the string "true", so any other value leads to the
                // prompt. A null value throws, and the catch closes the flow.
                if (pwdBean.isIsSetPayPwd().equals("true")) {
                  finishActivity();
                } else {
                  new CommomDialog(AddBankCardVerifyActivity.this, R.style.dialog,
                      "银行卡添加成功，为了保障您帐号的交易安全，请先设置支付密码。", new CommomDialog.OnCloseListener() {
                    @Override public void onClick(Dialog dialog, boolean confirm) {
                      // Settings opens with type add_card before this screen closes, and the flow
                      // is closed whichever button was pressed.
                      if (confirm) {
                        Intent it = new Intent(AddBankCardVerifyActivity.this,
                            WalletSettingActivity.class).putExtra("type", "add_card");
                        startActivity(it);
                      }
                      dialog.dismiss();
                      finishActivity();
                    }
                  }).setTitle("提示")
                      .setNegativeButton("下次再说")
                      .setPositiveButton("去设置")
                      .show();
                }
              } else {
                finishActivity();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
              }
            } catch (Exception e) {
              finishActivity();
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
        finishActivity();
        dialog.dismiss();
      }
    }, paramMap, "1");
    SingleRequestQueue.getInstance(this).addQueue(request); //添加到请求队列
  }

  /**
   * Closes this screen and the earlier screens held in the static activity fields.
   * AddBankCardTwoActivity.activity is used without a null check, so it must be set whenever this
   * runs; AddBankCardActivity.activity may be null.
   */
  private void finishActivity() {
    finish();
    AddBankCardTwoActivity.activity.finish();
    if (AddBankCardActivity.activity != null) {
      AddBankCardActivity.activity.finish();
    }
  }

  // 监听验证码输入位数，最多六位
  class MyTextChangedListener implements TextWatcher {

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      // 控件改变触发事件
      Log.e("onTextChanged", String.valueOf(s.length()));

      // Setting the text calls this method again, so a long paste is trimmed one character per
      // call until six remain: ten pasted digits go 10, 9, 8, 7, 6. It always drops the last
      // character, not the one just typed, and then moves the cursor to the end.
      if (s.length() > 6) {

        // 去掉最后一个字符后重新显示到文本控件
        et_name.setText(s.toString().substring(0, s.length() - 1));

        // 把光标定位到最后的位置
        et_name.setSelection(et_name.getText().length());
      }
    }

    @Override public void afterTextChanged(Editable s) {
    }
  }
}
