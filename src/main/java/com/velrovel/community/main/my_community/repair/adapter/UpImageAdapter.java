/*
 * Backs a grid of pictures chosen for upload, given a list of local file paths. Each cell shows
 * default_get_pic for an empty-string entry and otherwise a bitmap decoded by
 * ImageTools.convertToBitmap with 100 and 100 as size arguments. isRepeat counts how often a path
 * occurs in a list.
 */
package com.velrovel.community.main.my_community.repair.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrovel.community.R;
import com.velrovel.community.utils.ImageTools;

import java.util.List;

public class UpImageAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 图片集合
     */
    private List<String> mImageList;
    /**
     * 用来导入布局
     */
    private LayoutInflater mInflater = null;

    /**
     * 自定义构造函数
     *
     */
    @SuppressLint("ServiceCast")
    public UpImageAdapter(Context c, List<String> imageList) {
        mContext = c;
        mImageList = imageList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // There is no null check, so the list must be non-null; an empty list gives no cells.
        return mImageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflated with no parent, so layout_ attributes on the item's root are not applied;
            // each cell's ImageView is cached in the tag.
            convertView = mInflater.inflate(
                    R.layout.activity_my_community_add_item, null);
            holder.imgCaiDan = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mImageList.get(position).equals("")) {
            // 空路径显示默认图片
            holder.imgCaiDan.setImageResource(R.drawable.default_get_pic);
        } else {
            // Decoded again on every bind, on the calling thread.
            Bitmap bitmap = ImageTools.convertToBitmap(mImageList.get(position), 100, 100);
            holder.imgCaiDan.setImageBitmap(bitmap);
        }
        return convertView;
    }

    public final class ViewHolder {
        /**
         * 一个imageview component
         */
        private ImageView imgCaiDan;
    }

    /**
     * 判断重复路径
     */
    public boolean isRepeat(List<String> list, String path) {
        // Returns false only when path occurs more than once: for [a, b, a] and a the count is 2
        // and the result false, while [a, b] gives 1 and an absent path 0, both true; a null
        // element in the list throws NullPointerException.
        int num = 0;
        for (String str : list) {
            if (str.equals(path)) {
                num++;
            }
        }
        if (num > 1)
            return false;
        return true;
    }

}
