/*
 * Reads and writes location rows through the db handle and tableName inherited from BaseDao,
 * turning each cursor row into a LocationVO. Every query passes a null projection, so columns
 * arrive in table order. All four read methods therefore read positions 0 to 7 into id, location,
 * location_desc and then the values for setIs_pca through setArea_id, and reordering the table's
 * columns would shift every field. Rows can be looked up by one id, by an is_pac plus parent_id
 * pair, across the whole table, or with a filter the caller supplies; inserts are handed to
 * BaseDao.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.LocationVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class LocationDao extends BaseDao {

    /**
     * Overwritten by every selectOne and selectList call; selectOne returns it directly, while
     * selectList only uses it as the object for the current row.
     */
    private LocationVO locationVO = null;
    public LocationDao(Context context) {
        super(context, "home_Location");
    }

    /**
     * 删除数据
     * @param id
     * @return 被删除对象的个数
     */
    public int delById(int id){
        int delObjs = 0;
        // The int id becomes a string bind argument, e.g. 12 becomes "12"; the result is the
        // number of rows removed, 0 when no row has that id.
        delObjs = db.delete(tableName, "id=?", new String[]{""+id});
        return delObjs;
    }

    /**
     * 查询单条
     * @param id
     * @return 被查询的对象
     */
    public LocationVO selectOne(int id){
        // Reset first so that an id with no row returns null instead of the object left from an
        // earlier call.
        locationVO = null;
        Cursor cursor = db.query(tableName, null, "id=?", new String[]{""+id}, null, null, null);
        // If more than one row matches, each pass replaces the object and the last row wins; with
        // no rows the loop never runs.
        while (cursor.moveToNext()) {
            locationVO = new LocationVO();
            locationVO.setId(cursor.getInt(0));
            locationVO.setLocation(cursor.getString(1));
            locationVO.setLocation_desc(cursor.getString(2));
            locationVO.setIs_pca(cursor.getInt(3));
            locationVO.setParent_id(cursor.getInt(4));
            locationVO.setProvince_id(cursor.getInt(5));
            locationVO.setCity_id(cursor.getInt(6));
            locationVO.setArea_id(cursor.getInt(7));
        }
        cursor.close();
        return locationVO;
    }

    /**
     * 查询多条
     * @param is_pac
     * @param parent_id
     * @return 被查询对象的列表
     */
    public List<LocationVO> selectList(int is_pac,int parent_id){
        List<LocationVO> locationList = new ArrayList<LocationVO>();
        // Both ints are bound as strings; e.g. is_pac 1 and parent_id 10 select the rows whose
        // is_pac is 1 and parent_id is 10. No match gives an empty list, never null.
        Cursor cursor = db.query(tableName, null, "is_pac=? and parent_id=? ", new String[]{is_pac+"",parent_id+""}, null, null, null);
        while (cursor.moveToNext()) {
            // A fresh object is needed for each row; reusing one instance would fill the list with
            // references to the last row only.
            locationVO = new LocationVO();
            locationVO.setId(cursor.getInt(0));
            locationVO.setLocation(cursor.getString(1));
            locationVO.setLocation_desc(cursor.getString(2));
            locationVO.setIs_pca(cursor.getInt(3));
            locationVO.setParent_id(cursor.getInt(4));
            locationVO.setProvince_id(cursor.getInt(5));
            locationVO.setCity_id(cursor.getInt(6));
            locationVO.setArea_id(cursor.getInt(7));
            locationList.add(locationVO);
        }
        cursor.close();
        return locationList;
    }

    /**
     * 添加数据
     * @param cv
     * @return 被添加到第几行
     */
    public Long insertLocation(ContentValues cv){
        // The returned Long is whatever BaseDao's insert yields for these values.
        return super.insert(cv);
    }

    /**
     * 查看所有地址信息
     * @return
     */
    public List<LocationVO> getLocation(){
        List<LocationVO> list = new ArrayList<LocationVO>();
        // No filter and no ordering, so the list holds every row in the order SQLite returns them.
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        while(c.moveToNext()){
            LocationVO locationVO = new LocationVO();
            locationVO.setId(c.getInt(0));
            locationVO.setLocation(c.getString(1));
            locationVO.setLocation_desc(c.getString(2));
            locationVO.setIs_pca(c.getInt(3));
            locationVO.setParent_id(c.getInt(4));
            locationVO.setProvince_id(c.getInt(5));
            locationVO.setCity_id(c.getInt(6));
            locationVO.setArea_id(c.getInt(7));
            list.add(locationVO);
        }
        c.close();
        return list;
    }

    /**
     * 查看所属市
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public List<LocationVO> getCity(String whereClause, String[] whereArgs){
        List<LocationVO> list = new ArrayList<LocationVO>();
        // The caller supplies both the where clause and its arguments; passing null for both makes
        // this behave like getLocation.
        Cursor c = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        while(c.moveToNext()){
            LocationVO locationVO = new LocationVO();
            locationVO.setId(c.getInt(0));
            locationVO.setLocation(c.getString(1));
            locationVO.setLocation_desc(c.getString(2));
            locationVO.setIs_pca(c.getInt(3));
            locationVO.setParent_id(c.getInt(4));
            locationVO.setProvince_id(c.getInt(5));
            locationVO.setCity_id(c.getInt(6));
            locationVO.setArea_id(c.getInt(7));
            list.add(locationVO);
        }
        c.close();
        return list;
    }
}
