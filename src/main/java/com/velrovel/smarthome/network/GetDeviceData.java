/*
 * Wraps two lookups that post to remote endpoints through the app's shared request queue and then
 * signal a caller's Handler. On the blank-input path, the response path and the error path alike,
 * the handler gets message 1. The handler therefore learns only that the step finished, not what
 * it returned. The Context given at construction supplies the preferences and the queue.
 */
package com.velrovel.smarthome.network;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.vo.VillageGatewayListVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取设备集合
 *
 */
public class GetDeviceData {

	private Context context;

	public GetDeviceData(Context context){
		this.context=context;
	}


	/**
	 * 依据电话号码获得
	 * @param phone
	 * @param handler
	 */
	public void getDeviceByVillagePhone(String phone,final Handler handler){

		// phone must not be null, because equals is called on it; an empty string skips the
		// request and signals the handler at once.
		if (phone.equals("")){
			//无网关，跳过一下
			if(handler != null){
				handler.sendEmptyMessage(1);
			}
		}else{

			//下载列表
			String url="http://webapi.smarthome.example:8080/rest_api/authorized_api/v1/smartbuilding/owner_smartbuilding";
			Map<String, String> map=new HashMap<String, String>();
			/*
			获得的用户
			 */
			String account=SmartSharedPreferences.getSharedPreferencesUser(context).getString("username", "");
			// The phone value posted is the stored username, not the phone argument; the argument
			// only decides whether a request is made.
			map.put("phone", account);
			AuthorPostRequest jsonRequest = new AuthorPostRequest(context, url,
					new Response.Listener<JSONMessage>() {

						@Override
						public void onResponse(JSONMessage response) {
							// A result code of 1 counts as success: the data is parsed into a list
							// that is then cleared, so only the log line remains.
							if (response.getResultCode()==1){
								List<VillageGatewayListVO> list= JSON.parseArray(response.getData().toString(),VillageGatewayListVO.class);
								if (list.size()>0){
								}
								list.clear();
								LogUtil.i("get door_device", "成功");
							}
							if(handler != null){
								handler.sendEmptyMessage(1);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.i("get door_device", "访问失败");
							if(handler != null){
								handler.sendEmptyMessage(1);
							}
						}
					}, map,"1");
			// The request runs asynchronously; this method returns before either listener runs.
			SingleRequestQueue.getInstance(context).addQueue(jsonRequest);
		}



	}

	/**
	 * 当获取网关为空时执行这一个命令，获取智能家居智能情况
	 */
	public void getSmartHomeListByUser(String openId,final Handler handler){
		// A null or empty openId skips the request and signals the handler straight away.
		if (openId==null||openId.equals("")){
			if(handler != null){
				handler.sendEmptyMessage(1);
			}
		}else{
			String url="http://webapi.smarthome.example:8080/rest_api/api/v1/smarthome/owner_smarthome";
			Map<String, String> map=new HashMap<String, String>();
			map.put("openid", openId);
			// Uses the plain request with version "1", so only the api-version header is sent,
			// with no access token and no delay.
			BasePostRequest jsonRequest = new BasePostRequest(url,
					new Response.Listener<JSONMessage>() {

						@Override
						public void onResponse(JSONMessage response) {
							if (response.getResultCode()==1){

							}
							if(handler != null){
								handler.sendEmptyMessage(1);
							}
							LogUtil.i("getSmartHomeDevice",response.getMsg());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.i("getSmartHomeDevice", "访问失败");
							if(handler != null){
								handler.sendEmptyMessage(1);
							}
						}
					}, map,"1");
			SingleRequestQueue.getInstance(context).addQueue(jsonRequest);

		}

	}


}
