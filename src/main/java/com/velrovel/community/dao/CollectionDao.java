/*
 * Stores favourites in the Collection table, each row holding a type, a collect_id and a create
 * date. It deletes by row id or by type, checks existence by type and collect_id, and fetches one
 * row by type and row id or all rows of a type. Rows map to CollectionVO by column position.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.CollectionVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class CollectionDao extends BaseDao {

    /**
     * Shared field that selectOne and selectList both overwrite, so it holds the last row read.
     */
    private CollectionVO collectionVO = null;
    public CollectionDao(Context context) {
        super(context, "Collection");
    }

    /**
     * 删除其中一项
     *
     * @param id1
     */
    public int delById(int id1) {
        return db.delete(tableName, "id=?", new String[]{id1 + ""});
    }
    /**
     * 删除受同一type中的店铺（type）
     *
     * @param type1
     */
    public void delByType(String type1) {
        // Unlike delById, the deleted row count is discarded.
        db.delete(tableName, "type=?", new String[]{type1});
    }
    /**
     * 是否存在数据
     *
     * @param type 类型
     * @param id   collect_id
     */
    public boolean exists(String type, int id) {
        // Matches collect_id, while selectOne matches the row id; the two ids are different
        // columns.
        Cursor cursor = db.query("Collection", null, "type=? and collect_id=? ", new String[]{type, id + ""}, null, null, null);
        boolean isexist=false;
        // Any matching row sets the flag, so duplicates still give true and no rows give false.
        while (cursor.moveToNext()) {
            isexist = true;
        }
        cursor.close();
        return isexist;
    }

    /**
     * 查找（type和id）
     *
     * @param type
     */
    public CollectionVO selectOne(String type, int id1) {
        // Reset first so a missing row returns null rather than a previous result.
        collectionVO = null;
        Cursor cursor = db.query("Collection", null, "type=? and id=? ", new String[]{type, id1 + ""}, null, null, null);

        //返回bean对象

        while (cursor.moveToNext()) {
            collectionVO = new CollectionVO();
            collectionVO.setId(cursor.getInt(0));
            collectionVO.setType(cursor.getString(1));
            collectionVO.setCollect_id(cursor.getInt(2));
            // The create date is read as an int from column 3, so columns must stay in the order
            // id, type, collect_id, create date.
            collectionVO.setCreate_date(cursor.getInt(3));
        }
         cursor.close();
        return collectionVO;
    }

    /**
     * @param type
     * @return
     */
    public List<CollectionVO> selectList(String type) {
        List<CollectionVO> collectionList = new ArrayList<CollectionVO>();
        // An unknown type yields an empty list.
        Cursor cursor = db.query("Collection", null, "type=? ", new String[]{type}, null, null, null);
        //返回bean对象

        while (cursor.moveToNext()) {
            collectionVO = new CollectionVO();
            collectionVO.setId(cursor.getInt(0));
            collectionVO.setType(cursor.getString(1));
            collectionVO.setCollect_id(cursor.getInt(2));
            collectionVO.setCreate_date(cursor.getInt(3));
            collectionList.add(collectionVO);
        }
         cursor.close();
        return collectionList;
    }



    /**
     * 插入数据
     *
     * @param cv
     */
    public Long insertHistory(ContentValues cv) {
        long count = super.insert(cv);
        return count;
    }

}
