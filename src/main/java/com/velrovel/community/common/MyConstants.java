/*
 * Shared constant keys and codes: table-name strings, version and flag key strings, an
 * install-path key and APK file name, download-state keys, and integer codes for adding a car, an
 * advert web page and download progress. Interface fields are implicitly public static final, so
 * the repeated modifiers change nothing. Any class can read them qualified or implement the
 * interface to use them unqualified.
 */
package com.velrovel.community.common;

public interface MyConstants {

    public final static String T_SEARCHSHOP ="search_shop";//搜索店铺表
    public final static String T_SWITCHSHOP ="switch_shop";//切换店铺表
    public final static String T_ADVERT = "t_advert";//业主会广告表
    public final static String T_HOMELIVE = "t_homelive";//家居表
    public final static String T_BUILDINGDEVICE = "t_buildingdevice";//设备表
    public final static String T_PERMISSIONSWITCH = "t_permissionswitch";//权限开关
    public final static String T_DOORADVERT = "t_dooradvert";//门禁表
    public final static String T_VILLAGETREND = "t_villagetrend";//小区动态表



   /**
    * These version keys are plain strings; each value differs from the others, so no two names
    * here share a key.
    */
   public final static String WLSQ_ADVERTISEMENT_VERSION = "wlsq_advertisement_version";//业主会广告版本号
   public final static String WLSQ_DOORADVERTISEMENT_VERSION = "wlsq_dooradvertisement_version";//智能门广告版本号
   public final static String WLSQ_PERMISSIONSWITCH_VERSION = "wlsq_permissionswitch_version";//我的权限版本号
   public final static String COMMENT_REPLYID = "comment_replyid";

   public final static String ADVERTINDEX ="advertindex";//业主界面的广告
   public final static String OPENDOORACTIVITYADVINDEX ="opendoorindex";//主门推荐
   public final static String ISFORMBEGIN ="isformbegin";//控制首次进入该界面对话框和气泡
   public final static String VILLAGETREND_INDEX ="villagetrend_index";
    //智能门版本号
    public final static String DoorListVersion = "smart_version";

    public final static String ISINPUTVISIBLE="isinputvisible";

    public final static String APP_ABS_NAME = "app_abs_name";//app安装绝对路径
    public static final String APPNAME = "WlsqCommunity_00.apk";//版本更新的appname地址

    public static final String DOWNLOAD_APKID = "download_apkid";//下载apk的id
    public static final String IS_DOWNLOADING = "IS_DOWNLOADING";//是否正在下载apk的id



    /**
     * The four int codes 11101, 11110, 11001 and 11002 are all distinct, so a switch over them has
     * no clashing cases.
     */
    public static final int ADD_CAR = 11101;
    public final static int  ADVERTWEB=11110;

    public final static int DOWNLOADING = 11001;//正在下载
    public final static int  DOWNLOAD_FINISH=11002;//下载结束

}
