package com.velrovel.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 单表 DAO 的基类: 子类给出表名, 用 db 和 tableName 读写. 表都在 wlsq_dao.db 中, 列的顺序与
 * 各 DAO 按位置读取的顺序一致.
 */
public class BaseDao implements BaseDaoImpl {
    private static final String DB_NAME = "wlsq_dao.db";
    private static final int DB_VERSION = 1;
    private static DaoHelper helper;
    private static DatabaseHelper homeHelper;

    protected SQLiteDatabase db;
    protected String tableName;

    public BaseDao(Context context, String tableName) {
        this.tableName = tableName;
        synchronized (BaseDao.class) {
            if (helper == null) {
                helper = new DaoHelper(context.getApplicationContext());
            }
            if (homeHelper == null && getClass().getName().startsWith("com.velrovel.smarthome.")) {
                homeHelper = new DatabaseHelper(context.getApplicationContext());
            }
        }
        // 智能家居的DAO（UserDoorDao）读写 DatabaseHelper 建的门锁表与网关表
        db = getClass().getName().startsWith("com.velrovel.smarthome.")
                ? homeHelper.getWritableDatabase() : helper.getWritableDatabase();
    }

    @Override
    public long insert(ContentValues cv) {
        return insert(tableName, cv);
    }

    @Override
    public long insert(String tableName, ContentValues cv) {
        return db.insert(tableName, null, cv);
    }

    @Override
    public void insert(List<ContentValues> list) {
        insert(tableName, list);
    }

