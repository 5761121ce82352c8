/*
 * Shows a fixed list of product cards, each with an image, title and price. The row count comes
 * from the supplied string list, but the strings themselves are never read. getView fills the
 * first three positions with hard-coded text and drawables. It reuses inflated rows through a
 * ViewHolder stored as the view's tag.
 */
package com.velrovel.smarthome.main.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;

import java.util.List;

public class PreferredAdapter extends BaseAdapter{

	private LayoutInflater mlayoutInflater;
	private List<String> list;
	private Context con;

	public PreferredAdapter(Context con, List<String> list) {
		this.con = con;
		this.list = list;
		mlayoutInflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		// Only the list's size is used, and the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int item) {
		// Returns the position as a boxed Integer, not the string at that position.
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already carries its ViewHolder in its tag, so findViewById runs only
		// once per inflated row.
		if(convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = mlayoutInflater.inflate(R.layout.adapter_preferred_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Content is chosen by position alone: positions 0, 1 and 2 each get their own title,
		// price and drawable.
		if(position==0){
			holder.tv_title.setText("百万高清监控器 手机远程操作 摇头机");
			holder.tv_price.setText("￥268.00");
			holder.iv_shop_icon.setImageResource(R.drawable.yaotouji);
		}else if(position==1){
			holder.tv_title.setText("百万高清监控器 手机远程操作 卡片机");
			holder.tv_price.setText("￥248.00");
			holder.iv_shop_icon.setImageResource(R.drawable.kapianji);
		}else if(position==2){
			holder.tv_title.setText("手机远程监控 录音室内外 网格报警器");
			holder.tv_price.setText("￥238.00");
			holder.iv_shop_icon.setImageResource(R.drawable.gridalarm);
		}
		return convertView;
	}

	public static class ViewHolder {
		public View rootView;
		public ImageView iv_shop_icon;
		public TextView tv_title;
		public TextView tv_price;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.iv_shop_icon = (ImageView) rootView.findViewById(R.id.iv_shop_icon);
			this.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
			this.tv_price = (TextView) rootView.findViewById(R.id.tv_price);
		}

	}


}
