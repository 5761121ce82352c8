/*
 * Fills a device list with each UserDeviceVO's name and an icon picked from its type code. Views
 * are recycled through a holder stored as the view's tag. After the inflate branch the holder is
 * always read back from the tag, so new rows and reused rows follow one path. The list is held by
 * reference.
 */
package com.velrovel.smarthome.main.smarthome.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.vo.UserDeviceVO;

import java.util.List;

public class MyDeviceListAdapter extends BaseAdapter {

	private String	openid;
	Context				context;
	List<UserDeviceVO> list;
	LayoutInflater	inflater;

	public MyDeviceListAdapter( Context context, List<UserDeviceVO> list, String openid ) {
		this.openid = openid;
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from( context );
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserDeviceVO getItem( int position ) {
		// Returns the typed UserDeviceVO, which narrows the Object return type declared by
		// BaseAdapter.
		return list.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}


	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		if ( convertView == null ) {
			ViewHolder holder = new ViewHolder();
			// With a null root, the layout_* attributes on the item layout's root are not applied.
			convertView = inflater.inflate( R.layout.smarthome_activity_device_list_item, null );
			holder.tv_devinfo_alias = (TextView) convertView.findViewById( R.id.tv_devinfo_alias );
			holder.tv_devinfo_start = (TextView) convertView.findViewById( R.id.tv_devinfo_start );
			holder.iv_jiaju = (ImageView) convertView.findViewById( R.id.iv_jiaju );
			convertView.setTag( holder );

		}
		
		// Works for both branches, because a new row had its tag set just above.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		holder.tv_devinfo_alias.setText( list.get( position ).getDevice_name() );
		// getType_code() must be non-null. Codes 2801, 2802 and 2803 share one icon. An unlisted
		// code shows no icon.
		if ( list.get( position ).getType_code().equals( "2001" ) ) {
			// Every branch sets the image, so a reused row never keeps the icon of the device it
			// showed before.
			holder.iv_jiaju.setImageDrawable( context.getResources().getDrawable( R.drawable.icon_light ) );
		} else if ( list.get( position ).getType_code().equals( "2201" ) ) {
			holder.iv_jiaju.setImageDrawable( context.getResources().getDrawable( R.drawable.kongtiao ) );
		} else if(list.get( position ).getType_code().equals( "2801" ) ||
					 list.get( position ).getType_code().equals( "2802"  ) ||
					 list.get( position ).getType_code().equals( "2803"  ) ){
			holder.iv_jiaju.setImageDrawable( context.getResources().getDrawable( R.drawable.zhinengwangguan ) );

		}else if ( list.get( position ).getType_code().equals( "2602" ) ) {
			holder.iv_jiaju.setImageDrawable( context.getResources().getDrawable( R.drawable.icon_curtain ) );
		} else {
			holder.iv_jiaju.setImageDrawable( null );
		}
		return convertView;
	}

    private static class ViewHolder {
        public ImageView iv_jiaju;
        public TextView	tv_devinfo_alias;
		public TextView 	tv_devinfo_start;
    }
}
