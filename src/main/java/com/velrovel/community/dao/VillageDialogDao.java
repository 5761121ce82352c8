/*
 * Keeps one saved dialog (title, contents, share flag, home id) in the VillageDialog table.
 * insertrVillageDia writes it under a fixed session id through the inherited replace, and
 * selectVillageDia reads it back.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.VillageDialogVO;
import com.velrovel.smarthome.dao.BaseDao;

/**
 * 对应的表VillageDialog
 */
public class VillageDialogDao extends BaseDao {
    public VillageDialogDao(Context context) {
        super(context, "VillageDialog");
    }

    // pk是sessionID 保存一条数据
    public void insertrVillageDia(String title, String contents, String isShare,String home_id) {
        ContentValues cv = new ContentValues();
        // The constant key means each save replaces the same row instead of adding another.
        cv.put("sessionid", "001");
        cv.put("title", title);
        cv.put("contents", contents);
        cv.put("isShare", isShare);
        cv.put("home_id", home_id);
        replace("VillageDialog", cv);
    }

    // 查询保存的弹窗信息
    public VillageDialogVO selectVillageDia() {
        // The bean is created before the query, so callers always get an object; its fields stay
        // unset when the table is empty.
        VillageDialogVO bean = new VillageDialogVO();
        Cursor cursor = db.rawQuery("select title,contents,isShare,home_id from VillageDialog", null);
        // If several rows exist, later rows overwrite earlier ones and the last row read wins.
        while (cursor.moveToNext()) {
            String title = cursor.getString(0);
            String contents = cursor.getString(1);
            String isShare = cursor.getString(2);
            String home_id =cursor.getString(3);
            bean.setTitle(title);
            bean.setContents(contents);
            bean.setIsShare(isShare);
            bean.setHome_id(home_id);

        }
        cursor.close();
        return bean;
    }
}
