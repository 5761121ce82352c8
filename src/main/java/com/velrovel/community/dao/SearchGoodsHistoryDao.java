/*
 * Keeps a list of past goods-search strings, one content value per row, through the db handle and
 * tableName inherited from BaseDao. exists and delByContent work on the content text, while
 * delById and selectOne work on the row id. selectAll lists entries by descending id and deleteAll
 * empties the table. Nothing here stops two rows from having the same content.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.SearchGoodsHistoryVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;

public class SearchGoodsHistoryDao extends BaseDao {

    /**
     * Only selectOne uses this field, and it resets it to null at the start of each call.
     */
    private SearchGoodsHistoryVO historyVO = null;

    public SearchGoodsHistoryDao(Context context) {
        super(context, "SearchGoodsHistory");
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
     * 调用insert插入数据
     */
    public void insertByContent(ContentValues content){
        // The insert result is discarded, so a failed insert is not reported to the caller.
        db.insert(tableName, null, content);
    }

    /**
     * 删除数据
     * @param content
     * @return
     */
    public int delByContent(String content){
        int delObjs = 0;
        // Removes every row with exactly this text, so duplicates all go at once; returns how many
        // rows were removed.
        delObjs = db.delete(tableName, "content=?", new String[]{content});
        return delObjs;
    }

    /**
     * 方法描述：根据条件查询数据是否存在于数据库
     * 参数：
     * @param content 搜索内容
     * @return boolean
     */
    public boolean exists(String content){
        boolean isExists = false;
        Cursor cursor = db.query(tableName, null,
                "content=? ", new String[] { content }, null, null, null);
        // Any matching row sets the flag; the remaining rows change nothing.
        while (cursor.moveToNext()) {
            isExists = true;
        }
        cursor.close();
        return isExists;
    }

    /**
     * 查询所有
     * @return
     */
    public ArrayList<SearchGoodsHistoryVO> selectAll() {
        ArrayList<SearchGoodsHistoryVO> list = new ArrayList<SearchGoodsHistoryVO>();
        try {
            Cursor beanCursor = db.query(tableName, null, null, null, null, null,
                    "id DESC");
            while (beanCursor.moveToNext()) {
                SearchGoodsHistoryVO myListItem = new SearchGoodsHistoryVO();
                // Column 0 is read as id and column 1 as content, matching the table's column
                // order.
                myListItem.setId(beanCursor.getInt(0));
                myListItem.setContent(beanCursor.getString(1));
                list.add(myListItem);
            }
            beanCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询单条
     * @param id
     * @return 被查询的对象
     */
    public SearchGoodsHistoryVO selectOne(int id){
        historyVO = null;
        Cursor cursor = db.query(tableName, null, "id=? ", new String[]{""+id}, null, null, null);
        // Read errors are printed, not thrown. The finally block closes the cursor either way, and
        // the method returns whatever object was built, or null.
        try {
            while (cursor.moveToNext()) {
                historyVO = new SearchGoodsHistoryVO();
                historyVO.setId(cursor.getInt(0));
                historyVO.setContent(cursor.getString(1));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return historyVO;
    }

    /**
     * 添加数据
     * @param cv
     * @return 被添加到第几行
     */
    public Long insertHistory(ContentValues cv){
        return super.insert(cv);
    }

    @Override
    public int deleteAll() {
        int doSomething;
        // A null where clause makes SQLiteDatabase.delete remove every row of the table.
        doSomething = db.delete(tableName, null, null);
        return doSomething;
    }
}
