/*
 * Lets the user enter a licence plate, optionally flag it as new-energy, and register it through a
 * signed POST to the parking API. The checkbox listener keeps carType and the plate view's
 * new-energy display in step. On submit, the plate text is checked and then sent with openid and
 * carType. A response code of 200 closes the screen, -4 shows the server message in a single
 * dialog, and anything else shows a toast. Both back paths set RESULT_OK.
 */
package com.velrovel.community.main.park;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wallet.network.SHA2WithRSA;
import com.wallet.utils.JSONUtils;
import com.wallet.utils.TimeUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.park.netutil.AuthorPostRequest;
import com.velrovel.community.main.park.netutil.JSONMessage;
import com.velrovel.community.view.PlateNumberView;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.view.MyDialog;

import java.util.HashMap;
import java.util.Map;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {
    private TitleView titleView;
    private PlateNumberView et_plate_number;
    private Button btn_add_car_number;
    private CheckBox cb_show;
    /**
     * 0 while the new-energy box is unchecked and 1 while checked; sent as car_type.
     */
    private int carType = 0;
    private String openid;
    /**
     * Non-null only while a -4 dialog is showing; this guards against stacking dialogs.
     */
    private MyDialog deDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        SharedPreferences sp = BaseApplication.getSharedPreferencesUser();
        // Falls back to an empty string when no openid is stored; the request is still sent with
        // that value.
        openid = sp.getString("openid", "");
        initView();
    }


    private void initView() {
        cb_show = (CheckBox) findViewById(R.id.cb_show);
        cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // et_plate_number is assigned further down in initView, and this callback runs
                // only on later user checks.
                if (isChecked) {
                    carType = 1;
                    et_plate_number.isNewEnergy(View.VISIBLE);
                } else {
                    carType = 0;
                    et_plate_number.isNewEnergy(View.GONE);
                }
            }
        });
        titleView = (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                // Sets RESULT_OK before finishing, the same as the hardware back key in onKeyDown.
                setResult(RESULT_OK);
                finish();
            }
        });
        btn_add_car_number = (Button) findViewById(R.id.btn_add_car_number);
        btn_add_car_number.setOnClickListener(this);
        et_plate_number = (PlateNumberView) findViewById(R.id.et_plate_number);
        et_plate_number.switchKeyboard(2, null);
        // Starts hidden to match the checkbox's unchecked state and the carType of 0.
        et_plate_number.isNewEnergy(View.GONE);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add_car_number:
                String palte_number = et_plate_number.getTest();
                // getTest signals an invalid plate with the literal "error"; any other string is
                // submitted as-is.
                if (palte_number.equals("error")) {
                    Common.toastshort(this, "请输入正确车牌").show();
                    return;
                } else {
                    addCarNumber(palte_number);
                }
                break;

        }
    }


    private void addCarNumber(String carNumber) {
        Map<String, Object> map = new HashMap<>();
        map.put("open_id", openid);
        map.put("car_type", carType);
        map.put("car_number", carNumber);
        // The business fields are serialised to JSON first, because the signature covers this
        // exact string.
        String paramJSON = JSONUtils.jsonConvertObject(map);
        String time = TimeUtils.getTime();
        // The signature is computed over the timestamp and paramJSON. Both are sent unchanged in
        // paramMap, so neither may be altered after signing.
        String oriSign = SHA2WithRSA.INSTANCE.sign(time, paramJSON);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sign", oriSign);
        paramMap.put("timestamp", time);
        paramMap.put("v", "1.0");
        paramMap.put("param", paramJSON);
        Request<JSONMessage> request = new AuthorPostRequest(this,
                "https://api.community.example/ResourceApi/authorized_api/v1//new/appParking/addMyCar",
                new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // On success the activity finishes without calling setResult, unlike both back
                // paths.
                if (jsonMessage.getCode() == 200) {
                    Common.toastshort(AddCarActivity.this, "添加成功").show();
                    finish();
                } else if (jsonMessage.getCode() == -4) {
                    // While a dialog is open, further -4 responses show nothing. Dismissing it
                    // clears the field so a later -4 can show a new one.
                    if (deDialog == null) {
                        deDialog = new MyDialog(AddCarActivity.this);
                        deDialog.setTitle(jsonMessage.getMsg());
                        deDialog.hideCancel();
                        deDialog.setOkButton("确定", new MyDialog.OkClickListener() {
                            @Override
                            public void onClick(View view) {
                                deDialog.dismiss();
                                deDialog = null;
                            }
                        });
                        deDialog.show();
                    }
                } else {
                    Common.toastshort(AddCarActivity.this, "系统异常").show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures leave the activity open, so the user can tap submit again.
                Common.toastshort(AddCarActivity.this, "添加失败,请检查网络").show();
            }
        }, paramMap, "1");
        // The request goes onto the shared singleton queue obtained with this activity as context.
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 点击back键回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of BACK sets the result; super then handles the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