    @Override
    public void insert(String tableName, List<ContentValues> list) {
        db.beginTransaction();
        try {
            for (ContentValues cv : list) {
                db.insert(tableName, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 主键或唯一列相同的行先删除再插入
     */
    public long replace(String tableName, ContentValues cv) {
        return db.replace(tableName, null, cv);
    }

    public int delete(String whereClause, String[] whereArgs) {
        return db.delete(tableName, whereClause, whereArgs);
    }

    @Override
    public int deleteAll() {
        return deleteAll(tableName);
    }

    @Override
    public int deleteAll(String tableName) {
        return db.delete(tableName, null, null);
    }

    @Override
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Override
    public int selectCount() {
        return selectCount(tableName);
    }

    @Override
    public int selectCount(String tableName) {
        return count(db.query(tableName, null, null, null, null, null, null));
    }

    /**
     * 表中 sql 列等于 selectValue[0] 的行数
     */
    @Override
    public int selectCount(String sql, String[] selectValue) {
        return count(db.query(tableName, null, sql + "=?", selectValue, null, null, null));
    }

    private int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Override
    public int update(ContentValues cv, String where, String[] whereValue) {
        return update(tableName, cv, where, whereValue);
    }

    @Override
    public int update(String tableName, ContentValues cv, String where, String[] whereValue) {
        return db.update(tableName, cv, where, whereValue);
    }

    /**
     * 连接为各 DAO 共用, 这里不关闭
     */
    @Override
    public void close() {
    }

    private static class DaoHelper extends SQLiteOpenHelper {
        DaoHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE [advertisement] ([id] INTEGER, [adv_type] VARCHAR(20), [adv_title] VARCHAR(100),"
                    + " [adv_url] VARCHAR(200), [adv_content] TEXT, [adv_desc] TEXT, [adv_image] VARCHAR(200),"
                    + " [shop_id] INTEGER, [home_id] INTEGER, [agent_id] INTEGER, [sort_id] INTEGER)");
            db.execSQL("CREATE TABLE [attention] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [address] VARCHAR(200),"
                    + " [company_id] INTEGER, [center_id] INTEGER, [latitude] REAL, [longitude] REAL, [city_id] INTEGER,"
                    + " [home_id] INTEGER, [home_name] VARCHAR(100), [agent_id] INTEGER)");
            db.execSQL("CREATE TABLE [Collection] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [type] VARCHAR(20),"
                    + " [collect_id] INTEGER, [create_date] INTEGER)");
            db.execSQL("CREATE TABLE [gateway] ([gateway_id] INTEGER, [openid] VARCHAR(100), [master] INTEGER,"
                    + " [type_code] VARCHAR(20), [type_name] VARCHAR(50), [gateway_name] VARCHAR(100),"
                    + " [gateway_uid] VARCHAR(100), [gateway_pwd] VARCHAR(100), [remark] VARCHAR(200), [vender] VARCHAR(50),"
                    + " [version] VARCHAR(50), [protocol] VARCHAR(50), [crt_dt] VARCHAR(50), [upd_dt] VARCHAR(50),"
                    + " [home_id] INTEGER, [building_id] INTEGER, [device_id] INTEGER, [voice_key] VARCHAR(100),"
                    + " [building_extend] VARCHAR(100), [my_openid] VARCHAR(100), [state] INTEGER, [device_uid] VARCHAR(100),"
                    + " [device_name] VARCHAR(100), [status] VARCHAR(20), [house_code] VARCHAR(100))");
            db.execSQL("CREATE TABLE [home_Location] ([id] INTEGER PRIMARY KEY, [location] VARCHAR(50),"
                    + " [location_desc] VARCHAR(100), [is_pca] INTEGER, [parent_id] INTEGER, [province_id] INTEGER,"
                    + " [city_id] INTEGER, [area_id] INTEGER)");
            // is_pca: 1 省, 2 市, 3 区
            db.execSQL("INSERT INTO [home_Location] VALUES (110000, '北京市', '北京市', 1, 0, 110000, 0, 0),"
                    + " (110100, '北京市', '北京市', 2, 110000, 110000, 110100, 0),"
                    + " (440000, '广东省', '广东省', 1, 0, 440000, 0, 0),"
                    + " (440100, '广州市', '广东省广州市', 2, 440000, 440000, 440100, 0),"
                    + " (440300, '深圳市', '广东省深圳市', 2, 440000, 440000, 440300, 0)");
            db.execSQL("CREATE TABLE [OwnerData] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [name] VARCHAR(50),"
                    + " [phone] VARCHAR(20), [home_id] INTEGER, [home_name] VARCHAR(100), [agent_id] INTEGER,"
                    + " [agent_name] VARCHAR(100), [center_id] INTEGER, [center_name] VARCHAR(100), [property_id] INTEGER,"
                    + " [signing_company] VARCHAR(100), [openid] VARCHAR(100))");
            db.execSQL("CREATE TABLE [p2puser] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [home_id] INTEGER,"
                    + " [position] VARCHAR(100), [p2pUser] VARCHAR(100), [p2pPwd] VARCHAR(100), [user_type] INTEGER,"
                    + " [domainName] VARCHAR(100), [key] VARCHAR(100), [phone] VARCHAR(20), [name] VARCHAR(50))");
            db.execSQL("CREATE TABLE [SearchGoodsHistory] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [content] VARCHAR(100))");
            db.execSQL("CREATE TABLE [SearchHistory] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [type] VARCHAR(20),"
                    + " [content] VARCHAR(100), [create_date] INTEGER)");
            db.execSQL("CREATE TABLE [user_device] ([id] INTEGER, [type_code] VARCHAR(20), [type_name] VARCHAR(50),"
                    + " [device_uid] VARCHAR(100), [device_name] VARCHAR(100), [status] VARCHAR(20), [gateway_id] INTEGER,"
                    + " [openid] VARCHAR(100))");
            db.execSQL("CREATE TABLE [village] ([id] INTEGER, [home_id] INTEGER, [home_name] VARCHAR(100),"
                    + " [name] VARCHAR(50), [phone] VARCHAR(20), [user_type] INTEGER, [building_room_id] INTEGER,"
                    + " [data_valid] INTEGER, [if_housing_authorization] INTEGER, [property_valid] INTEGER,"
                    + " [valid_statu] INTEGER, [house_code] VARCHAR(100))");
            db.execSQL("CREATE TABLE [VillageDialog] ([sessionid] VARCHAR(100) NOT NULL PRIMARY KEY,"
                    + " [title] VARCHAR(100), [contents] VARCHAR(500), [isShare] VARCHAR(10), [home_id] VARCHAR(100))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
