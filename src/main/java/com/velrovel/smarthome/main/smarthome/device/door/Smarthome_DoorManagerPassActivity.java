/*
 * Shows the lock passwords stored on the server for one user code, and lets the user add and
 * delete them. getPassData fills mlist, which backs the adapter. Adding a password runs through
 * three steps: the right menu opens the entry screen, its result goes to the BLE service as a
 * broadcast, and blueCallBack gets the lock's type "30" reply. On a "00" reply, updateInfoPass
 * saves the returned slot and reloads the list. Deleting asks the server to remove a record by id,
 * then passes that record's did to addtoFailDB. A failed save also passes its slot to addtoFailDB,
 * which writes a local DAO record and hands the same record to BlueToothHelper.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.ralletix.blebracelet.service.UserDoorFailBean;
import com.velrovel.lib.util.NetworkUtils;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorOpenBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorPassAdapter;
import com.velrovel.smarthome.main.smarthome.device.dialog.Smarthome_SetOpenPassActivity;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.StringToHex;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Smarthome_DoorManagerPassActivity extends Smarthome_DoorBaseActivity implements
        TitleView.OnGoBackListener,TitleView.OnRightMenuListener,BlueToothHelper.BlueToothStatusListener{

    public static String TAG="Smarthome_DoorManagerPassActivity";

    private Smarthome_DoorPassAdapter adapter;

    private TitleView titleView;

    private PullToRefreshSwipeMenuListView listview;

    /**
     * Backs the adapter, which was given this same list instance. It is changed in place with
     * clear, addAll and remove, so notifyDataSetChanged is enough to refresh the view.
     */
    private List<UserDoorOpenBean.DataBean> mlist=new ArrayList<>();

    private InsideLoading loading;

    /**
     * Taken from the "ucode" intent extra. It is sent raw to the server, but passed through
     * StringToHex.getUcode before it goes into the BLE command and the failure records.
     */
    private String ucode;

    private UserDoorDao dao;


    /**
     * Read once in init. It is used only to build the preferences key for the admin password; the
     * requests call getDeviceAddress again.
     */
    private String gateway_uid;

    /**
     * Set in onActivityResult just before creatUserPass reads it.
     */
    private String pass;

    // position of the item whose long-click dialog is currently shown
    private int longClickPosition;

    public int REQUEST_CODE=201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.smarthome_activity_door_pass);

        init();
    }

    private void init(){
        gateway_uid= DefaultValueManage.getDeviceAddress(this);
        // Registers this activity as the helper's status listener, so blueCallBack and noTice
        // receive the lock's replies.
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
        ucode=getIntent().getStringExtra("ucode");
        dao= new UserDoorDao(this);
        titleView=(TitleView)findViewById(R.id.titlebar);
        listview=(PullToRefreshSwipeMenuListView)findViewById(R.id.pass_list);
        adapter=new Smarthome_DoorPassAdapter(this,mlist);
        listview.setAdapter(adapter);

        // Pull-to-refresh and load-more are both off, so the list reloads only through Retry or
        // after a successful save.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setDivider(null);

        loading=(InsideLoading)findViewById(R.id.linear_loading);
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                getPassData();
            }
        });

        titleView.setOnGoBackListener(this);
        titleView.setOnRightMenuListener(this);

        getPassData();
    }



    // asks the BLE service to add the new password, prefixed by the stored admin password
    private void creatUserPass(){
        Intent it=new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        // setPackage limits the broadcast to receivers in this app's own package.
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 20);
        String managerpass= PreferencesUtils.getString(this,gateway_uid+ "_gateway_pwd");

        it.putExtra("commanducode", StringToHex.getUcode(ucode));
        // Plain string concatenation: the stored admin password comes first, then the new one. For
        // example, "123456" and "8888" give "1234568888".
        it.putExtra("commandpass", managerpass+pass);
        sendBroadcast(it);
    }



    /**
     * Shows the progress dialog, then asks the server to delete the record with this id. The
     * dialog is dismissed on success, on a non-1 result code and on a network error.
     */
    private void deletePass(final int id){
        dialog.show();
        String url="https://api.doorlock.example/ResourceApi/authorized_api/v1/blelock/del_ble_attrs";

        Map<String,String> map= new ArrayMap<>();
        map.put("bid",id+"");
        map.put("type","2");


        Request<JSONMessage> request= new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                dialog.dismiss();
                if(jsonMessage.getResultCode()==1){
                    // Only the first entry with a matching id is removed. The loop breaks right
                    // after remove, so the shifted indices are never visited.
                    for(int i=0;i<mlist.size();i++){
                        if(mlist.get(i).getId()==id){
                           // The record's did is read before remove, since the entry is gone
                           // afterwards.
                           addtoFailDB(mlist.get(i).getDid());
                           mlist.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // If the last password was deleted, the empty-state tip replaces the list.
                    if(mlist.size()==0){
                        loading.showFailedTips(listview,"暂时没有密码哦");
                    }
                }else {
                    SmartCommon.ToastShort(Smarthome_DoorManagerPassActivity.this,jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                SmartCommon.ToastShort(Smarthome_DoorManagerPassActivity.this,"删除密码失败");
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }


    /**
     * The dialog and its item listener are built only on the first call. That is why the listener
     * reads the longClickPosition field instead of this position parameter, which would stay fixed
     * at the first call's value.
     */
    public void longClickDialog(final int position) {
        longClickPosition=position;
        if(longClickDialog==null){
            longClickDialog=new MyDialog(this);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.smarthome_layout_listview,null,false);
            ListView listview= (ListView) view.findViewById(R.id.lv_tel_list);
            String[] mitem=new String[]{"删除"};

            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,R.layout.smarthome_textview_smartdevices,mitem);
            listview.setAdapter(arrayAdapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    switch (i){
                        case 0:
                            // The menu has a single item, so index 0 is the only case handled.
                            deletePass(mlist.get(longClickPosition).getId());
                            break;
                    }
                    longClickDialog.dismiss();
                }
            });

            longClickDialog.setView(view);
            longClickDialog.setNoTitle(true);
        }
        longClickDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is acted on only when it carries this request code and RESULT_OK. An empty
        // bundle is ignored.
        if(requestCode==REQUEST_CODE &&resultCode== Activity.RESULT_OK){
            Bundle bundle= data.getExtras();
            if(bundle!=null){
                 pass=bundle.getString("pass");
                creatUserPass();
            }
        }
    }



    private void getPassData(){
        String url="https://api.doorlock.example/ResourceApi/authorized_api/v1/blelock/get_ble_attrs_byphone";
        // Shows the loading view over the list until the response arrives.
        loading.showLoadingTips(listview,"");
        Map<String,String> map= new ArrayMap<>();
        map.put("ucode",ucode);
        map.put("gateway_uid", DefaultValueManage.getDeviceAddress(this));
        map.put("type","3");

        Request<JSONMessage> request= new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if(jsonMessage.getResultCode()==1){
                    // The data payload is turned into text and parsed with fastjson as an array of
                    // DataBean.
                    List<UserDoorOpenBean.DataBean> list= JSON.parseArray(jsonMessage.getData().toString(),UserDoorOpenBean.DataBean.class);
                    // A null or empty result shows the empty-state tip. mlist is replaced only
                    // when at least one record came back.
                    if(list!=null && list.size()>0){
                        mlist.clear();
                        mlist.addAll(list);
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                    }else{
                        loading.showFailedTips(listview,"暂时没有密码信息哦");
                    }
                }else{
                    loading.showFailedTips(listview,jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.showFailedTips(listview,"获取密码失败");
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }



    /**
     * order is the slot string built in blueCallBack from two reply fields. The server saves it as
     * the record's did for this ucode and gateway.
     */
    private void updateInfoPass(final String order){
        String url="https://api.doorlock.example/ResourceApi/authorized_api/v1/blelock/save_ble_attr";

        Map<String,String> map= new ArrayMap<>();
        map.put("gateway_uid",DefaultValueManage.getDeviceAddress(this));
        map.put("ucode",ucode);
        map.put("type","3");
        map.put("did",order);


        Request<JSONMessage> request= new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if(jsonMessage.getResultCode()==1){
                   // On success, the whole list is reloaded from the server instead of adding the
                   // entry locally.
                   getPassData();
                }else {
                    SmartCommon.ToastShort(Smarthome_DoorManagerPassActivity.this,jsonMessage.getMsg());
                    // Both a non-1 result and a network error record the slot through addtoFailDB.
                    addtoFailDB(order);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SmartCommon.ToastShort(Smarthome_DoorManagerPassActivity.this,"添加密码失败");
                addtoFailDB(order);
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void addtoFailDB(String order){
        // Stores a failed-command row with command "30", the slot and the converted ucode, then
        // sends the same values to the helper.
        dao.insertrDoorFailed(DefaultValueManage.getDeviceAddress(this),"30",order,StringToHex.getUcode(ucode));
        sendFailed("30",order,StringToHex.getUcode(ucode));
    }

    private void sendFailed(String command, String order,String ucode){
        List<UserDoorFailBean> list=new ArrayList<>();
        UserDoorFailBean bean=new UserDoorFailBean();
        // The bean's order field takes the command code, and its number field takes the slot.
        bean.setOrder(command);
        bean.setUcode(ucode);
        bean.setNumber(order);
        list.add(bean);
        // The helper always receives a list with a single bean.
        BlueToothHelper.getSingleHelper(this.getApplicationContext()).sendFailedList(list);
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    public void onRightMenuClick() {
        // The entry screen opens only when the network is available, because a password the lock
        // accepts is then saved to the server.
        if(NetworkUtils.isNetworkAvailable(Smarthome_DoorManagerPassActivity.this,false)){
            Intent intent=new Intent(this, Smarthome_SetOpenPassActivity.class);
            startActivityForResult(intent,REQUEST_CODE);
        }else{
            SmartCommon.ToastLong(this,"当前没有网络哦");
        }
    }

    @Override
    public void noTice(int errorCode) {
        // Only error code 6 is acted on, by calling onDisconnect. Other codes are ignored.
        if(errorCode==6){
            onDisconnect();
        }
    }

    @Override
    public void blueCallBack(String type, List<String> list) {
        // For type "30", element 5 is the result code. Elements 6 and 7 are concatenated into the
        // slot, so the list needs at least eight elements on success. For example, "00", "01",
        // "0A" at indices 5 to 7 give order "010A".
        if(type.equals("30")){
            String result=list.get(5);
            if(result.equals("00")){
                String order=list.get(6)+list.get(7);
                updateInfoPass(order);
            }else if(result.equals("E1")){
                // The E-codes map to toasts for a general failure, full storage, a duplicate
                // password, and no fingerprint or card registered. Any other result code does
                // nothing.
                SmartCommon.ToastLong(this,"密码添加失败");
            }else if(result.equals("E2")){
                SmartCommon.ToastLong(this,"密码添加失败,存储已满");
            }else if(result.equals("E3")){
                SmartCommon.ToastLong(this,"密码添加失败,已有相同密码存在");
            }else if(result.equals("E4")){
                SmartCommon.ToastLong(this,"没注册指纹或卡， 不允许添加开门密码");
            }
        }else if(type.equals("31")){
            String result=list.get(5);
            if(result.equals("00")){

            }
        }
    }
}
