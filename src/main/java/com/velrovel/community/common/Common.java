/*
 * Collects static helpers that share no fields: regex validators for phone numbers, email,
 * passwords and character classes, toast shortcuts, URL encoding, date parsing and formatting, a
 * list of 15-minute time slots, network and version queries, page counting, phone masking,
 * display-width counting, and saving a bitmap as a PNG file. Only isEmpty, which delegates to
 * isNullOrEmpty, and length, which relies on isLetter(char), call other helpers here. Several
 * methods catch failures and return a fallback such as "", the current date or -1. The validators
 * expect non-null input.
 */
package com.velrovel.community.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Toast;

import com.velrovel.lib.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
    /**
     * 手机号验证
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits that start with 1 and whose second digit is 3, 4, 5, 7 or 8,
        // so an 11-digit number starting 12 or 16 fails; the pattern is compiled on every call.
        Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 邮箱验证
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // The local part allows letters, digits, _, - and dot. After @ comes either a bracket with
        // three dotted groups of 1-3 digits, or one or more labels that each end in a dot. Then
        // comes a final label of 2-4 letters or 1-3 digits and an optional closing bracket, so a
        // final label of five letters fails.
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 密码验证：由字母与数字组成，至少7位，须含大写字母和数字
     *
     * @param str
     * @return
     */
    public static boolean isNotCh(String str) {
        // The lookaheads need one uppercase letter and one digit anywhere: "Abcdef1" passes,
        // "abcdef1" fails for lack of an uppercase letter, and "Abc1" fails on length.
        Pattern p = Pattern
                .compile("^(?=.*?[A-Z])(?=.*?[0-9])[a-zA-Z0-9]{7,}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 单个字符：英文、数字或下划线
     *
     * @param string
     * @return
     */
    public static boolean isConSpeCharacters2(String string) {
        // Matches only a one-character string, so "a" passes and "ab" fails.
        String regex = "^[_0-9a-zA-Z]$";
        return string.matches(regex);
    }

    /**
     * 6到18位的非汉字字符
     *
     * @param string
     * @return
     */
    public static boolean isConSpeCharacters1(String string) {
        // matches needs the whole string to fit, so spaces and punctuation count toward the 6-18
        // length, and a single CJK ideograph anywhere makes it fail.
        String regex = "[^\u4e00-\u9fa5]{6,18}";
        return string.matches(regex);
    }

    //6到18位，由字母和数字组成且两者都有
    public static boolean isConSpeCharacters3(String string) {
        // Letters alone ("abcdef") or digits alone ("123456") fail the lookaheads; "abc123"
        // passes.
        String regex = "^((?=.*[A-Za-z].*)(?=.*[0-9].*))[0-9A-Za-z]{6,18}$";
        return string.matches(regex);
    }

    /**
     * 电话号码验证
     *
     * @param tel
     * @return
     */
    public static boolean isPhone(String tel) {

        Pattern p1 = Pattern.compile("(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}");
        Pattern p3 = Pattern.compile("(\\(\\d{3,4}\\)|\\d{3,4}|\\s)?\\d{8}");
        Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
        boolean b;
        // Strings longer than 9 characters must be 8 digits after an optional prefix. The prefix
        // is an area code of 3-4 digits in parentheses, one followed by a hyphen (p1), a bare one
        // (p3), or a single whitespace. So "010-12345678" and "01012345678" both pass. Shorter
        // strings must be 6-9 digits not starting with 0.
        if (tel.length() > 9) {
            Matcher m = p1.matcher(tel);
            Matcher n = p3.matcher(tel);
            b = m.matches() || n.matches();

        } else {
            b = p2.matcher(tel).matches();
        }

        return b;
    }

    // 土司
    public static void ToastShort(Context context, String Str) {
        // Shows the toast at once and keeps no reference, so it cannot be cancelled from here.
        Toast toast = Toast.makeText(context, Str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Only creates the toast; nothing appears until the caller calls show() on it.
     */
    public static Toast toastshort(Context context, String Str) {
        Toast toast = Toast.makeText(context, Str, Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * Shows the toast and also returns it, so a caller can cancel it early.
     */
    public static Toast toastShort(Context context, String Str) {
        Toast toast = Toast.makeText(context, Str, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static void ToastLong(Context context, String Str) {
        Toast toast = Toast.makeText(context, Str, Toast.LENGTH_LONG);
        toast.show();
    }


    public static String encodeString(String str) {
        try {
            // Spaces become "+" and reserved characters become percent escapes of their UTF-8
            // bytes, so "a b&c" becomes "a+b%26c"; if the charset is refused, the result is "".
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * 判断字符串是否为空
     *
     * @param source
     * @return
     */
    public static boolean isEmpty(String source) {
        // Because this delegates to isNullOrEmpty, a string of only whitespace also counts as
        // empty.
        return isNullOrEmpty(source);
    }

    public static boolean isTel(String str) {
        Pattern p1, p2;
        // A leading 0, then a digit in 1-9 and 1 or 2 more digits, then 5 to 10 digits.
        p1 = Pattern.compile("^[0][1-9][0-9]{1,2}[0-9]{5,10}$");  // 此form为验证座机号
        // Strings of 9 characters or fewer use p2, so "123456" passes. Longer ones use p1, which
        // here covers 10 to 14 digits, so "01012345678" passes.
        p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
        boolean b;
        if (str.length() > 9) {
            Matcher m = p1.matcher(str);
            b = m.matches();

        } else {
            b = p2.matcher(str).matches();
        }

        return b;
    }

    /**
     * 判断一个字符串是否都为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // The + needs at least one digit, so "" returns false; only ASCII 0-9 count.
        boolean isInt = str.matches("[0-9]+");
        return isInt;
    }

    /**
     * 判断字符串是否都为英文字母
     *
     * @param str
     * @return
     */
    public static boolean isLetter(String str) {
        // Only ASCII letters count, so "" and accented letters return false.
        boolean isInt = str.matches("[a-zA-Z]+");
        return isInt;
    }


    public static boolean headIsLetter(String s) {
        // Compares the first char code with 'A'-'Z' (65-90) and 'a'-'z' (97-122), giving the same
        // result as check. The string needs at least one character or charAt throws.
        int c = s.charAt(0);
        return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
    }

    public static boolean check(String fstrData) {
        char c = fstrData.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 判断字符串是否为空或空字符串
     *
     * @param source
     * @return
     */
    public static boolean isNullOrEmpty(String source) {
        // trim() strips leading and trailing whitespace first, so "   " counts as empty.
        boolean isEmpty = (source == null || source.trim().length() == 0);
        return isEmpty;
    }


    public static String getConvertFloat(float price) {
        // Always two decimals and at least one integer digit: 3.14159f gives "3.14" and 0.5f gives
        // "0.50".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String dd = fnum.format(price);
        return dd;
    }

    /**
     * 将图片保存到指定文件夹
     *
     * @param bitmap
     */
    public static String SavePicInLocal(Bitmap bitmap) {
        String imagName = "";
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The whole PNG is built in memory first and then written to the file in one call.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();

            // mkdir creates only the last folder level, directly under the external storage root.
            String saveDir = Environment.getExternalStorageDirectory() + "/aysing_cache";
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The name comes from the current millisecond, and the delete below makes a same-name
            // save replace the earlier file.
            imagName = System.currentTimeMillis() + ".PNG";
            String fileName = saveDir + "/" + imagName;
            File file = new File(fileName);
            // 重新生成文件
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();

                LogUtil.e("PicDir", file.getPath());
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bitmapByte);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed write, turns the result into "" rather than a name.
            imagName = "";
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // bos is closed before fos so its buffered bytes are flushed into the file; closing
            // fos first would lose what the buffer still held.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns only the file name, not the folder, so callers must join it with the same folder
        // to find the file.
        return imagName;
    }


    public static Date strToDate(String style, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        Date strtodate;
        try {
            strtodate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the current time is returned, so the result alone cannot show
            // whether parsing succeeded.
            strtodate = new Date();
        }
        return strtodate;
    }

    /**
     * 毫秒化成正常时间输出
     *
     * @param format
     * @param timeStamp
     * @return
     */
    public static String DateFormat(String format, String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // timeStamp must be decimal milliseconds; a non-numeric string makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        String beginData = sdf.format(Long.parseLong(timeStamp));
        return beginData;
    }

    /**
     * 秒化成正常时间输出
     *
     * @param format
     * @param timeStamp
     * @return
     */
    public static String DateFormat1(String format, String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Seconds are scaled to milliseconds, so "60" formats the instant 60000 ms after the epoch
        // in the default time zone.
        String beginData = sdf.format(Long.parseLong(timeStamp) * 1000);
        return beginData;
    }

    /**
     * 时间格式转换
     *
     * @param time
     * @return
     */
    public static String DateFormat(String time) {
        String parseTime = "";
        try {
            //先将String转为date再转要的格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Parsing and formatting with the same pattern keeps only the date part. parse reads
            // from the start and ignores trailing text such as a time, and single-digit month or
            // day fields come back zero-padded. Any exception leaves "".
            Date birthday = sdf.parse(time);
            parseTime = sdf.format(birthday);

        } catch (Exception e) {

        }
        return parseTime;
    }

    /**
     * 时间格式转换
     *
     * @param datetime
     * @return
     */
    public static String DateFormat2(String datetime) {
        String parseTime2 = "";
        try {
            //先将String转为date再转要的格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Same round trip with a time part; input without the time fields fails to parse, and
            // the method returns "".
            Date birthday = sdf.parse(datetime);
            parseTime2 = sdf.format(birthday);

        } catch (Exception e) {

        }
        return parseTime2;
    }

    /**
     * 时间格式转换
     *
     * @param datetime
     * @return
     */
    public static String DateFormat3(String datetime) {
        String parseTime3 = "";
        try {
            //先将String转为date再转要的格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Performs exactly the same steps as DateFormat2.
            Date birthday = sdf.parse(datetime);
            parseTime3 = sdf.format(birthday);

        } catch (Exception e) {

        }
        return parseTime3;
    }

    public static String millisToStringDate(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Formats in the default locale and default time zone.
        return format.format(new Date(millis));
    }

    @SuppressLint("SimpleDateFormat")
    public static List<String> get15MinutesListByCurrentDate(String endTime) {
        List<String> DateList = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        int currentMinute = calendar.get(Calendar.MINUTE);
        int duration = 0;
        //当前分钟与下一个整15分钟相差的分钟数
        if (currentMinute != 0 && currentMinute != 15 && currentMinute != 30 && currentMinute != 45) {
            for (int i = currentMinute; i <= 60; i++) {
                if (i % 15 == 0) {
                    break;
                }
                duration++;
            }
        }
        // Moves the calendar forward by that count; the calendar's time becomes the first slot in
        // the list.
        calendar.add(Calendar.MINUTE, duration);
        String date = "";
        int minute = 0;
        int hour = 0;
        if (currentMinute < 15) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = 15;
        } else if (currentMinute >= 15 && currentMinute <= 30) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = currentMinute == 15 ? 15 : 30;
        } else if (currentMinute > 30 && currentMinute <= 45) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = 45;
        } else if (currentMinute > 45) {
            hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
            minute = 0;
        }
        //整理格式
        date = String.format(Locale.US, "%02d:%02d:00", hour, minute);
        try {
            long millionSeconds = sdf.parse(date).getTime();//毫秒
            long millionSeconds2 = sdf.parse(endTime).getTime();//毫秒
            // Both times parse with HH:mm:ss, so endTime must use that form, e.g. "16:00:00". The
            // gap is counted in whole 15-minute steps, truncated.
            long differSeconds = (millionSeconds2 - millionSeconds) / (15 * 60 * 1000);
            int num = (int) differSeconds;
            SimpleDateFormat cur = new SimpleDateFormat("HH:mm");
            // The first slot is always added and num-1 more follow. At 14:07 the slot is 14:15,
            // and with endTime "16:00:00" num is 7, so the list runs 14:15 to 15:45. A num of 1 or
            // less still gives one slot, and a ParseException leaves the list empty.
            DateList.add(cur.format(calendar.getTime()));
            for (int i = 0; i < num - 1; i++) {
                calendar.add(Calendar.MINUTE, 15);
                DateList.add(cur.format(calendar.getTime()));
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return DateList;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean netAvailable(Context mContext) {
        ConnectivityManager cwjManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, giving false; otherwise it is
        // fetched a second time for isAvailable.
        if (cwjManager.getActiveNetworkInfo() != null)
            return cwjManager.getActiveNetworkInfo().isAvailable();
        else
            return false;
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVerCode(Context mContext) {
        int verCode = -1;
        try {
            verCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;

            LogUtil.e("本地版本是：" , verCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("版本号获取异常", e.getMessage());
        }
        // Stays -1 when the package manager cannot find this app's own package.
        return verCode;
    }


    /**
     * 获取页数
     *
     * @param pageSize
     * @param count
     * @return
     */
    public static int getPageCount(int pageSize, int count) {
        // Ceiling division: pageSize 10 gives 3 for count 25, 2 for count 20 and 0 for count 0;
        // pageSize 0 throws ArithmeticException.
        if (count % pageSize == 0) {
            return count / pageSize;
        } else {
            return count / pageSize + 1;
        }
    }

    /**
     * 手机号中间四位打码
     *
     * @param factoryNo
     * @return
     */
    public static String phoneFactory(String factoryNo) {

        // The prefix length is always 3 (the total length minus the length from index 3), so
        // "12345678901" becomes "123****8901". Non-empty input shorter than 7 characters throws
        // StringIndexOutOfBoundsException.
        return (factoryNo==null || factoryNo.equals("")) ?"":factoryNo.substring(0, factoryNo.length()
                - factoryNo.substring(3).length())
                + "****" + factoryNo.substring(7);


    }


    /**
     * @param s 需要得到长度的字符串
     * @return  得到的字符串长度，非ASCII字符计2，ASCII字符计1
     */
    public static int length(String s) {
        if (s == null)
            return 0;
        char[] c = s.toCharArray();
        int len = 0;
        // Counts UTF-16 chars: "ab中" gives 4, and a character outside the BMP, stored as two
        // surrogates, also gives 4.
        for (int i = 0; i < c.length; i++) {
            len++;
            if (!isLetter(c[i])) {
                len++;
            }
        }
        return len;
    }

    public static boolean isLetter(char c) { //是ASCII字符返回true，否则返回false
        int k = 0x80;
        // c / 0x80 is 0 only for codes 0-127, so true means ASCII.
        return c / k == 0 ? true : false;
    }

    public static int getLength(String s) {

        int valueLength = 0;

        // Only the CJK range U+4E00 to U+9FA5 counts 2, so "é" counts 1 here but 2 in length(); s
        // must not be null.
        String chinese = "[\u4e00-\u9fa5]";

        for (int i = 0; i < s.length(); i++) {

            String temp = s.substring(i, i + 1);

            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }

        }
        return valueLength;

    }
}
