/*
 * Keeps followed residential areas in the attention table, keyed by home_id. It deletes and looks
 * up by home_id, lists all home_id values or full rows, and inserts only when the home_id is not
 * already stored.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.AttentionVillageVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class AttentionVillageDao extends BaseDao {
    public AttentionVillageDao(Context context) {
        super(context, "attention");

    }

    /**
     * 根据小区id删除
     *
     * @param id1
     */
    public int delById(int id1) {
        // Despite the parameter name, this matches home_id, not the row id.
        return db.delete(tableName, "home_id=?", new String[]{id1 + ""});
    }
    /**
     * 根据小区id查找
     *
     * @param id1
     */
    public Cursor selectById(int id1) {
        // Returns an open cursor; the caller must close it, as insertVillage does.
        return db.query(tableName, null, "home_id=?", new String[]{id1 + ""}, null, null, null);
    }
    /**
     * 查询所有home_id
     * @return
     */
    public List<Integer> selectById() {
        // Collects every stored home_id, duplicates included; an empty table gives an empty list.
        Cursor cursor = db.query(tableName, new String[]{"home_id"}, null, null, null, null, null);
        List<Integer> idList = new ArrayList<>();
        while (cursor.moveToNext()){
            int id = cursor.getInt(0);
            idList.add(id);
        }
        cursor.close();
        return idList;
    }
    /**
     * 查找所有已关注小区
     *
     * @return
     */
    public List<AttentionVillageVO> selectList() {
        List<AttentionVillageVO> historyList = new ArrayList<AttentionVillageVO>();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        //返回bean对象
        while (cursor.moveToNext()) {
            AttentionVillageVO villagevo1 = new AttentionVillageVO();
            // Only columns 0, 1, 7, 8 and 9 are read; columns 2 to 6 are skipped, so the table's
            // column order must keep these positions.
            villagevo1.setId(cursor.getInt(0));
            villagevo1.setAddress(cursor.getString(1));
            villagevo1.setHome_id(cursor.getInt(7));
            villagevo1.setHome_name(cursor.getString(8));
            villagevo1.setAgent_id(cursor.getInt(9));
            historyList.add(villagevo1);
        }
        cursor.close();
        return historyList;
    }


    /**
     * 插入关注小区数据，已存在时返回0
     *
     * @param cv
     */
    public Long insertVillage(ContentValues cv,int id1) {
        Long count;
        // Check then insert: if home 5 is already stored, the call returns 0 and writes nothing.
        // The code never checks that id1 equals the home_id inside cv.
        Cursor cursor1 = selectById(id1);
        boolean exists = cursor1.moveToNext();
        cursor1.close();
        if (exists) {
            count = 0l;
        }else {
            //插入数据
            count = super.insert(cv);
        }
        return count;

    }


}
