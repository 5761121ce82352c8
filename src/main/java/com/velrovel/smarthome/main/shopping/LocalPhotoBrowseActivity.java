/*
 * Browses a comma-separated list of local image paths in a ViewPager of zoomable PhotoViews,
 * starting on the page given by the "index" extra. The delete button removes the current photo and
 * rebuilds the pager. Tapping a photo, pressing back, or deleting the last photo all return the
 * remaining paths to the caller as a "paths" String[] with RESULT_OK.
 */
package com.velrovel.smarthome.main.shopping;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalPhotoBrowseActivity extends Smarthome_BaseActivity implements View.OnClickListener{

    private String[] photoArray;
    private  int selected;
    private   ViewPager mViewPager;
    /**
     * Tracks the visible page; it is updated by the page listener and by onClick after deletions.
     */
    private int index = 0;
    private ImageView iv_delete;
    /**
     * The adapter reads this list directly, so it is the source of truth; photoArray only seeds
     * it.
     */
    private List<String> paths = new ArrayList<>();
    private String photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_local_photo_browse);

        mViewPager = (ViewPager) findViewById(R.id.vp_loacal);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        // Without extras the browser starts on page 0 with an empty list.
        selected = getIntent().getExtras()==null?0:getIntent().getExtras().getInt("index");
        photos = getIntent().getExtras()==null?"":getIntent().getExtras().getString("photos");
        // An empty string leaves photoArray null, so paths stays empty.
        if (!photos.equals("")) photoArray = photos.split(",");

        if (photoArray != null) {
            for (int i = 0; i < photoArray.length; i++) {
                paths.add(photoArray[i]);
            }
        }
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this);
        mViewPager.setAdapter(samplePagerAdapter);
        mViewPager.setCurrentItem(selected);
        // Set by hand because the page listener is added only after the first setCurrentItem.
        index = selected;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                index = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View view) {

    // For example, with 3 paths on index 2, deleting leaves size 2; 2 is not < 2, so the pager
    // moves to page 1 and index becomes 1.
    if (!paths.isEmpty()) paths.remove(index);
    // A fresh adapter makes the pager rebuild its pages from the shortened list.
    SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(this);
    mViewPager.setAdapter(samplePagerAdapter);
    if(index<paths.size()) mViewPager.setCurrentItem(index);
    else {
        mViewPager.setCurrentItem(paths.size()-1);
            index=paths.size()-1;
        }
    // After the last photo is deleted (index is -1 here), an empty "paths" array is returned and
    // the browser closes.
    if(paths.size()==0){
        String[] pathas = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            pathas[i] = paths.get(i);
        }
        setResult(RESULT_OK, getIntent().putExtra("paths", pathas));
        finish();
    }

    }


    class SamplePagerAdapter extends PagerAdapter {
        private Activity context;

        public SamplePagerAdapter(Activity act) {
            context  = act;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            // The file is decoded at full size each time a page is created.
            Bitmap camorabitmap = BitmapFactory.decodeFile(paths.get(position));
            photoView.setImageBitmap(camorabitmap);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap returns the current list exactly as the back key does.
                    String[] pathas = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        pathas[i] = paths.get(i);
                    }
                    setResult(RESULT_OK, getIntent().putExtra("paths", pathas));
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns the remaining paths so the caller learns about deletions; super.onKeyDown is
        // still called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            String[] pathas = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                pathas[i] = paths.get(i);
            }
            setResult(RESULT_OK, getIntent().putExtra("paths", pathas));
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

}
