/*
 * Shows a titled screen. onCreate reads the "image" and "title" strings from the intent extras,
 * then initView puts the title into the title bar, makes its back action finish the activity, and
 * looks up the image view.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.os.Bundle;
import android.widget.ImageView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

public class ImageActivity extends Smarthome_BaseActivity {

	private TitleView titleBar; // 标题栏
	
	private String image,title;
	private ImageView iv_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smarthome_activity_image);
		// getExtras() must be non-null. A missing key gives null for that string.
		image = getIntent().getExtras().getString("image");
		title = getIntent().getExtras().getString("title");
		// The title is read before initView so that setTitle receives it.
		initView();
	}

	/**
	 * 初始化
	 */
	public void initView(){
		titleBar = (TitleView) findViewById(R.id.titlebar);
		titleBar.setTitle(title); // 设置标题
		titleBar.setOnGoBackListener(new TitleView.OnGoBackListener() {

			@Override
			public void onGoBack() {
				ImageActivity.this.finish();
			}
		});
		
		iv_url = (ImageView) findViewById(R.id.iv_url);
	}


	
}
