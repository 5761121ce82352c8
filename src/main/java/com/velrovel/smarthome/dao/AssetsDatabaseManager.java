/*
 * Reads device types and brands from a SQLite database shipped as the asset 1.db. openDatabase
 * copies that asset into the app's data directory the first time it finds no copy there, then
 * opens the copy; each query method calls openDatabase, runs one query, maps rows into
 * DeviceTypeBean or BrandBean, and closes cursor and database before returning. When the copy
 * fails the query methods get a null database and fall back to an empty list, an empty bean or
 * null.
 */
package com.velrovel.smarthome.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrovel.lib.util.FileUtil;
import com.velrovel.smarthome.bean.BrandBean;
import com.velrovel.smarthome.bean.DeviceTypeBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsDatabaseManager {
    /**
     * Set on every openDatabase call from the package name; only that method reads them.
     */
    static String filePath;
    static String pathStr;

    /**
     * The annotation covers the call through the null local database, which reaches the static
     * openOrCreateDatabase without dereferencing it.
     */
    @SuppressWarnings("static-access")
    public static SQLiteDatabase openDatabase(Context context) {

        SQLiteDatabase database = null;
        filePath = "data/data/" + context.getPackageName() + "/1.db";
        pathStr = "data/data/" + context.getPackageName();
        // An existing file is opened as is; it is never replaced by a newer asset.
        File jhPath = new File(filePath);
        // 查看数据库文件是否存在
        if (jhPath.exists()) {
            // 存在则直接返回打开的数据库
            database = database.openOrCreateDatabase(jhPath, null);
        } else {
            // mkdir creates only the last directory and its result is ignored; the
            // FileOutputStream below throws IOException if the folder is still missing.
            File path = new File(pathStr);
            // 不存在先创建文件夹
            path.mkdir();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open("1.db");
                fos = new FileOutputStream(jhPath);
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; data is copied 1024 bytes
                // at a time.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                // The partial copy is deleted so the next call finds no file and copies again
                // instead of opening a truncated database; this call returns null.
                e.printStackTrace();
                FileUtil.closeStream(fos);
                FileUtil.closeStream(is);
                jhPath.delete();
                return database;
            }
            // 完成复制后，返回打开的数据库
            database = openDatabase(context);
        }

        // On the copy path this holds the result of the recursive call, which now finds the file
        // and opens it.
        return database;

    }

    //获取设备类型
    public static List<DeviceTypeBean> getDeviceType(Context context) {
        List<DeviceTypeBean> list = new ArrayList<DeviceTypeBean>();
        // Each query opens its own handle and closes it at the end, so the returned beans never
        // depend on an open database.
        SQLiteDatabase sqLiteDatabase = AssetsDatabaseManager.openDatabase(context);
        if (sqLiteDatabase != null) {
            // Only ids 1, 2 and 8 are listed, with no ORDER BY, so in whatever order SQLite
            // returns them.
            Cursor c = sqLiteDatabase.rawQuery("select * from device where id in (1,2,8)", null);
            while (c.moveToNext()) {
                int device_id = c.getInt(c.getColumnIndex("id"));
                String type_code = "";
                // Type codes are fixed here, not read from the table: id 1 gives "24", id 2 gives
                // "25", id 5 gives "51", and any other id, such as 8, keeps the empty string.
                if (device_id == 1) {
                    type_code = "24";
                } else if (device_id == 2) {
                    type_code = "25";
                } else if (device_id == 3) {
                    type_code = "";
                } else if (device_id == 4) {
                    type_code = "";
                } else if (device_id == 5) {
                    type_code = "51";
                }
                else if (device_id == 6) {
                    type_code = "";
                }
                else if (device_id == 7) {
                    type_code = "";
                }
                String device_name = c.getString(c.getColumnIndex("device_name"));
                String description = c.getString(c.getColumnIndex("description"));

                list.add(new DeviceTypeBean(device_id, device_name, type_code, description));

            }
            c.close();
            sqLiteDatabase.close();
        }
        return list;
    }
    //获取 id 为 1 的设备类型
    public static DeviceTypeBean getDeviceTypeOne(Context context) {
        // Returns null both when the database cannot be opened and when no row has id 1.
        DeviceTypeBean bean = null;
        SQLiteDatabase sqLiteDatabase = AssetsDatabaseManager.openDatabase(context);
        if (sqLiteDatabase == null) {
            return null;
        }
        Cursor c = sqLiteDatabase.rawQuery("select * from device where id = 1", null);
        if (c.moveToNext()) {
            int device_id = c.getInt(c.getColumnIndex("id"));
            String type_code = "";
            if (device_id == 1) {
                type_code = "24";
            } else if (device_id == 2) {
                type_code = "25";
            } else if (device_id == 3) {
                type_code = "";
            } else if (device_id == 4) {
                type_code = "";
            } else if (device_id == 5) {
                type_code = "51";
            }
            else if (device_id == 6) {
                type_code = "";
            }
            else if (device_id == 7) {
                type_code = "";
            }
            String device_name = c.getString(c.getColumnIndex("device_name"));
            String description = c.getString(c.getColumnIndex("description"));

            bean = new DeviceTypeBean(device_id, device_name, type_code, description);

        }
        c.close();
        sqLiteDatabase.close();

        return bean;
    }

    public static DeviceTypeBean getDeviceType(Context context, int id) {
        // Unlike the other lookups this never returns null: with no matching row or no database
        // the caller gets this bean from the no-arg constructor with nothing set.
        DeviceTypeBean deviceTypeBean = new DeviceTypeBean();
        SQLiteDatabase sqLiteDatabase = AssetsDatabaseManager.openDatabase(context);
        if (sqLiteDatabase != null) {
            Cursor c = sqLiteDatabase.rawQuery("select * from device where id = ?", new String[]{id + ""});
            // If several rows matched, the last one's values would remain; the id stored comes
            // from the argument, not the column.
            while (c.moveToNext()) {
                int device_id = c.getInt(c.getColumnIndex("id"));
                String type_code = "";
                if (device_id == 1) {
                    type_code = "24";
                } else if (device_id == 2) {
                    type_code = "25";
                } else if (device_id == 3) {
                    type_code = "";
                } else if (device_id == 4) {
                    type_code = "";
                } else if (device_id == 5) {
                    type_code = "51";
                }
                else if (device_id == 6) {
                    type_code = "";
                }
                else if (device_id == 7) {
                    type_code = "";
                }
                String device_name = c.getString(c.getColumnIndex("device_name"));
                String description = c.getString(c.getColumnIndex("description"));

                deviceTypeBean.setDevice_name(device_name);
                deviceTypeBean.setType_code(type_code);
                deviceTypeBean.setDescription(description);
                deviceTypeBean.setId(id);

            }
            c.close();
            sqLiteDatabase.close();
        }
        return deviceTypeBean;
    }

    //获取品牌列表
    public static List<BrandBean> getDeviceBrand(Context context, int device_id) {
        List<BrandBean> list = new ArrayList<BrandBean>();
        SQLiteDatabase sqLiteDatabase = AssetsDatabaseManager.openDatabase(context);
        if (sqLiteDatabase != null) {
            Cursor c = sqLiteDatabase.rawQuery("select * from brands where device_id = ?", new String[]{device_id + ""});
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("id"));
                String brandname = c.getString(c.getColumnIndex("brandname"));
                String model_list = c.getString(c.getColumnIndex("model_list"));
                // Brand names are trimmed before storing, so a null brandname column would throw
                // here.
                list.add(new BrandBean(id, brandname.trim(), model_list));
            }
            c.close();
            sqLiteDatabase.close();
        }
        return list;
    }
    //按型号查找所属品牌（型号补零到三位后在 model_list 中匹配）
    public static BrandBean getDeviceBrandByModel(Context context, int model_id, int device_id) {
    	
    	// Pads the model number to the three-digit form searched for in model_list: 7 gives "007",
    	// 42 gives "042", 123 stays "123"; a negative number falls into the first branch, so -3
    	// gives "00-3".
    	String modelId = "";
    	if(model_id < 10)
    		modelId = "00"+model_id;
    	if(model_id > 9 && model_id < 100)
    		modelId = "0"+model_id;
    	if(model_id > 99)
    		modelId = "" + model_id;
    	
        BrandBean brandBean = new BrandBean();
        SQLiteDatabase sqLiteDatabase = AssetsDatabaseManager.openDatabase(context);
        if (sqLiteDatabase != null) {
            // Matches rows whose model_list starts with modelId or contains a comma followed by
            // it; with model_list "003,007,012" a model_id of 7 matches through ",007". The match
            // is by prefix, so "0071" in the list would also match "007".
            Cursor c = sqLiteDatabase.rawQuery("select * from brands where " +
            		" (model_list LIKE '"+modelId+"%' or model_list LIKE '%,"+modelId+"%')" +
            		" and device_id = ?", new String[]{device_id + ""});
            // Only the first matching row is used; with no match the returned BrandBean stays as
            // built by its no-arg constructor.
            if (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("id"));
                String brandname = c.getString(c.getColumnIndex("brandname"));
                String model_list = c.getString(c.getColumnIndex("model_list"));

                brandBean.setId(id);
                brandBean.setBrandname(brandname.trim());
                brandBean.setModel_list(model_list);
            }
            c.close();
            sqLiteDatabase.close();
        }
        return brandBean;
    }
}
