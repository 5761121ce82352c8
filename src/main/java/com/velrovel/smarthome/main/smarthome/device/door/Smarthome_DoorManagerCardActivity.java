/*
 * Lists a door lock's cards, adds new cards over Bluetooth, deletes cards, and keeps the server
 * list in step with local changes that have not yet synced. Commands go to the lock as broadcasts
 * to the BLE lock service. The lock's replies arrive in blueCallBack, which calls addCard,
 * deleteCrad and cardReport. Each server call goes through AuthorPostRequest on the shared request
 * queue. After a call, list is rebuilt from the server rows and the pending rows held by
 * UserDoorDao, and getDeleteTips then flags entries with pending deletes. The card and deleteID
 * fields carry values from a lock command to its reply, so they must be set before that command is
 * sent.
 */
package com.velrovel.smarthome.main.smarthome.device.door;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jiuxiu.intelligentcup.ble.DefaultValueManage;
import com.velrovel.lib.util.PreferencesUtils;
import com.velrovel.lib.view.loadinginside.InsideLoading;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.UserDoorOpenBean;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartCommon;
import com.velrovel.smarthome.dao.UserDoorDao;
import com.velrovel.smarthome.main.smarthome.device.adapter.Smarthome_DoorCardAdapter;
import com.velrovel.smarthome.main.smarthome.manager.BlueToothHelper;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.StringToHex;
import com.velrovel.smarthome.view.MyDialog;
import com.velrovel.smarthome.view.PullToRefreshSwipeMenuListView;
import com.velrovel.smarthome.view.pulltorefresh.RefreshTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity implements the title-bar, pull-to-refresh and Bluetooth status listeners itself, so
 * init registers this for each of them. The Bluetooth listener has to be removed again in
 * onDestroy.
 */
