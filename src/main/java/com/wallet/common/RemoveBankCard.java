/*
 * Shows a bank card layout with a back button and a remove button. initView binds the views and
 * sends both buttons to onClick, where the back button closes the screen.
 */
package com.wallet.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wallet.R;

public class RemoveBankCard extends BaseActivity implements
    View.OnClickListener {

  private ImageView iv_back;
  private RelativeLayout rl_top;
  private TextView tv_bank, tv_name, tv_phone;
  private Button btn_remove;

  /**
   * No intent extras are read, so the screen can be opened without any.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_remove_bank_card);
    initView();
  }

  private void initView() {
    iv_back = (ImageView) findViewById(R.id.iv_back);
    rl_top = (RelativeLayout) findViewById(R.id.rl_top);
    tv_bank = (TextView) findViewById(R.id.tv_bank);
    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_phone = (TextView) findViewById(R.id.tv_phone);
    btn_remove = (Button) findViewById(R.id.btn_remove);
    iv_back.setOnClickListener(this);
    btn_remove.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // 删除按钮暂无处理，只响应返回
    if (v.getId() == R.id.iv_back) {
      this.finish();
    }
  }
}
