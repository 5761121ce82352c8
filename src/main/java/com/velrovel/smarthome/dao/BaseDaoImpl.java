package com.velrovel.smarthome.dao;

import android.content.ContentValues;

import java.util.List;

/**
 * Data-access contract. Overloads without tableName work on a table chosen by the implementation.
 * Single inserts return a long, while batch inserts return nothing, so per-row results of a batch
 * do not reach the caller. update and deleteAll return an int count.
 */
public interface BaseDaoImpl {
	/**
	 * 添加一条数据
	 * 
	 * @param cv
	 *            添加的数据
	 */
	public long insert(ContentValues cv);

	/**
	 * 添加一条数据
	 * 
	 * @param tableName
	 *            表名
	 * @param cv
	 *            添加的数据
	 */
	public long insert(String tableName, ContentValues cv);

	/**
	 * 添加一批数据
	 * 
	 * @param list
	 *            添加的数据集合
	 */
	public void insert(List<ContentValues> list);

	/**
	 * 添加一批数据
	 * 
	 * @param tableName
	 *            表名
	 * @param list
	 *            添加的数据集合
	 */
	public void insert(String tableName, List<ContentValues> list);

	/**
	 * 删除所有表中的数据
	 */
	public int deleteAll();

	/**
	 * 删除所有表中的数据
	 * 
	 * @param tableName
	 *            表名
	 */
	public int deleteAll(String tableName);

	/**
	 * 执行自定义语句
	 */
	public void execSQL(String sql);

	/**
	 * 获取表中所有数据的个数
	 */
	public int selectCount();

	/**
	 * 获取表中所有数据的个数
	 * 
	 * @param tableName
	 *            表名
	 */
	public int selectCount(String tableName);

	/**
	 * 获取表中一个列所有数据的个数
	 * 
	 * @param sql
	 *            查询的列
	 * @param selectValue
	 *            列值
	 */
	public int selectCount(String sql, String[] selectValue);

	/**
	 * 修改数据
	 * 
	 * @param cv
	 *            修改的数据
	 * @param where
	 *            修改条件
	 * @param whereValue
	 *            条件参数
	 */
	public int update(ContentValues cv, String where, String[] whereValue);

	/**
	 * 修改数据
	 * 
	 * @param tableName
	 *            表名
	 * @param cv
	 *            修改的数据
	 * @param where
	 *            修改条件
	 * @param whereValue
	 *            条件参数
	 */
	public int update(String tableName, ContentValues cv, String where, String[] whereValue);

	/**
	 * 关闭数据库
	 */
	public void close();

}
