/*
 * Holds file paths for a multipart upload in one of two styles: all paths under one form key
 * (fileParma), or paths paired index by index with a list of keys (fileParams). A flag records
 * which style was chosen. The remaining declared fields become text form fields through
 * fetchPostWithHashTable. headerHashTable contributes an always-empty header table.
 */
package com.velrovel.lib.http.request;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.List;

public class BaseMultiDataRequest extends BaseRequest {
    private static final long serialVersionUID = 8914933363061946724L;
    public List<String> filePath;
    public String fileParma;
    public List<String> fileParams;
    private String sign;
    private boolean isMutiFileKey;

    /**
     * Single-key style: fileParams stays null and the flag stays false.
     */
    public BaseMultiDataRequest(String key, List<String> filePath) {
        super();
        this.fileParma = key;
        this.filePath = filePath;
    }

    /**
     * Key-list style: keys.get(i) names the part for filePath.get(i), so the two lists need
     * matching lengths.
     */
    public BaseMultiDataRequest(List<String> keys, List<String> filePath, boolean isMutiFileKey) {
        super();
        this.fileParams = keys;
        this.filePath = filePath;
        setMutiFileKey(isMutiFileKey);
    }

    public Hashtable<String, String> headerHashTable() {
        Hashtable<String, String> header = new Hashtable<String, String>();
        return header;
    }

    /**
     * Reflects over fields declared on the runtime class only, so inherited fields such as url are
     * not included. It skips null values and the fields serialVersionUID, fileParma, fileParams
     * and filePath, and stores toString of each remaining value under the field name. For example,
     * userId=5 becomes "userId"->"5". If reflection fails, the failure is logged and the table
     * built so far is returned.
     */
    public Hashtable<String, String> fetchPostWithHashTable() {
        Hashtable<String, String> post = new Hashtable<String, String>();
        try {
            Class cls = Class.forName(getClass().getName());
            Field[] fields = cls.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                f.setAccessible(true);

                if (f.get(this) != null && !f.getName().equals("serialVersionUID") && (f.get(this) != null && !f.getName().equals("fileParma")) && (f.get(this) != null && !f.getName().equals("fileParams")) && (f.get(this) != null && !f.getName().equals("filePath"))) {
                    post.put(f.getName(), f.get(this).toString());
                }
            }
        } catch (Exception e) {
            Log.d("2", "sign=2==" + sign);
            e.printStackTrace();
        }
        return post;
    }

    public boolean isMutiFileKey() {
        return isMutiFileKey;
    }

    public void setMutiFileKey(boolean isMutiFileKey) {
        this.isMutiFileKey = isMutiFileKey;
    }

}
