/*
 * Shows the share-village dialog for a pending record kept in the local database, then fetches the
 * user's account again and rebuilds the locally stored villages and owner rows. getUserInfo reads
 * the record, starts ShareVillageDialog and queues an authorized POST. Its success listener clears
 * the pending records and refills the owners table. Depending on the record's share flag, it
 * either marks the shared village as current or checks that the recorded village still exists and
 * falls back to the first returned one. setVillage writes a village summary into my_periphery
 * whenever a village becomes current, and a ShopSwitchBus event plus the shopRefresh flag follow
 * each rebuild.
 */
package com.velrovel.community.main.person.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.UserInfoBean;
import com.velrovel.community.bean.VillageDialogVO;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bus.ShopSwitchBus;
import com.velrovel.community.dao.ComDatabaseHelper;
import com.velrovel.community.main.person.ShareVillageDialog;
import com.velrovel.community.utils.LogUtils;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.network.AuthorPostRequest;
import com.velrovel.smarthome.network.JSONMessage;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareVillageHelper {

    //弹出分享小区对话框，并重新获取用户的小区信息
    public static void getUserInfo(final Context context) {
        // The pending dialog record is read before anything else; without one, nothing happens.
        VillageDialogVO bean= ComDatabaseHelper.getInstance(context).selectVillageDia();
        if(bean!=null){
            // Only the exact string "false" selects the non-share branch; any other value, such as
            // "true" or "1", counts as sharing.
            final boolean isShare=!bean.getIsShare().equals("false");
            final String home_id =bean.getHome_id();
            final String title = bean.getTitle();
            final String content = bean.getContents();
            // The dialog opens before the request is sent, so it shows even if the account fetch
            // later fails. FLAG_ACTIVITY_NEW_TASK is needed because Android refuses to start an
            // activity from a non-Activity context without it.
            Intent intent_share = new Intent();
            intent_share.setClass(context, ShareVillageDialog.class);
            intent_share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_share.putExtra("title",title);
            intent_share.putExtra("content",content);
            context.startActivity(intent_share);
            final ComDatabaseHelper comDatabaseHelper= ComDatabaseHelper.getInstance(context);
            // Both credentials default to an empty string when absent. They are sent as-is, and
            // openid also keys every row written below.
            final String access_token = BaseApplication.getSharedPreferencesAuthor().getString(
                    "access_token", "");
            final String openid = BaseApplication.getSharedPreferencesAuthor().getString(
                    "openid", "");

            // This reset happens at once and does not depend on the request's outcome.
            BaseApplication.getSharedPreferencesUser().edit().putInt("smart_version",0).apply();
            String url = "https://api.community.example/ResourceApi/authorized_api/v1/account/getAccount";
            Map<String, String> params = new HashMap<String, String>();
            params.put("access_token", access_token);
            params.put("openid", openid);
            AuthorPostRequest req = new AuthorPostRequest(
                    context,
                    url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage response) {
                            // Pending dialog records are removed for any reply that reaches this
                            // listener, including a non-1 result code, so the dialog is not raised
                            // again for them. A network error goes to the error listener instead
                            // and leaves them in place.
                            ComDatabaseHelper.getInstance(context).deleteAllVillageDia();
                            if (response.getResultCode() == 1) {
                                UserInfoBean userInfoBean = JSON.parseObject(
                                        response.getData(),
                                        UserInfoBean.class);
                                List<VillagesBean> villagesList = null;
                                if (userInfoBean != null) {
                                    villagesList = userInfoBean
                                            .getVillages();
                                }
                                // An empty or missing village list leaves every table untouched
                                // and posts no event.
                                if (villagesList != null && villagesList.size() > 0) {
                                    // The owners table is emptied only once a successful reply
                                    // with villages has arrived, just before it is rebuilt.
                                    comDatabaseHelper.delTable("wlsq_village_owners");
                                    if(isShare){
                                        // Clearing marker 1 on this user's rows first means that,
                                        // among rows written here, only the village whose id
                                        // equals home_id is inserted as current.
                                        ContentValues c = new ContentValues();
                                        c.put("marker", 0);
                                        comDatabaseHelper.updateTable("wlsq_villages", c, "openid = ? and " +
                                                "marker = 1", new String[]{openid});
                                        for (int i = 0; i < villagesList.size(); i++) {
                                            VillagesBean v = villagesList.get(i);
                                            // Appending "" turns the numeric id into text so it
                                            // can be compared with the stored home_id; for
                                            // example, id 42 becomes "42".
                                            String homeid_str = v.getHomeId()+"";

                                            //往表中插数据
                                            ContentValues cv = new ContentValues();

                                            // 保存当前切换的小区
                                            cv.put("openid", openid);
                                            // If no returned village matches home_id, every row
                                            // inserted in this loop carries marker 0 and
                                            // setVillage is not called.
                                            if (home_id.equals(homeid_str)) {
                                                cv.put("marker", 1);
                                                //增加设置到我的周边表
                                                setVillage(openid, comDatabaseHelper, v);
                                                // canTouch is set before the bean is serialized on
                                                // the next lines, so the stored bytes keep it.
                                                v.setCanTouch(true);
                                            } else {
                                                cv.put("marker", 0);
                                            }
                                            cv.put("homeid", v.getHomeId());
                                            cv.put("villages", SerializableBean.toByteArray(v));
                                            comDatabaseHelper.insertVillage(openid, v.getHomeId(), cv);

                                            List<HomeVillageOwnersBean> village_owners = v
                                                    .getHomeVillageOwners();
                                            // Owner rows are appended per village. Because the
                                            // table was wiped above, it ends up holding
                                            // only owners from this response.
                                            if (village_owners != null && village_owners.size() > 0) {
                                                for (int j = 0; j < village_owners.size(); j++) {
                                                    HomeVillageOwnersBean b = village_owners
                                                            .get(j);

                                                    ContentValues villageOwnersValues = new ContentValues();

                                                    villageOwnersValues.put("homeid", b.getHomeId());
                                                    villageOwnersValues.put(
                                                            "village_owners",
                                                            SerializableBean
                                                                    .toByteArray(b));
                                                    comDatabaseHelper.insert(
                                                            "wlsq_village_owners",
                                                            villageOwnersValues);
                                                }
                                            }

                                        }
                                    }
                                    // In this branch the villages table is not rewritten for the
                                    // returned villages; only owner rows are rebuilt, plus the
                                    // fallback below.
                                    if(!isShare){
                                        boolean isExist = false;
                                        for (int i = 0; i < villagesList.size(); i++) {
                                            VillagesBean v = villagesList.get(i);
                                            String homeid_str = v.getHomeId()+"";

                                            // isExist becomes true once any returned village's id
                                            // matches the recorded home_id; later matches do not
                                            // change it.
                                            if(home_id.equals(homeid_str)){
                                                isExist = true;
                                            }

                                            // This flag lives only on the in-memory beans. The
                                            // first bean carries it into storage only if the
                                            // fallback below serializes it.
                                            v.setCanTouch(true);
                                            List<HomeVillageOwnersBean> village_owners = v
                                                    .getHomeVillageOwners();
                                            if (village_owners != null && village_owners.size() > 0) {
                                                for (int j = 0; j < village_owners.size(); j++) {
                                                    HomeVillageOwnersBean b = village_owners
                                                            .get(j);

                                                    ContentValues villageOwnersValues = new ContentValues();

                                                    villageOwnersValues.put("homeid", b.getHomeId());
                                                    villageOwnersValues.put(
                                                            "village_owners",
                                                            SerializableBean
                                                                    .toByteArray(b));
                                                    comDatabaseHelper.insert(
                                                            "wlsq_village_owners",
                                                            villageOwnersValues);
                                                }
                                            }

                                        }

                                        // Example: recorded home_id "7" with returned villages 3
                                        // and 5 deletes this user's row for 7, clears the current
                                        // marker, and inserts village 3 as current.
                                        if(!isExist){
                                            comDatabaseHelper
                                                    .delTable("wlsq_villages",
                                                            "openid = ? and homeid = ?", new String[]{
                                                                    openid, home_id + ""});
                                            ContentValues c = new ContentValues();
                                            // 设置当前切换的小区为0,没有当前小区设置默认小区
                                            c.put("marker", 0);
                                            comDatabaseHelper.updateTable(
                                                    "wlsq_villages", c,
                                                    "openid = ? and marker = 1",
                                                    new String[]{openid});
                                            // The size check above guarantees that index 0 exists.
                                            VillagesBean v = villagesList.get(0);
                                            ContentValues cv = new ContentValues();

                                            // 保存当前切换的小区

                                            cv.put("openid", openid);
                                            cv.put("marker", 1);
                                            setVillage(openid,comDatabaseHelper,v);
                                            cv.put("homeid", v.getHomeId());
                                            cv.put("villages", SerializableBean.toByteArray(v));
                                            comDatabaseHelper.insertVillage(openid, v.getHomeId(), cv);
                                        }
                                    }

                                    // Both branches reach this point only when the reply contained
                                    // villages, so listeners and the shopRefresh flag are notified
                                    // once per rebuild.
                                    EventBus.getDefault().post(new ShopSwitchBus());
                                    SmartSharedPreferences.getSharedPreferences(context)
                                            .edit()
                                            .putBoolean("shopRefresh", true).apply();
                                }
                            } else {
                                // On a non-1 result code only a log entry is written, but the
                                // pending records have already been deleted above.
                                LogUtils.e("ShareVillageHelper", "获取用户信息失败");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Nothing is deleted here, so the pending record survives and the next call
                    // shows the dialog and tries again.
                    LogUtils.e("ShareVillageHelper", "访问服务器失败:" + error.getMessage());
                }
            }, params, "1");
            // The request is asynchronous. When this returns, only the smart_version reset has
            // taken effect.
            SingleRequestQueue.getInstance(context).addQueue(req);
        }
    }

    /**
     * 添加到 我的周边
     */
    public static void setVillage(String openid,ComDatabaseHelper comDatabaseHelper,VillagesBean villagesBean)
    {
        // Only five fields are copied. The owners list and the canTouch flag of the bean are not
        // part of the stored summary.
        VillageVO villageVO=new VillageVO();
        villageVO.setHome_id(villagesBean.getHomeId());
        villageVO.setHome_name(villagesBean.getHomeName());
        villageVO.setAddress(villagesBean.getAddress());
        villageVO.setCenter_id(villagesBean.getCenter_id());
        villageVO.setCompany_id(villagesBean.getCompanyId());
        ContentValues contentValues=new ContentValues();
        contentValues.put("openid",openid);
        contentValues.put("villages", SerializableBean.toByteArray(villageVO));
        // The row holds just the openid and the serialized summary. ComDatabaseHelper.replace
        // receives the table name, null and these values.
        comDatabaseHelper.replace("my_periphery",null,contentValues);
    }
}
