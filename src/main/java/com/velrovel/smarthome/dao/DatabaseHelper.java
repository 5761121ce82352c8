/*
 * Caches a smart-home app's account, gateway, device, version and door-log data in a local SQLite
 * database, storing most records as serialized object blobs keyed by account openid, gateway uid
 * or device uid. SQLiteOpenHelper calls onCreate to build the tables on first open and onUpgrade
 * to drop and rebuild them when the schema version rises. Every public accessor first calls
 * open(), which lazily gets one writable handle and keeps it in the shared db field for later
 * calls. Select methods run a parameterized query, turn non-null blobs back into beans through
 * SerializableBean.getObject and close the cursor before returning, while writes pass
 * ContentValues straight to SQLite. Most methods take the table name from the caller, so the
 * columns in each where clause decide which tables a method fits.
 */
package com.velrovel.smarthome.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.bean.AccountBean;
import com.velrovel.smarthome.bean.DeviceBean;
import com.velrovel.smarthome.bean.DeviceConectBean;
import com.velrovel.smarthome.bean.GatewayBean;
import com.velrovel.smarthome.bean.KaiFaBoardVersion;
import com.velrovel.smarthome.bean.PetBean;
import com.velrovel.smarthome.bean.SubDeviceBean;
import com.velrovel.smarthome.common.SmartSharedPreferences;
import com.velrovel.smarthome.eventbus.IPBus;
import com.velrovel.smarthome.eventbus.StorageBus;
import com.velrovel.smarthome.eventbus.VersionBus;
import com.velrovel.smarthome.utils.SerializableBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open run onUpgrade, which drops the listed tables and
     * recreates the schema, so cached rows are discarded rather than migrated.
     */
    private static final int DB_VERSION = 16;
    private static final String DB_NAME = "wlsq_db";
    private static final String TAG = "DatabaseHelper";

    /**
     * Kept so onUpgrade can reach the app's shared preferences.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Opens a database file with the given name instead of DB_NAME, with the same schema and
     * version handling.
     */
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Single handle shared by all accessors; it is null until the first open() and is replaced by
     * open() once close() has left it closed.
     */
    protected SQLiteDatabase db;

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //创建连接模式存储信息表
        createDeviceConnectMode(db);
        //创建子设备信息存储信息表
        createSubDeviceBean(db);
        //创建开发板升级信息存储信息表
        createKaiFaBoardVersion(db);
        //自定义失败日志
        createFailedLog(db);

        //本地开门日志
        createDoorLog(db);
        //网关开门日志
        createNetFailedLog(db);
        //网关开门日志用户信息
        createDoorLogUser(db);
        //创建网关信息存储信息表
        createGateway(db);
        //创建灯表
        createDevice(db);
        //创建智能家居表
        createSmartFamilyDevice(db);
        //创建IP表
        createIP(db);
        //创建版本表
        createVersion(db);
        //创建设备版本表（用来判断网关和设备是否进行更新）
        createDeviceVersion(db);
        //创建智能家居 设备版本表
        createFamilyVersion(db);
        //创建网关设置表
        createStorage(db);
        //创建登录账户表
        createUser(db);
        //本地版本信息表
        createDataVersion(db);
        //宠物信息
        createPetInfo(db);
    }

    private void createPetInfo(SQLiteDatabase db) {
        //宠物信息存储
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [t_pet] (");
        // openid alone is the key, so an account holds one pet row whatever the gateway; a second
        // write for the same openid needs replace(), which overwrites the first.
        sb.append("[openid] VARCHAR(50) NOT NULL PRIMARY KEY,");
        sb.append("[gateway_id] VARCHAR(50) NOT NULL,");
        sb.append("[petbean] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * 查询宠物信息
     */
    public PetBean selectPetInfo(String uid, String gatewayId) {
        PetBean userInfoBean = null;
        this.open();
        // Both openid and gateway_id must match, so a pet stored for that openid under another
        // gateway yields null, as do a missing row and a null blob.
        Cursor mCursor = db.query("t_pet", new String[]{"petbean"}, "openid = ? and gateway_id = ?", new String[]{uid, gatewayId}, null, null, null);
        if (mCursor.moveToNext()) {
            if (mCursor.getBlob(mCursor.getColumnIndex("petbean")) != null) {
                byte[] data = mCursor.getBlob(mCursor.getColumnIndex("petbean"));
                userInfoBean = (PetBean) SerializableBean.getObject(data);
            }
        }
        mCursor.close();
        return userInfoBean;
    }

    /**
     * 本地版本表
     */
    private void createDataVersion(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [data_version] (");
        sb.append("[openid] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[version] INTEGER NOT NULL)");
        db.execSQL(sb.toString());
    }

    public int selectVersion(String uid) {
        this.open();
        int version = 0;
        // uid + "" turns a null uid into the string "null" instead of passing null as a bind
        // argument.
        Cursor c = this.db.query("data_version", new String[]{"version"}, "openid = ?", new String[]{uid + ""}, null,
                null, null);
        // Returns on the first pass; openid is the primary key, so there is at most one row, and
        // with none the default 0 is returned.
        while (c.moveToNext()) {
            version = c.getInt(c.getColumnIndex("version"));
            c.close();
            return version;
        }
        c.close();
        return version;
    }

    /**
     * 设备版本表（用来判断设备是否进行更新）
     */
    private void createDeviceVersion(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [device_version] (");
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        // The composite key gives one row per gateway and account pair; version itself may be
        // null.
        sb.append("[version] INTEGER ,primary key (gateway_uid,openid))");
        db.execSQL(sb.toString());
    }

    /**
     * 智能家居设备版本表（用来判断设备是否进行更新）
     */
    private void createFamilyVersion(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS lets this statement succeed when onCreate runs again while the table is
        // still present.
        sb.append("CREATE TABLE if not exists family_version (");
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[version] INTEGER ,primary key (gateway_uid,openid))");
        db.execSQL(sb.toString());
    }

    //表名由调用方指定
    public int selectDeviceVersion(String table, String uid, String gateway_uid) {
        this.open();
        int version = 0;
        // Fits any table with openid, gateway_uid and version columns, such as device_version and
        // family_version; the loop keeps the last matching row and a missing row gives 0. Note the
        // bind order: uid goes to openid, gateway_uid second.
        Cursor c = this.db.query(table, new String[]{"version"}, "openid = ? and gateway_uid = ?", new String[]{uid, gateway_uid}, null,
                null, null);
        while (c.moveToNext()) {
            version = c.getInt(c.getColumnIndex("version"));
        }
        c.close();
        return version;
    }

    /**
     * 开发板升级信息存储信息表
     */
    private void createKaiFaBoardVersion(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [boardbean_version] (");
        // With an autoincrement id as key, several rows may share an openid and gateway;
        // selectKaiFaBoardVersion reads only the first one the cursor returns.
        sb.append("[id] INTEGER NOT NULL PRIMARY KEY autoincrement,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(50) NOT NULL,");
        sb.append("[boardbeanversion] blob)");
        db.execSQL(sb.toString());
    }

    public boolean updateKaiFaBoardVersion(String table, ContentValues values, String whereClause, String[] whereArgs) {
        this.open();
        // True when at least one row matched whereClause and was changed; false when nothing
        // matched.
        return this.db.update(table, values, whereClause, whereArgs) > 0;
    }

    public KaiFaBoardVersion selectKaiFaBoardVersion(String table, String gateway_uid, String uid) {
        KaiFaBoardVersion information = null;
        this.open();
        // Parameters arrive as gateway_uid then uid, but are bound as openid first, then
        // gateway_uid.
        Cursor c = this.db.query(table, new String[]{"boardbeanversion"}, "openid = ? and gateway_uid = ?", new String[]{uid, gateway_uid}, null, null, null);
        if (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("boardbeanversion")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("boardbeanversion"));
                information = (KaiFaBoardVersion) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    /**
     * 子设备信息存储
     */
    private void createSubDeviceBean(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [subdevice_bean] (");
        // Each insert gets a fresh id, so inserting the same device_id twice stores two rows and
        // selectSubDeviceBean returns both.
        sb.append("[id] INTEGER NOT NULL PRIMARY KEY autoincrement,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_id] VARCHAR(50) NOT NULL,");
        sb.append("[device_id] VARCHAR(50) NOT NULL,");
        sb.append("[subdevicebean] blob)");
        db.execSQL(sb.toString());
    }

    public boolean updateSubDeviceBean(String table, ContentValues values, String whereClause, String[] whereArgs) {
        this.open();
        return this.db.update(table, values, whereClause, whereArgs) > 0;
    }

    public List<SubDeviceBean> selectSubDeviceBean(String table, String uid, String gatewayId) {
        this.open();
        // Collects matching blobs in cursor order, skipping null blobs; with no match the result
        // is an empty list, never null.
        Cursor c = this.db.query(table, new String[]{"subdevicebean"}, "openid = ? and gateway_id = ?", new String[]{uid, gatewayId}, null, null, null);
        List<SubDeviceBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("subdevicebean")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("subdevicebean"));
                SubDeviceBean information = (SubDeviceBean) SerializableBean.getObject(data);
                list.add(information);
            }
        }
        c.close();
        return list;
    }


    /**
     * 登录信息存储信息表
     */
    private void createUser(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [user] (");
        // The phone number is the key, so saving an account again under the same phone needs
        // replace() to overwrite it.
        sb.append("[phone] VARCHAR(50) NOT NULL PRIMARY KEY,");
        sb.append("[user] blob)");
        db.execSQL(sb.toString());
    }

    /**
     * 查询用户信息（取最后一条）
     */
    public AccountBean selectUser(String table) {
        AccountBean information = null;
        this.open();
        // There is no where clause or ORDER BY, so every stored account is read and moveToLast
        // takes the final row in whatever order SQLite returns; an empty table or a null blob
        // gives null.
        Cursor c = this.db.query(table, new String[]{"user"}, null, null, null, null, null);
        if (c.moveToLast()) {
            if (c.getBlob(c.getColumnIndex("user")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("user"));
                information = (AccountBean) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    //先开启一个事务，此时表被锁定，然后插入数据，最后提交事务，期间代码执行出错的话，
    //事务会自动回滚，防止脏数据。
    public void beginTransaction() {
        // Must be called first: setTransactionSuccessful and endTransaction use db without open(),
        // so before any open they throw a NullPointerException. Usual order is beginTransaction,
        // the writes, setTransactionSuccessful, then endTransaction in a finally block.
        this.open();
        this.db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        // Only marks the current transaction; the commit happens in endTransaction on the same
        // handle.
        this.db.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls
        // back every write made in between.
        this.db.endTransaction();
    }

    //代表已有数据需要插入数据时，先将已有数据删除，然后将新的数据插入。
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        this.open();
        // Returns the new row id, or -1 when the write fails. Example: two replace calls on t_pet
        // with openid A leave one row holding the second call's values.
        return this.db.replace(table, nullColumnHack, initialValues);
    }

    protected void open() {
        // Also reopens after close(); on the very first open getWritableDatabase is what triggers
        // onCreate or onUpgrade. The null check turns an unexpected null into an immediate
        // exception with a message.
        if (this.db == null || !this.db.isOpen()) {
            this.db = this.getWritableDatabase();
            if (this.db == null) {
                throw new NullPointerException("db is null");
            }
        }

    }

    @Override
    public void close() {
        // Closes only the handle in db; the field keeps the closed object, which open() detects
        // through isOpen() and replaces, so accessors keep working after close().
        if (db != null) {
            db.close();
        }
    }

    /**
     * 连接模式存储信息表
     */
    private void createDeviceConnectMode(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [device_connect_mode] (");
        sb.append("[id] INTEGER NOT NULL PRIMARY KEY autoincrement,");
        // device_id may be null and is not unique, so selectConnectBean returns only the first
        // matching row.
        sb.append("[device_id] VARCHAR(50),");
        //blob数据包含整个对象
        sb.append("[mode] blob)");
        db.execSQL(sb.toString());
    }

    public DeviceConectBean selectConnectBean(String table, String device_id) {
        DeviceConectBean information = null;
        this.open();
        // Returns the first matching blob as a DeviceConectBean, or null when no row matches or
        // the blob is null.
        Cursor c = this.db.query(table, new String[]{"mode"}, "device_id = ?", new String[]{device_id}, null, null, null);
        if (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("mode")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("mode"));
                information = (DeviceConectBean) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    //删除表中所有数据
    public void delTable(String table) {
        this.open();
        // A null where clause deletes every row but leaves the table and its schema in place.
        this.db.delete(table, null, null);
    }

    /**
     * 更新表中数据
     *
     * @param table      表名
     * @param uid        用户ID
     * @param gatewayUid 网关ID
     * @return 影响行数
     */
    public int update(String table, String uid, String gatewayUid, ContentValues values) {
        this.open();
        // Only tables with both openid and gateway_uid fit here, such as gateway, device,
        // device_version or family_version; returns the number of rows changed, 0 when none match.
        int count = db.update(table, values, "openid = ? and gateway_uid = ?", new String[]{uid, gatewayUid});
        return count;
    }

    //按网关ID更新表中数据
    public int update(String table, String uid, ContentValues values) {
        this.open();
        // The uid parameter is bound to gateway_uid, so rows for that gateway are updated for
        // every account.
        int count = db.update(table, values, "gateway_uid = ?", new String[]{uid});
        return count;
    }

    //按照条件去删除表中数据
    public int delTable(String table, String uid, String gatewayId) {
        this.open();
        // Uses the column gateway_id, which in this schema only subdevice_bean and t_pet have;
        // tables keyed by gateway_uid go through delTableByUid.
        int delNum = this.db.delete(table, "openid = ? and gateway_id = ?", new String[]{uid, gatewayId});
        return delNum;
    }

    public int delTableDevice(String table, String uid, String deviceId) {
        this.open();
        // Matches device_uid, present in device and family_device; returns the number of deleted
        // rows.
        int delNum = this.db.delete(table, "openid = ? and device_uid = ?", new String[]{uid, deviceId});
        return delNum;
    }

    public int delTable(String table, String uid) {
        this.open();
        // Removes every row of the account across all gateways; returns the deleted count.
        int delNum = this.db.delete(table, "openid = ?", new String[]{uid});
        return delNum;
    }

    /**
     * 根据网关删除所有云端网关设备数据
     *
     * @param table
     * @param openid     用户ID
     * @param gatewayUid 网关ID
     */
    public int delTableByUid(String table, String openid, String gatewayUid) {
        this.open();
        // Same column pair as update(table, uid, gatewayUid, values); returns the deleted count.
        int delNum = this.db.delete(table, "openid = ? and gateway_uid = ?", new String[]{openid, gatewayUid});
        return delNum;
    }

    /**
     * 根据网关删除所有云端灯设备数据
     *
     * @param table
     * @param gatewayUid 网关ID
     */
    public int delTableByUId(String table, String gatewayUid) {
        this.open();
        // No openid filter, so the gateway's rows are removed for every account.
        int delNum = this.db.delete(table, "gateway_uid = ?", new String[]{gatewayUid});
        return delNum;
    }

    /**
     * 自定义失败日志
     */
    private void createFailedLog(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [FailedOrder] (");
        sb.append("[gateway_uid] VARCHAR(100),");
        sb.append("[command] varchar(100),");
        sb.append("[ordering] varchar(200),");
        // Every column is part of the key, so an identical failed entry is stored only once: a
        // second insert fails and returns -1, while replace keeps one row.
        sb.append("[ucode] varchar(200) ,primary key (gateway_uid,command,ordering,ucode))");
        db.execSQL(sb.toString());
    }

    /**
     * 本地开门日志
     */
    private void createDoorLog(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [DoorLog] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(100),");
        sb.append("[name] VARCHAR(100),");
        // open_time alone is the key, so two logs with the same time value cannot both be kept,
        // even for different gateways or accounts.
        sb.append("[open_time] long NOT NULL PRIMARY KEY,");
        sb.append("[open_type] INTEGER NOT NULL,");
        sb.append("[ordernum] varchar(100))");
        db.execSQL(sb.toString());
    }

    /**
     * 网关开门日志
     */
    private void createNetFailedLog(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [FailedNetOrder] (");
        sb.append("[ucode] VARCHAR(200) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL,");
        sb.append("[id] INTEGER NOT NULL,");
        sb.append("[type] VARCHAR(100) NOT NULL,");
        sb.append("[description] VARCHAR(100) NOT NULL,");
        sb.append("[name] VARCHAR(100),");
        // Two entries differing only in id, type or name collide on this key; replace keeps the
        // later one.
        sb.append("[ordernum] VARCHAR(100), primary key (description,ucode,gateway_uid,ordernum))");
        db.execSQL(sb.toString());
    }

    /**
     * 网关开门日志用户信息表
     */
    private void createDoorLogUser(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [DoorLogUser] (");
        sb.append("[ucode] varchar(200) NOT NULL,");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL,");
        // One user name per code, account and gateway triple.
        sb.append("[name] VARCHAR(100), primary key (ucode,openid,gateway_uid))");
        db.execSQL(sb.toString());
    }

    /**
     * 创建网关IP表
     */
    private void createIP(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [ip] (");
        // Keyed by gateway only, so one IP blob per gateway is shared by every account using it.
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[ip] blob)");
        db.execSQL(sb.toString());
    }

    public IPBus selectIP(String table, String uid) {
        IPBus information = null;
        this.open();
        // Returns the first row's blob as an IPBus, or null when nothing matches or the blob is
        // null.
        Cursor c = this.db.query(table, new String[]{"ip"}, "gateway_uid = ?",
                new String[]{uid}, null, null,
                null);
        if (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("ip")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("ip"));
                information = (IPBus) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    /**
     * 创建版本表
     */
    private void createVersion(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [version] (");
        // One version blob per gateway, shared across accounts.
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[version] blob)");
        db.execSQL(sb.toString());
    }

    public VersionBus selectVersion(String table, String uid) {
        VersionBus information = null;
        this.open();
        // Distinguished from selectVersion(String) by its arguments; this one reads a blob by
        // gateway_uid instead of an integer by openid.
        Cursor c = this.db.query(table, new String[]{"version"}, "gateway_uid = ?",
                new String[]{uid}, null, null,
                null);
        if (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("version")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("version"));
                information = (VersionBus) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    /**
     * 创建网关设置表
     */
    private void createStorage(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [storage] (");
        // One settings blob per gateway, shared across accounts.
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL PRIMARY KEY,");
        sb.append("[storage] blob)");
        db.execSQL(sb.toString());
    }

    public StorageBus selectStorage(String table, String uid) {
        StorageBus information = null;
        this.open();
        // Returns the first row's blob as a StorageBus, or null when nothing matches or the blob
        // is null.
        Cursor c = this.db.query(table, new String[]{"storage"}, "gateway_uid = ?",
                new String[]{uid}, null, null,
                null);
        if (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("storage")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("storage"));
                information = (StorageBus) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    /**
     * 灯和设备表
     */
    private void createDevice(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [device] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(50),");
        sb.append("[device_uid] VARCHAR(50),");
        sb.append("[is_show] VARCHAR(50),");
        // The key leaves out openid, so the same device under the same gateway can be stored for
        // only one account at a time.
        sb.append("[device] blob ,primary key (gateway_uid,device_uid))");
        db.execSQL(sb.toString());
    }

    private void createSmartFamilyDevice(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS family_device (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(50),");
        sb.append("[device_uid] VARCHAR(50),");
        // Unlike device, the key includes openid, so each account keeps its own copy of a device.
        sb.append("[device] blob ,primary key (openid,gateway_uid,device_uid))");
        db.execSQL(sb.toString());
    }

    private void createDeviceState(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE device_state (");
        sb.append("[id] VARCHAR(100) NOT NULL AUTO_INCREMENT,");
        sb.append("[openid] VARCHAR(50),");
        sb.append("[device_uid] VARCHAR(50),");
        sb.append("[cOnoff] INTEGER,");
        sb.append("[cMode] INTEGER,");
        sb.append("[cTemp] INTEGER,");
        sb.append("[cWind] INTEGER,");
        sb.append("[cWinddir] INTEGER)");
        db.execSQL(sb.toString());
    }

    public List<DeviceBean> selectDevice(String table, String gatewayId, String uid) {
        this.open();
        // Parameters arrive as gatewayId then uid, but uid is bound to openid first; rows with a
        // null blob are skipped.
        Cursor c = this.db.query(table, new String[]{"device"}, "openid = ? and gateway_uid = ?", new String[]{uid, gatewayId}, null, null, null);
        List<DeviceBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("device")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("device"));
                DeviceBean information = (DeviceBean) SerializableBean.getObject(data);
                list.add(information);
            }
        }
        c.close();
        return list;
    }

    public boolean selectDeviceByUID(String table, String uid, String openid) {
        this.open();
        // uid here is the device uid and openid the account; returns true as soon as any row
        // matches.
        Cursor c = this.db.query(table, new String[]{"device"}, "openid = ? and device_uid = ?", new String[]{openid, uid}, null, null, null);
        boolean flag = false;
        while (c.moveToNext()) {
            flag = true;
            c.close();
            return flag;
        }
        c.close();
        return flag;
    }

    public DeviceBean selectDeviceBeanByUID(String table, String uid, String openid) {
        this.open();
        DeviceBean information = null;
        // Returns the first matching device, or null when no row matches.
        Cursor c = this.db.query(table, new String[]{"device"}, "openid = ? and device_uid = ?", new String[]{openid, uid}, null, null, null);
        while (c.moveToNext()) {
            byte[] data = c.getBlob(c.getColumnIndex("device"));
            information = (DeviceBean) SerializableBean.getObject(data);
            c.close();
            return information;
        }
        c.close();
        return information;
    }

    /**
     * Opens the shared handle through open() before inserting, like the other queries.
     */
    public long inserDevice(String table, ContentValues values) {
        this.open();
        // Returns the new row id, or -1 when the insert fails, for example when device already
        // holds the same gateway_uid and device_uid pair.
        return db.insert(table, null, values);
    }

    public List<DeviceBean> selectDevice(String table, String uid) {
        this.open();
        Cursor c = this.db.query(table, new String[]{"device", "gateway_uid"}, "openid = ?", new String[]{uid}, null, null, null);
        List<DeviceBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("device")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("device"));
                DeviceBean information = (DeviceBean) SerializableBean.getObject(data);
                String gatewayUid = c.getString(c.getColumnIndex("gateway_uid"));
                // Overwrites the bean's gateway with the row's gateway_uid column, so each
                // returned device carries the gateway it was stored under.
                information.setGateway_uid(gatewayUid);
                list.add(information);
            }
        }
        c.close();
        return list;
    }

    public DeviceBean selectLightDevice(String table, String openid) {
        this.open();
        DeviceBean information = null;
        Cursor c = this.db.query(table, new String[]{"device"}, "openid = ?", new String[]{openid}, null, null, null);
        while (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("device")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("device"));
                DeviceBean db = (DeviceBean) SerializableBean.getObject(data);
                // Each match overwrites information, so the result is the last row whose type code
                // equals "47", or null when there is none.
                if (db.getType_code().equals("47")) {
                    information = db;
                }
            }
        }
        c.close();
        return information;
    }

    /**
     * 创建网关信息存储信息表
     */
    private void createGateway(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [gateway] (");
        sb.append("[openid] VARCHAR(100) NOT NULL,");
        sb.append("[gateway_uid] VARCHAR(100) NOT NULL,");
        sb.append("[type_code] VARCHAR(100) NOT NULL,");
        sb.append("[gateway] blob,");
        sb.append("[product_id] VARCHAR(100),");
        sb.append("[password] VARCHAR(100),");
        // type_code is NOT NULL, so inserted values must include it; the key allows one row per
        // account and gateway.
        sb.append("[online] INTEGER ,primary key (openid,gateway_uid))");
        db.execSQL(sb.toString());
    }

    public long insertGateway(String table, ContentValues values, String uid, String gatewayId) {
        this.open();
        long index = 0;
        // Updates when a row for the openid and gateway pair exists, otherwise inserts, so the
        // result differs by path: the count of updated rows on update, the new row id or -1 on
        // insert. Example: a first call for gateway G inserts and returns its row id; a second
        // call for G returns 1.
        Cursor c = this.db.query(table, new String[]{"gateway"}, "openid = ? and gateway_uid=?", new String[]{uid, gatewayId}, null, null, null);
        while (c.moveToNext()) {
            // The cursor is closed before the update because the method returns from inside the
            // loop.
            c.close();
            index = this.db.update(table, values, "openid = ? and gateway_uid=?", new String[]{uid, gatewayId});
            return index;
        }
        c.close();
        index = db.insert(table, null, values);
        return index;
    }

    public boolean updateGatewayBean(String table, ContentValues values, String whereClause, String[] whereArgs) {
        this.open();
        // True when at least one row matched and changed.
        return this.db.update(table, values, whereClause, whereArgs) > 0;
    }

    public boolean updateTable(String table, ContentValues values, String whereClause, String[] whereArgs) {
        this.open();
        // Generic update for any table; true when at least one row changed.
        return this.db.update(table, values, whereClause, whereArgs) > 0;
    }

    //这些是读取表中的数据的方法
    public List<GatewayBean> selectGatewayBean(String table, String uid) {
        this.open();
        // Lists all of the account's gateways in cursor order, skipping null blobs; empty list
        // when none.
        Cursor c = this.db.query(table, new String[]{"gateway"}, "openid = ?", new String[]{uid}, null, null, null);
        List<GatewayBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("gateway")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("gateway"));
                GatewayBean information = (GatewayBean) SerializableBean.getObject(data);
                list.add(information);
            }
        }
        c.close();
        return list;
    }

    public GatewayBean selectGatewayBean(String table, String gateway_uid, String uid) {
        this.open();
        GatewayBean information = null;
        // gateway_uid comes first here, unlike selectDevice; returns null when the pair is absent
        // or the blob is null.
        Cursor c = this.db.query(table, new String[]{"gateway"}, "gateway_uid = ? and openid = ?", new String[]{gateway_uid, uid}, null, null, null);
        if (c.moveToNext()) {
            if (c.getBlob(c.getColumnIndex("gateway")) != null) {
                byte[] data = c.getBlob(c.getColumnIndex("gateway"));
                information = (GatewayBean) SerializableBean.getObject(data);
            }
        }
        c.close();
        return information;
    }

    //升级时删除所有表并重建
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears the app_abs_name preference along with the tables; apply() writes it
        // asynchronously, so the write may land after the tables are rebuilt.
        SmartSharedPreferences.getSharedPreferences(context).edit().putString("app_abs_name", "").apply();
        // Runs for any version rise regardless of oldVersion, so nothing is carried over from the
        // old schema.
        dropTableAll(db);
        onCreate(db);
    }

    private void dropTableAll(SQLiteDatabase db) {
        // Any new table created with plain CREATE TABLE must also be listed here, or onCreate
        // fails on the next upgrade because the table still exists.
        String[] strings = new String[]{
                "device_connect_mode",
                "subdevice_bean",
                "boardbean_version",
                "FailedOrder",
                "gateway",
                "device",
                "ip",
                "version",
                "device_version",
                "storage",
                "user",
                "data_version",
                "DoorLog",
                "DoorLogUser",
                "FailedNetOrder",
                "t_pet"};
        for (String delTable : strings) {
            // Each drop has its own try because DROP TABLE without IF EXISTS throws when a table
            // is absent; the failure is only logged and the loop goes on.
            try {
                db.execSQL("DROP TABLE " + delTable + ";");
            } catch (SQLException e) {
                LogUtil.i(TAG, "表删除失败", e);
            }
        }
    }

    private void showTableAll(SQLiteDatabase db) {
        LogUtil.i(TAG, "数据表信息");
        int index = 0;
        Cursor c = db.query("sqlite_master", null, null, null, null, null, null);
        while (c.moveToNext()) {
            LogUtil.i(TAG, "表：" + c.getString(2));
            index++;
        }
        LogUtil.i(TAG, "当前数据库表个数：" + index);
    }
}
