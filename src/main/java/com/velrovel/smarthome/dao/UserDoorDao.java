/*
 * Stores and reads per-gateway door-lock data through the db handle from BaseDao, across five
 * tables: FailedOrder (offline commands), FailedNetOrder (add/delete records awaiting sync),
 * gateway (a gateway row plus a serialized GatewayBean), DoorLogUser (ucode-to-name pairs) and
 * DoorLog (open records). Each method builds ContentValues or a parameterised query, runs it,
 * closes any cursor it opened and maps rows into beans. FailedOrder rows whose command is 8A are
 * kept apart: selectDoorFailed skips them, and selectAllDoorFailed turns them into one marker
 * entry and then deletes the row holding 8A in every column. Open records are read newest first,
 * one page at a time.
 */
package com.velrovel.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralletix.blebracelet.service.UserDoorFailBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.ScyBean;
import com.velrovel.smarthome.bean.UserDoorInfoBean;
import com.velrovel.smarthome.bean.UserDoorLogBean;
import com.velrovel.smarthome.bean.UserDoorOpenBean;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDoorDao extends BaseDao {

    public UserDoorDao(Context context) {
        super(context, "DoorLog");
    }




    /**
     * 删除
     */
    public void DeleteFailed(String gateway_uid,String command,String order,String ucode) {
        // A row is removed only when all four columns match, so a command with the same code but a
        // different ordering or ucode stays queued.
        String table = "FailedOrder";
        String whereClause = "gateway_uid=? and command=? and ordering=? and ucode=?";//删除条件
        String[] whereArgs = {gateway_uid,command,order,ucode};//删除条件值
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * 删除该网关下的所有离线指令
     */
    public void clearAllFailed(String gateway_uid) {
        String table = "FailedOrder";
        String whereClause = "gateway_uid=?";//删除条件
        String[] whereArgs = {gateway_uid};//删除条件值
        db.delete(table, whereClause, whereArgs);
    }


    /**
     * Returns every offline command for the gateway except 8A rows, mapping command, ordering and
     * ucode to order, number and ucode; an unknown gateway gives an empty list.
     */
    public List<UserDoorFailBean> selectDoorFailed(String gateway_uid){
        List<UserDoorFailBean> list = new ArrayList<>();
        String strSQL = "select command,ordering,ucode from FailedOrder " +
                " where gateway_uid = ?";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(gateway_uid)});
        while (cursor.moveToNext()) {
            UserDoorFailBean bean = new UserDoorFailBean();
            String command = cursor.getString(0);
            String order = cursor.getString(1);
            String ucode = cursor.getString(2);
            // 8A rows are left to selectAllDoorFailed; a null command in any row would throw here.
            if (command.equals("8A")){

            }else {
                bean.setOrder(command);
                bean.setNumber(order);
                bean.setUcode(ucode);
                list.add(bean);
            }

        }
        cursor.close();
        return list;
    }

    /**
     * Returns either an empty list or a single marker bean whose three fields are all 8A, and it
     * consumes the stored 8A row as it does so.
     */
    public List<UserDoorFailBean> selectAllDoorFailed(String gateway_uid){
        List<UserDoorFailBean> list = new ArrayList<>();
        String strSQL = "select command,ordering,ucode from FailedOrder " +
                "where gateway_uid = ? and command = '8A'";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(gateway_uid)});
        // num keeps only the integer read from the last matched row's first column, and the marker
        // is produced only when that value is at least 1.
        int num = 0;
        while (cursor.moveToNext()) {
            num = cursor.getInt(0);

        }
        cursor.close();
        if (num>=1){
            UserDoorFailBean bean1 = new UserDoorFailBean();
            bean1.setOrder("8A");
            bean1.setNumber("8A");
            bean1.setUcode("8A");
            list.add(bean1);
            // The marker row is deleted as soon as it is read, so a second call returns an empty
            // list until insertrDoorFailed stores 8A again.
            DeleteFailed(gateway_uid,"8A","8A","8A");
        }
        return list;
    }


    /**
     * 插入离线指令表
     */
    public void insertrDoorFailed(String gateway_uid,String command,String order,String ucode) {
        ContentValues vas= new ContentValues();
        vas.put("gateway_uid", gateway_uid);
        vas.put("command", command);
        vas.put("ordering", order);
        vas.put("ucode", ucode);
        // All four values go through BaseDao's replace into FailedOrder.
        replace("FailedOrder",vas);
    }



    /**
     * Queues a card or fingerprint change for later sync; description and type must be non-null
     * because both are compared with equals.
     */
    public void insertSynchro(String description,String gateway_uid,String ucode,String ordernum,int id,String type) {
        ContentValues vas= new ContentValues();
        vas.put("gateway_uid", gateway_uid);
        vas.put("ucode", ucode);
        vas.put("ordernum", ordernum);
        vas.put("id",id );
        vas.put("type",type );//2门卡  其他为指纹
        vas.put("description",description );//1立即添加     0删除
        // A name is stored only for add records (description 1), and checkSynchroAll reads name
        // only for those rows. With type 2 and ordernum 05, the name is the first fixed prefix
        // followed by 05.
        if (description.equals("1")){
            if (type.equals("2")){//门卡
                vas.put("name", "\u95e8\u5361"+ordernum);
            }else {//指纹
                vas.put("name", "\u6307\u7eb9" + ordernum);
            }

        }
        replace("FailedNetOrder",vas);
    }

    /**
     * 删除
     */
    public void clearSynchroSingle(String gateway_uid, String ucode, String ordernum,String id,String type) {

            // A non-empty id selects the row by id; an empty id falls back to matching by type. A
            // null id throws.
            if (!id.equals("")) {
                String table = "FailedNetOrder";
                String whereClause = "gateway_uid=? and ucode=? and ordernum=? and id=?";//删除条件
                String[] whereArgs = {gateway_uid, ucode, ordernum, id};//删除条件值
                db.delete(table, whereClause, whereArgs);
            } else {
                String table = "FailedNetOrder";
                String whereClause = "gateway_uid=? and ucode=? and ordernum=? and type=?";//删除条件
                String[] whereArgs = {gateway_uid, ucode, ordernum, type};//删除条件值
                db.delete(table, whereClause, whereArgs);
            }

    }


    /**
     * 删除该网关下需要同步的离线指令
     */
    public void clearSynchroSingleALL(String gateway_uid) {
        String table = "FailedNetOrder";
        String whereClause = "gateway_uid=?";//删除条件
        String[] whereArgs = {gateway_uid};//删除条件值
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * 需要同步的删除命令
     * @param gateway_uid
     * @param ucode
     * @return
     */
    public Map<String,String> checkSynchro(String gateway_uid, String ucode){
        Map<String,String> map = new HashMap<>();
        String strSQL = "select * from FailedNetOrder where gateway_uid = ? and ucode = ?  and description = '0'";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(gateway_uid), String.valueOf(ucode)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String ordernum = cursor.getString(cursor.getColumnIndex("ordernum"));
            // Keys are the ids as strings, so two rows with the same id leave only the last
            // ordernum in the map.
            map.put(id+"",ordernum);
        }
        cursor.close();
        return map;
    }


    /**
     * 需要同步的添加命令
     * @param gateway_uid
     * @param ucode
     * @return
     */
    public List<UserDoorOpenBean.DataBean> checkAddSynchro(String gateway_uid, String ucode,String types){
        List<UserDoorOpenBean.DataBean> list = new ArrayList<>();
        String strSQL = "select * from FailedNetOrder where gateway_uid = ? and ucode = ?  and description = '1'";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(gateway_uid), String.valueOf(ucode)});
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndex("type"));
            // type is filtered here rather than in SQL, so types must be non-null; rows of other
            // types are skipped.
            if (types.equals(type)){
                String ordernum = cursor.getString(cursor.getColumnIndex("ordernum"));
                UserDoorOpenBean.DataBean bean = new UserDoorOpenBean.DataBean();
                // Each bean is marked as a sync entry, uses ordernum as did, takes its name from
                // the same prefix rule as insertSynchro, and gets an empty phone.
                bean.setSyc(true);
                bean.setDid(ordernum);
                if (type.equals("2")) {//门卡
                     bean.setName("\u95e8\u5361"+ordernum);
                } else {//指纹
                     bean.setName("\u6307\u7eb9" + ordernum);
                }

                bean.setPhone("");
                list.add(bean);
            }

        }
        cursor.close();
        return list;
    }


    /**
     * 查询所有需要同步的指令
     * @param gateway_uid
     * @param ucode
     * @return
     */
    public List<ScyBean> checkSynchroAll(String gateway_uid, String ucode){
        List<ScyBean> list = new ArrayList<>();
        String strSQL = "select * from FailedNetOrder where gateway_uid = ? and ucode = ?";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(gateway_uid), String.valueOf(ucode)});
        while (cursor.moveToNext()) {
            ScyBean bean = new ScyBean();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String ordernum = cursor.getString(cursor.getColumnIndex("ordernum"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            // Delete rows (description 0) carry no stored name, so name is left unset for them.
            if (description.equals("1")){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                bean.setName(name);
            }
            bean.setId(id+"");
            bean.setOrder(ordernum);
            bean.setType(type);
            bean.setDescription(description);
            list.add(bean);

        }
        cursor.close();
        return list;
    }




    /**
     * 网关列表
     *
     * @param openid
     * @param gateway_uid
     * @param online
     */

    public void insertUserDoor(String openid, String gateway_uid, int online,String type_code,String product_id,String gateway_id) {
        // The type_code argument goes into the column, while the serialized GatewayBean always
        // gets type code 3, the fixed password 8888 and a fixed gateway name.
        ContentValues vas= new ContentValues();
        vas.put("openid", openid);
        vas.put("gateway_uid", gateway_uid);
        vas.put("type_code", type_code);
        vas.put("product_id", product_id);//蓝牙设备
        vas.put("password", "8888");
        vas.put("online", online);
        GatewayBean gBean = new GatewayBean();
        gBean.setProduct_id(product_id);
        gBean.setType_code("3");
        gBean.setGateway_uid(gateway_uid);
        gBean.setGateway_id(gateway_id);
        gBean.setGateway_pwd("8888");
        gBean.setGateway_name("\u84dd\u7259\u5b89\u5168\u95e8\u9501");
        // The bean is kept as a byte array in the gateway column next to the plain columns.
        vas.put("gateway", SerializableBean.toByteArray(gBean));
        replace("gateway",vas);
    }

    /**
     *通过ucode查询用户名称
     */
    public String checkNameByUcode(String openid, String gateway_uid,String ucode) {
        String strSQL = "select name from DoorLogUser where openid = ? and gateway_uid = ? and ucode = ?";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(openid), String.valueOf(gateway_uid), String.valueOf(ucode)});
        String name = "";
        // Returns an empty string when no name matches; if several rows match, the last one read
        // wins.
        while (cursor.moveToNext()) {
           name  = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    /**
     *保存多个用户名称
     */
    public void insertDoorLogName(String openid, String gateway_uid,List<UserDoorInfoBean> list) {
        List<ContentValues> clist=new ArrayList<>();
        // A null list does nothing. All rows are first built in memory and then written inside one
        // transaction.
        if (list!=null){
            for (UserDoorInfoBean bean:list){
                ContentValues vas= new ContentValues();
                vas.put("openid", openid);
                vas.put("gateway_uid", gateway_uid);
                vas.put("ucode", bean.getUcode());
                vas.put("name", bean.getName());
                clist.add(vas);
            }

        // If any db.replace throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back the whole batch; the exception is only printed.
        db.beginTransaction();
        try {
            for (int i=0;i<clist.size();i++){
                db.replace("DoorLogUser", null, clist.get(i));
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }

    }

    /**
     * 删除用户名称
     */
    public void DeleteDoorByUid(String openid, String gateway_uid) {
        String table = "DoorLogUser";
        String whereClause = "openid=? and gateway_uid=?";//删除条件
        String[] whereArgs = {openid,gateway_uid};//删除条件值
        db.delete(table, whereClause, whereArgs);
    }


    /**
     * 删除用户名称
     */
    public void DeleteDoorByUidAll(String openid, String gateway_uid,String ucode) {
        String table = "DoorLogUser";
        String whereClause = "openid=? and gateway_uid=? and ucode=?";//删除条件
        String[] whereArgs = {openid,gateway_uid,ucode};//删除条件值
        db.delete(table, whereClause, whereArgs);
    }

    /**
     * 插入开门记录表
     */
    public void insertDoorLog(List<UserDoorLogBean> list) {
        List<ContentValues> clist=new ArrayList<>();
        // Same batching as insertDoorLogName: a null list is ignored, and one failing row rolls
        // back the whole batch.
        if (list!=null){
            for (UserDoorLogBean bean:list){
                ContentValues vas= new ContentValues();
                vas.put("openid", bean.getOpenid());
                vas.put("gateway_uid", bean.getGateway_uid());
                vas.put("name", bean.getName());
                vas.put("ordernum", bean.getOrder());
                vas.put("open_time", bean.getOpen_time());
                vas.put("open_type", bean.getOpen_type());
                clist.add(vas);
            }
            db.beginTransaction();
            try {
                for (int i=0;i<clist.size();i++){
                    db.replace("DoorLog", null, clist.get(i));
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }


    /**
     * Returns count(*) for the account and gateway, or 0 if the cursor yields no row.
     */
    public int getLogRecordcount(String openid, String gateway_uid){
        int i = 0;
        String strSQL = "select count(*) from DoorLog where openid =? and gateway_uid=?";
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(openid), String.valueOf(gateway_uid)});
        while (cursor.moveToNext()) {
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }


    /**
     * pageindex starts at 1 and pagepernum is the page size; both are concatenated into the LIMIT
     * clauses.
     */
    public List<UserDoorLogBean> findDoorLog(String openid, String gateway_uid,int pageindex,int pagepernum){
        List<UserDoorLogBean> list = new ArrayList<>();
        String strSQL ="";
        String[] args;
        // The first page is simply the newest pagepernum rows.
        if (pageindex==1){
            strSQL = "select name,open_time,open_type,ordernum from DoorLog where openid =? and gateway_uid =? order by open_time desc limit "+String.valueOf(pagepernum) ;
            args = new String[]{String.valueOf(openid), String.valueOf(gateway_uid)};
        } else{
            // 取前几页中最早的开门时间，再查询早于该时间的记录
            strSQL = "select name,open_time,open_type,ordernum from DoorLog where openid =? and gateway_uid =?" +
                    " and open_time<(" +
                    "SELECT ifnull(MIN(open_time),0) FROM (" +
                    "SELECT  open_time FROM  DoorLog where openid =? and gateway_uid =? ORDER BY open_time desc limit "+(pageindex-1)*pagepernum+") A) order by open_time desc limit "+String.valueOf(pagepernum);
            // The placeholders are bound twice because the outer query and the subquery both
            // filter by openid and gateway_uid. With pageindex 3 and pagepernum 20, the subquery
            // takes the newest 40 open_time values, its MIN becomes the boundary, and the outer
            // query returns up to 20 rows older than it. If no rows exist, ifnull makes the
            // boundary 0.
            args = new String[]{String.valueOf(openid), String.valueOf(gateway_uid), String.valueOf(openid), String.valueOf(gateway_uid)};
        }

        Cursor cursor = db.rawQuery(strSQL, args);
        while (cursor.moveToNext()) {
            UserDoorLogBean bean = new UserDoorLogBean();
            String name = cursor.getString(0);
            Long open_time = cursor.getLong(1);
            String open_type = cursor.getString(2);
            String ordernum = cursor.getString(3);
            // A null name becomes an empty string, so callers never see null names.
            if (name==null){
                bean.setName("");
            }else {
                bean.setName(name);
            }
            bean.setOpen_time(open_time);
            bean.setOpen_type(open_type);
            bean.setOrder(ordernum);
            list.add(bean);
        }
        cursor.close();
        return list;
    }


    /**
     * Removes every open record for the account and gateway without touching DoorLogUser names.
     */
    public void clearDoorLog( String openid, String gateway_uid) {
        String table = "DoorLog";
        String whereClause = "openid=? and gateway_uid=?";//删除条件
        String[] whereArgs = { openid, gateway_uid };//删除条件值
        db.delete(table, whereClause, whereArgs);
    }
}
