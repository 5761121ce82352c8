/*
 * Keeps the app's local SQLite store. One helper per process is created lazily by getInstance, and
 * it holds a single writable connection in db that every public read and write method reopens
 * through open() before running. Most tables hold a whole bean as a serialized blob keyed by
 * openid and/or homeid. Readers run a query, turn each non-null blob back into an object with
 * SerializableBean.getObject, and return either a list (empty when nothing matches) or the first
 * match (null when none). Generic update, replace, insert and delete helpers take a table name and
 * ContentValues for the writes. onCreate builds the full schema, and a version change makes
 * onUpgrade reset some stored preferences, drop every table and rebuild them empty, so stored rows
 * never survive an upgrade.
 */
package com.velrovel.community.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AdvertBean;
import com.velrovel.community.bean.BuildingDeviceBean;
import com.velrovel.community.bean.CenterBean;
import com.velrovel.community.bean.HomeVillageOwnersBean;
import com.velrovel.community.bean.SwitchShop;
import com.velrovel.community.bean.TopGridViewBean;
import com.velrovel.community.bean.VillageDialogVO;
import com.velrovel.community.bean.VillageDynamicVO;
import com.velrovel.community.bean.VillageVO;
import com.velrovel.community.bean.VillagesBean;
import com.velrovel.community.bean.WlsqPermissionSwitch;
import com.velrovel.community.main.my_community.bean.HomeLiveBean;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file is first
 * created and onUpgrade when the version passed to the constructor is higher than the file's.
 */
