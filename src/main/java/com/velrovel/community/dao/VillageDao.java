/*
 * Keeps village and home records from VillageGatewayListVO in the village table. insertVillage
 * writes one record by column name, delVillageAll empties the table, and selectVillageByHomeId
 * reads one back by home_id. Reads use fixed column positions, so the table must keep the order
 * id, home_id, home_name, name, phone, user_type, building_room_id, data_valid,
 * if_housing_authorization, property_valid, valid_statu, house_code.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.VillageGatewayListVO;
import com.velrovel.smarthome.dao.BaseDao;

public class VillageDao extends BaseDao {
    public VillageDao(Context context) {
        super(context, "village");
    }

    public long insertVillage(VillageGatewayListVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("home_name", vo.getHome_name());
        cv.put("name", vo.getName());
        cv.put("phone", vo.getPhone());
        cv.put("building_room_id", vo.getBuilding_room_id());
        cv.put("data_valid", vo.getData_valid());
        cv.put("home_id", vo.getHome_id());
        cv.put("id", vo.getId());
        cv.put("if_housing_authorization", vo.getIf_housing_authorization());
        cv.put("property_valid", vo.getProperty_valid());
        cv.put("user_type", vo.getUser_type());
        cv.put("valid_statu", vo.getValid_statu());
        cv.put("house_code", vo.getHouse_code());
        // No existence check is made first, unlike the user device upsert; the inherited insert's
        // long result is returned as is.
        return insert(cv);
    }

    public int delVillageAll() {
        // A null where clause matches every row; the return value is the number of rows deleted.
        return db.delete(tableName, null, null);
    }

    public VillageGatewayListVO selectVillageByHomeId(int home_id) {
        VillageGatewayListVO vo = null;
        Cursor cursor = db.query(tableName, null, "home_id=?", new String[]{home_id + ""}, null, null, null);
        // Uses if rather than a loop, so only the first row matching home_id is read; the method
        // returns null when nothing matches.
        if (cursor.moveToNext()) {
            vo = new VillageGatewayListVO();
            vo.setId(cursor.getInt(0));
            vo.setHome_id(cursor.getInt(1));
            vo.setHome_name(cursor.getString(2));
            vo.setName(cursor.getString(3));
            vo.setPhone(cursor.getString(4));
            vo.setUser_type(cursor.getInt(5));
            vo.setBuilding_room_id(cursor.getInt(6));
            vo.setData_valid(cursor.getInt(7));
            vo.setIf_housing_authorization(cursor.getInt(8));
            vo.setProperty_valid(cursor.getInt(9));
            vo.setValid_statu(cursor.getInt(10));
            vo.setHouse_code(cursor.getString(11));
        }
        cursor.close();
        return vo;
    }

}
