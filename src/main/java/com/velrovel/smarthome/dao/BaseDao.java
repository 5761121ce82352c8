package com.velrovel.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 表访问的基类：子类给出表名，db 是打开的数据库。
 * 智能家居的DAO（门锁记录等）用智能家居的数据库（DatabaseHelper 建的表）；
 * 社区的DAO用社区缓存库，其中的表由 CommunityHelper 按各DAO按位置读取的列建立。
 */
public class BaseDao implements BaseDaoImpl {
    protected Context context;
    protected String tableName;
    protected SQLiteDatabase db;
    private SQLiteOpenHelper helper;

    public BaseDao(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
        if (getClass().getName().startsWith("com.velrovel.smarthome.")) {
            helper = new DatabaseHelper(context);
        } else {
            helper = CommunityHelper.getInstance(context);
        }
        db = helper.getWritableDatabase();
    }

    /**
     * 有相同主键的行时先删除再插入
     */
    public long replace(String table, ContentValues cv) {
        return db.replace(table, null, cv);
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
        return selectCount("select count(*) from " + tableName, null);
    }

    @Override
    public int selectCount(String sql, String[] selectValue) {
        Cursor cursor = db.rawQuery(sql, selectValue);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public int update(ContentValues cv, String where, String[] whereValue) {
        return update(tableName, cv, where, whereValue);
    }

    @Override
    public int update(String tableName, ContentValues cv, String where, String[] whereValue) {
        return db.update(tableName, cv, where, whereValue);
    }

    @Override
    public void close() {
        helper.close();
    }

    /**
     * 社区缓存库。列的顺序就是各DAO按位置读取的顺序。
     */
    static class CommunityHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "wlsq_community_db";
        private static final int DB_VERSION = 1;
        private static CommunityHelper instance;

        private CommunityHelper(Context context) {
            super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }

        static synchronized CommunityHelper getInstance(Context context) {
            if (instance == null) {
                instance = new CommunityHelper(context);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 关注的小区：只按位置读取 0 id、1 address、7 home_id、8 home_name、9 agent_id
            db.execSQL("CREATE TABLE attention (id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, company_id INTEGER,"
                    + " province_id INTEGER, city_id INTEGER, area_id INTEGER, center_id INTEGER,"
                    + " home_id INTEGER, home_name TEXT, agent_id INTEGER)");
            db.execSQL("CREATE TABLE gateway (gateway_id INTEGER, openid TEXT, master INTEGER, type_code TEXT,"
                    + " type_name TEXT, gateway_name TEXT, gateway_uid TEXT, gateway_pwd TEXT, remark TEXT, vender TEXT,"
                    + " version TEXT, protocol TEXT, crt_dt TEXT, upd_dt TEXT, home_id INTEGER, building_id INTEGER,"
                    + " device_id INTEGER, voice_key TEXT, building_extend TEXT, my_openid TEXT, state INTEGER,"
                    + " device_uid TEXT, device_name TEXT, status TEXT, house_code TEXT)");
            db.execSQL("CREATE TABLE user_device (id INTEGER, type_code TEXT, type_name TEXT, device_uid TEXT,"
                    + " device_name TEXT, status TEXT, gateway_id INTEGER, openid TEXT)");
            db.execSQL("CREATE TABLE home_Location (id INTEGER PRIMARY KEY, location TEXT, location_desc TEXT,"
                    + " is_pca INTEGER, parent_id INTEGER, province_id INTEGER, city_id INTEGER, area_id INTEGER)");
            db.execSQL("CREATE TABLE SearchGoodsHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
            db.execSQL("CREATE TABLE village (id INTEGER, home_id INTEGER, home_name TEXT, name TEXT, phone TEXT,"
                    + " user_type INTEGER, building_room_id INTEGER, data_valid INTEGER,"
                    + " if_housing_authorization INTEGER, property_valid INTEGER, valid_statu INTEGER, house_code TEXT)");
            db.execSQL("CREATE TABLE advertisement (id INTEGER PRIMARY KEY, adv_type TEXT, adv_title TEXT, adv_url TEXT,"
                    + " adv_content TEXT, adv_desc TEXT, adv_image TEXT, shop_id INTEGER, home_id INTEGER,"
                    + " agent_id INTEGER, sort_id INTEGER)");
            db.execSQL("CREATE TABLE Collection (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, collect_id INTEGER,"
                    + " create_date INTEGER)");
            db.execSQL("CREATE TABLE OwnerData (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT,"
                    + " home_id INTEGER, home_name TEXT, agent_id INTEGER, agent_name TEXT, center_id INTEGER,"
                    + " center_name TEXT, property_id INTEGER, signing_company TEXT, openid TEXT)");
            db.execSQL("CREATE TABLE p2puser (id INTEGER PRIMARY KEY, home_id INTEGER, position TEXT, p2pUser TEXT,"
                    + " p2pPwd TEXT, user_type INTEGER, domainName TEXT, key TEXT, phone TEXT, name TEXT)");
            db.execSQL("CREATE TABLE SearchHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT,"
                    + " create_date INTEGER)");
            db.execSQL("CREATE TABLE VillageDialog (sessionid TEXT PRIMARY KEY, title TEXT, contents TEXT,"
                    + " isShare INTEGER, home_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