public class Smarthome_DoorManagerCardActivity extends Smarthome_DoorBaseActivity
implements TitleView.OnGoBackListener,TitleView.OnRightMenuListener,TitleView.OnRightMenuListener2,
        PullToRefreshSwipeMenuListView.IXListViewListener,BlueToothHelper.BlueToothStatusListener {

    private TitleView titleView;
    /**
     * Read from the launching intent's "ucode" extra. It is sent raw in every server request, and
     * in every lock broadcast after conversion by StringToHex.getUcode.
     */
    private String ucode;
    /**
     * Backing list shared with the adapter, which was built with this instance, so changes must be
     * made in place and followed by notifyDataSetChanged. getDeleteTips returns the list it is
     * given, so reassigning list from it keeps the same object.
     */
    private List<UserDoorOpenBean.DataBean> list=new ArrayList<>();
    private Smarthome_DoorCardAdapter adapter;
    /**
     * Its visibility acts as the recording-in-progress flag. onRightMenuClick shows it; cancel,
     * timeout and lock errors hide it; onBackPressed reads it.
     */
    private ImageView ivFullTips;
    /**
     * Static handle to the live instance. It is set in init and cleared in onDestroy.
     */
    public static Smarthome_DoorManagerCardActivity smarthome_DoorManagerCardActivity;
    private InsideLoading loading;
    /**
     * onActivityResult acts only on results that carry this request code together with RESULT_OK.
     */
    public static int REQUEST_CODE=104;
    /**
     * Id of the card chosen in longClickDialog. It is held until the lock's type "22" reply
     * arrives, which passes it to deleteCrad.
     */
    private int deleteID;
    private UserDoorDao dao;
    /**
     * Captured once in init. It also forms the preferences key gateway_uid + "_gateway_pwd", from
     * which each broadcast reads the lock password.
     */
    private String gateway_uid;
    private PullToRefreshSwipeMenuListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarthome_activity_door_card);
        init();
    }

    private void init(){
        smarthome_DoorManagerCardActivity=this;
        gateway_uid= DefaultValueManage.getDeviceAddress(this);
        // Registers for Bluetooth status so that noTice and blueCallBack receive the lock's
        // replies.
        BlueToothHelper.getSingleHelper(getApplicationContext()).setStatusChangeListener(this);
        ucode=getIntent().getStringExtra("ucode");
        dao=new UserDoorDao(this);
        loading= (InsideLoading) findViewById(R.id.linear_loading);
        // Retry shows the loading view again and repeats the first load with refreshType 0.
        loading.setOnRetryLisener(new InsideLoading.OnRetryClickListener() {
            @Override
            public void Retry() {
                loading.showLoadingTips(listview,"");
                getCardData(0);
            }
        });
        titleView= (TitleView) findViewById(R.id.titlebar);
        titleView.setOnGoBackListener(this);
        titleView.setOnRightMenuListener(this);
        titleView.setOnRightMenuListener2(this);
        ivFullTips= (ImageView) findViewById(R.id.card_tips);
        listview= (PullToRefreshSwipeMenuListView) findViewById(R.id.card_list);
        // Pull-to-refresh is on and load-more is off, which is why onLoadMore is empty.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setDivider(null);
        adapter=new Smarthome_DoorCardAdapter(this,list);
        listview.setAdapter(adapter);
        // The first fetch uses refreshType 0, so a failed request falls back to the dao's pending
        // rows and a failure tip.
        loading.showLoadingTips(listview,"");
        getCardData(0);
    }

    /**
     * 获取card列表
     * @param refreshType 刷新类型
     */
    private void getCardData(final int refreshType){
        // refreshType 0 means first load, retry or pull refresh. Type 1 follows a failed upload in
        // addCard, and type 2 follows a sync. When the request fails or errors, type 0 rebuilds
        // the list from the dao's pending adds, type 1 calls addFailedDeal, and type 2 leaves the
        // list untouched. Every outcome ends in onLoad.
        String url= "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/get_ble_attrs_byphone";
        Map<String,String> map=new ArrayMap<>();
        map.put("ucode",ucode);
        map.put("gateway_uid",gateway_uid);
        // The type value "2" is also passed to the dao calls and to the save and delete requests,
        // so these must stay in step.
        map.put("type","2");
        Request<JSONMessage> request=new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    // The response's data field is parsed as a JSON array of card entries.
                    List<UserDoorOpenBean.DataBean> mlist = JSON.parseArray(jsonMessage.getData().toString(), UserDoorOpenBean.DataBean.class);
                    if (mlist != null && mlist.size() > 0) {
                        list.clear();
                        // Pending local adds go first and the server rows follow. getDeleteTips
                        // then flags any row whose id has a pending delete.
                        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerCardActivity.this),ucode,"2"));//把添加未同步的数据进行插入
                        list.addAll(mlist);
                        list=getDeleteTips(list);
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                    } else {
                        // When the server returns no rows, the list holds only the pending adds.
                        // The empty tip appears only if there are none of those either.
                        list.clear();
                        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerCardActivity.this),ucode,"2"));//把添加未同步的数据进行插入
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                        if (list.size()==0) {
                            loading.showFailedTips(listview, "暂时没有门卡信息哦");
                        }
                    }
                }else {
                    // Type 2 has no branch here, so after a sync that fails, the current list
                    // stays as it is.
                    if (refreshType==0){
                        list.clear();
                        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerCardActivity.this),ucode,"2"));//把添加未同步的数据进行插入
                        adapter.notifyDataSetChanged();
                        loading.hideLoadingTips(listview);
                        if (list.size()==0) {
                            loading.showFailedTips(listview, jsonMessage.getMsg());
                        }
                    }else if (refreshType==1){
                        addFailedDeal();
                    }
                }
                onLoad();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refreshType==0){
                    list.clear();
                    list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerCardActivity.this),ucode,"2"));//把添加未同步的数据进行插入
                    adapter.notifyDataSetChanged();
                    loading.hideLoadingTips(listview);
                    if (list.size()==0) {
                        loading.showFailedTips(listview, "获取门卡信息失败");
                    }
                }else if (refreshType==1){
                    addFailedDeal();
                }
                onLoad();
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    /**
     * 添加卡片时，服务器校验失败处理
     */
    private void addFailedDeal(){
        // Drops the entries already flagged as unsynced whose id is 0. That is the id blueCallBack
        // uses when it stores a new card with insertSynchro. Removal goes through the iterator so
        // entries can be dropped during the loop.
        for (Iterator<UserDoorOpenBean.DataBean> it = list.iterator(); it.hasNext();) {
            UserDoorOpenBean.DataBean dataBean=it.next();
            if (dataBean.isSyc()){
                if (dataBean.getId()==0){
                    it.remove();
                }
            }
        }
        // Flags are refreshed before the dao rows are appended, so only the entries kept from the
        // last load are re-marked.
        list=getDeleteTips(list);
        list.addAll(dao.checkAddSynchro(DefaultValueManage.getDeviceAddress(this),ucode,"2"));
        adapter.notifyDataSetChanged();
        loading.hideLoadingTips(listview);
        if (list.size()==0) {
            loading.showFailedTips(listview, "暂时没有门卡信息哦");
        }
    }

    /**
     * 初始化删除提示
     */
    private List<UserDoorOpenBean.DataBean> getDeleteTips(List<UserDoorOpenBean.DataBean> list){
        // Null or empty input is returned unchanged. Entries already flagged stay flagged. Any
        // other entry is flagged only if its id, as a string, is a key in the dao's synchro map.
        // For example, id 7 is flagged when the map holds "7".
        if (list==null||list.size()==0){
            return list;
        }
        Map<String,String> listdata=dao.checkSynchro(DefaultValueManage.getDeviceAddress(this),ucode);
        for (int i=0;i<list.size();i++){
            UserDoorOpenBean.DataBean bean=list.get(i);
            if (bean.isSyc()){
                continue;
            }
            bean.setSyc(listdata.containsKey(""+bean.getId()));
            list.set(i,bean);
        }
        return list;
    }

    /**
     * 门卡录入成功后添加到服务器
     */
    private void addCard(){
        // Runs after the lock reports a new card, and card must already hold its number. It hides
        // the overlay and shows an upload message over the list.
        ivFullTips.setVisibility(View.GONE);
        loading.showLoadingTips(listview,"门卡添加成功，正在上传到服务器");
        String url="https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/save_ble_attr";
        Map<String,String> map=new ArrayMap<>();
        map.put("gateway_uid",gateway_uid);
        map.put("ucode",ucode);
        map.put("type","2");
        // did carries the card number joined from the lock's reply.
        map.put("did",card);
        Request<JSONMessage> request=new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode()==1){
                    // On success, the dao record that blueCallBack inserted for this card is
                    // cleared, then the list reloads with refreshType 0.
                    dao.clearSynchroSingle(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerCardActivity.this),ucode,card,"","2");
                    SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this, "门卡添加成功");
                    loading.showLoadingTips(listview,"正在获取门卡信息");
                    getCardData(0);
                    // The card field is cleared right after the reload is queued. The reload
                    // response comes later and does not read card.
                    card="";
                }else {//上传服务器失败
                    loading.showLoadingTips(listview,"正在获取门卡信息");
                    SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this, "门卡添加成功，请同步");
                    // When the server rejects the upload, the reload uses refreshType 1, so a
                    // failed reload goes through addFailedDeal.
                    getCardData(1);
                    card="";
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.showLoadingTips(listview,"正在获取门卡信息");
                SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this, "门卡添加成功，请同步");
                card="";
                getCardData(1);
            }
        },map,"1");
        // The first attempt has a 1000 ms timeout and there is one retry. With a backoff
        // multiplier of 1, the retry's timeout grows to 1000 + 1000 × 1 = 2000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(1000,1,1));
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);

    }

    /**
     * 发送删除指令后，再删除服务器端的数据
     */
    private void deleteCrad(final int id, final String dscorder) {
        // The delete is recorded in the dao with flag "0" before the server call. If the call
        // fails, the record stays, and getDeleteTips can flag the card by its id.
        dao.insertSynchro("0",DefaultValueManage.getDeviceAddress(this),ucode,dscorder,id,"2");
        String url= "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/del_ble_attrs";
        Map<String,String> map=new ArrayMap<>();
        map.put("bid",""+id);
        map.put("type","2");
        Request<JSONMessage> request=new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Closes the dialog that sendDeleteSignleCard opened.
                dialog.dismiss();
                if (jsonMessage.getResultCode()==1){
                    // The entry is matched by id rather than by position. The dao record is
                    // cleared only when an entry with that id is found.
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).getId()==id){
                            dao.clearSynchroSingle(DefaultValueManage.getDeviceAddress(Smarthome_DoorManagerCardActivity.this),ucode,dscorder,id+"","");
                            list.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    if (list.size()==0){
                        loading.showFailedTips(listview,"暂时没有门卡信息哦");
                    }
                }else {
                    // After a rejected delete, the entries are re-marked so the card shows as
                    // unsynced.
                    list=getDeleteTips(list);
                    adapter.notifyDataSetChanged();
                    SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this,"门卡同步到服务端失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // After a network error, the entries are likewise re-marked.
                list=getDeleteTips(list);
                adapter.notifyDataSetChanged();
                SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this,"门卡同步到服务端失败");
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    private void onLoad() {
        // Stamps the refresh time and stops both the header and footer animations. Every outcome
        // of getCardData calls this.
        listview.setRefreshTime(RefreshTime.getRefreshTime(this));
        listview.stopRefresh();
        listview.stopLoadMore();
    }


    /**
     * Card number from the lock's type "23" reply. It is kept through addCard's request and
     * response, then reset to an empty string.
     */
    private String card;
    /**
     * 点击取消录入
     */
    public void cancelRecord(){
        // Sends the exit command, then hides the overlay.
        cardOut();
        ivFullTips.setVisibility(View.GONE);
    }
    /**
     * 开始录入门卡
     */
    public void startReaord(){
        // Only forwards to sendCard. onRightMenuClick calls it before showing the overlay.
        sendCard();
    }

    /**
     * 发送录卡指令
     */
    public void sendCard(){
        // setPackage keeps the broadcast inside this app. The value 19 goes under the "bluetooth"
        // extra, along with the stored password and the converted ucode. Each command reads its
        // own extra names, so these names must stay as they are.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 19);
        it.putExtra("cardpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("carducode", StringToHex.getUcode(ucode));
        sendBroadcast(it);
    }

    /**
     * 发送删除单个门卡的命令
     */
    public void sendDeleteSignleCard(String dscorder){
        // 发送数据
        dialog.show();
        // The dialog shown above is closed in deleteCrad's callbacks, or in the error branches of
        // blueCallBack's type "22" handler.
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 34);
        it.putExtra("dscpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("dscucode", StringToHex.getUcode(ucode));
        // dscorder is the did of the chosen list entry.
        it.putExtra("dscorder",dscorder);
        sendBroadcast(it);
    }

    /**
     * 门卡录入结果上报
     */
    private void cardReport(String order,String state){
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        // The value 31 reports the status byte from the type "23" reply back to the lock.
        it.putExtra("bluetooth", 31);
        it.putExtra("carducodes", StringToHex.getUcode(ucode));
        it.putExtra("cardpasss", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        it.putExtra("cardstates", state);
        sendBroadcast(it);
    }

    /**
     * 门卡录入退出
     */
    private void cardOut(){
        // mycount is cancelled before the exit command, value 33, is broadcast.
        mycount.cancel();
        Intent it = new Intent("com.ralletix.bracelet.service.BLEService.Lock");
        it.setPackage(getPackageName());
        it.putExtra("bluetooth", 33);
        it.putExtra("cardoutcodes", StringToHex.getUcode(ucode));
        it.putExtra("cardoutpass", PreferencesUtils.getString(this, gateway_uid + "_gateway_pwd"));
        sendBroadcast(it);
    }
    @Override
    protected void timeOutWork() {
        // After the base hook runs, this sends the exit command, hides the overlay and shows a
        // timeout toast.
        super.timeOutWork();
        cardOut();
        ivFullTips.setVisibility(View.GONE);
        SmartCommon.ToastLong(this,"添加门卡超时!");
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, back cancels recording instead of closing the screen.
        if (ivFullTips.isShown()){
            cancelRecord();
        }else {
            finish();
        }
    }

    @Override
    public void onGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Bluetooth listener registered in init.
        BlueToothHelper.getSingleHelper(getApplicationContext()).removeStatusChangeListener(this);
        // The static handle is cleared only if it still points to this instance, so a newer
        // instance keeps its own handle.
        if (smarthome_DoorManagerCardActivity==this){
            smarthome_DoorManagerCardActivity=null;
        }
    }

    @Override
    public void onRightMenuClick() {
        // Sends the recording command, then shows the overlay. Tapping the overlay sends the exit
        // command and hides it again.
        startReaord();
        ivFullTips.setVisibility(View.VISIBLE);
        ivFullTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardOut();
                ivFullTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 点击同步
     */
    public void dealScy(){
        // The dialog is built once and reused. Its OK button closes it and starts a sync through
        // onScy.
        if (deDialog==null){
            deDialog=new MyDialog(this);
            deDialog.setTitle("此为未同步数据，请先同步后再操作此数据");
            deDialog.setCancelButton("取消",null);
            deDialog.setOkButton("同步", new MyDialog.OkClickListener() {
                @Override
                public void onClick(View view) {
                    deDialog.dismiss();
                    onScy(dao,ucode);
                }
            });
        }
        deDialog.show();
    }

    @Override
    public void onRightMenuClick2() {
        // The second menu button starts a sync with no prompt.
        onScy(dao,ucode);
    }

    @Override
    protected void onScyChil() {
        super.onScyChil();
        // The reload after a sync uses refreshType 2, so a failed reload keeps the current list.
        getCardData(2);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getCardData(0);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 修改卡名
     */
    private void resetCardName(final int id, final String cardName) {
        // Renames the card on the server, then renames the entry with the matching id in place
        // without reloading. On rejection or error, only a toast is shown.
        String url= "https://api.vendor.example/ResourceApi/authorized_api/v1/blelock/alias_ble";
        Map<String,String> map=new ArrayMap<>();
        map.put("id",""+id);
        map.put("name",cardName);
        Request<JSONMessage> request=new AuthorPostRequest(this, url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode()==1){
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).getId()==id){
                            UserDoorOpenBean.DataBean bean= list.get(i);
                            bean.setName(cardName);
                            list.set(i,bean);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }else {
                    SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this,jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SmartCommon.ToastShort(Smarthome_DoorManagerCardActivity.this,"修改门卡名字失败");
            }
        },map,"1");
        SingleRequestQueue.getInstance(getApplicationContext()).addQueue(request);
    }

    public void longClickDialog(final int position){
        // A new dialog is built on each call, holding one item, delete. position is read when the
        // item is tapped, against list as it is at that moment.
        longClickDialog=new MyDialog(this);
        LayoutInflater mInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view=mInflater.inflate(R.layout.smarthome_layout_listview,null);
        ListView listview= (ListView) view.findViewById(R.id.lv_tel_list);
        String[] mitem={"删除"};
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<>(this,R.layout.smarthome_textview_smartdevices,mitem);
        listview.setAdapter(arrayAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                switch (index){
                    case 0:
                        // deleteID is stored before the command is sent, because the lock's type
                        // "22" reply is what passes it to deleteCrad.
                        deleteID=list.get(position).getId();
                        sendDeleteSignleCard(list.get(position).getDid());
                        break;
                    default:
                        break;
                }
                longClickDialog.dismiss();
            }
        });
        longClickDialog.setView(view);
        longClickDialog.setNoTitle(true);
        longClickDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result bundle must carry "Name" and "id". Bundle.getInt gives 0 if "id" is absent.
        if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            Bundle bundle=intent.getExtras();
            if (bundle!=null){
                String fingerName=bundle.getString("Name");
                int id=bundle.getInt("id");
                resetCardName(id,fingerName);
            }
        }
    }

    @Override
    public void noTice(int status) {
        // Only status 6 is acted on, and it calls onDisconnect from the base class.
        if (status==6){
            onDisconnect();
        }
    }

    @Override
    public void blueCallBack(String type, List<String> data) {
        // Each type "20" reply restarts mycount. The element at index 5 is a status: "00" means
        // keep waiting, while "E1", "E2" and "E3" each show their toast, hide the overlay and send
        // the exit command. data needs at least six elements.
        if (type.equals("20")){
            mycount.cancel();
            mycount.start();
            String number=data.get(5);
            if (number.equals("00")){

            }else if (number.equals("E1")){
                SmartCommon.ToastLong(this,"管理密码验证不通过");
                ivFullTips.setVisibility(View.GONE);
                cardOut();
            }else if (number.equals("E2")){
                SmartCommon.ToastLong(this,"存储已满");
                ivFullTips.setVisibility(View.GONE);
                cardOut();
            }else if (number.equals("E3")){
                SmartCommon.ToastLong(this,"门卡已存在");
                ivFullTips.setVisibility(View.GONE);
                cardOut();
            }
        }else if (type.equals("23")){
            mycount.cancel();
            String number=data.get(5);
            if (number.equals("00")){
                // On "00", elements 6 and 7 are joined. For example, "1A" and "2B" give "1A2B".
                // The card is stored in the dao with id 0 before the upload, so a failed upload
                // still leaves it pending.
                card=data.get(6)+data.get(7);
                dao.insertSynchro("1",DefaultValueManage.getDeviceAddress(this),ucode,card,0,"2");
                addCard();
                cardReport(type,number);
            }else if (number.equals("E1")){
                ivFullTips.setVisibility(View.GONE);
                SmartCommon.ToastLong(this,"管理密码验证不通过");
            }else if (number.equals("E2")){
                ivFullTips.setVisibility(View.GONE);
                SmartCommon.ToastLong(this,"存储已满");
            }else if (number.equals("E3")){
                ivFullTips.setVisibility(View.GONE);
                SmartCommon.ToastLong(this,"门卡已存在");
            }
        }else if (type.equals("22")){
            // For a type "22" reply, "00" passes deleteID to deleteCrad together with elements 6
            // and 7 joined as the order. Any other status closes the delete dialog; "E1" has its
            // own toast.
            String number=data.get(5);
            if (number.equals("00")){
                deleteCrad(deleteID,data.get(6)+data.get(7));
            }else if (number.equals("E1")){
                dialog.dismiss();
                SmartCommon.ToastLong(this,"管理密码验证不通过");
            }else {
                dialog.dismiss();
                SmartCommon.ToastLong(this,"删除门卡失败");
            }
        }
    }
}
