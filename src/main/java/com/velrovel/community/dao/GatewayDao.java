/*
 * Stores gateways and devices per openid in the gateway table. Each row read goes through setData,
 * which also loads that gateway's user devices from UserDeviceDao, so every returned bean carries
 * its device list. insertGateway writes one row per bean, then its user devices.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.GatewayVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 设备数据表访问dao
 */

public class GatewayDao extends BaseDao {

    /**
     * Built with the same context; setData uses it to read user devices and insertGateway uses it
     * to write them.
     */
    private UserDeviceDao udDao;
    /**
     * Rebuilt on every selectListByOpenid call to hold the placeholder list.
     */
    private StringBuffer sb;

    public GatewayDao(Context context) {
        super(context, "gateway");
        udDao = new UserDeviceDao(context);
    }

    /**
     * 返回游标采集数据
     *
     * @param c     游标
     * @param openid
     * @return
     */
    public GatewayVO setData(Cursor c, String openid) {
        // Reads the row the cursor currently points at without moving it, so callers must position
        // the cursor first. Indexes 0 to 24 must match the table's column order.
        GatewayVO bean = new GatewayVO();
        bean.setGateway_id(c.getInt(0));
        bean.setOpenid(c.getString(1));
        bean.setMaster(c.getInt(2));
        bean.setType_code(c.getString(3));
        bean.setType_name(c.getString(4));
        bean.setGateway_name(c.getString(5));
        bean.setGateway_uid(c.getString(6));
        bean.setGateway_pwd(c.getString(7));
        bean.setRemark(c.getString(8));
        bean.setVender(c.getString(9));
        bean.setVersion(c.getString(10));
        bean.setProtocol(c.getString(11));
        bean.setCrt_dt(c.getString(12));
        bean.setUpd_dt(c.getString(13));
        bean.setHome_id(c.getInt(14));
        bean.setBuilding_id(c.getInt(15));
        bean.setDevice_id(c.getInt(16));
        bean.setVoice_key(c.getString(17));
        bean.setBuilding_extend(c.getString(18));
        bean.setMy_openid(c.getString(19));
        bean.setState(c.getInt(20));
        bean.setDevice_uid(c.getString(21));
        bean.setDevice_name(c.getString(22));
        bean.setStatus(c.getString(23));
        bean.setHouse_code(c.getString(24));
        // Runs one extra query per gateway row, passing the caller's openid through.
        bean.setUserDevList(udDao.selectListByGatewayId(c.getInt(0),openid));
        return bean;
    }

    /**
     * 按类型和openid查询数据
     *
     * @return
     */

    public List<GatewayVO> selectListByBinding(String openid, String type_code) {
        List<GatewayVO> deviceList = new ArrayList<>();
        // The single placeholder inside in (?) binds the whole type_code string as one value, so
        // it matches only that exact code. Grouping keeps one row per gateway and openid, with
        // other columns taken from one row of the group as SQLite picks.
        Cursor cursor = db.rawQuery("select * from " + tableName + " where  type_code in (?) and openid = ? group by gateway_id,openid",
                new String[]{type_code,openid});
        while (cursor.moveToNext()) {
            GatewayVO bean = setData(cursor,openid);
            deviceList.add(bean);
        }
        cursor.close();
        return deviceList;
    }

    public List<GatewayVO> selectListByOpenid1(String openid, String[] mType) {
        List<GatewayVO> deviceList = new ArrayList<>();
        // The first select binds mType[1] and also groups by device_id, giving one row per device;
        // the second binds mType[0] with one row per gateway. union all keeps both sets. mType
        // needs at least two elements.
        Cursor cursor = db.rawQuery("select * from " + tableName + " where  type_code in (?) and openid = ? group by gateway_id,openid,device_id union all " +
                "select * from " + tableName + " where  type_code in (?) and openid = ? group by gateway_id,openid",
                new String[]{mType[1],openid,mType[0],openid});
        while (cursor.moveToNext()) {
            GatewayVO bean = setData(cursor,openid);
            deviceList.add(bean);
        }
        cursor.close();
        return deviceList;
    }

