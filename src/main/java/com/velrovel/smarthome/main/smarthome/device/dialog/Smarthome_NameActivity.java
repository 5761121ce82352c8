/*
 * Edits the name of a fingerprint or door card. It reads an id, a type and the current text from
 * the launching Intent and fills the dialog title and input from them. On confirm it returns the
 * trimmed name with the same id through setResult. The type string "finger" selects fingerprint
 * wording, and any other value gets door-card wording. Cancel finishes without setting a result,
 * so the caller sees RESULT_CANCELED.
 */
package com.velrovel.smarthome.main.smarthome.device.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;

/**
 * 修改门卡/指纹名字
 */
public class Smarthome_NameActivity extends Activity implements View.OnClickListener {

    private TextView txTitle;
    private EditText etUsername;
    private ImageButton ivCancel;
    private Button btnSure;
    /**
     * Name holds the last confirmed input, text is the prefilled value from the caller, and type
     * chooses between fingerprint and card labels.
     */
    private String Name,text,type;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_resetfingernamedialog);
        initView();
    }

    private void initView(){
        // id defaults to 0 when the caller supplies none, and it is passed back untouched so the
        // caller can match the result to its entry.
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getStringExtra("type");
        text = getIntent().getStringExtra("text");
        txTitle = findViewById(R.id.door_user_dialog_title);
        etUsername = findViewById(R.id.door_user_dialog_fingername);
        ivCancel = findViewById(R.id.door_user_dialog_cancel);
        btnSure = findViewById(R.id.door_user_dialog_sure);
        if (type.equals("finger")){
            txTitle.setText("修改指纹名称");
            // An empty current name shows a hint instead. Otherwise the old name is filled in and
            // the cursor is placed after its last character, so "Front" puts the cursor at 5.
            if (text.equals("")){
                etUsername.setHint("请输入指纹名称");
            }else if(type != null){
                etUsername.setText(text);
                etUsername.setSelection(text.length());
            }

        }else{
            txTitle.setText("修改门卡名称");
            if (text.equals("")){
                etUsername.setHint("请输入门卡名称");
            }else if(type != null){
                etUsername.setText(text);
                etUsername.setSelection(text.length());
            }
        }
        ivCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.door_user_dialog_cancel){
                finish();
        }else if (v.getId()==R.id.door_user_dialog_sure){
             // Trimming means input of only spaces counts as empty and is rejected below;
             // surrounding spaces are also dropped from the returned name.
             Name  = etUsername.getText().toString().trim();
             if (Name.equals("")){
                 if (type.equals("finger")){
                     SmartCommon.toastShort(Smarthome_NameActivity.this,"指纹名字不能为空");
                 }else {
                     SmartCommon.toastShort(Smarthome_NameActivity.this,"门卡名字不能为空");
                 }
             }else {
                 // The result carries the keys "Name" and "id", and the caller must read these
                 // exact keys.
                 Bundle bundle = new Bundle();
                 bundle.putString("Name", Name);
                 bundle.putInt("id",id);
                 Intent intent = new Intent();
                 intent.putExtras(bundle);
                 setResult(RESULT_OK, intent);
                 finish();
             }
        }
    }
}
