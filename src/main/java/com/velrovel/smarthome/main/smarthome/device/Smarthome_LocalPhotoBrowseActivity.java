/*
 * Shows local image files in a swipeable, zoomable pager and lets the user remove some of them
 * before returning. onCreate splits the comma-separated photos extra into the paths list and opens
 * the pager at the page given by the index extra. The delete button removes the current page and
 * rebuilds the pager. Pressing back, tapping a photo, or deleting the last photo sends the
 * remaining paths back as a String array extra and closes the screen.
 */
package com.velrovel.smarthome.main.smarthome.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 本地图片浏览
 *
 */
public class Smarthome_LocalPhotoBrowseActivity extends Smarthome_BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * 图片路径
     */
    private String[] sDrawables;
    /**
     * Raw comma-separated value of the photos extra; it is split into sDrawables and then copied
     * into paths.
     */
    private String photos;
    // 当前显示的图片
    private int index = 0;
    private int selected;
    private ImageView iv_delete;
    /**
     * The list the pager shows and the list returned to the caller; deletion edits it in place.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Screen size in pixels, read in onCreate before any page is built and used as the decode size
     * for each bitmap.
     */
    private int width = 0;
    private int hight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smarthome_local_photo_browse);

        //获取屏幕的宽高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 屏幕宽度（像素）
        hight = metric.heightPixels; // 屏幕高度（像素）


        mViewPager = (ViewPager) findViewById(R.id.vp_loacal);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        // Without extras the pager starts at page 0 with no photos. getString can still return
        // null when the key is absent, and the check below covers that case.
        selected = getIntent().getExtras() == null ? 0 : getIntent()
                .getExtras().getInt("index");
        photos = getIntent().getExtras() == null ? "" : getIntent()
                .getExtras().getString("photos");
        if (photos != null && !photos.equals("")) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two paths.
            sDrawables = photos.split(",");
        }
        if (sDrawables != null) {
            for (int i = 0; i < sDrawables.length; i++) {
                paths.add(sDrawables[i]);
            }
        }
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this);
        mViewPager.setAdapter(samplePagerAdapter);
        mViewPager.setCurrentItem(selected);
        // index takes selected as given, even when it is outside the list; onClick checks the
        // range before removing anything.
        index = selected;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // 没有可删除的图片
        if (index < 0 || index >= paths.size()) {
            return;
        }
        // A new adapter rebuilds every page from the shortened list. Example: with three paths and
        // index 2, removing the last path leaves two, so the selection and index move back to 1.
        paths.remove(index);
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this);
        mViewPager.setAdapter(samplePagerAdapter);
        if (index < paths.size()) {
            mViewPager.setCurrentItem(index);
        } else {
            mViewPager.setCurrentItem(paths.size() - 1);
            index = paths.size() - 1;
        }
        // After the only remaining photo is removed the selection falls to -1, and the screen
        // returns an empty paths array with RESULT_OK and closes.
        if (paths.size() == 0) {
            String[] pathas = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                pathas[i] = paths.get(i);
            }
            setResult(RESULT_OK, getIntent().putExtra("paths", pathas));
            finish();
        }
    }

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, a photo tap and removal of the last photo all return the current paths as a String
        // array extra named paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //返回键
            String[] pathas = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                pathas[i] = paths.get(i);
            }
            setResult(RESULT_OK, getIntent().putExtra("paths", pathas));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    class SamplePagerAdapter extends PagerAdapter {

        private Activity context;

        public SamplePagerAdapter(Activity context) {
            this.context = context;
        }

        public int getCount() {
            return paths.size();
        }

        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Decodes the file with the screen width and one fifth of the screen height as the
            // size arguments to PhotoUtils.
            Bitmap camorabitmap = PhotoUtils.getBitmapFromFile(paths.get(position), width, hight / 5);
            photoView.setImageBitmap(camorabitmap);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    String[] pathas = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        pathas[i] = paths.get(i);
                    }
                    setResult(RESULT_OK, getIntent().putExtra("paths", pathas));
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return photoView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches a page to its view.
            return view == object;
        }
    }
}
