/*
 * Lets the user pick several images from the device's media store and returns their paths.
 * onCreate computes the remaining quota and asks for storage permission; once it is granted,
 * loadImages queries on a background thread and hands the paths to showImages on the UI thread,
 * which refills mImages and redraws the grid. Taps go through toggle, which edits mSelected and
 * refreshes both the grid's check marks and the done button. The done button returns a copy of
 * mSelected in the order the images were picked.
 */
package com.velrovel.community.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrovel.community.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册多选：列出手机里的图片（新的在前），点击勾选或取消，点"完成"返回所选图片的路径。
 * <p>
 * 传入：max_num 最多可选张数，size 调用方已经选了的张数（本次最多再选 max_num - size 张）。
 * 返回：RESULT_OK，"picker_result" 为所选图片路径的 ArrayList&lt;String&gt;；按返回键则 RESULT_CANCELED。
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_SIZE = "size";
    public static final String EXTRA_RESULT = "picker_result";
    private static final int REQUEST_READ_STORAGE = 1;

    /**
     * Written only on the UI thread in showImages, so the adapter never reads it halfway through
     * an update.
     */
    private final List<String> mImages = new ArrayList<>();
    /**
     * An ArrayList, so the result keeps the order in which images were selected.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    /**
     * Remaining quota; it can be negative when size exceeds max_num, and then no image can be
     * added.
     */
    private int mLimit;
    private GridView mGrid;
    private TextView mEmpty;
    private Button mDone;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_photo_picker);
        int maxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 9);
        // With max_num 9 and size 3 the limit is 6; a negative size counts as 0, so it can never
        // raise the limit above max_num.
        mLimit = maxNum - Math.max(0, getIntent().getIntExtra(EXTRA_SIZE, 0));
        mGrid = (GridView) findViewById(R.id.a_picker_grid);
        mEmpty = (TextView) findViewById(R.id.a_picker_empty);
        mDone = (Button) findViewById(R.id.a_picker_done);
        findViewById(R.id.a_picker_back).setOnClickListener(this);
        mDone.setOnClickListener(this);
        mAdapter = new ImageAdapter();
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index mImages directly, since the adapter has no header or extra
                // rows.
                toggle(mImages.get(position));
            }
        });
        // Called before any image loads so the button starts disabled and shows, for example,
        // 完成(0/6).
        updateDone();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result is checked because exactly one permission was requested.
                loadImages();
            } else {
                Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
                // Without permission the empty view is shown instead of a blank grid.
                showImages(new ArrayList<String>());
            }
        }
    }

    /**
     * 在子线程查询媒体库中的图片，只保留文件仍存在的
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                // Sorted by DATE_ADDED descending so the newest images come first; only the DATA
                // column is fetched, which is why it is read as index 0.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            // Media store rows can point at files that have been deleted, so each
                            // path is checked before it is offered.
                            if (path != null && new File(path).exists()) {
                                paths.add(path);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // The views and the shared image list are only touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImages(paths);
                    }
                });
            }
        }).start();
    }

    private void showImages(List<String> paths) {
        mImages.clear();
        mImages.addAll(paths);
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        mGrid.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void toggle(String path) {
        // Tapping a selected image always deselects it, even when the quota is already full.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mLimit) {
            // The max with 0 keeps a negative limit from being shown as a negative number.
            Toast.makeText(this, "最多只能选择" + Math.max(0, mLimit) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + Math.max(0, mLimit) + ")");
        // Disabled while nothing is selected, so RESULT_OK always carries at least one path.
        mDone.setEnabled(!mSelected.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a_picker_done) {
            Intent data = new Intent();
            // A copy is returned, so the activity's own list is not handed out.
            data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(mSelected));
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.a_picker_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout item = (FrameLayout) convertView;
            if (item == null) {
                // The column width can still be 0 before the grid is laid out; the fallback
                // assumes three columns, so a 1080 px wide screen gives 360 px tall cells.
                int size = mGrid.getColumnWidth() > 0 ? mGrid.getColumnWidth()
                        : getResources().getDisplayMetrics().widthPixels / 3;
                item = new FrameLayout(PhotoPickerActivity.this);
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(PhotoPickerActivity.this);
                // Neither clickable nor focusable, so taps reach the grid's item click listener
                // instead of being consumed by the box.
                check.setClickable(false);
                check.setFocusable(false);
                item.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
            }
            // Child 0 is the image and child 1 the check box, in the order they were added above;
            // reordering those addView calls would break these casts.
            String path = mImages.get(position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into((ImageView) item.getChildAt(0));
            ((CheckBox) item.getChildAt(1)).setChecked(mSelected.contains(path));
            return item;
        }
    }
}
