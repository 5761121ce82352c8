/*
 * Decodes an image file, scales it by an integer factor from ImageThumbnail.reckonThumbnail, and
 * writes it as a JPEG at quality 55 into a photo folder under the storage path. It returns the new
 * file's path, or an empty string if decoding or writing fails. The three-argument overload
 * instead passes the path to Test.Compress, which delivers its result as a Handler message.
 */
package com.velrovel.community.network.image_load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.velrovel.community.utils.FileUtils;
import com.velrovel.community.utils.ImageThumbnail;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapToFile {

    /**
     * Uses the most precise size call the running API level offers: allocation byte count from
     * KitKat on, byte count from Honeycomb MR1 on, and otherwise row bytes times height (for
     * example, 100 rows of 400 bytes give 40000).
     */
    public static int getBitmapSize(Bitmap bitmap) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {

            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    public static String saveBitmap(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        Bitmap camorabitmap = BitmapFactory.decodeFile(path);
        // An unreadable file returns here, before any folder or file is created and before any
        // bitmap exists to recycle.
        if (camorabitmap == null) {
            return "";
        }
        int size = getBitmapSize(camorabitmap);

        int reckoningOut = ImageThumbnail.reckonThumbnail(camorabitmap.getWidth(),camorabitmap.getHeight(),camorabitmap.getWidth(),camorabitmap.getHeight());
        // Width and height are divided by the same integer, so the aspect ratio is roughly kept;
        // for example, 4000x3000 with a factor of 4 becomes 1000x750.
        Bitmap bitmap = ImageThumbnail.PicZoom(camorabitmap,camorabitmap.getWidth()/reckoningOut,camorabitmap.getHeight()/reckoningOut);
        String file;
        String SavePath =  FileUtils.getSDCardPath() + "/wlsq/photo/";
        try {
            File filePic;
            File savePathfloder = new File(SavePath);
            if (!savePathfloder.exists() ) {
                savePathfloder.mkdirs();
            }
            // The file name is the current time in milliseconds, with no extension.
            file = SavePath + System.currentTimeMillis();
            filePic = new File(file);
            filePic.createNewFile();
            FileOutputStream fos = new FileOutputStream(filePic);

            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG,55,fos);

                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the returned path is empty, but both bitmaps are still recycled
            // below.
            file = "";
        }
        // The isRecycled checks keep the second recycle harmless if PicZoom returned the same
        // object it was given.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (!camorabitmap.isRecycled()) {
            camorabitmap.recycle();
        }
        return file;
    }

    /**
     * A null or empty path returns without sending any message. Otherwise Test.Compress sends the
     * path, or an empty string, to the handler with what set to send.
     */
    public static void saveBitmap(String path, Handler handler, int send){
        if(path==null ||path.equals("")){
            return;
        }
        File file = new File(path);
        Test.Compress(handler,send,file);
    }
}
