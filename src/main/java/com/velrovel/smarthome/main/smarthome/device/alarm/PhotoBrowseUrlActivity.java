/*
 * Shows a swipeable full-screen gallery of remote images whose comma-separated URLs, start index
 * and optional timestamps arrive as intent extras. onCreate splits the URL string and hands the
 * array to SamplePagerAdapter, which builds each page, loads the image with Glide and shows a
 * converted time when timestamps exist. Tapping a photo closes the screen, while a long press
 * opens a dialog whose save button starts DownloadApkThread. That thread streams the URL to a
 * timestamped JPEG on external storage and then registers it with the media store. The adapter
 * reads the activity's timeLists and sets mDialog, so pages and dialog share that state.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.util.IOUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.utils.DateUtils;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.view.HackyViewPager;
import com.velrovel.smarthome.view.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览
 *
 */
public class PhotoBrowseUrlActivity extends Smarthome_BaseActivity {
	/**
	 * Page shown first; it is -1 when the intent carries no "index" extra.
	 */
	private int index;//选择图片的位置
	private String[] imagesUrl;//传参过来图片的地址
	/**
	 * Read by the same position as imagesUrl, so the i-th time labels the i-th image.
	 */
	String[] timeLists;//传参过来图片对应的时间
	private String photos;//传参过来的图片地址
	private ViewPager mViewPager;
	private MyDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getIntent().getIntExtra("index", -1);
		// With no extras bundle the string becomes empty, which leaves imagesUrl unset below.
		photos = getIntent().getExtras()==null?"":getIntent().getExtras().getString("photos");
		timeLists = getIntent().getStringArrayExtra("timeList");
		// Only a non-empty string is split, e.g. "a.jpg,b.jpg" gives two URLs and so two pages.
		if(!photos.equals(""))
			imagesUrl = photos.split(",");
		// The pager itself is the whole content view, with no layout file around it.
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this, imagesUrl);
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setCurrentItem(index);// 设置当前位置
	}

	/*
	* 图片下载线程
	* */
	public class DownloadApkThread extends Thread {
		/**
		 * URL of the image to fetch, fixed when the thread is built.
		 */
		private String path;
		public DownloadApkThread(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			File newFile = null;
			// 创建一个当前时间的格式 yyyyMMdd_HHmmss(年月日_时分秒)
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			// The file is named after the current time to the second, e.g. yyyyMMdd_HHmmss
			// followed by .jpg.
			String currentDateandTime = sdf.format(new Date());
			String fileName = currentDateandTime + ".jpg";
			try {
				// When external storage is not mounted nothing is fetched, newFile stays null and
				// the gallery steps below are skipped.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 判断本地sd卡是否可用
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// The returned length is not kept; the copy loop below reads until end of
					// stream instead.
					conn.getContentLength(); // 获取长度
					is = conn.getInputStream();// 输入流 读取数据
					File file = new File(Environment
							.getExternalStorageDirectory(), "示例家园/");
					// mkdir creates just this one folder directly under the external storage root.
					if (!file.exists()) {
						file.mkdir();
					}
					newFile = new File(file.getPath(), fileName);// 写入文件夹
					fos = new FileOutputStream(newFile);// 输出流 写入数据
					int numread = 0;
					byte[] buf = new byte[1024];// 缓冲
					// Copies in 1 KB chunks, writing only numread bytes each time so a short last
					// read is not padded; read returns -1 at end of stream.
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
					}
				}
			} catch (Exception e) {
				// Network and file errors are only printed; if newFile was already assigned, the
				// gallery steps still run on whatever was written.
				e.printStackTrace();
			} finally {
				// Both streams are closed here on every path, whether or not the copy succeeded.
				IOUtils.close(is);
				IOUtils.close(fos);
			}
			// 没有生成文件时不再更新图库
			if (newFile == null) {
				return;
			}
//			把图片插入到系统图库
			try {
				// insertImage adds the saved file to the system image store with fileName as its
				// title.
				MediaStore.Images.Media.insertImage(getContentResolver(),
						newFile.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

//			 通知图库更新
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + newFile.getPath())));
		}
	}
	/**
	 * Builds one page per URL, so getCount is the length of the array passed in.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private String[] imagesUrl;

		public SamplePagerAdapter(Activity context, String[] imagesUrl) {
			this.imagesUrl = imagesUrl;
		}
		@Override
		public int getCount() {
			return imagesUrl.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// 生成控件
			final View photoView = getLayoutInflater().inflate(R.layout.adapter_photo_browse, container, false);
			final PhotoView photo_view = (PhotoView)photoView.findViewById(R.id.photo_view);
			TextView tv_time = (TextView)photoView.findViewById(R.id.tv_time);
			//时间轴转换。。。。
			if(timeLists!=null&&timeLists.length>0){
				// DateUtils.getTime2 turns the raw time string into the text shown under the
				// photo.
				String time2 = DateUtils.getTime2(timeLists[position]);
				tv_time.setText(time2);
			}
			//对图片加载工具的使用
			Glide.with(getApplicationContext()).load(imagesUrl[position]).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.nophoto).into(photo_view);
			//将视图添加到容器里面
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// A single tap anywhere on the photo closes the whole activity, not just this page.
			photo_view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float v, float v1) {
					finish();
				}
			});
			// Each long press builds a fresh MyDialog and stores it in mDialog, replacing any
			// earlier one.
			photo_view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mDialog = new MyDialog(PhotoBrowseUrlActivity.this);
					LayoutInflater mInflater = (LayoutInflater)getSystemService
							(Context.LAYOUT_INFLATER_SERVICE);
					//引入窗口配置文件
					View view = mInflater.inflate(R.layout.dialog_save_pic,null);
					//点击下载按钮的点击事件
					TextView     textView = (TextView) view.findViewById(R.id.dialog_save_pic);
					// The download runs on its own thread so the network call stays off the UI
					// thread; the toast shows at once, before the file is written.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 创建一个日期格式化对象 yyyyMMdd_HHmmss(年月日_时分秒)
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMdd_HHmmss");
							// 调用format方法格式化当前时间，获得当前时间
							String currentDateandTime = sdf.format(new Date());
							//构建一个位图
							photo_view.buildDrawingCache();
							//下载到本地
							new DownloadApkThread(imagesUrl[position]).start();
							//吐丝说
							SmartCommon.ToastShort(PhotoBrowseUrlActivity.this,"图片已经保存到示例家园文件夹");
							//dialog消失
							mDialog.dismiss();
						}
					});
					//构造dialog框
					mDialog.setView(view);
					mDialog.show();
					mDialog.setNoTitle(true);
					// Returning false leaves the long press unconsumed, so other handlers may
					// still receive it.
					return false;
				}
			});
			return photoView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned as its key object.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// The identity check works because instantiateItem returns the page view itself as the
			// key.
			return view == o;
		}
		/**
		 * Writes the bitmap as a quality-100 JPEG into the DCIM folder and asks the media scanner
		 * to index it; errors are only printed, and the returned string is the folder path, not
		 * the file path.
		 */
		private String savePhoto(Bitmap bmp, String fileName) {
			//创建一个文件
			File appDir = new File(Environment.getExternalStorageDirectory(), "DCIM");
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			File file = new File(appDir, fileName);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				//扫描该文件
				MediaScannerConnection.scanFile(PhotoBrowseUrlActivity.this, new String[]{file.toString()},
						null, new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								LogUtil.i("ExternalStorage", "Scanned " + path + ":");
								LogUtil.i("ExternalStorage", "-> uri=" + uri);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return appDir.toString();
		}
	}
}