public class ComDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared connection that open() reassigns whenever it is null or closed. onCreate and
     * onUpgrade shadow it with their own parameter, so they act on the connection the framework is
     * opening.
     */
    protected SQLiteDatabase db;
    /**
     * Process-wide helper, set once by getInstance; any Context passed on later calls is ignored.
     */
    private static ComDatabaseHelper instance;
    /**
     * File name of the database. Together with the version constant below it, raising that version
     * makes the next open run onUpgrade, which wipes every table in this file.
     */
    private static final String DB_NAME = "wlsqcom_db";
    //数据库版本
    private static final int DB_VERSION = 18;

    /**
     * Log tag for the drop and table-listing diagnostics.
     */
    private static final String TAG = "ComDatabaseHelper";

    /**
     * getInstance passes the fixed name, a null cursor factory so the default cursor is used, and
     * the current version.
     */
    public ComDatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory vfactory, int version) {
        super(ctx, name, vfactory, version);
    }

    /**
     * The first null check skips the lock once the helper exists. The second check inside the lock
     * stops two threads that both saw null from building two helpers.
     */
    public static ComDatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ComDatabaseHelper.class) {
                if (instance == null) {
                    instance = new ComDatabaseHelper(ctx, DB_NAME, null, DB_VERSION);
                }
            }
        }
        return instance;
    }


    /**
     * Creates every table in a fresh file. This list and the one in dropTableAll must name the
     * same tables: onUpgrade drops by that list and then calls this method, and CREATE TABLE fails
     * on a table that is still there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createBuildingDevice(db); // 楼宇设备TABLE
        createAccount(db); // 账户信息TABLE
        createVillages(db); // 当前账号下小区
        createHomeVillageOwners(db); // 当前小区业主
        createMenu(db);
        createMenuVersion(db);
        createMyPeriphery(db); //周边小区
        createVillageTrend(db); // 小区动态缓存
        createVillageDialog(db); // 小区弹窗
        createCenter(db);
        createHomeLive(db); // 云直播
        createSearchShop(db); //商家搜索记录
        createSwitchShop(db);
        createAdvert(db);
        createPermissionSwitch(db);

        createDoorAdvert(db);
    }

    /**
     * Serialized door adverts per home. homeid has no key or unique constraint, so one home can
     * hold several rows.
     */
    private void createDoorAdvert(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[t_dooradvert] (");
        sb.append("[homeid] VARCHAR(100) NOT NULL,");
        sb.append("[dooradvertbean] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * Returns every non-null door advert blob for the home, deserialized in SQLite's row order.
     * Rows with a null blob are skipped, and an unknown home gives an empty list.
     */
    public List<AdvertBean> selectDoorAdvertBean( String home_id) {
        open();
        Cursor cursor = db.query("t_dooradvert", new String[] {
                        "dooradvertbean"
                }, "homeid = ?",
                new String[] { home_id },
                null, null, null);
        List<AdvertBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("dooradvertbean")) != null) {
                AdvertBean gatewayBean = (AdvertBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("dooradvertbean")));
                list.add(gatewayBean);
            }
        }
        cursor.close();
        return list;
    }



    /**
     * Adverts per home, each with an expiry stamp and a sort position. Readers compare expiry as
     * text, so it has to be stored in one sortable format such as SQLite's 'YYYY-MM-DD HH:MM:SS'.
     */
    private void createAdvert(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[t_advert] (");
        sb.append("[homeid] VARCHAR(100) NOT NULL,");
        sb.append("[expiry] DATETIME NOT NULL,");
        sb.append("[sortid] INTEGER NOT NULL,");
        sb.append("[advertbean] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * homeid is the integer primary key, so each home holds at most one switch row, whatever its
     * openid.
     */
    private void createPermissionSwitch(SQLiteDatabase db){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[t_permissionswitch] (");
        sb.append("[homeid] INTEGER NOT NULL PRIMARY KEY,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[wlsqpermissionswitchbean] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * Reads the single row for the home and openid. home_id is bound as text, but the INTEGER
     * column's affinity turns a numeric string such as "12" into 12 before comparing. Returns null
     * when no row matches or the blob is null.
     */
    public WlsqPermissionSwitch selectPermissionSwitch(String openid, String home_id) {
        open();
        Cursor cursor = db.query("t_permissionswitch", new String[] {
                        "wlsqpermissionswitchbean"
                }, "openid = ? and homeid = ?",
                new String[] {openid, home_id},
                null, null, null);
        WlsqPermissionSwitch gatewayBean = null;
        if (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("wlsqpermissionswitchbean")) != null) {
                gatewayBean = (WlsqPermissionSwitch) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("wlsqpermissionswitchbean")));
            }
        }
        cursor.close();
        return gatewayBean;
    }

    /**
     * Returns the home's adverts whose expiry sorts after the given text. The comparison is on
     * strings, so the argument must use the same format as the stored values for the cut-off to
     * land correctly. No ordering is requested.
     */
    public List<AdvertBean> selectAdvertBean( String openid, String home_id, String expiry) {
        open();
        Cursor cursor = db.query("t_advert", new String[] {
                        "advertbean"
                }, "homeid = ? and expiry > ?",
                new String[] {home_id, expiry},
                null, null, null);
        List<AdvertBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("advertbean")) != null) {
                AdvertBean gatewayBean = (AdvertBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("advertbean")));
                list.add(gatewayBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Collects the stored expiry strings of the home and skips nulls; a home with no adverts gives
     * an empty list.
     */
    public List<String> selectTime( String openid, String home_id) {
        open();
        Cursor cursor = db.query("t_advert", new String[] {
                        "expiry"
                }, "homeid = ?",
                new String[] {home_id},
                null, null, null);
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("expiry")) != null) {
                String gatewayBean = cursor.getString(cursor.getColumnIndex("expiry"));
                list.add(gatewayBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns only unexpired adverts, lowest sortid first. datetime('now') gives the current UTC
     * time as 'YYYY-MM-DD HH:MM:SS' and expiry is compared with it as text, so an expiry stored in
     * another format or in local time moves the cut-off.
     */
    public List<AdvertBean> selectAdvertBean1(String home_id) {
        open();
        String sql = "select advertbean from t_advert where homeid = ? and expiry > datetime('now') order by sortid ASC";
        Cursor cursor = db.rawQuery(sql, new String[] {home_id});
        List<AdvertBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("advertbean")) != null) {
                AdvertBean gatewayBean = (AdvertBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("advertbean")));
                list.add(gatewayBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the first advert at the given sort position, or null. sort_id is bound as text and
     * coerced to a number by the INTEGER column, so "3" matches sortid 3.
     */
    public AdvertBean selectAdvertBeanById( String openid, String home_id, String sort_id) {
        open();
        Cursor cursor = db.query("t_advert", new String[] {
                        "advertbean"
                }, "homeid = ? and sortid = ?",
                new String[] {home_id, sort_id},
                null, null, null);
        AdvertBean advertBean = null;
        if (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("advertbean")) != null) {
                advertBean = (AdvertBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("advertbean")));
            }
        }
        cursor.close();
        return advertBean;
    }

    public AdvertBean selectAdvertBeanByTag( String openid, String home_id, String select_tag) {
        open();
        Cursor cursor = db.query("t_advert", new String[] {
                        "advertbean"
                }, "openid = ? and homeid = ? and select_tag = ?",
                new String[] {openid, home_id, select_tag},
                null, null, null);
        AdvertBean advertBean = null;
        if (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("advertbean")) != null) {
                advertBean = (AdvertBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("advertbean")));
            }
        }
        cursor.close();
        return advertBean;
    }

    /**
     * Applies cv to the advert rows matched by where/args. Returns true when at least one row
     * changed and false when none matched; a null where updates every row.
     */
    public boolean updateAdvertBean(ContentValues cv,  String where,
                                     String[] args) {
        open();
        int i = db.update("t_advert", cv, where, args);
        if (i>0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * openid is the primary key, so each account keeps one serialized shop/village choice.
     */
    private void createSwitchShop(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[switch_shop] (");
        sb.append("[openid] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[village] blob NOT NULL)");
        db.execSQL(sb.toString());
    }
    /**
     * Walks all matches and keeps the last non-null blob; with openid as the key there is at most
     * one. Returns null when nothing is stored.
     */
    public SwitchShop selectVillage(String openid) {
        open();
        Cursor cursor = db.query("switch_shop", new String[] {
                        "village"
                }, "openid = ?",
                new String[] {openid},
                null, null, null);
        SwitchShop switchShop = null;
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("village")) != null) {
                switchShop = (SwitchShop) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("village")));
            }
        }
        cursor.close();
        return switchShop;
    }



    /**
     * Search history with one row per saved name and no key. Duplicates stay out only if callers
     * check first with the two-argument selectSearchShop.
     */
    private void createSearchShop(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[search_shop] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[shop_name] VARCHAR(100) NULL)");
        db.execSQL(sb.toString());
    }
    /**
     * Walks the cursor from its last row back to its first and collects up to ten names. With no
     * ORDER BY, "newest" relies on SQLite's row order. Example: 14 matching rows give positions 13
     * down to 4.
     */
    public List<String> selectSearchShop(String openid) {
        open();
        List<String> shopBeenList = new ArrayList<>();
        Cursor cursor = db.query("search_shop", new String[] {
                        "shop_name"
                }, "openid = ?",
                new String[] {openid},
                null, null, null);
        // 从最新的记录开始,最多取 10 条
        for (int i = cursor.getCount()-1; i >= 0; i--) {
            cursor.moveToPosition(i);
            String name = cursor.getString(cursor.getColumnIndex("shop_name"));
            shopBeenList.add(name);
            // The early return has to close the cursor itself, because the close after the loop is
            // skipped.
            if (shopBeenList.size() == 10) {
                cursor.close();
                return shopBeenList;
            }
        }
        cursor.close();
        return shopBeenList;
    }
    /**
     * Returns true when this account already has this exact name saved; only whether a row exists
     * is checked.
     */
    public boolean selectSearchShop(String openid, String shop_name) {
        open();
        Cursor cursor = db.query("search_shop", null, "openid = ? and shop_name = ?",
                new String[] {openid, shop_name},
                null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Center entries per account. center_id is not unique, so several rows may share one id.
     */
    private void createCenter(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[center_db] (");
        sb.append("[center_id] INTEGER NOT NULL,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[center] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * Returns every non-null center blob for the account. ""+openid turns a null openid into the
     * text "null" instead of a null bind argument.
     */
    public List<CenterBean> selectCenter(String openid) {
        open();
        List<CenterBean> list = new ArrayList<>();
        Cursor cursor = db.query("center_db",
                new String[]{
                        "center"
                },
                "openid = ?",
                new String[]{"" + openid},
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("center")) != null) {
                CenterBean center = (CenterBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("center")));
                list.add(center);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true only when the first matching row exists and its blob is non-null; a row holding
     * a null blob counts as absent. center_id is bound as text and compared as a number through
     * the column's INTEGER affinity.
     */
    public boolean selectCenter(String openid, int center_id) {
        open();
        Cursor cursor = db.query("center_db",
                null,
                "openid = ? and center_id = ?",
                new String[]{"" + openid, ""+center_id},
                null,
                null,
                null);
        if (cursor.moveToNext() && cursor.getBlob(cursor.getColumnIndex("center")) != null) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Single-slot dialog store. sessionid is the key and insertrVillageDia always writes the same
     * key, so the table holds at most one row.
     */
    private void createVillageDialog(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[VillageDialog] (");
        sb.append("[sessionid] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[title] VARCHAR(100) NOT NULL,");
        sb.append("[contents] VARCHAR(100) NOT NULL,");
        sb.append("[isShare] VARCHAR(100) NOT NULL,");
        sb.append("[home_id] VARCHAR(100) NOT NULL)");
        db.execSQL(sb.toString());
    }

    /**
     * Feed store keyed by dy_id; writing an item with an existing id through replace overwrites
     * the old row.
     */
    private void createVillageTrend(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[t_villagetrend] (");
        sb.append("[dy_id] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[homeid] VARCHAR(100) NOT NULL,");
        sb.append("[villagedynamicbean] blob)");
        db.execSQL(sb.toString());
    }


    /**
     * Pages the stored feed. firstNum is the zero-based offset and the page size is fixed at 15,
     * so firstNum "30" returns matches 31 to 45. With no ORDER BY, paging follows SQLite's row
     * order. String.valueOf turns a null id into the text "null".
     */
    public List<VillageDynamicVO> findVillageTrend(String openid, String homeid, String firstNum) {
        open();
        List<VillageDynamicVO> list = new ArrayList<>();

        String sql = "select villagedynamicbean from t_villagetrend where openid = ? and homeid = ? limit ?,?";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(openid), String.valueOf(homeid), firstNum, "15"});
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("villagedynamicbean")) != null) {
                VillageDynamicVO villagesBean = (VillageDynamicVO) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("villagedynamicbean")));
                list.add(villagesBean);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Unpaged variant that returns every non-null feed blob for the account and home.
     */
    public List<VillageDynamicVO> selectVillageTrend(String openid, String homeid) {
        open();
        List<VillageDynamicVO> village = new ArrayList<>();
        Cursor cursor = db.query("t_villagetrend",
                new String[]{
                        "villagedynamicbean"
                },
                "openid = ? and homeid = ?",
                new String[]{openid, homeid},
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("villagedynamicbean")) != null) {
                VillageDynamicVO villagesBean = (VillageDynamicVO) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("villagedynamicbean")));
                village.add(villagesBean);
            }
        }
        cursor.close();
        return village;
    }

    /**
     * Nearby villages, one blob per account keyed by openid.
     */
    private void createMyPeriphery(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[my_periphery] (");
        sb.append("[openid] VARCHAR(50) NOT NULL PRIMARY KEY,");
        sb.append("[villages] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * Returns the account's stored blob, or null when the row is missing or its blob is null.
     */
    public VillageVO selectVillageVO(String openid) {
        open();
        Cursor cursor = db.query("my_periphery",
                new String[]{
                        "villages"
                },
                "openid = ?",
                new String[]{""+openid},
                null,
                null,
                null);
        VillageVO village = null;
        if (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("villages")) != null) {
                village = (VillageVO) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("villages")));
            }
        }
        cursor.close();
        return village;
    }

    /**
     * Owner lists per home with no key, so a home can have many rows; selectVillageOwners reads
     * them back.
     */
    private void createHomeVillageOwners(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[wlsq_village_owners] (");
        sb.append("[homeid] VARCHAR(20) NOT NULL,");
        sb.append("[village_owners] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * The composite key (openid, homeid) allows one row per village per account. homeid is
     * INTEGER, so numeric text bound in queries is compared as a number.
     */
    private void createVillages(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[wlsq_villages] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[marker] INTEGER DEFAULT 0,"); // 0 为默认 , 1 为当前小区
        sb.append("[homeid] INTEGER NOT NULL,");
        sb.append("[villages] blob,");
        sb.append("primary key (openid,homeid))");
        db.execSQL(sb.toString());
    }
    /**
     * Returns every non-null village blob for the account, in SQLite's row order.
     */
    public List<VillagesBean> selectVillages(String openid) {
        open();
        List<VillagesBean> village = new ArrayList<>();
        Cursor cursor = db.query("wlsq_villages",
                new String[]{
                        "villages"
                },
                "openid = ?",
                new String[]{""+openid},
                null,
                null,
                null);
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("villages")) != null) {
                VillagesBean villagesBean = (VillagesBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("villages")));
                village.add(villagesBean);

            }
        }
        cursor.close();
        return village;
    }

    /**
     * Returns the account's current village: the first row flagged marker = 1. Returns null when
     * no row is flagged or its blob is null. Only one row is read, so any other flagged rows are
     * ignored.
     */
    public VillagesBean selectVillagesOne(String openid) {
        open();
        Cursor cursor = db.query("wlsq_villages",
                new String[]{
                        "villages"
                },
                "openid = ? and marker = 1",
                new String[]{""+openid},
                null,
                null,
                null);
        VillagesBean villagesBean = null;
        if (cursor.moveToNext() && cursor.getBlob(cursor.getColumnIndex("villages")) != null) {
            villagesBean = (VillagesBean) SerializableBean.getObject(cursor.getBlob(cursor
                    .getColumnIndex("villages")));
            cursor.close();
        } else {
            cursor.close();
        }

        return villagesBean;
    }

    /**
     * Upsert by (openid, home_id). An existing row is updated with cv; otherwise cv is written
     * with replace. On that insert path cv must carry openid and homeid itself, because the NOT
     * NULL key columns get no values from the arguments, and marker falls back to 0 unless cv sets
     * it.
     */
    public void insertVillage(String openid, int home_id, ContentValues cv) {
        open();
        Cursor cursor = db.query("wlsq_villages",
                new String[]{
                        "villages"
                },
                "openid = ? and homeid = ?",
                new String[]{openid, "" + home_id},
                null,
                null,
                null);
        if (cursor.moveToNext()) {
            // The update path leaves columns that are not in cv, such as marker, unchanged.
            db.update("wlsq_villages", cv, "openid = ? and homeid = ?", new String[]{openid, "" + home_id});
        } else {
            db.replace("wlsq_villages", null, cv);
        }
        cursor.close();
    }


    /**
     * Accounts by openid with no key constraint; selectLastAccountBean reads the last row of this
     * table.
     */
    private void createAccount(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[wlsq_account] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[account] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * homeid is unique. A second row for the same home makes insert fail, while replace removes
     * the old row and writes the new one.
     */
    private void createBuildingDevice(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[t_buildingdevice] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[homeid] VARCHAR(100) unique,");
        sb.append("[buildingdevicebean] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * Live-stream entries per account and home, with no key.
     */
    private void createHomeLive(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[t_homelive] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[homeid] VARCHAR(100) NOT NULL,");
        sb.append("[homelivebean] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * One menu version number per home; selectHomeVersion reads it and returns 0 when none is
     * stored.
     */
    private void createMenuVersion(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[version] (");
        sb.append("[homeid] INTEGER NOT NULL PRIMARY KEY,");
        sb.append("[version] INTEGER NOT NULL)");
        db.execSQL(sb.toString());
    }

    /**
     * Menu rows per home. SQLite's loose typing lets the menu column hold a serialized blob, which
     * selectTopGridView reads back as one.
     */
    private void createMenu(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("[menu] (");
        sb.append("[homeid] INTEGER NOT NULL,");
        sb.append("[menu] VARCHAR(10) NOT NULL)");
        db.execSQL(sb.toString());
    }


    /**
     * Stores one dialog. The fixed sessionid "001" makes replace overwrite any earlier dialog
     * instead of adding a row.
     */
    public void insertrVillageDia(String title, String contents, String isShare, String home_id) {

        open();
        ContentValues cv = new ContentValues();
        cv.put("sessionid", "001");
        cv.put("title", title);
        cv.put("contents", contents);
        cv.put("isShare", isShare);
        cv.put("home_id", home_id);
        db.replace("VillageDialog", null, cv);
    }

    /**
     * Empties the dialog slot, so selectVillageDia returns null until the next insert.
     */
    public void deleteAllVillageDia() {
        open();
        db.delete("VillageDialog", null, null);
    }

    /**
     * Builds the bean from columns by position, in the order of the select list. The loop keeps
     * the last row, which under the single fixed key is the one stored dialog. Returns null when
     * the table is empty.
     */
    public VillageDialogVO selectVillageDia() {
        open();
        VillageDialogVO bean = null;
        Cursor cursor = db.rawQuery("select title,contents,isShare,home_id from VillageDialog", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean = new VillageDialogVO();
                String title = cursor.getString(0);
                String contents = cursor.getString(1);
                String isShare = cursor.getString(2);
                String home_id = cursor.getString(3);

                bean.setTitle(title);
                bean.setContents(contents);
                bean.setIsShare(isShare);
                bean.setHome_id(home_id);

            }
            cursor.close();
            return bean;
        } else {

            return bean;
        }
    }



    /**
     * Returns the stored menu version for the home, or 0 when no row exists. homeid is bound as
     * text and matched numerically by the INTEGER column.
     */
    public int selectHomeVersion(int homeid) {
        open();
        Cursor cursor = db.query("version",
                new String[] {"version"},
                "homeid = ?",
                new String[] {"" + homeid},
                null,
                null,
                null);

        if (cursor.moveToNext()) {
            int version = cursor.getInt(cursor.getColumnIndex("version"));
            cursor.close();
            return version;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Deserializes each non-null menu value into a TopGridViewBean; a home with no rows gives an
     * empty list.
     */
    public List<TopGridViewBean> selectTopGridView(int homeid) {
        open();
        Cursor cursor = db.query("menu",
                new String[] {"menu"},
                "homeid = ?",
                new String[] {"" + homeid},
                null,
                null,
                null);

        List<TopGridViewBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("menu")) != null) {

                TopGridViewBean topGridViewBean = (TopGridViewBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("menu")));
                list.add(topGridViewBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * The caller supplies the table name, which must have homeid and village_owners columns.
     * Returns every non-null owner blob for that home.
     */
    public List<HomeVillageOwnersBean> selectVillageOwners(String tableName, String homeid) {
        open();
        Cursor cursor = db.query(tableName,
                new String[]{"village_owners"},
                "homeid = ?",
                new String[]{homeid},
                null,
                null,
                null);

        List<HomeVillageOwnersBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("village_owners")) != null) {

                HomeVillageOwnersBean homeVillageOwnersBean = (HomeVillageOwnersBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("village_owners")));
                list.add(homeVillageOwnersBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Table-name variant of selectVillages(openid); the table must have openid and villages
     * columns.
     */
    public List<VillagesBean> selectVillages(String tableName, String openid) {
        open();
        Cursor cursor = db.query(tableName,
                new String[]{"villages"},
                "openid = ?",
                new String[]{openid},
                null,
                null,
                null);

        List<VillagesBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("villages")) != null) {

                VillagesBean villagesBean= (VillagesBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("villages")));
                list.add(villagesBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the first matching account blob from the given table, or null when there is no row
     * or the blob is null.
     */
    public AccountBean selectAccountBean(String tableName, String openid) {
        open();
        Cursor cursor = db.query(tableName,
                new String[]{"account"},
                "openid = ?",
                new String[]{openid},
                null,
                null,
                null);

        AccountBean account = null;
        if (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("account")) != null) {
                account = (AccountBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("account")));
            }
        }
        cursor.close();
        return account;
    }

    /**
     * Reads every row of the table and takes the last one the cursor yields; with no ORDER BY,
     * that is the last row in SQLite's scan order.
     */
    public AccountBean selectLastAccountBean(String tableName) {
        open();


        Cursor cursor = db.query(tableName,
                new String[]{"account"},
                null,
                null,
                null,
                null,
                null);
        AccountBean account = null;
        if (cursor.moveToLast()) {
            if (cursor.getBlob(cursor.getColumnIndex("account")) != null) {
                account = (AccountBean) SerializableBean.getObject(cursor.getBlob(cursor
                        .getColumnIndex("account")));
            }
        }
        cursor.close();
        return account;
    }





    /**
     * Returns the non-null device blobs for the account and home. In t_buildingdevice homeid is
     * unique, so that table yields at most one row.
     */
    public List<BuildingDeviceBean> selectBuildingDeviceBean(String tableName, String openid, String home_id) {
        open();
        Cursor cursor = db.query(tableName,
                new String[] {
                        "buildingdevicebean"
                },
                "openid = ? and homeid = ?",
                new String[] {openid, home_id},
                null,
                null,
                null);
        List<BuildingDeviceBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("buildingdevicebean")) != null) {
                BuildingDeviceBean gatewayBean = (BuildingDeviceBean) SerializableBean.getObject(cursor
                        .getBlob(cursor.getColumnIndex("buildingdevicebean")));
                list.add(gatewayBean);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every non-null live-stream blob for the account and home from the given table.
     */
    public List<HomeLiveBean> selectHomeLiveBean( String tableName, String openid, String home_id) {
        open();
        Cursor cursor = db.query(tableName,
                new String[] {
                        "homelivebean"
                },
                "openid = ? and homeid = ?",
                new String[] {openid, home_id},
                null,
                null,
                null);
        List<HomeLiveBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getBlob(cursor.getColumnIndex("homelivebean")) != null) {
                HomeLiveBean gatewayBean = (HomeLiveBean) SerializableBean.getObject(cursor
                        .getBlob(cursor.getColumnIndex("homelivebean")));
                list.add(gatewayBean);
            }
        }
        cursor.close();
        return list;
    }




    /**
     * Generic update. Returns true when at least one row changed; a null where updates all rows of
     * the table.
     */
    public boolean updateTable(String tableName, ContentValues cv,  String where,
                                  String[] args) {
        open();
        int i = db.update(tableName, cv, where, args);
        if (i>0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts cv, or on a key or unique conflict deletes the clashing row and then inserts.
     * Returns the new row ID, or -1 when the write fails.
     */
    public long replace(String table, String nullColumnHack, ContentValues cv) {
        open();
        long id = db.replace(table, nullColumnHack, cv);
        return id;
    }


    /**
     * Deletes the rows that match where/args and returns how many were removed.
     */
    public int delTable(String table, String where, String[] args) {
        open();
        int i = 0;
        i = db.delete(table, where, args);
        return i;
    }

    /**
     * Deletes every row of the table; the table itself stays in place.
     */
    public int delTable(String table) {
        open();
        int i = 0;
        i = db.delete(table, null, null);
        return i;
    }

    /**
     * Deletes all of an account's rows from a table that has an openid column, and returns the
     * count removed.
     */
    public int delTable(String table, String openid) {
        open();
        int i = db.delete(table, "openid = ?", new String[]{openid});
        return i;
    }

    /**
     * Deletes one account's rows for one home; the table needs both openid and homeid columns.
     */
    public int delTableByHomeid(String table, String openid, String homeid) {
        open();
        int i = db.delete(table, "openid = ? and homeid = ?", new String[]{openid, homeid});
        return i;
    }

    /**
     * Plain insert with no null-column hack. Returns the new row ID, or -1 when the insert fails,
     * for example on a key clash.
     */
    public long insert(String table, ContentValues cv) {
        open();
        return db.insert(table, null, cv);
    }

    /**
     * Makes sure db holds an open connection before each operation. getWritableDatabase may create
     * or upgrade the file first, which runs onCreate or onUpgrade during this call.
     */
    protected void open() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        if (db == null) {
            throw new NullPointerException("db is null");
        }
    }

    /**
     * Drops each known table by name. A table missing from the file makes DROP TABLE throw; the
     * error is logged and the loop moves on so the remaining tables still go.
     */
    private void dropTableAll(SQLiteDatabase db) {
        String tableName[] = new String[]{
                "t_buildingdevice",
                "wlsq_account",
                "wlsq_villages",
                "wlsq_village_owners",
                "menu",
                "version",
                "my_periphery",
                "t_villagetrend",
                "VillageDialog",
                "center_db",
                "t_homelive",
                "search_shop",
                "switch_shop",
                "t_advert",
                "t_permissionswitch",

                "t_dooradvert",
        };
        for (String table : tableName) {
            try {
                db.execSQL("DROP TABLE " + table + ";");
            } catch (SQLException e) {
                LogUtil.i(TAG, "表删除失败", e);
            }

        }
    }

    /**
     * Logs each sqlite_master entry and the total. Indexes are listed there as well as tables, so
     * the count can exceed the number of tables.
     */
    private void showTableAll(SQLiteDatabase db) {
        LogUtil.i(TAG, "数据表信息");
        int count = 0;
        Cursor cursor = db.query("sqlite_master", null,null, null, null, null, null);
        while (cursor.moveToNext()) {
            // 第 2 列为 tbl_name
            LogUtil.i(TAG, "表：" + cursor.getString(2));
            count++;
        }
        cursor.close();
        LogUtil.i(TAG, "当前数据库表个数：" +count);
    }



    /**
     * Any upgrade rebuilds from nothing. Stored preference values are reset to 0 or empty, every
     * table is dropped, what remains is logged, and onCreate recreates the schema empty; old rows
     * are not migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_advertisement_version", 0).apply();
        BaseApplication.getSharedPreferencesUser().edit().putInt("smart_version", 0).apply();
        BaseApplication.getSharedPreferencesUser().edit().putInt("wlsq_advertisement_version", 0).apply();
        BaseApplication.getSharedPreferencesUser().edit().putString("app_abs_name", "").apply();
        // Dropping must come before onCreate, whose CREATE TABLE statements would fail on tables
        // that are still present.
        dropTableAll(db);
        showTableAll(db);
        onCreate(db);

    }

}
