/*
 * Reads and deletes rows of the p2puser table. Each cursor row is mapped by position 0 to 9 into a
 * P2PVO holding home_id, position, user, password, user type, domain name, key, phone and name.
 * selectOne and selectList share that mapping and the p2pVO field. Inserts go through BaseDao with
 * ContentValues built by the caller.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.P2PVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class P2PDao extends BaseDao {

    /**
     * Reset to null by selectOne and overwritten row by row in selectList.
     */
    private P2PVO p2pVO = null;
    public P2PDao(Context context) {
        super(context, "p2puser");
    }

    /**
     * 查询单条
     * @param id
     * @return 被查询的对象
     */
    public P2PVO selectOne(int id){
        // Cleared first so an unknown id yields null rather than an earlier result; with several
        // matches, the last row read is returned.
        p2pVO = null;
        Cursor cursor = db.query(tableName, null, "id=?", new String[]{""+id}, null, null, null);
        while (cursor.moveToNext()) {
            p2pVO = new P2PVO();
            p2pVO.setId(cursor.getInt(0));
            p2pVO.setHome_id(cursor.getInt(1));
            p2pVO.setPosition(cursor.getString(2));
            p2pVO.setP2pUser(cursor.getString(3));
            p2pVO.setP2pPwd(cursor.getString(4));
            p2pVO.setUser_type(cursor.getInt(5));
            p2pVO.setDomainName(cursor.getString(6));
            p2pVO.setKey(cursor.getString(7));
            p2pVO.setPhone(cursor.getString(8));
            p2pVO.setName(cursor.getString(9));
        }
        cursor.close();
        return p2pVO;
    }

    /**
     * 查询多条
     * @return 被查询对象的列表
     */
    public List<P2PVO> selectList(){
        List<P2PVO> list = new ArrayList<P2PVO>();
        // Returns every row in SQLite's order; an empty table gives an empty list.
        Cursor cursor = db.query("p2puser", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            p2pVO = new P2PVO();
            p2pVO.setId(cursor.getInt(0));
            p2pVO.setHome_id(cursor.getInt(1));
            p2pVO.setPosition(cursor.getString(2));
            p2pVO.setP2pUser(cursor.getString(3));
            p2pVO.setP2pPwd(cursor.getString(4));
            p2pVO.setUser_type(cursor.getInt(5));
            p2pVO.setDomainName(cursor.getString(6));
            p2pVO.setKey(cursor.getString(7));
            p2pVO.setPhone(cursor.getString(8));
            p2pVO.setName(cursor.getString(9));
            list.add(p2pVO);
        }
        cursor.close();
        return list;
    }

    /**
     * 删除数据
     * @param id
     * @return 被删除对象的个数
     */
    public int delById(int id){
        int delObjs = 0;
        // The id is bound as a string; the count of deleted rows is returned, 0 when none matched.
        delObjs = db.delete(tableName, "id=?", new String[]{""+id});
        return delObjs;
    }

    /**
     * 添加数据
     * @param cv
     * @return 被添加到第几行
     */
    public Long insertP2P(ContentValues cv){
        // The Long returned is whatever BaseDao's insert yields for the caller's values.
        return super.insert(cv);
    }
}
