/*
 * Reads and writes the advertisement table through BaseDao's db and tableName, mapping each row to
 * an AdvVO by column position. Rows can be removed by home_id or agent_id, looked up by id or
 * listed by agent_id. New rows go in through BaseDao's insert.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrovel.community.bean.AdvVO;
import com.velrovel.smarthome.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementDao extends BaseDao {

    /**
     * Kept as a field rather than a local, so both query methods overwrite it; after a call it
     * refers to the last row read.
     */
    private AdvVO advVO = null;

    public AdvertisementDao(Context context) {
        // The name passed here must match the literal "advertisement" that selectOne and
        // selectList hard-code, since the deletes use tableName instead.
        super(context, "advertisement");
    }

    /**
     * 删除
     *
     * @param home_id1
     */
    public int delByHomeId(int home_id1) {
        // The int is bound as a string argument, for example 12 becomes "12"; the result is the
        // count of deleted rows, zero when none match.
        return db.delete(tableName, "home_id=?",new String[]{home_id1 + ""});

    }

    /**
     * 删除
     *
     * @param agent_id1
     */
    public int delByAgentId(int agent_id1) {
        return db.delete(tableName, "agent_id=?",new String[]{agent_id1 + ""});

    }

    /**
     * 查找（id）
     *
     * @param id1
     */
    public AdvVO selectOne(int id1) {
        Cursor cursor = db.query("advertisement", null, "id=?", new String[]{id1 + ""}, null, null, null);
        // Reset first so an id with no row returns null rather than an object left from an earlier
        // call.
        advVO = null;

        //返回bean对象

        while (cursor.moveToNext()) {
            advVO = new AdvVO();
            // Columns are read by index 0 to 10, so the table's column order must stay id, type,
            // title, url, content, desc, image, shop, home, agent, sort.
            advVO.setId(cursor.getInt(0));
            advVO.setAdv_type(cursor.getString(1));
            advVO.setAdv_title(cursor.getString(2));
            advVO.setAdv_url(cursor.getString(3));
            advVO.setAdv_content(cursor.getString(4));
            advVO.setAdv_desc(cursor.getString(5));
            advVO.setAdv_image(cursor.getString(6));
            advVO.setShop_id(cursor.getInt(7));
            advVO.setHome_id(cursor.getInt(8));
            advVO.setAgent_id(cursor.getInt(9));
            advVO.setSort_id(cursor.getInt(10));
        }
        cursor.close();
        return advVO;
    }

    /**
     * 查找list
     *
     * @param agent_id1
     * @return
     */
    public List<AdvVO> selectList(int agent_id1) {
        List<AdvVO> advList = new ArrayList<AdvVO>();
        // An agent with no rows yields an empty list, never null.
        Cursor cursor = db.query("advertisement", null, " agent_id=? ", new String[]{agent_id1 + ""}, null, null, null);

        //返回bean对象

        while (cursor.moveToNext()) {
            advVO = new AdvVO();

            advVO.setId(cursor.getInt(0));
            advVO.setAdv_type(cursor.getString(1));
            advVO.setAdv_title(cursor.getString(2));
            advVO.setAdv_url(cursor.getString(3));
            advVO.setAdv_content(cursor.getString(4));
            advVO.setAdv_desc(cursor.getString(5));
            advVO.setAdv_image(cursor.getString(6));
            advVO.setShop_id(cursor.getInt(7));
            advVO.setHome_id(cursor.getInt(8));
            advVO.setAgent_id(cursor.getInt(9));
            advVO.setSort_id(cursor.getInt(10));
            advList.add(advVO);
        }
        cursor.close();
        return advList;
    }

    /**
     * 插入数据
     *
     * @param cv
     */
    public Long insertAdv(ContentValues cv) {
        // The primitive long from BaseDao is boxed into a Long on return.
        long count = super.insert(cv);
        return count;
    }
}
