/*
 * Lists the villages the user follows, read from a local DAO, and lets the user pick or unfollow
 * one. getData runs on every start and on retry; it replaces the shared list field that the
 * adapter reads on each call. Tapping a row saves that village as the current address in the app's
 * shared preferences, then closes or leaves the screen. Each row's button asks for confirmation,
 * deletes the village by its home id and reloads the list.
 */
package com.velrovel.community.main.convenience_service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AttentionVillageVO;
import com.velrovel.community.dao.AttentionVillageDao;
import com.velrovel.community.main.home.MainActivity;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.view.loadinginside.InsideLoading;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends Fragment
{
	private View view;

	private Context context;

	private AttentionViewAdapter mAdapter;

	private ListView lv_attention_list;

	private List<AttentionVillageVO> av;

	private AttentionVillageDao dao;
	
	private MyDialog areaDialog;
	
	/**
	 * Stays empty when the launching intent has no extras; the check against it below also
	 * tolerates null.
	 */
	private String from = "";

	private InsideLoading loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_attention, null);
		context = getActivity();
		dao = new AttentionVillageDao(context);
		av = new ArrayList<>();
		if(getActivity().getIntent().getExtras()!=null)
		{
			from = getActivity().getIntent().getExtras().getString("from");
		}
		initView();
		return view;
	}

	private void initView()
	{
		loading = (InsideLoading) view.findViewById(R.id.linear_loading);
		loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {

			@Override
			public void Retry()
			{
				getData();
			}
		});

		lv_attention_list = (ListView) view.findViewById(R.id.lv_attention_list);
		lv_attention_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Store the chosen village as the current address
				SharedPreferences.Editor editor = BaseApplication.getSharedPreferences().edit();
				// Saves the ids, name and coordinates, with the coordinates as strings; commit
				// writes them synchronously, before the activity finishes.
				editor.putInt("addr_home_id", av.get(position).getHome_id());
				editor.putString("addr_home_name", av.get(position).getHome_name());
				editor.putInt("addr_agent_id", av.get(position).getAgent_id());
				editor.putInt("addr_center_id", av.get(position).getCenter_id());
				editor.putString("longitude", Float.toString(av.get(position).getLongitude()));
				editor.putString("latitude", Float.toString(av.get(position).getLatitude()));
				editor.commit();
				// Launched with "home_re_location", the activity just closes and returns to its
				// caller; otherwise MainActivity is started first.
				if("home_re_location".equals(from))
				{
					getActivity().finish();
				}
				else
				{
					startActivity(new Intent(context, MainActivity.class));
					getActivity().finish();
				}
			}
		});
		mAdapter = new AttentionViewAdapter();
		lv_attention_list.setAdapter(mAdapter);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Reloading on each start lets the list reflect villages followed or unfollowed since the
		// fragment was last shown.
		getData();
	}

	private void getData()
	{
		loading.showLoadingTips(lv_attention_list, "玩命加载中...");
		av.clear();
		// The field is reassigned, not refilled; this still works because every adapter method
		// reads av afresh.
		av = dao.selectList();
		// A non-empty result hides the loading view and redraws the rows; otherwise the failed tip
		// is shown, and its retry calls getData again.
		if (av != null && av.size()>0)
		{
			loading.hideLoadingTips(lv_attention_list);
			mAdapter.notifyDataSetChanged();
		}
		else
			loading.showFailedTips(lv_attention_list, "您没有关注小区...");
	}

	public class AttentionViewAdapter extends BaseAdapter
	{

		LayoutInflater inflater;

		public AttentionViewAdapter()
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return av.size();
		}

		@Override
		public Object getItem(int position)
		{
			return av.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position serves as the id, since the adapter has no other stable key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Rows recycled by the ListView keep their ViewHolder in the tag, so child views are
			// looked up only once per inflated row.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.location_item, null);
				holder.tvLocationName = (TextView) convertView.findViewById(R.id.tvLocationName);
				holder.tvLocationInfo = (TextView) convertView.findViewById(R.id.tvLocationInfo);
				holder.attention_village = (Button) convertView.findViewById(R.id.attention_village);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvLocationName.setText(av.get(position).getHome_name());
			holder.tvLocationInfo.setText(av.get(position).getAddress());
			holder.attention_village.setText("取消关注");
			// The listener is reattached on every bind, so it always uses the position currently
			// shown in this row.
			holder.attention_village.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					areaDialog = new MyDialog(context);
					areaDialog.setTitle("确定取消关注？");
					areaDialog.setCancelButton("继续关注",null);
					areaDialog.setOkButton("取消关注",new MyDialog.OkClickListener() {
						
						@Override
						public void onClick(View view)
						{
							// The list reloads and the dialog closes only if at least one row was
							// deleted; otherwise the dialog stays open.
							if (dao.delById(av.get(position).getHome_id()) > 0)
							{
								getData();
								areaDialog.dismiss();
							}
						}
					});
					areaDialog.show();

				}
			});

			return convertView;
		}

		class ViewHolder
		{
			public TextView tvLocationName;
			public TextView tvLocationInfo;
			public Button attention_village;
		}

	}
}
