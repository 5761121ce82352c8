/*
 * Stores and reads a user's devices in the user_device table, with every row scoped by an openid.
 * Each read maps rows to UserDeviceVO by fixed column position (id, type_code, type_name,
 * device_uid, device_name, status, gateway_id, openid), so the table's column order must stay in
 * that sequence. The multi-type queries build an IN list of placeholders in the shared sb buffer.
 * insertUserDevice upserts each item by first checking existence with selectUserDeviceById, then
 * choosing updateDev or the inherited insert.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.UserDeviceVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceDao extends BaseDao {
    public UserDeviceDao(Context context) {
        super(context, "user_device");
    }

    // 根据设备类型查询
    public List<UserDeviceVO> selectList(String type_code, String openid) {
        List<UserDeviceVO> deviceList = new ArrayList<UserDeviceVO>();
        // A null column list returns all columns, which is why the getters below read by position
        // rather than by name.
        Cursor cursor = db.query(tableName, null, "type_code=? and openid = ?", new String[]{type_code, openid}, null, null, null);
        while (cursor.moveToNext()) {
            UserDeviceVO gateway = new UserDeviceVO();
            // Positions 0 to 7 must match the table's column order: getInt is used for id and
            // gateway_id, and getString for the rest.
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
            deviceList.add(gateway);
        }
        cursor.close();
        return deviceList;
    }

    public List<UserDeviceVO> selectListByGatewayId(int gateway_id, String openid) {
        List<UserDeviceVO> deviceList = new ArrayList<UserDeviceVO>();
        // Same mapping as the type query, but filtered on gateway_id, which is turned into a
        // string because selection arguments are strings.
        Cursor cursor = db.query(tableName, null, "gateway_id=? and openid = ?", new String[]{gateway_id + "", openid}, null, null, null);
        while (cursor.moveToNext()) {
            UserDeviceVO gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
            deviceList.add(gateway);
        }
        cursor.close();
        return deviceList;
    }

    // 根据gateway_id 和 dev_id 查询
    public UserDeviceVO selectDevByDevidAndGatewayid(int device_id, int gateway_id, String openid) {
        UserDeviceVO gateway = null;
        Cursor cursor = db.query(tableName, null, "id = ? and openid = ? and gateway_id = ?", new String[]{device_id + "", openid, gateway_id + ""}, null, null, null);
        // The loop keeps overwriting the result, so with several matching rows the last one read
        // is returned; with no match the method returns null.
        while (cursor.moveToNext()) {
            gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
        }
        cursor.close();
        return gateway;
    }

    // 根据device_uid 查询
    public UserDeviceVO selectDevByDevid(String device_uid, String openid) {
        UserDeviceVO gateway = null;
        // device_uid + "" turns a null uid into the text "null" instead of passing null as the
        // argument; as above, the last matching row wins.
        Cursor cursor = db.query(tableName, null, "device_uid=? and openid = ?", new String[]{device_uid + "", openid}, null, null, null);
        while (cursor.moveToNext()) {
            gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
        }
        cursor.close();
        return gateway;
    }

    /**
     * Scratch buffer for the IN placeholders; each multi-type query reassigns it at its start, so
     * it only holds the latest call's text.
     */
    private StringBuffer sb;

    // 使用多个设备类型查询
    public List<UserDeviceVO> selectList(String[] type_code, String openid) {
        // One slot per type code plus one for openid, in the same order as the ? marks in the SQL.
        // Example: {"a","b"} gives value {"a","b",openid} and sb "?,?,".
        int number = type_code.length + 1;
        String[] value = new String[number];
        sb = new StringBuffer();
        for (int i = 0; i < number; i++) {
            if ((number - 1) == i) {
                value[i] = openid;
            } else {
                value[i] = type_code[i];
                sb.append("?,");
            }
        }
        // Drops the trailing comma, giving "?,?" for two types; type_code must be non-empty, since
        // an empty buffer makes substring(0, -1) throw.
        String str = sb.substring(0, sb.length() - 1);
        List<UserDeviceVO> deviceList = new ArrayList<UserDeviceVO>();
        // Only placeholders are concatenated into the SQL text; the type codes themselves go in as
        // bound arguments.
        Cursor cursor = db.rawQuery("select * from user_device where  type_code in (" + str + ") and openid = ?", value);
        while (cursor.moveToNext()) {
            UserDeviceVO gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
            deviceList.add(gateway);
        }
        cursor.close();
        return deviceList;
    }

    // 根据网关，设备类型，查询设备
    public List<UserDeviceVO> selectListByGateway_id(String[] type_code, String openid, int gateway_id) {
        // Two extra slots: gateway_id goes second to last and openid last, matching gateway_id = ?
        // and openid = ? in the query. Example: three types fill indexes 0 to 2, gateway_id index
        // 3 and openid index 4.
        int number = type_code.length + 2;
        String[] value = new String[number];
        sb = new StringBuffer();
        for (int i = 0; i < number; i++) {
            if ((number - 1) == i) {
                value[i] = openid;
            } else if ((number - 2) == i) {
                value[i] = gateway_id + "";
            } else {
                value[i] = type_code[i];
                sb.append("?,");
            }
        }
        // Same trailing-comma trim as above, with the same non-empty requirement on type_code.
        String str = sb.substring(0, sb.length() - 1);
        List<UserDeviceVO> deviceList = new ArrayList<UserDeviceVO>();
        Cursor cursor = db.rawQuery("select * from user_device where  type_code in (" + str + ") and gateway_id = ? and openid = ?", value);
        while (cursor.moveToNext()) {
            UserDeviceVO gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
            deviceList.add(gateway);
        }
        cursor.close();
        return deviceList;
    }

    // 查询全部设备
    public List<UserDeviceVO> selectList(String openid) {
        List<UserDeviceVO> deviceList = new ArrayList<UserDeviceVO>();
        // Returns every device for the openid, whatever its type or gateway.
        Cursor cursor = db.query(tableName, null, "openid = ?", new String[]{openid}, null, null, null);
        while (cursor.moveToNext()) {
            UserDeviceVO gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
            deviceList.add(gateway);
        }
        cursor.close();
        return deviceList;
    }

    /**
     * Passes straight through to the inherited update on this table and returns its int result,
     * which insertUserDevice does not use.
     */
    public int updateDev(ContentValues cv, String whereClause, String[] whereArgs) {
        return update(tableName, cv, whereClause, whereArgs);
    }

    public boolean selectUserDeviceById(int id, String openid) {
        Cursor cursor = db.query(tableName, null, "id=? and openid=?", new String[]{id + "", openid}, null, null, null);
        // Only whether a first row exists matters; the cursor is closed on both paths before
        // returning.
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * A null list does nothing. The openid argument is written into every row, replacing whatever
     * openid the items carry.
     */
    public void insertUserDevice(List<UserDeviceVO> list, String openid) {
        if (list != null) {
            for (UserDeviceVO ud : list) {
                ContentValues cv = new ContentValues();
                cv.put("id", ud.getId());
                cv.put("type_code", ud.getType_code());
                cv.put("type_name", ud.getType_name());
                cv.put("device_uid", ud.getDevice_uid());
                cv.put("device_name", ud.getDevice_name());
                cv.put("status", ud.getStatus());
                cv.put("gateway_id", ud.getGateway_id());
                cv.put("openid", openid);
                // Upsert keyed on (id, openid): one lookup plus one write per item. The update's
                // where clause matches the lookup, so it touches the same row that was found.
                if (selectUserDeviceById(ud.getId(), openid)) {
                    updateDev(cv, "id=? and openid=?", new String[]{ud.getId() + "", openid});
                } else {
                    insert(cv);
                }
            }
        }
    }

    /**
     * Delegates to the inherited deleteAll with no openid filter and returns its int result.
     */
    public int delDevinfo() {
        return super.deleteAll();
    }

    // 根据设备类型和网关查询设备
    public List<UserDeviceVO> selectList(String[] type_code, String openid, int gateway_id) {
        // Unlike selectListByGateway_id, the two trailing slots are openid then gateway_id,
        // because this query lists openid = ? before gateway_id = ?. Both methods return the same
        // rows for the same inputs.
        int number = type_code.length + 2;
        String[] value = new String[number];
        sb = new StringBuffer();
        for (int i = 0; i < number; i++) {
            if ((number - 2) == i) {
                value[i] = openid;
            } else if ((number - 1) == i) {
                value[i] = "" + gateway_id;
            } else {
                value[i] = type_code[i];
                sb.append("?,");
            }
        }
        // Needs a non-empty type_code array for the same reason as the other IN queries.
        String str = sb.substring(0, sb.length() - 1);
        List<UserDeviceVO> deviceList = new ArrayList<UserDeviceVO>();
        Cursor cursor = db.rawQuery("select * from user_device where  type_code in (" + str + ") and openid = ? and gateway_id = ?", value);
        while (cursor.moveToNext()) {
            UserDeviceVO gateway = new UserDeviceVO();
            gateway.setId(cursor.getInt(0));
            gateway.setType_code(cursor.getString(1));
            gateway.setType_name(cursor.getString(2));
            gateway.setDevice_uid(cursor.getString(3));
            gateway.setDevice_name(cursor.getString(4));
            gateway.setStatus(cursor.getString(5));
            gateway.setGateway_id(cursor.getInt(6));
            gateway.setOpenid(cursor.getString(7));
            deviceList.add(gateway);
        }
        cursor.close();
        return deviceList;
    }
}
