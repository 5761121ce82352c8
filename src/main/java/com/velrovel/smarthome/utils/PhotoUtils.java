/*
 * Adds smart-home photo helpers to the community PhotoUtils. They cover fixed request codes for
 * the camera and the album, JPEG saving of snapshots and per-device last frames, deletion, and
 * listing of a folder's images. Listing goes through images, which keeps jpg, jpeg and png files,
 * newest first. Both getPictures methods fill caller-supplied collections in that order, with a
 * false selection flag for each position. saveImage and deleteFile send a media-scanner broadcast
 * so the gallery reflects the change.
 */
package com.velrovel.smarthome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 智能家居的图片工具：拍照（请求码1）、相册（请求码0）、视频截图保存、设备最后一帧、相册读取与删除。
 */
public class PhotoUtils extends com.velrovel.community.utils.PhotoUtils {

    /**
     * Request codes matched in onActivityResult: 0 for the album, 1 for the camera.
     */
    public static final int PHOTO_ZOOM = 0;
    public static final int PHOTO_TAKE = 1;

    public static String takePicture(Activity activity) {
        return takePicture(activity, PHOTO_TAKE);
    }

    public static void openAlbum(Activity activity) {
        openAlbum(activity, PHOTO_ZOOM);
    }

    /** 保存视频截图到 path 目录并通知相册，返回文件路径；失败时为null */
    public static String saveImage(Context context, String path, Bitmap bitmap) {
        if (bitmap == null || path == null) return null;
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        // The file name is IMG_WLSQ_ plus the current time in milliseconds.
        File file = new File(dir, "IMG_WLSQ_" + System.currentTimeMillis() + ".jpg");
        // A failed write returns null and sends no gallery broadcast.
        if (!writeJpeg(bitmap, file)) return null;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Writes a JPEG at quality 90. The compress result is not checked, so true only means
            // no exception was thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 设备最后一帧画面的保存位置 */
    public static String getLastImage(String uid) {
        // One file per uid under the parent's photo directory, so each save replaces that device's
        // previous frame.
        return getPhotoDir() + "/last_" + uid + ".jpg";
    }

    /** 保存设备最后一帧画面，下次进入时作为背景 */
    public static void saveLastImage(Context context, Bitmap bitmap, String uid) {
        if (bitmap == null || uid == null) return;
        // Writes straight to that path; a write failure is only logged.
        writeJpeg(bitmap, new File(getLastImage(uid)));
    }

    /** 删除图片并通知相册 */
    public static boolean deleteFile(Context context, File file) {
        // Returns false when the file is null, missing or could not be deleted. Scanning the
        // removed path lets the gallery drop its entry.
        if (file == null || !file.exists() || !file.delete()) return false;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    private static List<File> images(String path) {
        File[] files = new File(path).listFiles();
        List<File> list = new ArrayList<>();
        // listFiles returns null when the path is missing or is not a directory, which gives an
        // empty list.
        if (files == null) return list;
        for (File f : files) {
            // Lowercases with Locale.US so the extension test does not depend on locale-specific
            // case rules.
            String n = f.getName().toLowerCase(Locale.US);
            if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) list.add(f);
        }
        // Sorts by lastModified in descending order, newest first.
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    /** 目录下的图片路径（新的在前）；map 为每个位置记下未选中 */
    public static List<String> getPictures(String path, Map<Integer, Boolean> map) {
        List<String> list = new ArrayList<>();
        // The map is cleared and then keyed by list index, so key i marks list.get(i) as
        // unselected.
        map.clear();
        for (File f : images(path)) {
            map.put(list.size(), false);
            list.add(f.getPath());
        }
        return list;
    }

    /** 按日期（yyyy-MM-dd）分组读取目录下的图片，timeList 为日期（新的在前） */
    public static void getPictures(String path, List<String> timeList, HashMap<String, List<String>> dataMap,
                                   HashMap<String, Map<Integer, Boolean>> delMap) {
        timeList.clear();
        dataMap.clear();
        delMap.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (File f : images(path)) {
            // Groups files by modification day in the device's time zone. Because files arrive
            // newest first, timeList holds days newest first and each day's list is also newest
            // first.
            String day = sdf.format(new Date(f.lastModified()));
            if (!dataMap.containsKey(day)) {
                timeList.add(day);
                dataMap.put(day, new ArrayList<String>());
                delMap.put(day, new HashMap<Integer, Boolean>());
            }
            // The key is the index the path is about to take in that day's list, so each day's
            // flags line up with its paths.
            delMap.get(day).put(dataMap.get(day).size(), false);
            dataMap.get(day).add(f.getPath());
        }
    }

    /** 按目标宽高采样解码图片文件 */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while either halved dimension still reaches its target. For example,
        // a 3000×2000 file with an 800×600 target stops at 2, since 750 < 800 and 500 < 600, and
        // decodes at 1500×1000. A width or height of 0 or less disables downsampling.
        while (width > 0 && height > 0 && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