    public List<GatewayVO> selectListByOpenid2(String openid, String mType) {
        List<GatewayVO> deviceList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + tableName + " where  type_code in (?) and openid = ? group by gateway_id,openid",
                new String[]{mType,openid});
        while (cursor.moveToNext()) {
            GatewayVO bean = setData(cursor,openid);
            deviceList.add(bean);
        }
        cursor.close();
        return deviceList;
    }

    public List<GatewayVO> selectListByOpenid(String openid, String[] type_code) {
        GatewayVO bean = null;
        // One extra slot holds openid as the last argument, matching the trailing openid = ?
        // placeholder.
        String[] value = new String[type_code.length+1];
        sb = new StringBuffer();
        for(int i = 0; i<value.length;i++){
            if(value.length-1 ==i){
                value[i] = openid;
            } else {
                value[i] = type_code[i];
                sb.append("?").append(",");
            }
        }
        // The trailing comma is cut off. For type_code {"a","b"}, value becomes {"a","b",openid}
        // and type becomes "?,?". An empty array leaves sb empty, so substring(0, -1) throws.
        String type = sb.substring(0,sb.length()-1);
        List<GatewayVO> deviceList = new ArrayList<>();
        // not in selects every other type, and there is no grouping, so duplicate rows all come
        // back.
        Cursor cursor = db.rawQuery("select * from " + tableName + " where  type_code not in (" + type + ") and openid = ?",
                value);
        while (cursor.moveToNext()) {
            bean = setData(cursor,openid);
            deviceList.add(bean);
        }
        cursor.close();
        return deviceList;
    }

    public GatewayVO selectList(int gateway_id, String openid) {
        GatewayVO device = null;
        Cursor cursor = db.query(tableName, null, "openid=? and gateway_id = ?", new String[]{openid, gateway_id + ""}, null, null, null);
        // Only the first matching row is used; null when none.
        if (cursor.moveToNext()) {
            device = setData(cursor,openid);
        }
        cursor.close();
        return device;
    }

    public boolean havaDataByOpenid(String openid, String type_code) {
        boolean result = false;
        Cursor cursor = db.query(tableName, null, "openid=? and type_code=?", new String[]{openid,type_code}, null, null, null);
        if(cursor.moveToNext()){
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Matches gateway_uid, the string device id, not the numeric gateway_id.
     */
    public boolean isAlreadyHave(String devid, String openid) {
        Cursor c = db.query(tableName, null, "openid=? and gateway_uid = ?"
                , new String[]{openid, devid}, null, null,
                null);
        if (c.moveToNext()) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }
    public int updateDev(ContentValues cv, String whereClause, String[] whereArgs) {
        return super.update(cv, whereClause, whereArgs);
    }

    public int delGateway(String whereClause, String[] whereArgs) {
        return super.delete(whereClause, whereArgs);
    }
    /**
     * 插入设备数据到本地
     *
     * @param list
     * @param openid
     */

    public void insertGateway(List<GatewayVO> list, String openid, String house_code) {

        // A null list inserts nothing.
        if (list != null) {
            for (GatewayVO bean : list) {
                ContentValues cv = new ContentValues();
                cv.put("gateway_id", bean.getGateway_id());
                cv.put("openid", openid);
                cv.put("master", bean.getMaster());
                cv.put("type_code", bean.getType_code());
                cv.put("type_name", bean.getType_name());
                cv.put("gateway_name", bean.getGateway_name());
                cv.put("gateway_uid", bean.getGateway_uid());
                cv.put("gateway_pwd", bean.getGateway_pwd());
                cv.put("remark", bean.getRemark());
                cv.put("vender", bean.getVender());
                cv.put("version", bean.getVersion());
                cv.put("protocol", bean.getProtocol());
                cv.put("crt_dt", bean.getCrt_dt());
                cv.put("upd_dt", bean.getUpd_dt());
                cv.put("home_id", bean.getHome_id());
                cv.put("building_id", bean.getBuilding_id());
                cv.put("device_id", bean.getDevice_id());
                cv.put("voice_key", bean.getVoice_key());
                cv.put("building_extend", bean.getBuilding_extend());
                cv.put("my_openid", bean.getMy_openid());
                // State is always written as 0, ignoring the bean's value. openid and house_code
                // come from the parameters, not the bean.
                cv.put("state", 0);
                cv.put("device_uid", bean.getDevice_uid());
                cv.put("device_name", bean.getDevice_name());
                cv.put("status", bean.getStatus());
                cv.put("house_code", house_code);
                // Each row is inserted before its user devices, which are written only when the
                // bean has a list.
                insert(cv);
                if(bean.getUserDevList()!=null){
                    udDao.insertUserDevice(bean.getUserDevList(),openid);
                }
            }
        }
    }

    /**
     * 查询（通过设备id 和myopenid）
     * @return
     */
    public String selectUserDeviceByGatewayUidAndOpenid(String gateway_uid,String my_openid){
        // Stays null when no row matches; the cursor is closed on both branches.
        String device_name = null;
        Cursor cursor = db.query(tableName, null, "gateway_uid=? and openid=?",
                new String[]{gateway_uid,my_openid}, null, null, null);
        if (cursor.moveToNext()) {
            final GatewayVO gatewayVO = setData(cursor,my_openid);
            cursor.close();
            device_name = gatewayVO.getGateway_name();
        } else {
            cursor.close();
        }
        return device_name;
    }

    /**
     * 查询（通过设别id和myopenid）
     * @return
     */
    public boolean selectUserDeviceById(int gateway_id,String my_openid){
        boolean gatewayVO;
        // An existence check only; the row's contents are not read.
        Cursor cursor = db.query(tableName, null, "gateway_id=? and openid=?", new String[]{gateway_id+"", my_openid}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            gatewayVO = true;
        } else {
            cursor.close();
            gatewayVO = false;
        }
        return gatewayVO;
    }

    /**
     * 删除该用户所有设备数据
     * @return
     */
    public int delDevinfo() {
        // Delegates to BaseDao.deleteAll with no condition and takes no openid, so this class
        // applies no per-user filter.
        return super.deleteAll();
    }

}
