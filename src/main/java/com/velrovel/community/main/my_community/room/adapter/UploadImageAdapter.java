/*
 * Shows local image files in a grid, one cell per path string, decoding each file and scaling it
 * down to a thumbnail near 100 by 100, while an empty path shows a default picture. getItem
 * returns the position itself rather than the path. isRepeat counts how often a path occurs in a
 * given list.
 */
package com.velrovel.community.main.my_community.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrovel.community.R;
import com.velrovel.community.utils.ImageThumbnail;

import java.util.List;

/**
 * [项目业务的图片选择Adapter]
 */

public class UploadImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 动态布局映射
    private Context mContext;
    private List<String> mImageList;

    @SuppressLint("ServiceCast")
    public UploadImageAdapter(Context c, List<String> imageList) {

        this.mContext = c;
        this.mImageList = imageList;
        this.mInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One cell per entry, empty-string entries included.
        return mImageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the path; callers needing the path must
        // read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This holder is used only when a row is inflated; for a recycled row it is replaced by
        // the one stored in the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.videoproj_gridview_item_layout1, null);
            // 获得控件对象
            holder.imgCaiDan = (ImageView) convertView
                    .findViewById(R.id.ItemImage1);
            // 保存到View ViewHolder对象中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 给Item部件赋值
        if (mImageList.get(position).equals("")) {
            // An empty string shows default_get_pic instead of decoding a file.
            holder.imgCaiDan.setImageResource(R.drawable.default_get_pic);

        } else {
            Bitmap camorabitmap = BitmapFactory.decodeFile(mImageList.get(position));
            // reckonThumbnail gives an integer divisor for a 100 by 100 target and both sides are
            // divided by it, so with a divisor of 4 a 400 by 300 bitmap becomes 100 by 75.
            int s = ImageThumbnail.reckonThumbnail(camorabitmap.getWidth(), camorabitmap.getHeight(), 100, 100);
            Bitmap bitmap = ImageThumbnail.PicZoom(camorabitmap, camorabitmap.getWidth() / s, camorabitmap.getHeight() / s);
            // The full-size decode is recycled after PicZoom, before the result is set on the
            // cell.
            camorabitmap.recycle();
            holder.imgCaiDan.setImageBitmap(bitmap);

        }

        return convertView;

    }

    /**
     * Returns true when path occurs in the list at most once, including not at all, and false when
     * it occurs two or more times; e.g. ["a","b","a"] gives false for "a" and true for "b".
     */
    public boolean isRepeat(List<String> list, String path) {
        int count = 0;
        for (String pt : list) {
            if (pt.equals(path)) {
                count++;
            }
        }

        if (count > 1) {
            return false;
        } else {

            return true;
        }

    }

    /**
     * [Gridview中Item视图的视图容器]
     */
    public final class ViewHolder {
        /**
         * The cell's image view, found once when the cell is inflated.
         */
        private ImageView imgCaiDan;// 菜单图片

    }
}
