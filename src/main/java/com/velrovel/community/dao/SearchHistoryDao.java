/*
 * Stores search-history entries grouped by a type string; each row holds id, type, content and a
 * create_date read as an int. Reads and deletes by type keep the groups apart, but exists matches
 * content across all types. selectOne and selectList share the historyVO field and read columns 0
 * to 3 by position.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.SearchHistoryVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseDao {

    /**
     * Reset to null by selectOne and used as the object for the current row in selectList.
     */
    private SearchHistoryVO historyVO = null;

    public SearchHistoryDao(Context context) {
        super(context, "SearchHistory");
    }

    /**
     * 删除数据
     * @param id
     * @return 被删除对象的个数
     */
    public int delById(int id){
        int delObjs = 0;
        delObjs = db.delete(tableName, "id=?", new String[]{""+id});
        return delObjs;
    }

    /**
     * 根据类型删除数据
     * @param type
     */
    public void delByType(String type){
        // Clears one type's whole history; the number of deleted rows is not returned.
        db.delete(tableName, "type=?", new String[]{type});
    }

    /**
     * 方法描述：根据条件查询数据是否存在于数据库
     * 参数：
     * @param content 搜索内容
     * @return boolean
     */
    public boolean exists(String content){
        boolean isExists = false;
        // There is no type condition, so content saved under any type makes this true.
        Cursor cursor = db.query(tableName, null,
                "content=? ", new String[] { content }, null, null, null);
        while (cursor.moveToNext()) {
            isExists = true;
        }
        cursor.close();
        return isExists;
    }

    /**
     * 查询单条
     * @param type
     * @param id
     * @return 被查询的对象
     */
    public SearchHistoryVO selectOne(String type,int id){
        historyVO = null;
        // Both type and id must match, so an id that exists only under another type yields null.
        Cursor cursor = db.query(tableName, null, "type=? and id=? ", new String[]{type,""+id}, null, null, null);
        while (cursor.moveToNext()) {
            historyVO = new SearchHistoryVO();
            historyVO.setId(cursor.getInt(0));
            historyVO.setType(cursor.getString(1));
            historyVO.setContent(cursor.getString(2));
            historyVO.setCreate_date(cursor.getInt(3));
        }
        cursor.close();
        return historyVO;
    }

    /**
     * 查询多条
     * @return 被查询对象的列表
     */
    public List<SearchHistoryVO> selectList(String type){
        List<SearchHistoryVO> historyList = new ArrayList<SearchHistoryVO>();
        // No order is given, so rows come back in SQLite's order; an unknown type gives an empty
        // list.
        Cursor cursor = db.query(tableName, null, "type=? ", new String[]{type}, null, null, null);
        while (cursor.moveToNext()) {
            historyVO = new SearchHistoryVO();
            historyVO.setId(cursor.getInt(0));
            historyVO.setType(cursor.getString(1));
            historyVO.setContent(cursor.getString(2));
            historyVO.setCreate_date(cursor.getInt(3));
            historyList.add(historyVO);
        }
        cursor.close();
        return historyList;
    }

    /**
     * 添加数据
     * @param cv
     * @return 被添加到第几行
     */
    public Long insertHistory(ContentValues cv){
        // Returns whatever BaseDao's insert yields for the given values.
        return super.insert(cv);
    }
}
