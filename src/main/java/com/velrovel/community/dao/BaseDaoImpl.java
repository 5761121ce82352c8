package com.velrovel.community.dao;

import android.content.ContentValues;

import java.util.List;

/**
 * Contract for table DAOs. Overloads without a table name act on the DAO's own table, and those
 * taking name act on the named table. whereArgs bind in order to the ? marks in whereClause.
 * selectCount takes no SQL, a SQL string, or SQL plus bound arguments, and returns a count.
 */
public interface BaseDaoImpl {
    /**
     * 关闭
     */
     void close();

    /**
     * 插入数据
     *
     * @param cv
     *            ContentValues数据
     * @return
     */
     long insert(ContentValues cv);

    /**
     * 插入数据
     *
     * @param list
     *            List<ContentValues>数据
     */
     void insert(List<ContentValues> list);

    /**
     * 插入数据
     *
     * @param name
     *            表名
     * @param cv
     *            ContentValues数据
     * @return
     */
     long insert(String name, ContentValues cv);

    /**
     * 插入数据
     *
     * @param name
     *            表名
     * @param list
     *            List<ContentValues>数据
     */
     void insert(String name, List<ContentValues> list);

    /**
     * 更新数据
     *
     * @param cv
     *            ContentValues数据
     * @param whereClause
     *            where条件 如：id=?
     * @param whereArgs
     *            where值 如：1
     */
     int update(ContentValues cv, String whereClause, String[] whereArgs);

    /**
     * 更新数据
     *
     * @param name
     *            表名
     * @param cv
     *            ContentValues数据
     * @param whereClause
     *            where条件 如：id=?
     * @param whereArgs
     *            where值 如：1
     */
     int update(String name, ContentValues cv, String whereClause, String[] whereArgs);

    /**
     * 删除数据
     *
     * @param whereClause
     *            where条件
     */
     int deleteAll(String whereClause);

    /**
     * 删除所有数据
     */
     int deleteAll();

    /**
     * 执行Sql
     *
     * @param sql
     *            指定sql语句
     */
     void execSQL(String sql);

    /**
     * 执行Sql select
     *
     * @return count
     */
     int selectCount();

    /**
     * 执行Sql select count
     *
     * @param sql
     *            指定sql语句
     * @return count
     */
     int selectCount(String sql);

    /**
     * 执行Sql select count
     *
     * @param sql
     *            指定sql语句
     * @param selectionArgs
     *            查询条件的参数
     * @return count
     */
     int selectCount(String sql, String[] selectionArgs);
}
