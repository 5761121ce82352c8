/*
 * Base class for the wallet screens. Each screen registers with WalletAppManager while it is
 * alive, gets the saved access token and openid, and gets a loading dialog that subclasses show
 * and dismiss around their requests.
 */
package com.wallet.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.wallet.R;
import com.wallet.utils.WalletAppManager;

/**
 * 基类
 */

public class BaseActivity extends Activity {

  protected String access_token, openid;

  /**
   * 加载条
   */
  public Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WalletAppManager.getAppManager().addActivity(this);
    access_token = com.wallet.utils.SharedPreferences.getSharedPreferencesAuthor(this).getString("access_token", "");
    openid = com.wallet.utils.SharedPreferences.getSharedPreferencesAuthor(this).getString("openid", "");
    dialog = new Dialog(this, R.style.progress_dialog);
    dialog.setContentView(R.layout.wallet_dialog);
    // The dialog cannot be cancelled, so the back key does not close it; the code that shows it
    // must dismiss it on every outcome.
    dialog.setCancelable(false);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    TextView msg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
    msg.setText("加载中...");
  }

  @Override
  protected void onDestroy() {
    WalletAppManager.getAppManager().removeActivity(this);
    super.onDestroy();
  }
}
