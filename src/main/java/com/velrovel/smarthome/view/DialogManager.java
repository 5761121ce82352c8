/*
 * Shows a bottom-anchored dialog with a list of repeat options: either a single-choice list of two
 * entries or a multi-choice list of the seven weekdays. initView builds the dialog and its views
 * once. Each getDialog call refills the one shared list, swaps in a fresh adapter and shows the
 * dialog. Item taps go to deal, which updates the choice flags and, when the entry "自定义" is
 * tapped, reloads the same dialog with the weekday list. The confirm button hands that same list
 * to the listener, and any other click reports cancel.
 */
package com.velrovel.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.AlarmPopBean;
import com.velrovel.smarthome.view.adapter.PopwindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogManager implements View.OnClickListener{
	private Context context;
	private WindowManager.LayoutParams lp;
	private Dialog dialog;
	private View layout_2;
	/**
	 * Backing list shared by every adapter this class creates; getDialog clears and refills it in
	 * place rather than replacing it, so the list passed to sureDeal is this same object.
	 */
	private List<AlarmPopBean> list = new ArrayList<>();
	private RelativeLayout mRlytsure;
	private RelativeLayout mRlytcancel;
	private ListView listview;
	private TextView tvTitle;
	private PopwindowAdapter adapter;
	private InDialogListener inDialogListener;
	private String[] singleSelectArray = { "每天", "自定义" };
	private String[] multiSelectArray = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	
	public DialogManager(Context context){
		this.context = context;
		initView();
	}
	 
	public void initView(){
		dialog = new Dialog(context,R.style.headIconDialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout_2 = inflater.inflate(R.layout.smarthome_popwindowinlist, null);
		Window w = dialog.getWindow();
		lp = w.getAttributes();
		tvTitle = (TextView) layout_2.findViewById(R.id.pop_title);
		
		mRlytsure = (RelativeLayout) layout_2.findViewById(R.id.pop_sure_include);
		mRlytcancel = (RelativeLayout) layout_2.findViewById(R.id.pop_cancel_include);
		mRlytsure.setOnClickListener(this);
		mRlytcancel.setOnClickListener(this);
		
		listview =(ListView) layout_2.findViewById(R.id.popwindow_list);
		// Starts on the still-empty list; getDialog replaces this adapter before the dialog is
		// first shown, so deal must only run after getDialog.
		adapter = new PopwindowAdapter(context, list, true);
		listview.setAdapter(adapter);
	}
	
	/**
	* 弹出系统默认弹出框方法 可设置单选列表 和多选列表
	* @param type true 单选列表 false多选列表
	*/
	public Dialog getDialog(final boolean type){
		if( type){
			list.clear();
			for(String str : singleSelectArray){
				AlarmPopBean bean = new AlarmPopBean();
				bean.setName(str);
				bean.setIschoice(false);
				list.add(bean);
			}
			tvTitle.setText("重复设置");
			adapter = new PopwindowAdapter(context, list, type);
			listview.setAdapter(adapter);
		}else{
			list.clear();
			for(String str : multiSelectArray){
				AlarmPopBean bean = new AlarmPopBean();
				bean.setName(str);
				bean.setIschoice(false);
				list.add(bean);
			}
			tvTitle.setText("自定义重复设置");
			adapter = new PopwindowAdapter(context, list, type);
			listview.setAdapter(adapter);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				deal(position, type);
			}
			
		});
		// A minimum width far beyond any screen makes the content stretch as wide as the dialog
		// window allows.
		layout_2.setMinimumWidth(10000);
		lp.gravity = Gravity.BOTTOM;
		// lp is the window's own attributes object, and this call reports the bottom gravity
		// change to the dialog.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout_2);
		dialog.show();
		return dialog;
	}
	
	
	/**
	* 处理点击事件
	* @param position 点击的位置
	* @param type 如果是true 当前点击是在单选列表中 如果是false则是多选列表
	*/
	public void deal(int position, boolean type){
		// Single mode leaves exactly the tapped entry chosen, e.g. tapping position 1 of the
		// two-entry list sets entry 0 to false and entry 1 to true.
		if(type){
			for(int i = 0;i < list.size();i++){
				AlarmPopBean bean = list.get(i);
				if(i != position){
					bean.setIschoice(false);
				}else{
					bean.setIschoice(true);
				}
				list.set(i, bean);
			}
		}else{
			// Multi mode flips only the tapped entry, e.g. "周二" from false to true, and the other
			// days keep their state.
			AlarmPopBean bean = list.get(position);
			bean.setIschoice(bean.isIschoice() ? false : true);
			list.set(position, bean);
		}
		adapter.notifyDataSetChanged();
		// Only the single list contains "自定义", so this reload happens only from there;
		// getDialog(false) refills the list with seven unchosen weekdays and shows the dialog
		// again with the multi-choice adapter.
		if(list.get(position).getName().equals("自定义")){
			getDialog(false);
		}
	}
	
	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public DialogManager setInDialogListener(InDialogListener inDialogListener){
		this.inDialogListener = inDialogListener;
		return this;
	}
	
	/**
	* 多选框中点击事件的接口
	*/
	public interface InDialogListener{
		public void sureDeal(List<AlarmPopBean> list);//点击确定后返回的列表
		public void cancelDeal();//点击返回的方法
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// sureDeal receives the live list, with each entry's choice flag as the user left it.
		case R.id.pop_sure_include:
			if(inDialogListener != null){
				inDialogListener.sureDeal(list);
			}
			dialog.dismiss();
			break;
		
		// Any view other than the confirm one counts as cancel; both branches dismiss the dialog
		// whether or not a listener is set.
		default:
			if( inDialogListener != null ){
				inDialogListener.cancelDeal();
			}
			dialog.dismiss();
			break;
		}
	}
}
