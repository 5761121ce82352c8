/*
 * Starts the camera or the gallery picker for a result and handles the files on either side.
 * Photos and crops go under one shared directory on external storage, and a returned content or
 * file Uri is turned back into a path. The caller keeps the path from takePicture, or waits for
 * the album result, then matches the request code in onActivityResult and reads the image. A
 * cropped bitmap can later be written with saveCroppedImage.
 */
package com.velrovel.community.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、相册选图、取图片路径、保存裁剪结果。拍照的请求码为100，相册为200。
 */
public class PhotoUtils {

    /**
     * These are the request codes the caller compares in onActivityResult to tell a camera result
     * from an album result.
     */
    public static final int REQUEST_TAKE_PHOTO = 100;
    public static final int REQUEST_OPEN_ALBUM = 200;

    /** 图片保存目录 SD卡/wlsq/photo/ */
    public static String getPhotoDir() {
        File dir = new File(FileUtils.getSDCardPath() + "/wlsq/photo/");
        // Creates the directory on first use, so callers get a path that exists unless mkdirs
        // fails.
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    /** 打开相机，照片写到返回的路径 */
    public static String takePicture(Activity activity) {
        return takePicture(activity, REQUEST_TAKE_PHOTO);
    }

    protected static String takePicture(Activity activity, int requestCode) {
        // The path is fixed before launch and passed as EXTRA_OUTPUT, so the camera writes there
        // and the caller must keep the returned value to find the photo; it is returned even when
        // no camera activity could be started.
        String path = getPhotoDir() + "/IMG_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /** 打开系统相册选一张图 */
    public static void openAlbum(Activity activity) {
        openAlbum(activity, REQUEST_OPEN_ALBUM);
    }

    protected static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** content:// 或 file:// 的Uri → 文件路径 */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri already holds the path. Other Uris are looked up through the media DATA
        // column, falling back to the Uri's own path when the query yields no row or throws.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every exit, including the early return from inside the try.
            if (cursor != null) cursor.close();
        }
        return uri.getPath();
    }

    /** 保存裁剪后的图片，返回路径；失败时为null */
    public static String saveCroppedImage(Bitmap bmp) {
        File file = new File(getPhotoDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Writes a JPEG at quality 80; the millisecond timestamp in the name gives each crop a
            // new file unless two are saved in the same millisecond.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
