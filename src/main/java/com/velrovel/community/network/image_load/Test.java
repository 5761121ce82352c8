/*
 * Loads an image and shrinks its longer side to 1280 pixels, except in some elongated cases. It
 * then re-encodes the image as JPEG, lowering the quality until the bytes fit a kilobyte limit,
 * and writes the result into a .nomedia subfolder of a wlsq folder on external storage. saveBitmap
 * does all of this on the caller's thread and reports the path through a Handler. Compress fixes
 * the limit at 130 KB, and getImageSize reads only the dimensions from the file header.
 */
package com.velrovel.community.network.image_load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Test {

    /***
     * 获取SDCard全路径
     **/
    public static String getSDCardPath() {
        File sdcardDir = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }

    /**
     * size is a limit in kilobytes, compared with the encoded byte count divided by 1024 in
     * integer arithmetic.
     */
    public static void saveBitmap(Handler handler ,int send ,String path,double size ){

        Bitmap bitmap = null;
        String filepath;
        try {
             bitmap= convertToBitmap(path);
            String SavePath = getSDCardPath() + "/wlsq/";
            File filefolder=  new File(SavePath);
            if (!filefolder.exists()) {
                filefolder.mkdirs();
            }
            String nomeida = SavePath + ".nomedia/";
            File file1 = new File(nomeida);
            if (!file1.exists()){
                file1.mkdirs();
            }
            // Each output file is named by the current time in milliseconds with a .jpg extension.
            filepath = nomeida + System.currentTimeMillis() + ".jpg";
            File file = new File(filepath);
            file.createNewFile();
            ByteArrayOutputStream baos;
            baos = new ByteArrayOutputStream();

            int options=100;
            bitmap.compress(Bitmap.CompressFormat.JPEG,options,baos);
            // The quality starts at 100 and drops by 6 on each pass (94, 88, ... 10, 4), and the
            // buffer is reset before each encode. The loop stops once the output is within size KB
            // or the quality reaches 4. For example, 300 KB at 100, 200 KB at 94 and 125 KB at 88
            // stops at 88.
            while(((baos.toByteArray().length/1024)>size&&options>6)){
                baos.reset();
                options-=6;
                bitmap.compress(Bitmap.CompressFormat.JPEG,options,baos);
            }
            FileOutputStream fos = new FileOutputStream(filepath);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure a message with what 4 goes out first. The normal message below is still
            // sent with an empty path, so the handler receives two messages.
            handler.sendEmptyMessage(4);
            filepath = "";
        }
        // bitmap is still null if convertToBitmap threw, so it is null-checked before recycling.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        // This message is sent on every path, with obj set to the file path or to an empty string.
        Message message = handler.obtainMessage();
        message.obj = filepath;
        message.what = send;
        handler.sendMessage(message);
    }

    /**
     * The full image is decoded first. If either side exceeds 1280 and the side ratio is 2 or
     * less, or both sides exceed 1280, the longer side is scaled to 1280 with one uniform factor;
     * for example, 4000x3000 becomes 1280x960. Images with both sides 1280 or less come back as
     * decoded.
     */
    public static final Bitmap convertToBitmap(String imagePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高
        Bitmap bitMap = BitmapFactory.decodeFile(imagePath, options);
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // These 960 by 1280 scales are used only when neither branch below matches. That happens
        // when the ratio is over 2 and the short side is exactly 1280; for example, 4000x1280
        // becomes 960x1280.
        final int width1 = 960, height1 = 1280;
        // 定义预转换成的图片的宽度和高度
        int newWidth = width1;
        int newHeight = height1;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        float scaleRate;
        if (width>height) {
            scaleRate = (float) width / height;
        }else{
            scaleRate = (float) height / width;
        }
        if (width>1280||height>1280){
            if (scaleRate <= 2 || (scaleRate > 2 && width > 1280 && height > 1280)) {

                // 缩放图片动作
                if (width>height){
                            newWidth=1280;
                            scaleWidth = ((float) newWidth) / width;
                            scaleHeight=scaleWidth;
                }else{

                            newHeight=1280;
                            // scaleWidth holds the height-based factor here, and it is copied to
                            // both axes.
                            scaleWidth = ((float) newHeight) / height;
                            scaleHeight=scaleWidth;
                }

            }else if (scaleRate > 2 && (width < 1280 || height < 1280)){
                // An elongated image with one side under 1280 is returned unscaled; for example,
                // 3000x1000 (ratio 3) comes back as 3000x1000.
                return bitMap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                        matrix, true);
                bitMap = newBitMap;

        }
        return bitMap;
    }
    /**
     * 获取图片的宽和高，并不把图片加载到内存中
     *
     * @param imagePath
     * @return
     */
    public static int[] getImageSize(String imagePath) {
        int[] res = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeFile(imagePath, options);
        res[0] = options.outWidth;
        res[1] = options.outHeight;

        return res;
    }

    public static void Compress(Handler handler, int send, @NonNull File file) {
        // The 130 KB limit is passed on as size. The work runs synchronously, so this blocks the
        // calling thread for the whole encode loop.
        double size=130;
            String filePath = file.getAbsolutePath();
            saveBitmap(handler,send,filePath,size);
    }
}
