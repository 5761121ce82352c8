/*
 * Matches a captured infrared dump against a code library read through
 * AssetsDatabaseManager.openDatabase, and reads model and format rows from that database. getID
 * drives the matching: it turns the hex dump into a bit string with hex2binString, scores each
 * pattern from getAllMachs against it, adds each score to the rank of the models from getAllRank
 * that use that format, and returns the five best totals with their model ids. The other methods
 * look up one format string, replacement rule, key file or format id, or load model rows as
 * InfraredDeviceBean objects. Each method that opens the database reads from it and closes it
 * while holding a lock on the shared context.
 */
package com.velrovel.smarthome.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrovel.smarthome.bean.InfraredDeviceBean;
import com.velrovel.smarthome.dao.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class MatchCodeUtil {

    /**
     * Used both to open the database and as the monitor that each database method synchronizes on,
     * so calls sharing this context object run one at a time.
     */
    private final Context context;

    public MatchCodeUtil(Context context){
        this.context = context;
    }
    /**
     * <p>查询所有优先级表 model</p>
     *
     * @return integer 二维数组
     */
    public int[][] getAllRank() {
        // Each row holds id, m_rank and m_format_id in that order, filled from index 0 in query
        // order; rows past the last model keep zeros, and the table must hold at most 10000 such
        // models.
        int[][] mRank = new int[10000][3];
        synchronized (context) {
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database == null) {
                // A database that fails to open gives null instead of the zero-filled array.
                mRank = null;
            } else {
                Cursor cursor = database.rawQuery("select * from model where device_id = 1", null);
                int i = 0;
                while (cursor.moveToNext()) {
                    // Each column is read as text and parsed, so a non-numeric value throws
                    // NumberFormatException out of this method.
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                    int fid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_format_id")));
                    int m_rank = Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_rank")));
                    mRank[i][0] = id;
                    mRank[i][1] = m_rank;
                    mRank[i][2] = fid;
                    i++;
                }
                cursor.close();
                database.close();
            }
            return mRank;
        }
    }

    /**
     * <p>查询所有匹配表 format</p>
     *
     * @return string 二维数组
     */
    public String[][] getAllMachs() {
        // Indexed by fid rather than by row order, so each fid must lie in 0 to 9999; a later row
        // with the same fid overwrites an earlier one, and slots with no format stay null in both
        // columns.
        String[][] macth = new String[10000][2];
        synchronized (context) {
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database == null) {
                macth = null;
            } else {
                Cursor cursor = database.rawQuery("select * from formats where device_id = 1", null);
                while (cursor.moveToNext()) {
                    int fid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("fid")));
                    String matchs = cursor.getString(cursor.getColumnIndex("matchs"));
                    macth[fid][0] = matchs;
                    // Column 1 starts as the score text "0"; getID replaces it with the computed
                    // score.
                    macth[fid][1] = "0";
                }
                cursor.close();
                database.close();
            }
            return macth;
        }
    }

    /**
     * @param dumpData 数据     
     * @return 得出前5个遥控编码(code) 及对应的匹配度
     */
    public String getID(String dumpData) {
        // Any exception in parsing or indexing, including a null table when the database cannot
        // open, is caught below, its stack trace printed, and null returned.
        try {
            //去除dumpData中的逗号
            dumpData = dumpData.replace(",", "");

            //转换为二进制
            String bstr = MatchCodeUtil.hex2binString(dumpData);

            // Both tables are filtered to device_id 1, so only those formats and models can appear
            // in the result.
            String[][] rds = getAllMachs();
            int[][] rds1 = getAllRank();

            int rcnt = rds.length;
            int lens;
            int lens1;

            //遍历结果 rds
            for (int i = 0; i < rcnt; i++) {
                // Slots with no pattern keep a null score and are passed over again in the summing
                // step below.
                if (rds[i][0] == null || rds[i][0].equals("")) {

                } else {
                    String rowstring = rds[i][0];
                    int score = 0;
                    lens = rowstring.length();
                    lens1 = bstr.length();
                    // A pattern with exactly the dump's bit length earns 5000, and each position
                    // where the two bit strings agree earns 100; pattern 1010 against dump bits
                    // 1000 scores 5000 plus 3 matches, 5300.
                    if (lens == lens1) {
                        score += 5000;
                    }
                    // Comparison stops at the shorter string, so extra bits on either side add
                    // nothing.
                    if (lens > lens1) {
                        lens = lens1;
                    }
                    for (int j = 0; j < lens; j++) {
                        String aa = rowstring.substring(j, j + 1);
                        String bb = bstr.substring(j, j + 1);
                        if (aa.equals(bb)) {
                            score += 100;
                        }
                    }
                    rds[i][1] = score + "";
                }
            }

            //统计
            rcnt = rds1.length;
            // Each model's rank gains the score of its format, so a model with rank 20 whose
            // format scored 5300 totals 5320; a model whose format slot has no score keeps its
            // rank.
            for (int i = 0; i < rcnt - 1; i++) {
                int fid = rds1[i][2];
                if (rds[fid][1] == null || rds[fid][1].equals("")) {

                } else {
                    rds1[i][1] = rds1[i][1] + Integer.parseInt(rds[fid][1]);
                }
            }

            //排序
            for (int i = 0; i < rcnt - 1; i++) {
                // Exchange sort into descending total order; each swap moves the id and total
                // columns together, so row i ends up with the i-th largest total.
                for (int j = i + 1; j < rcnt; j++) {
                    if (rds1[i][1] < rds1[j][1]) {
                        int tmp = rds1[i][0];
                        int tmp1 = rds1[i][1];
                        rds1[i][0] = rds1[j][0];
                        rds1[i][1] = rds1[j][1];
                        rds1[j][0] = tmp;
                        rds1[j][1] = tmp1;
                    }
                }
            }
            // Builds five lines of "total--id" joined by CRLF, best first, such as "5320--12" on
            // the first line; the last line has no line break.
            String out = rds1[0][1] + "--" + rds1[0][0] + "\r\n";
            out += rds1[1][1] + "--" + rds1[1][0] + "\r\n";
            out += rds1[2][1] + "--" + rds1[2][0] + "\r\n";
            out += rds1[3][1] + "--" + rds1[3][0] + "\r\n";
            out += rds1[4][1] + "--" + rds1[4][0];
            return out;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 将十六进制转一成二进制字符串
     *
     * @param hexString 十六进制
     * @return 二进制字符串
     */
    public static String hex2binString(String hexString) {
        String bString = "";
        String tmp;
        // Null or odd-length input returns an empty string; a non-hex character makes parseInt
        // throw NumberFormatException.
        if (hexString == null || hexString.length() % 2 != 0) {
            return bString;
        }
        for (int i = 0; i < hexString.length(); i++) {
            // Each hex digit becomes exactly four bits: A gives 1010, and 3 gives binary 11,
            // padded to 000011 and cut to its last four characters, 0011, so A3 yields 10100011.
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    /**
     * <p>根据formatId来查询对应文件格式</p>
     *
     * @param device_id     设备ID
     * @param m_format_id 文件格式
     * @return 返回文件格式
     */
    public String getModelData(int device_id, String m_format_id) {
        synchronized (context) {
            String savedData = null;
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database != null) {
                // Both values are bound as query arguments; only the first matching row is read,
                // and with no match or no database the result stays null.
                Cursor cursor = database.rawQuery("select format_string from formats where device_id = ? and fid = ?", new String[]{"" + device_id, m_format_id});
                if (cursor.moveToNext()) {
                    savedData = cursor.getString(cursor.getColumnIndex("format_string"));
                }
                cursor.close();
                database.close();
            }
            return savedData;
        }
    }

    /**
     * <p>根据formatId来查询对应替换规则</p>
     *
     * @param device_id     设备ID
     * @param m_format_id 文件格式
     * @return 返回替换规则
     */
    public String getReplaceRule(int device_id, String m_format_id) {
        synchronized (context) {
            String replaceRule = null;
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database != null) {
                // Same lookup as getModelData, reading the c3rv column instead of format_string.
                Cursor cursor = database.rawQuery("select c3rv from formats where device_id = ? and fid = ?", new String[]{"" + device_id, m_format_id});
                if (cursor.moveToNext()) {
                    replaceRule = cursor.getString(cursor.getColumnIndex("c3rv"));
                }
                cursor.close();
                database.close();
            }
            return replaceRule;
        }
    }

    /**
     * <p>根据匹配度高的code来查询排除表 model 中的所有数据</p>
     *
     * @param matching result
     * @return modelList
     */
    public List<InfraredDeviceBean> getSquency(String matching) {
        Log.e("matching","红外匹配后得到的id:" + matching);
        List<InfraredDeviceBean> list = new ArrayList<>();
        synchronized (context) {
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database == null) {
                // A database that fails to open gives null, not an empty list.
                list = null;
            } else {
                // matching is placed straight after "in", so it must already be a parenthesised,
                // comma-separated id list such as (3,7,12).
                Cursor cursor = database.rawQuery("select * from model where id in " + matching, null);
                while (cursor.moveToNext()) {
                    InfraredDeviceBean infraredDeviceBean = new InfraredDeviceBean();
                    infraredDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    infraredDeviceBean.setDevice_id(cursor.getInt(cursor.getColumnIndex("device_id")));
                    infraredDeviceBean.setM_code(cursor.getString(cursor.getColumnIndex("m_code")));
                    infraredDeviceBean.setM_format_id(cursor.getString(cursor.getColumnIndex("m_format_id")));
                    infraredDeviceBean.setM_key_squency(cursor.getInt(cursor.getColumnIndex("m_key_squency")));
                    infraredDeviceBean.setM_keyfile(cursor.getString(cursor.getColumnIndex("m_keyfile")));
                    infraredDeviceBean.setM_label(cursor.getString(cursor.getColumnIndex("m_label")));
                    infraredDeviceBean.setM_rank(cursor.getInt(cursor.getColumnIndex("m_rank")));
                    infraredDeviceBean.setM_search_string(cursor.getString(cursor.getColumnIndex("m_search_string")));
                    list.add(infraredDeviceBean);
                }
                cursor.close();
                database.close();
            }
            return list;
        }
    }

    /**
     * 远程控制的码库表名称
     */
    public int getFileName(String remoteID,String device_id) {
        synchronized (context) {
            int m_keyfile = 0;
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database != null) {
                Cursor cursor = database.rawQuery("select m_keyfile from model where device_id = ? and id = ?", new String[]{device_id, remoteID});
                // Each matching row overwrites m_keyfile, so the last row's value wins; 0 is
                // returned when no row matches or the database cannot open.
                while (cursor.moveToNext()) {
                    m_keyfile = Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_keyfile")));
                }
                cursor.close();
                database.close();
            }
            return m_keyfile;
        }
    }

    /**
     * 远程控制的format表ID
     *
     * @param remoteID 远程控制ID
     */
    public int getFormatId(String remoteID,String device_id) {
        synchronized (context) {
            int m_format_id = 0;
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database != null) {
                Cursor cursor = database.rawQuery("select m_format_id from model where device_id = ? and id = ?", new String[]{device_id, remoteID});
                // As in getFileName, the last matching row wins and 0 is returned when nothing
                // matches.
                while (cursor.moveToNext()) {
                    m_format_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("m_format_id")));
                }
                cursor.close();
                database.close();
            }
            return m_format_id;
        }
    }

    /**
     * <p>根据匹配度高的code来查询排除表 model 中的所有数据</p>
     *
     * @param id matching result
     * @return modelList
     */
    public List<InfraredDeviceBean> getSquency(String[] id, int device_id) {
        // One ? is added per code and the trailing comma is then cut, so two codes give (?,?).
        String matchs = "(";
        for (String s : id) {
            matchs = matchs + "?,";
        }
        matchs = matchs.substring(0, matchs.length() - 1);
        matchs = matchs + ")";
        // 第一个参数为 device_id，其后为各个 m_code
        String[] args = new String[id.length + 1];
        args[0] = "" + device_id;
        for (int i = 0; i < id.length; i++) {
            args[i + 1] = String.valueOf(id[i]);
        }
        List<InfraredDeviceBean> list = new ArrayList<>();
        synchronized (context) {
            SQLiteDatabase database = AssetsDatabaseManager.openDatabase(context);
            if (database == null) {
                list = null;
            } else {
                // Rows come back sorted by m_label descending; a database that fails to open gives
                // null instead of a list.
                Cursor cursor = database.rawQuery("select * from model where device_id = ? and m_code in " + matchs + " order by m_label desc", args);
                while (cursor.moveToNext()) {
                    InfraredDeviceBean infraredDeviceBean = new InfraredDeviceBean();
                    infraredDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    infraredDeviceBean.setDevice_id(cursor.getInt(cursor.getColumnIndex("device_id")));
                    infraredDeviceBean.setM_code(cursor.getString(cursor.getColumnIndex("m_code")));
                    infraredDeviceBean.setM_format_id(cursor.getString(cursor.getColumnIndex("m_format_id")));
                    infraredDeviceBean.setM_key_squency(cursor.getInt(cursor.getColumnIndex("m_key_squency")));
                    infraredDeviceBean.setM_keyfile(cursor.getString(cursor.getColumnIndex("m_keyfile")));
                    infraredDeviceBean.setM_label(cursor.getString(cursor.getColumnIndex("m_label")));
                    infraredDeviceBean.setM_rank(cursor.getInt(cursor.getColumnIndex("m_rank")));
                    infraredDeviceBean.setM_search_string(cursor.getString(cursor.getColumnIndex("m_search_string")));
                    list.add(infraredDeviceBean);
                }
                cursor.close();
                database.close();
            }
            return list;
        }
    }


}
