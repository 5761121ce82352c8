/*
 * Shows and edits a watch wearer's profile (name, sex, birth date, height, weight and head
 * picture) for the gateway whose id arrives in the launching intent. onCreate reads gateway_id and
 * the stored openid, wires the views in initView, and then getWatchInfo fills those views from the
 * server. The title bar's right menu posts the edited text fields through commitUserData. The head
 * picture takes its own path: the photo dialog starts the camera or the album, onActivityResult
 * sends the chosen file through ClipActivity, and the clipped file is shown and then uploaded by
 * commitHead. Both save paths can set the webview_refresh flag in shared preferences.
 */
package com.velrovel.smarthome.main.smarthome.device.wrist_watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrovel.lib.util.FileUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.WatchInfoBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.person.ClipActivity;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.PhotoUtils;
import com.velrovel.smarthome.utils.UpLoadDialog;
import com.velrovel.smarthome.view.DialogGetPhoto;
import com.velrovel.smarthome.view.DoubleDatePickerDialog;
import com.velrovel.smarthome.view.MyDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WatchInfoActivity extends Smarthome_BaseActivity{
	private TitleView titlebar;
	 /**
	  * Request codes read by onActivityResult. PHOTOZOOM is handled as an album pick whose result
	  * carries a Uri, and PHOTOTAKE as a camera shot whose file path was saved before the camera
	  * opened. IMAGE_COMPLETE is the code ClipActivity is started with, so its result carries the
	  * clipped file's path.
	  */
	 public static final int PHOTOZOOM = 0; // 照片
     public static final int PHOTOTAKE = 1; // 拍照
     public  static final int IMAGE_COMPLETE=2; //剪切
	private ImageView ivMyhead;
	 /**
	  * Path of the current picture. It is set when the camera is launched, replaced by the album
	  * file's path or the clipped file's path, and finally uploaded by commitHead as its only
	  * file.
	  */
	 private String  filePath;
     /**
      * Starts empty and is only deleted in onDestroy when it is non-empty.
      */
     private String cropPath = "";
     private boolean isColse=false;
     private DialogGetPhoto dialogGetPhoto;
     private EditText  et_name;  
     private TextView rg_sex,et_time; //性别  出生日期
     private EditText et_height,et_weight;   //身高体重
     /**
      * Sent with every request, alongside openid, to identify which watch's profile is read or
      * changed.
      */
     private String gateway_id;
     private String openid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_info);
		// The extras must hold gateway_id; it keys both the profile read and both uploads.
		Bundle bundle = this.getIntent().getExtras();
		gateway_id = bundle.getString("gateway_id");
		// Falls back to an empty string when no openid has been stored.
		openid= SmartSharedPreferences.getSharedPreferencesAuthor(this).getString("openid","");
		initView();
		// Runs after initView because its response listener writes into the views that initView
		// assigns.
		getWatchInfo();
	}
	
	/**
	 * Posts gateway_id to the select endpoint through the shared request queue. Fields are filled
	 * only when resultCode is 1 and the data parses into a WatchInfoBean; otherwise the views keep
	 * their current text. A network error only shows a toast.
	 */
	private void getWatchInfo(){
		String path = "https://api.smarthome.example/ResourceApi/authorized_api/v1/watch/select_watch_userinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("gateway_id", gateway_id);
		Request<JSONMessage> request = new AuthorPostRequest(this,path, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage arg) {
				if(arg.getResultCode() == 1){ 
					WatchInfoBean bean = JSON.parseObject(arg.getData(), WatchInfoBean.class);
					if(bean != null){
						 et_name.setText(bean.getName());
						 et_time.setText(bean.getBorn());
				         et_height.setText(bean.getHeight());
				         et_weight.setText(bean.getWeight());
				         rg_sex.setText(bean.getSex());
				         // The head loads through Glide as a 100x100 bitmap, with the default head
				         // drawable as placeholder and on error. The cast back to
				         // DrawableTypeRequest gives access to asBitmap.
				         String url = bean.getHead_url();
				         ((DrawableTypeRequest) Glide.with(getApplicationContext()).load(url)  
				         .placeholder(R.drawable.image_head_nor)  
				         .error(R.drawable.image_head_nor))  
				         .asBitmap()
				         .into(new SimpleTarget<Bitmap>(100,100){  
				             @Override  
				             public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {  
				                     ivMyhead.setImageBitmap(resource);//显示给图片
				             }  
			             });
					}
				}
			}
		}, new Response.ErrorListener() {  
			@Override  
			public void onErrorResponse(VolleyError arg0) {
				SmartCommon.ToastShort(WatchInfoActivity.this, "获取信息失败");
			} 
		}, params,"1");
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }  
	
	
	
	private void initView() { 
		// The camera button keeps the path returned by takePicture, because the PHOTOTAKE branch
		// never reads the result intent and clips whatever filePath holds.
		dialogGetPhoto = new DialogGetPhoto(WatchInfoActivity.this, new DialogGetPhoto.OnClickListener() {
			@Override
    		public void btnCameraClick(View v) {
    			filePath = PhotoUtils.takePicture(WatchInfoActivity.this);
    		}
    		@Override
    		public void btnPhotoClick(View v) {
    			PhotoUtils.openAlbum(WatchInfoActivity.this);
    		}
		});
		
		titlebar = (TitleView) findViewById(R.id.titlebar); 
		titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() { 
			@Override
			public void onGoBack() {
				finish();
			}
		}); 
		// The right menu is the only trigger for saving the text fields.
		titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {  
			@Override
			public void onRightMenuClick() {
				commitUserData();
			}
		});
		
		//头像
		ivMyhead = (ImageView) findViewById(R.id.ivMyhead);
		ivMyhead.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				dialogGetPhoto.showDialog();
			}
		}); 
		et_name= (EditText)findViewById(R.id.et_name);
		rg_sex = (TextView)findViewById(R.id.rg_sex); //性别
		et_time = (TextView)findViewById(R.id.et_time);
		et_time.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				 // The picker opens on today's date taken from the device calendar.
				 new DoubleDatePickerDialog(WatchInfoActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
					 @Override
				      public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
						 // Calendar months count from 0, so a month index of 2 with day 5 gives
						 // "-3-5" after the year. Parts are not zero-padded, and this string is
						 // sent as born unchanged.
						 String textString = String.format("%d-%d-%d",startYear, startMonthOfYear+1, startDayOfMonth); 
				    	 et_time.setText(textString);
				     }
				 },c.get(Calendar.YEAR), c.get(Calendar.MONTH)  , c.get(Calendar.DAY_OF_MONTH), false).show();
			}
		}); 
		et_height =(EditText)findViewById(R.id.et_height);
		et_weight = (EditText)findViewById(R.id.et_weight);
		rg_sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offers the two sex choices in a custom dialog. The chosen label text itself
				// becomes the value commitUserData sends.
				final MyDialog areaDialog = new MyDialog(WatchInfoActivity.this);
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = mInflater.inflate(R.layout.view_sex, null);
				TextView nan = (TextView) view.findViewById(R.id.tv_nan);
				nan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rg_sex.setText("男");
						areaDialog.dismiss();
					}
				});
				TextView nv = (TextView) view.findViewById(R.id.tv_nv);
				nv.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						rg_sex.setText("女");
						areaDialog.dismiss();
					}
				});
				areaDialog.hideDownButton();
				areaDialog.setTitle("选择性别");
				areaDialog.setView(view);
				areaDialog.show();
			}
		});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the head and filePath stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:
				if (data != null) {
					Uri uri = data.getData();
					// Converts the album Uri to a file path because ClipActivity receives the
					// picture as a "path" extra.
					filePath = PhotoUtils.getPath(this,uri);
	                Intent intent3 = new Intent(WatchInfoActivity.this, ClipActivity.class);
	                intent3.putExtra("path", filePath);
	                startActivityForResult(intent3, IMAGE_COMPLETE);
				}
				break;
			case PHOTOTAKE:
				Intent intent2 = new Intent(WatchInfoActivity.this, ClipActivity.class);
				intent2.putExtra("path", filePath);
				startActivityForResult(intent2, IMAGE_COMPLETE);
				break; 
			case IMAGE_COMPLETE: 
				 // The clipped file replaces filePath, is previewed from local storage, and is
				 // then uploaded. If decoding fails, getLoacalBitmap gives null and the preview is
				 // cleared.
				 filePath = data.getStringExtra("path"); 
				 ivMyhead.setImageBitmap(getLoacalBitmap(filePath));  
				 commitHead();
				break;
			}
		}
	}
	
	
	/**
	 * Sends the trimmed text of all five profile views, plus gateway_id and openid, to the reset
	 * endpoint. On resultCode 1 it sets webview_refresh and closes the screen; any other code
	 * keeps the screen open with a failure toast. dialog is dismissed after either outcome.
	 */
	private void commitUserData(){ 
		String path = "https://api.smarthome.example/ResourceApi/authorized_api/v1/watch/reset_watch_userinfo";  
		String name = et_name.getText().toString().trim();
		String born = et_time.getText().toString().trim();//年龄（处理）
		String height = et_height.getText().toString().trim();//身高
		String weight = et_weight.getText().toString().trim();//体重
		String sex = rg_sex.getText().toString().trim();//性别  
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("gateway_id", gateway_id);
		map.put("openid", openid);
		map.put("name", name);
		map.put("sex", sex);
		map.put("born", born);
		map.put("weight", weight);
		map.put("height", height);
		Request<JSONMessage> request = new AuthorPostRequest(WatchInfoActivity.this,path, new Response.Listener<JSONMessage>() {
			@Override
			public void onResponse(JSONMessage json) {
				// The flag is applied before finish so that the next screen reading the
				// preferences sees it.
				if(json.getResultCode() == 1){  
					SmartCommon.toastShort(WatchInfoActivity.this, "修改成功");
					SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferences(WatchInfoActivity.this).edit();
					editor.putBoolean("webview_refresh", true);
		    		editor.apply();
					finish();
	            }else{
		        	SmartCommon.toastShort(WatchInfoActivity.this, "修改失败");
		        } 
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {  
			@Override  
			public void onErrorResponse(VolleyError arg0) { 
				SmartCommon.toastShort(WatchInfoActivity.this, "访问服务器失败"); 
				dialog.dismiss();
			} 
		}, map,"1");
		SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    } 

	/**
	 * Uploads filePath as a single file, with openid and gateway_id as form fields. The callback
	 * treats the reply as success only if its text contains "resultCode" and parses to code 1;
	 * every other case, including a null reply, falls through to the failure toast.
	 */
	private void commitHead(){
		String path = "https://api.smarthome.example/ResourceApi/authorized_api/v1/watch/update_watch_head";  
		Map<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("gateway_id", gateway_id);
		final UpLoadDialog dialog = new UpLoadDialog(this);  
		 dialog.execute(new UpLoadDialog.Callback() {  
			@Override
			public void getResult(Object obj) {
				dialog.dismiss();
			    // webview_refresh is set as soon as the reply mentions resultCode, even when the
			    // parsed code later turns out not to be 1.
			    if(obj != null && obj.toString().indexOf("resultCode") != -1){
			    	  SharedPreferences.Editor editor = SmartSharedPreferences.getSharedPreferences(WatchInfoActivity.this).edit();
					  editor.putBoolean("webview_refresh", true);
			    	  editor.apply();
			    	  JSONMessage json = JSON.parseObject(obj.toString(),JSONMessage.class);
				      if(json.getResultCode() == 1){
					          SmartCommon.ToastShort(WatchInfoActivity.this, "修改成功");
					          return;
				      }	
			    }
			    SmartCommon.ToastShort(WatchInfoActivity.this, "修改失败");	
			}
		}, path, new String[]{filePath},map);   
	}
	
	 
   /**
    * 加载本地图片
    */
    public Bitmap getLoacalBitmap(String url) {  
    	// Returns null when the file does not exist or cannot be decoded. The stream is closed in
    	// finally on both outcomes.
    	Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
	    	 bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				FileUtil.closeStream(fis);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  
    	return bitmap;  
    }
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletion is skipped while cropPath is empty, and any exception it raises is swallowed so
		// that teardown completes.
		isColse=true;
		try {
			if(!cropPath.equals("")){
	    		FileUtil.delete(cropPath);
	    	}
		} catch (Exception e) {
			
		}
	}
	
}
