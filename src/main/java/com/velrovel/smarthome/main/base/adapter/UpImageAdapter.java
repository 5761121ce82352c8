/*
 * Shows a grid of picked images from file paths, and an empty-string entry is drawn as a
 * placeholder. Each bind decodes the file, scales it to a thumbnail through ImageThumbnail and
 * frees the decoded bitmap. isRepeat lets callers check whether a path occurs more than once in a
 * list.
 */
package com.velrovel.smarthome.main.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.utils.ImageThumbnail;

import java.util.List;

public class UpImageAdapter extends BaseAdapter {
	private List<String> mImageList;
	private Context mContext;
	private LayoutInflater mInflater;

	@SuppressLint("ServiceCast")
	public UpImageAdapter(Context context, List<String> imageList) {
		mContext = context;
		mImageList = imageList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a new inflation creates a ViewHolder; the lookup after this block reads it back
		// from the tag for new and recycled rows alike.
		if (convertView == null) {
			ViewHolder mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.smarthome_activity_my_community_add_item, null);
			mViewHolder.imgCaiDan = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(mViewHolder);
		}
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
		if (mImageList.get(position).equals("")) {
			mViewHolder.imgCaiDan.setImageResource(R.drawable.default_get_pic);
		} else {
			// Each bind decodes the full file again. decodeFile returns null for an unreadable
			// path, and the cell is then left empty.
			Bitmap camorabitmap = BitmapFactory.decodeFile(mImageList
					.get(position));
			if (camorabitmap == null) {
				mViewHolder.imgCaiDan.setImageBitmap(null);
				return convertView;
			}

			// Both sides are divided by the scale returned for a 100 by 100 target, so, for
			// example, a scale of 4 turns 800x600 into 200x150.
			int scale = ImageThumbnail.reckonThumbnail(camorabitmap.getWidth(), camorabitmap.getHeight(), 100, 100);

			Bitmap bitmap = ImageThumbnail.PicZoom(camorabitmap, camorabitmap.getWidth() / scale,
					camorabitmap.getHeight() / scale);


			// The decoded bitmap is recycled right after scaling, so the bitmap PicZoom returns
			// must be a separate object for the cell to draw.
			camorabitmap.recycle();
			mViewHolder.imgCaiDan.setImageBitmap(bitmap);

		}

		return convertView;
	}

	public final class ViewHolder {
		private ImageView imgCaiDan;
	}

	/**
	 * Counts entries equal to path by equals or identity, and returns false only when path appears
	 * more than once. For example, ["a","b","a"] with "a" gives 2 and false, while one or zero
	 * matches give true.
	 */
	public boolean isRepeat(List<String> list, String path) {
		int num = 0;
		for (String pt : list) {
			if (pt.equals(path) || pt == path)
				num++;
		}
		if (num > 1)
			return false;
		return true;
	}
	

}
