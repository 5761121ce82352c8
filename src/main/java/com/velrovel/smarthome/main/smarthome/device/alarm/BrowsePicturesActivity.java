/*
 * Shows a comma-separated list of image URLs, passed in the intent, as swipeable zoomable pages,
 * opening at the "index" extra. A page-change listener keeps pos on the page that is shown, and a
 * single tap on a picture closes the screen. The save button starts a background thread that
 * downloads the current URL into a folder on external storage and then registers the file with the
 * media store and the media scanner.
 */
package com.velrovel.smarthome.main.smarthome.device.alarm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.util.IOUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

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
 * 浏览图片，可保存图片
 */

public class BrowsePicturesActivity extends Smarthome_BaseActivity {

    private Button btn_save_photo;

    private ViewPager mViewPager;
    /**
     * Starting page from the intent, -1 when absent, passed to setCurrentItem once the adapter is
     * set.
     */
    private int index;
    private String photos;
    private String[] imagesUrl = new String[0];
    /**
     * Index into imagesUrl of the page on screen; onPageSelected is the only place that updates
     * it, and the save button reads it.
     */
    private int pos = 0;//默认浏览图片位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_pictures);

        index = getIntent().getIntExtra("index", -1);
        // photos is "" when the intent has no extras.
        photos = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("photos");

        // imagesUrl stays empty for an empty photos string, so the pager shows no page. A
        // trailing comma yields no empty entry.
        if (!photos.equals("")) {
            imagesUrl = photos.split(",");
        }

        btn_save_photo = (Button) findViewById(R.id.btn_save_photo);
        btn_save_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty viewer has no picture to save.
                if (imagesUrl.length == 0) {
                    return;
                }
                // The toast is shown as soon as the thread starts, before the download ends;
                // download errors are only printed.
                new DownloadApkThread(imagesUrl[pos]).start();
                SmartCommon.ToastShort(BrowsePicturesActivity.this,"图片已经保存到未来社区文件夹");
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is given the same array, so page count and save index refer to the same
        // URLs.
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this, imagesUrl);

        mViewPager.setAdapter(samplePagerAdapter);

        mViewPager.setCurrentItem(index);
    }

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
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView; Glide loads the URL asynchronously, caches it on
            // disk, and shows the nophoto drawable if loading fails.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER);

            Glide.with(BrowsePicturesActivity.this.getApplicationContext())
                    .load(imagesUrl[position])
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.nophoto)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);


            // A tap on the picture closes the whole viewer.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    BrowsePicturesActivity.this.finish();
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Pages are matched by identity, because instantiateItem returns the view it added to
            // the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Downloads one image URL into the app folder on external storage and adds it to the gallery.
     */
    public class DownloadApkThread extends Thread {

        private String path;

        public DownloadApkThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            File newFile = null;
            // The file name is the current time to the second in the pattern yyyyMMdd_HHmmss,
            // followed by .jpg.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());
            String fileName = currentDateandTime + ".jpg";
            try {

                // Downloads only when external storage is mounted; otherwise newFile stays null
                // and run returns after the finally block.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    conn.getContentLength();

                    is = conn.getInputStream();
                    File file = new File(Environment.getExternalStorageDirectory(), "未来社区/");
                    //如果目标文件夹不存在，则创建一个文件夹
                    if (!file.exists()) {
                        // mkdir creates only this one folder level under the storage root.
                        file.mkdir();
                    }
                    newFile = new File(file.getPath(), fileName);

                    fos = new FileOutputStream(newFile);
                    byte[] b = new byte[1024];
                    int numread = -1;
                    // Copies the stream in 1024-byte chunks until read returns -1.
                    while ((numread = is.read(b)) > 0) {
                        fos.write(b, 0, numread);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed whether the copy succeeded or threw.
                IOUtils.close(is);
                IOUtils.close(fos);
            }
            // nothing was downloaded, so there is no file to register
            if (newFile == null) {
                return;
            }
            try {
                // insertImage copies the saved file into the media store's images with fileName as
                // its title.
                MediaStore.Images.Media.insertImage(BrowsePicturesActivity.this.getContentResolver(),
                        newFile.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            BrowsePicturesActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + newFile.getPath())));
        }
    }

}
