/*
 * Stores and reads owner records through the db handle inherited from BaseDao. Each record links a
 * home, agent, center and property to an openid. insert copies an OwnerDataVO field by field into
 * ContentValues and tags it with the given openid. selectByOpenid and selectAll rebuild
 * OwnerDataVO objects by reading columns 0 to 11 by position, so the table's column order must
 * match that mapping. exists reports whether any row carries a given home_id, and rows are deleted
 * by id.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.OwnerDataVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class OwnerDataDao extends BaseDao {

    /**
     * Used by selectByOpenid as the object for the current row; after a call it holds the last row
     * read.
     */
    private OwnerDataVO ownerDataVO = null;
    public OwnerDataDao(Context context) {
        super(context, "OwnerData");
    }

    /**
     * 删除数据
     * @param id
     * @return 被删除对象的个数
     */
    public int delById(int id){
        int delObjs = 0;
        // Returns the number of deleted rows, 0 if no row has that id.
        delObjs = db.delete(tableName, "id=?", new String[]{""+id});
        return delObjs;
    }

    /**
     * 添加数据
     * @param ownerData
     * @param openid
     * @return 被添加到第几行
     */
    public long insert(OwnerDataVO ownerData, String openid) {
        // The keys must equal the table's column names, and the VO's id is not put.
        // SQLiteDatabase.insert yields the new row ID, or -1 on failure.
        ContentValues cv = new ContentValues();
        cv.put("name", ownerData.getName());
        cv.put("phone", ownerData.getPhone());
        cv.put("home_id", ownerData.getHome_id());
        cv.put("home_name", ownerData.getHome_name());
        cv.put("agent_id", ownerData.getAgent_id());
        cv.put("agent_name", ownerData.getAgent_name());
        cv.put("center_id", ownerData.getCenter_id());
        cv.put("center_name", ownerData.getCenter_name());
        cv.put("property_id", ownerData.getProperty_id());
        cv.put("signing_company", ownerData.getSigning_company());
        // openid comes from the argument, not from ownerData, so the stored value follows the
        // caller even if the VO carries its own.
        cv.put("openid", openid);
        //返回行ID
        return db.insert(tableName, null, cv);
    }

    /**
     * 方法描述： 查看是否存在该数据
     * 参数： @param home_id
     * 参数： @return
     */

    public boolean exists(String home_id) {
        boolean isExists = false;
        // The table is named literally here; the constructor passes the same name to BaseDao. Any
        // one matching row makes the answer true, and further rows change nothing.
        Cursor c = db.query("OwnerData", null,
                "home_id=? ", new String[] { home_id }, null, null, null);
        while (c.moveToNext()) {
            isExists = true;
        }
        c.close();
        return isExists;
    }

    /**
     * 查询OwnerData多个对象
     * @return
     */
    public List<OwnerDataVO> selectByOpenid(String openid){
        List<OwnerDataVO> list = new ArrayList<OwnerDataVO>();
        // Columns 0 to 11 are read in table order. For openid "abc", every row tagged "abc" is
        // returned; when none are, the list is empty.
        Cursor cursor = db.query("OwnerData", null, "openid=?", new String[]{openid}, null, null, null);
        while (cursor.moveToNext()) {
            ownerDataVO = new OwnerDataVO();
            ownerDataVO.setId(cursor.getInt(0));
            ownerDataVO.setName(cursor.getString(1));
            ownerDataVO.setPhone(cursor.getString(2));
            ownerDataVO.setHome_id(cursor.getInt(3));
            ownerDataVO.setHome_name(cursor.getString(4));
            ownerDataVO.setAgent_id(cursor.getInt(5));
            ownerDataVO.setAgent_name(cursor.getString(6));
            ownerDataVO.setCenter_id(cursor.getInt(7));
            ownerDataVO.setCenter_name(cursor.getString(8));
            ownerDataVO.setProperty_id(cursor.getInt(9));
            ownerDataVO.setSigning_company(cursor.getString(10));
            ownerDataVO.setOpenid(cursor.getString(11));
            list.add(ownerDataVO);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询OwnerData多个对象
     * @return
     */
    public ArrayList<OwnerDataVO> selectAll() {
        ArrayList<OwnerDataVO> list = new ArrayList<OwnerDataVO>();
        // Any exception while querying or reading is printed and swallowed. The caller then
        // receives the rows gathered before the failure, possibly an empty list, and never the
        // exception.
        try {
            Cursor beanCursor = db.query("OwnerData", null, null, null, null, null,
                    null);
            while (beanCursor.moveToNext()) {
                OwnerDataVO myListItem = new OwnerDataVO();
                myListItem.setId(beanCursor.getInt(0));
                myListItem.setName(beanCursor.getString(1));
                myListItem.setPhone(beanCursor.getString(2));
                myListItem.setHome_id(beanCursor.getInt(3));
                myListItem.setHome_name(beanCursor.getString(4));
                myListItem.setAgent_id(beanCursor.getInt(5));
                myListItem.setAgent_name(beanCursor.getString(6));
                myListItem.setCenter_id(beanCursor.getInt(7));
                myListItem.setCenter_name(beanCursor.getString(8));
                myListItem.setProperty_id(beanCursor.getInt(9));
                myListItem.setSigning_company(beanCursor.getString(10));
                myListItem.setOpenid(beanCursor.getString(11));
                list.add(myListItem);
            }
            beanCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 添加数据
     * @param cv
     * @return 被添加到第几行
     */
    public Long insertHistory(ContentValues cv){
        // Passes ready-made ContentValues to BaseDao's insert, bypassing the field mapping in
        // insert(OwnerDataVO, String).
        return super.insert(cv);
    }
}
