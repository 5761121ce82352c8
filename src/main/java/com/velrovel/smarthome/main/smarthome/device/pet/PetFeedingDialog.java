/*
 * Lets the user choose a number of feeding portions from 1 to 20 and sends a manual-feeding set
 * command to the gateway passed in the launching intent. The gateway's uid and type code are read
 * once in onCreate. When Send is pressed they are spliced into a JSON string along with the
 * current count. If the post succeeds, the count is returned to the caller as the activity result
 * and the screen closes. The activity registers with the default EventBus when created and
 * unregisters when destroyed.
 */
package com.velrovel.smarthome.main.smarthome.device.pet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.LogUtils;
import com.welroLix.util.XLinkHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 喂食
 */
public class PetFeedingDialog extends Smarthome_BaseActivity implements View.OnClickListener {
    private static final String TAG ="PetFeedingDialog";

    private PetFeedingDialog context;

    /**
     * Both stay empty strings when the intent carries no gateway extra.
     */
    private String gateway_uid = "";
    private String type_code = "";
    private GatewayBean gatewayBean;

    private ImageView iv_cancel;//取消发送
    private Button btn_release;//减少
    private TextView tv_number;//投放数量
    private Button btn_add;//增加
    private Button btn_feed;//发送

    /**
     * Portions to dispense. onClick keeps it between 1 and 20, and it is sent as
     * manual_feeding.number.
     */
    private int count = 1;//投喂量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feeding_dialog);
        context = this;

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Order matters here: initData writes into tv_number, which initView must look up first.
        initIntentData();
        initView();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initIntentData(){
        gatewayBean = (GatewayBean)getIntent().getSerializableExtra("gateway");
        if(gatewayBean != null){
            gateway_uid = gatewayBean.getGateway_uid();
            type_code = gatewayBean.getType_code();
        }
    }

    private void initData(){
        // Matches the starting value of count.
        tv_number.setText("1份");
    }

    private void initView() {
        iv_cancel = (ImageView)findViewById(R.id.iv_cancel);
        btn_release = (Button)findViewById(R.id.btn_release);
        tv_number = (TextView)findViewById(R.id.tv_number);
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_feed = (Button)findViewById(R.id.btn_feed);

        iv_cancel.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_feed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_release:
                //减少投放量
                if(count > 1){
                    count --;
                }
                tv_number.setText(count+"份");
                break;
            case R.id.btn_add:
                //增加投放量
                if(count == 20){
                    SmartCommon.toastShort(context,"已超过最大喂食份量");
                }else{
                    count ++;
                    tv_number.setText(count+"份");
                }
                break;
            case R.id.btn_feed:
                //发送
                sendFeedCommond();
                break;
            case R.id.iv_cancel:
                //关闭弹窗
                finish();
                break;
        }
    }

    /**
     * 关闭弹窗
     */
    private void closeDialog() {
        // The caller reads the chosen portion count from the "count" extra.
        Intent intent = new Intent();
        intent.putExtra("count",count);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void sendFeedCommond(){
        // The JSON is built by hand. gateway_uid is quoted as a string, while type_code goes in
        // unquoted, so it has to be a numeric literal for the payload to parse. The count fills
        // manual_feeding.number.
        String send = "{\n"+
                "\"msg_id\":123456,\n"+
                "\"msg_type\":\"set\",\n"+
                "\"device_id\":\""+gateway_uid+"\",\n"+
                "\"device_type\":"+type_code+",\n"+
                "\"devices\":[\n"+
                " {\"device_id\":\""+gateway_uid+"\","+
                "\"device_type\":"+type_code+",\n"+
                "       \"services\":{\n"+
                "          \"manual_feeding\":{\"number\":"+count+",\"weight\":10\n"+
                "       }\n"+
                "  }\n"+
                " }\n"+
                "]\n"+
                "}";
        LogUtils.e(TAG,"send=="+send);
        try {
            // The dialog returns RESULT_OK with count only after the message was posted.
            XLinkHelper.getIntance().postXLinkMessage(gateway_uid, send);
            closeDialog();
        } catch (Exception e){
            // On any exception the dialog stays open with its count, so the user can press Send
            // again.
            LogUtils.e(TAG,"send failed: "+e);
            SmartCommon.toastShort(context,"喂食指令发送失败");
        }
    }
}
