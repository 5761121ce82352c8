/*
 * Holds app-wide string constants. At the top level are a few identifiers and a storage path.
 * Inside REST are the base addresses of several servers and the endpoint addresses built by
 * appending a relative path to one of those bases. Every member is public static final, so callers
 * read them directly, with no instance and no setup call. Apart from FILEPATH, every field is a
 * compile-time constant that the Java compiler copies into each class that reads it. Editing one
 * of these values therefore means rebuilding those classes as well.
 */
package com.velrovel.community.common;

import android.os.Environment;

/**
 * The class is declared final so nothing can subclass it. It has only static fields, so an
 * instance would carry no state.
 */
public final class Constants {
    public static final String APPSECRET = "YOUR_APP_SECRET";
    public static final String KEY = "YOUR_KEY";
    /**
     * This holds the same text as the package declared at the top of this file. It is a separate
     * literal, so renaming the package does not update it.
     */
    public static final String APP_PAKEG = "com.velrovel.community";
    /**
     * This and MAINSWITCH begin with the APP_PAKEG text, but they are written out in full rather
     * than built from it. A package rename means editing each string by hand.
     */
    public static final String LOGINRECEIVER = "com.velrovel.community.login";
    public static final String MAINSWITCH = "com.velrovel.community.main_switch";
    /**
     * This is the same action string the Android framework defines for the package-removed
     * broadcast. It is repeated here as a literal.
     */
    public static final String PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";
    /**
     * This value comes from a method call, so it is not a compile-time constant. It is computed
     * once, when Constants is first initialized, by appending a folder name to the external
     * storage root. Reading the other top-level fields does not start that initialization, because
     * their values are already inlined into the caller. If the storage root changes after that
     * point, this value does not follow.
     */
    public static final String FILEPATH = Environment.getExternalStorageDirectory()+"/comingcommunity";
    /**
     * This nested static class is initialized on its own, so reading its fields never evaluates
     * FILEPATH. Each endpoint joins a base with a path by plain concatenation and adds no
     * separator. SHOPPING_SERVER_URL has no trailing slash and its paths bring their own, while
     * the other bases end in a slash.
     */
    public static final class REST {
        /**
         * This is the prefix for the endpoints whose paths use capitalised segments such as
         * CommunityService, SmartHome and ShopOrder. It is also the prefix for a few lowercase
         * ones such as shopcart, shoptype, shop and adv.
         */
        public static final String SERVER_URL = "http://203.0.113.10/homeapi/api/";
        public static final String URL_WEB = "https://api.community-app.example/ResourceApi/";
        /**
         * The address ends in a "#/" marker. Any text appended after it is a fragment, which
         * browsers keep on the client side and do not send in the HTTP request. SHOPPINGSERVICE
         * ends the same way.
         */
        public static final String CHARGE_URL_WEB = "http://203.0.113.20:8182/#/";
        //续费交费跳转的地址；
        public static final String SERVER_URL1 = "http://webapi.smart-home.example:8080/rest_api/api/v1/";
        /**
         * NEW_SERVER_URL1 and NEW_SERVER_URL2 repeat the text of URL_WEB and add either api/v1/ or
         * authorized_api/v1/. They are separate literals, so changing URL_WEB does not move them.
         */
        public static final String NEW_SERVER_URL1 = "https://api.community-app.example/ResourceApi/api/v1/";
        public static final String NEW_SERVER_URL2 = "https://api.community-app.example/ResourceApi/authorized_api/v1/";
        /**
         * This shares its host with SERVER_URL1 but uses the authorized_api branch. Only
         * GET_MYOWNER_BUILDING_LSIT, HOUSEAPPLY, GETOWNERSERVICE and GETOWNERDATA build on it.
         */
        public static final String SERVER_URL2 = "http://webapi.smart-home.example:8080/rest_api/authorized_api/v1/";
        /**
         * This base has no trailing slash. Its five endpoints supply their own leading "/p/":
         * GETADDRESSINFO, ADDADDRESS, LOADAFTERAPPLICATION, AFTERAPPLICATION and
         * AFTERAPPLICATIONUPLOAD.
         */
        public static final String SHOPPING_SERVER_URL = "https://mallapi.community-app.example";//商城服务地址
        /**
         * LOCATION_URL and LOCATION_URL1 carry the same label but use different bases and paths.
         * For example, this one is SERVER_URL followed by Location/GetLocation, while the next is
         * SERVER_URL1 followed by location/location_list_byparentid.
         */
        public static final String LOCATION_URL = SERVER_URL + "Location/GetLocation";//定位地址
        public static final String LOCATION_URL1 = SERVER_URL1 + "location/location_list_byparentid";//定位地址
        /**
         * This is a literal of its own that equals SERVER_URL without its final api/ segment. It
         * is not derived from SERVER_URL, so a host change must be made in both places.
         */
        public static final String DOWNLOAD_URL = "http://203.0.113.10/homeapi/";//下载地址
        public static final String DISTRICT_LIST = SERVER_URL + "DistrictSwitching/getDistrictByArea";//地址小区切换
        public static final String CODE = SERVER_URL + "user/GetCode";//获取验证码
        public static final String GETBUILDING = SERVER_URL + "Village/GetBuildingByParentId";//获取建筑
        public static final String GETVILLAGEBYCITY = SERVER_URL + "Village/GetVillageListByCity";//获区小区根据城市
        public static final String GETVILLAGEBYCITYLIST = NEW_SERVER_URL1 + "village/select_home_my_near_focus_village";//获取新标志的关注的小区
        public static final String SEARCHVILLAGEBYCITY = NEW_SERVER_URL1 + "village/select_like_village_by_near";//搜索小区根据城市
        public static final String GETVILLAGEBYCITYNAME = NEW_SERVER_URL1 + "village/village_list";//获取小区根据城市名称
        public static final String GETVILLAGEBYADDRESS = SERVER_URL1 + "village/village_list_byareid";//获取小区根据地址
        public static final String GETVILLAGEBYKEY = SERVER_URL1 + "village/village_list_bykey";//根据关键字获取小区
        /**
         * GETMYBUILDING and MYBUILDING are built from identical parts, so they are equal strings.
         * Because string constant expressions are interned, even == between them is true. Editing
         * one path leaves the other unchanged.
         */
        public static final String GETMYBUILDING = SERVER_URL + "CommunityService/GetMyBuilding";//我的建筑列表
        public static final String MYBUILDING = SERVER_URL + "CommunityService/GetMyBuilding";//获取建筑
        /**
         * This shares its label with HOUSEAUTHORIZED, but the two differ in both base and path, so
         * they address different endpoints.
         */
        public static final String HOUSEICERTIFICATION = NEW_SERVER_URL2 + "villageCertification/add";//房屋认证
        public static final String MY_NOT_SMS_VERIFICATION_BUILDING = SERVER_URL + "CommunityService/GetMyNotSmsVerificationBuilding";//获取建筑
        public static final String INVITATIONCODE = SERVER_URL + "CommunityService/OpenAuthorization";//邀请码
        public static final String SMS_VERIFICATION_CODE = SERVER_URL + "CommunityService/GetVerificationCode";//房屋认证的短信验证码
        public static final String HOUSEAUTHORIZED = SERVER_URL + "CommunityService/HouseAuthentication";//房屋认证
        public static final String ISVERIFICATION = SERVER_URL + "CommunityService/QueryHouseAuthentication";//查询房屋认证的状态
        public static final String SUBMITINVITATIONCODE = SERVER_URL + "CommunityService/OpenServiceByAuthorizationCode";//提交授权邀请码
        /**
         * AUTHORIZATIONLIST and GETAUTHENTIACTIONLSIT concatenate the same base and path, so they
         * resolve to one address.
         */
        public static final String AUTHORIZATIONLIST = SERVER_URL + "CommunityService/MyAuthorizedRecord";//我的授权列表
        public static final String GETAUTHENTIACTIONLSIT = SERVER_URL + "CommunityService/MyAuthorizedRecord";//授权列表
        public static final String SERVICEOWNER = SERVER_URL + "CommunityService/OwnerVerificationCode";//提交业主的认证码
        /**
         * OWNERADDHOUSEAUTHENTICATION and ADDHOUSEAUTHORIZED resolve to the same address. So do
         * DELAUTHORIZATION and DELETEAUTHORIZED.
         */
        public static final String OWNERADDHOUSEAUTHENTICATION = SERVER_URL + "CommunityService/OwnerAddHouseAuthentication";//业主添加房屋认证
        public static final String AGREEAUTHORIZED = SERVER_URL + "CommunityService/AgreeHouseAuthorized";//同意授权
        public static final String REFUSEAUTHORIZED = SERVER_URL + "CommunityService/RefuseHouseAuthorized";//拒绝授权
        public static final String ADDHOUSEAUTHORIZED = SERVER_URL + "CommunityService/OwnerAddHouseAuthentication";//业主认证个人的房屋
        public static final String DELAUTHORIZATION = SERVER_URL + "CommunityService/DelMyAuthorizedRecord";//删除我的授权记录
        public static final String DELETEAUTHORIZED = SERVER_URL + "CommunityService/DelMyAuthorizedRecord";//删除授权
        public static final String GETMORESHOPTYPE = NEW_SERVER_URL1+"storeclass/agent_store_class";//获取更多的店铺
        /**
         * This ends with a slash, as do several SERVER_URL entries such as GETSHOPGOODS,
         * GETORDERLIST and ADDSHOPPINGCART. Any text a caller appends therefore becomes a further
         * path segment.
         */
        public static final String GETGOODSINFO = SERVER_URL + "ShopGoods/GetGoodsInfoById/";//获取商品信息

        /**
         * This is built on SHOPPING_SERVER_URL, while GETADDRESSLIST further down is built on
         * SERVER_URL. The two address-list entries therefore reach different servers.
         */
        public static final String GETADDRESSINFO = SHOPPING_SERVER_URL+"/p/loadAddress";//获取地址列表


        public static final String HOME_SHOPTYPE = NEW_SERVER_URL1+"storeclass/agent_top9_store_class";//首页服务类型

        public static final String HOME_SHOP_TYPE_LIST = NEW_SERVER_URL1+"store/store_gd_list_by_scid";//首页服务列表

        public static final String HOME_STORE_DETAIL = NEW_SERVER_URL1+"store_detail/store_detail_by_storeid";//店铺详情

        public static final String VILLAGECOMMENTS = SERVER_URL1 + "dynamic/repairs_reply";//小区动态评论

        /**
         * DYNAMICLIKEUP and DYNAMICLIKEUP_TOKEN are built from the same base and path, so both
         * name one endpoint.
         */
        public static final String DYNAMICLIKEUP = NEW_SERVER_URL2 + "dynamic/dynamic_like_up_v2";//点赞

        public static final String ALIOPENDOORURL = NEW_SERVER_URL2 + "alidoor/sendAliOpenDoor";//阿里开门

        public static final String ALIOPENDOORURLONLINE = NEW_SERVER_URL2 + "alidoor/deviceState";//获取阿里是否在线

        /**
         * This is built on NEW_SERVER_URL1, whereas the bill entries BILLPAY_TOKEN, BillPAY and
         * SELECT_ALL_BILL_COST use NEW_SERVER_URL2.
         */
        public static final String WXPAY= NEW_SERVER_URL1+"WxPay/pay";//微信支付
        /**
         * This is a complete literal tied to no base above. The trailing "#/" makes appended text
         * a fragment, as with CHARGE_URL_WEB.
         */
        public static final String SHOPPINGSERVICE = "https://h5.community-app.example/#/";//购物服务


        /**
         * UPSMARTHOMENAME and UPDATESMARTHOMENAME carry rename labels but use different bases and
         * path styles. The same holds for UPSMARTHOMEPWD and CHANGESMARTHOMEPSW, so each pair
         * reaches two distinct endpoints.
         */
        public static final String UPSMARTHOMENAME = SERVER_URL + "SmartHome/UpSmartHomeName";//修改主机名称
        public static final String UPSMARTHOMEPWD = SERVER_URL + "SmartHome/UpSmartHomePwd";//修改主机密码
        public static final String GETSMARTHOMEUSER = SERVER_URL1 + "smarthome/get_smarthome_user";//获取我的主机列表
        public static final String SHARESMARTHOME = SERVER_URL1 + "smarthome/share_smarthome";//分享主机
        public static final String CHANGESMARTHOMEPSW = SERVER_URL1 + "smarthome/update_smarthome_pwd";//修改密码
        public static final String UPDATESMARTHOMENAME = SERVER_URL1 + "smarthome/update_smarthome_name";//修改名称
        public static final String TRANSFERSMARTHOME = SERVER_URL1 + "smarthome/transfer_smarthome";//转让主机
        public static final String GETSMARTHOMEMYDEVICE = SERVER_URL + "SmartHome/GetSmartHomeMyDevice";//获取我的设备列表
        public static final String GETSHOPCATEGORYLIST = SERVER_URL + "ShopGoods/GetShopCategoryList";//获取商品类别
        public static final String GETSHOPGOODS = SERVER_URL + "ShopGoods/GetShopGoodsListByType/";//获取商品列表
        public static final String SEARCHGOODSLIST = SERVER_URL + "ShopGoods/SearchShopGoodsList";//搜索商品
        /**
         * This resolves to exactly the same string as GETAREADEVICE, even though its name reads
         * differently. Go by the path when tracing which server route is hit.
         */
        public static final String DELBINDUSERLIST = SERVER_URL + "SmartHome/get_smart_area_device";//获取区域设备列表
        public static final String GETBINDUSERLIST = SERVER_URL + "SmartHome/GetSmartHomeSubUser";//获取智能家居子用户列表
        public static final String GETSHOPRTMPLIST = SERVER_URL + "SmartHome/GetShopRtmpListByShopId";//获取商品的直播列表
        public static final String GETSHUOPPINGCART = SERVER_URL + "ShopCart/GetShopCartList";//获取购物车列表
        public static final String GETORDERLIST = SERVER_URL + "ShopOrder/GetOrderList/";//获取订单列表
        public static final String ADDSHOPPINGCART = SERVER_URL + "ShopGoods/AddShopCart/";//增加到购物车
        public static final String UPDATESHUOPPINGCART = SERVER_URL + "shopcart/CartUpdate/";//更新购物车
        public static final String DELSHUOPPINGCART = SERVER_URL + "shopcart/DelCartGoods/";//删除购物车
        public static final String ORDERNUMBER = SERVER_URL + "ShopOrder/PutCartCreateOrder/";//创建订单
        public static final String ORDERALIPAY = SERVER_URL + "ShopOrder/PutOrderPayment/";//提交支付
        public static final String GETADDRESSLIST = SERVER_URL + "ShopOrder/GetAllDeliveryAddressById/";//获取地址列表
        public static final String GETADDRESS = SERVER_URL + "ShopOrder/GetDeliveryAddressById/";//获取地址
        public static final String ADDADDRESS = SHOPPING_SERVER_URL+"/p/saveAddress";//添加地址
        public static final String DELUSERADDRESS = SERVER_URL + "User/DelUserAddress";//删除地址
        public static final String GETSCENE = SERVER_URL1 + "smarthome/get_smarthome_scene";//获取场景列表
        public static final String ADDSCENE = SERVER_URL1 + "smarthome/add_smarthome_scene";//增加场景
        public static final String ADDSCENEDEVICE = SERVER_URL + "SmartHome/add_scene_device";//增加场景设备
        public static final String DELSMARTHOMESUBUSER = SERVER_URL1 + "smarthome/unbund_smarthome";//取消绑定智能家居
        public static final String DELSCENE = SERVER_URL1 + "smarthome/del_smarthome_scene";//删除场景
        public static final String GETAREA = SERVER_URL + "SmartHome/get_smart_area";//获取区域
        public static final String ADDAREA = SERVER_URL + "SmartHome/add_smart_area";//添加区域
        public static final String ADDAREADEVICE = SERVER_URL + "SmartHome/add_smart_area_device";//添加区域设备
        public static final String GETAREADEVICE = SERVER_URL + "SmartHome/get_smart_area_device";//获取区域设备
        public static final String GETHOMELIVE = NEW_SERVER_URL2 + "village/select_property_home_live";//首页直播
        public static final String DYNAMICS_REPORT = NEW_SERVER_URL1+"dynamic/add_home_dynamics_report";//举报动态
        /**
         * This equals DYNAMICLIKEUP. In the same way, DYNAMICSAVE_TOKEN and REPAIRSAVE share one
         * address, so posting and repair submission go to the same endpoint.
         */
        public static final String DYNAMICLIKEUP_TOKEN = NEW_SERVER_URL2 + "dynamic/dynamic_like_up_v2";//小区动态点赞或者取消点赞
        public static final String DYNAMICSAVE_TOKEN = NEW_SERVER_URL2 + "dynamic/dynamic_save";//动态发帖和报修
        public static final String REPAIRSAVE = NEW_SERVER_URL2 + "dynamic/dynamic_save";//提交报修
        /**
         * BILLPAY_TOKEN and BillPAY resolve to the same address. MYPROPERTYFEE further down uses
         * the same path on SERVER_URL1 instead.
         */
        public static final String BILLPAY_TOKEN = NEW_SERVER_URL2 + "village/my_property_fee";//账单缴费
        public static final String DEALGETVILLAGEBYCITY = NEW_SERVER_URL1 + "village/focus_village";//切换小区
        public static final String MY_DYNAMICS_LIST = NEW_SERVER_URL2 + "village/my_dynamics_list";// 我的贴子动态
        public static final String HOME_LIVE_LIKE = NEW_SERVER_URL1 + "dynamic/home_live_like";// 首页提子点赞
        public static final String ADV_LIST = SERVER_URL + "adv/GetAdvListByAgentId/";//获取首页广告
        public static final String HOME_ADV = SERVER_URL + "HomeVillage/GetVillageAdvByAgentId";//小区广告
        public static final String ADDVILLAGEVISITOR = NEW_SERVER_URL2+"village_vistors/add_village_visitor";//新增访客
        /**
         * Despite its V2 suffix, this path ends in _v3. Go by the path, not the name, when
         * matching server routes.
         */
        public static final String ADDVILLAGEVISITORV2 = NEW_SERVER_URL2+"village_vistors/add_village_visitor_v3";//新增访客
        public static final String SELECTVISITORRECORD = NEW_SERVER_URL2+"village_vistors/select_visitor_record";//访客记录
        public static final String SELECT_OWNER_HOME_ROOM = NEW_SERVER_URL2+"village_vistors/select_owner_home_room";//小区房间列表
        public static final String TOVOIDVISITOR = NEW_SERVER_URL2+"village_vistors/to_void_visitor";//撤销放行
        public static final String DELETEMYMOVING = NEW_SERVER_URL2+"dynamic/delete_my_moving";//删除动态
        public static final String SELECTVISITORRECORDV2 = NEW_SERVER_URL2+"village_vistors/select_visitor_record_v2";//访客记录
        public static final String BillPAY = NEW_SERVER_URL2+"village/my_property_fee";//账单缴费

        public static final String BINDINGBAIDUPUSH = NEW_SERVER_URL2+"common/bound";//绑定百度推送
        public static final String GETPROPERTY = NEW_SERVER_URL1+"village/my_property_service";//推荐服务
        public static final String SERVICESONLIST = SERVER_URL + "shoptype/GetShopSubType/";//子类目菜单


        /**
         * GETNOTICE and GETNOTICEINFO resolve to the same address. Both end with a slash, so
         * appended text forms the next segment.
         */
        public static final String GETNOTICE = SERVER_URL + "Notice/GetNotice/";//获取公告列表
        public static final String DEVICELIST = SERVER_URL + "OpenDoor/GetOpenDoor";//获取设备列表
        public static final String GETKEYRECORD = SERVER_URL + "OpenDoor/GetDeviceKeyRecord";//获取钥匙记录
        public static final String GETNOTICEINFO = SERVER_URL + "Notice/GetNotice/";//获取公告信息
        /**
         * GETNOTICELIST and GETREPAIRDETAILS share one address on NEW_SERVER_URL2.
         * GETVILLAGEDETAILS uses the same dynamic_info path on NEW_SERVER_URL1.
         */
        public static final String GETNOTICELIST = NEW_SERVER_URL2 + "dynamic/dynamic_info";//获取公告列表
        public static final String GETREPAIRDETAILS = NEW_SERVER_URL2 + "dynamic/dynamic_info";//获取报修的详情
        public static final String GETVILLAGEDETAILS = NEW_SERVER_URL1 + "dynamic/dynamic_info";//获取小区动态的详情
        public static final String GETSHOPINFO = SERVER_URL + "ShopCategory/GetShopCategory/";//获取店铺类型列表
        public static final String GETSHOPLIST = SERVER_URL + "shop/GetShopList/";//获取店铺列表
        public static final String SEARCHSTORESHOP = NEW_SERVER_URL2+"app_shop/search_store_shop";//搜索店铺
        public static final String GETWEIWANGSHOPINFO = SERVER_URL + "shop/GetShop/";//获取微网店铺信息
        public static final String GETWANGPUSHOPINFO = SERVER_URL + "ShopGoods/GetShopGoodsListByShopId/";//获取网铺店铺商品列表信息
        public static final String GETDISTRICTNSHOPLIST = SERVER_URL + "shop/GetDistrictnShopList";//获取商铺的列表
        public static final String SERVICETYPE = SERVER_URL + "KnowAll/GetKnowAllByType/";//获取服务类型列表
        public static final String SERVICETYPEINFO = SERVER_URL + "KnowAll/GetKnowById/";//获取服务类型信息
        /**
         * This name mixes cases as it stands. Any code that refers to it must use exactly that
         * spelling.
         */
        public static final String GETVILLAGEtRENDS = NEW_SERVER_URL1 + "village/dynamic_list_v3_comment";//获取小区动态
        public static final String GETINFRAREDCODEBYDATAID = SERVER_URL + "Infrared/GetInfraredCodeByDataid";//获取红外码值
        public static final String GETBRANDBYTYPE = SERVER_URL + "Infrared/GetBrandByType";//根据类型获取品牌
        public static final String GETDATAIDSBYBRAND = SERVER_URL + "Infrared/GetDataidsByBrand";//根据品牌获取型号
        public static final String PUTMYINFRAREDCODE = SERVER_URL + "Infrared/PutMyInfraredCode";//提交红外遥控码
        public static final String GETSYSTIME = NEW_SERVER_URL1 + "common/getSystemTimeMM";
        public static final String PUTSHOPRTMP = SERVER_URL + "SmartHome/PutShopRtmp";//商铺视频开通权限
        public static final String DELSHOPRTMP = SERVER_URL + "SmartHome/DelShopRtmp";//取消商铺视频权限
        public static final String PUT_SMARTHOME_SUBDEVICE=SERVER_URL + "SmartHome/PutSmartHomeSubDevice";
        public static final String PUTSMARTHOMEDEVICE = SERVER_URL1 + "smarthome/bind_smarthome";//绑定智能家居
        public static final String PUTDEVICEKEYRECORD = SERVER_URL + "OpenDoor/PutDeviceKeyRecord";
        public static final String UNBUNDLINGSMARTHOMESUBUSER = SERVER_URL + "SmartHome/UnbundlingSmartHomeSubUser";
        public static final String GETSMARTHOMELISTBYUSER = SERVER_URL1 + "smarthome/owner_smarthome";//获取主机列表
        public static final String GET_RTMP_MONITOR_LIST = SERVER_URL + "RtmpMonitor/GetRtmpMonitorListByHomeId";//获取监控列表
        public static final String VILLAGE_MODULE = SERVER_URL + "HomeVillage/GetVillageModuleByHomeId/";//小区模块
        /**
         * This and the next three entries using SERVER_URL2 are the only ones on that base. A
         * change to SERVER_URL2 moves just these four.
         */
        public static final String GET_MYOWNER_BUILDING_LSIT = SERVER_URL2 + "community_service/owner_house";//业主建筑列表
        public static final String HOUSEAPPLY = SERVER_URL2 + "community_service/house_apply";//申请
        public static final String GET_OWNER_HOUSE_USER = NEW_SERVER_URL2 + "village/owner_house_user";//获取子用户列表
        public static final String GETOWNERSERVICE = SERVER_URL2 + "smartbuilding/owner_smartbuilding";//获取业主所拥有的楼栋
        public static final String GETOWNERDATA = SERVER_URL2 + "community_service/owner_data";
        public static final String DEL_OWNER_HOUSE_USER = NEW_SERVER_URL2 + "village/delete_room_owner";//删除
        /**
         * This has the same path as BILLPAY_TOKEN but sits on SERVER_URL1, so it is a distinct
         * address.
         */
        public static final String MYPROPERTYFEE = SERVER_URL1+"village/my_property_fee";//我的账单
        public static final String LOADERRORLOG = NEW_SERVER_URL1 + "common/save_error_logs";//发送错误日志
        public static final String GETPROPERTYMSG = NEW_SERVER_URL2 + "village/property_msg_v2";//小区缴费记录
        public static final String SHAREBUILDINGROOM = NEW_SERVER_URL2 + "village/share_building_room";//生成分享的二维码
        public static final String GETVILLAGENOTICE = NEW_SERVER_URL2 + "village/inform_list";//小区通知列表
        public static final String GETVILLAGEREPAIRSERVER = NEW_SERVER_URL2 + "village/bxfw_list";//获取报修服务列表

        public static final String HOME_VILLAGE_MODULE = NEW_SERVER_URL1 + "store/store_list_by_agentid_centerid";//通过乡镇id和中心id获取模块
        public static final String DELETE_COMMENT_AND_REPLY = NEW_SERVER_URL2 + "village/delete_comment_and_reply";//删除小区动态评论
        public static final String ADD_HOME_LIVE_COMMENT = NEW_SERVER_URL1 + "village/add_home_live_comment";//首页话题评论或者回复
        public static final String ADD_HOME_LIVE_COMMENT_REPLAY = NEW_SERVER_URL1 + "village/add_home_live_comment_replay";//首页话题评论或者回复的回复
        public static final String ADD_DYNAMIC_COMMENT = NEW_SERVER_URL2 + "village/add_dynamic_comment";//小区动态评论和回复
        public static final String ADD_DYNAMIC_COMMENT_REPLAY = NEW_SERVER_URL2 + "village/add_dynamic_comment_replay";//小区动态评论和回复
        public static final String SELECT_LIKE_AND_COMMENT = NEW_SERVER_URL1 + "village/select_home_live_like_and_comment";//主播评论点赞列表
        public static final String DELETE_HOME_LIVE_COMMENT_REPLY = NEW_SERVER_URL1 + "village/delete_home_live_comment_reply";//删除首页话题评论回复
        public static final String ADD_4G_OPEN_GATEWAY_LOG = NEW_SERVER_URL2 + "village/add_4g_open_gateway_log";//开门时调用日志
        public static final String SELECT_HOME_ADVERTISEMENT = NEW_SERVER_URL2 + "advertisement/select_home_advertisement";//获取主页广告位
        /**
         * The parking entries from DELETE_CAR to SELECT_LOCK_CAR_SUCCESS all sit under the same
         * new/appParking segment of NEW_SERVER_URL2. Renaming that segment means editing each of
         * them.
         */
        public static final String DELETE_CAR = NEW_SERVER_URL2 + "/new/appParking/deleteMyCar";//删除车
        public static final String ADD_CAR = NEW_SERVER_URL2 + "/new/appParking/addMyCar";//添加车
        public static final String SELECT_CAR_INFO = NEW_SERVER_URL2 + "/new/appParking/getMyCars";//查询车
        public static final String USERREQQUESTIONORDER = NEW_SERVER_URL2 + "/new/appParking/userReqQuestionOrder";//车辆异常
        public static final String SELECT_MONTH_CARD = NEW_SERVER_URL2 + "/new/appParking/getMyCards";//月卡信息
        public static final String SELECT_ENTRY_LOG = NEW_SERVER_URL2 + "/new/appParking/getUserOrders";//进出场记录
        public static final String SELECT_ONT_PAY = NEW_SERVER_URL2 + "/new/appParking/getUnfinishedRecord";//未完成订单
        public static final String SELECT_ENTRY_LOG_DETAIL = NEW_SERVER_URL2 + "/new/appParking/getOrderInfoByOrderNo";//详情
        /**
         * SELECT_LOCK_CAR and SELECT_LOCK_CAR_SUCCESS are two separate endpoints under the same
         * parking segment, one for the lock command and one for its progress.
         */
        public static final String SELECT_LOCK_CAR = NEW_SERVER_URL2 + "/new/appParking/opLock";//开关锁
        public static final String SELECT_LOCK_CAR_SUCCESS = NEW_SERVER_URL2 + "/new/appParking/getOpTask";//开关锁过程
        public static final String SELECT_HOME_VILLAGE_INTRODUCE_COUNT = NEW_SERVER_URL2 + "village_introduce/select_home_village_introduce_count";//获取小区简介版本号
        public static final String SELECTMYROOM_ONOWNER = NEW_SERVER_URL2 + "village/user_open_sharing";//共享给一个人
        public static final String GETHOUSE = NEW_SERVER_URL2 + "gateHdevice/getVillageRoom";//获取房屋
        public static final String SELECT_RED_MSG = NEW_SERVER_URL1 + "account/select_red_msg";//提示信息
        public static final String SELECT_MY_HOME_ROOM = NEW_SERVER_URL2 + "village/select_my_home_room";//我的房间列表
        public static final String INVITE_USER = NEW_SERVER_URL2 + "account/invite_user_by_phone";//邀请关注
        public static final String CHECK_ONER_DEVICE = NEW_SERVER_URL2 + "village/check_onwer_device_v2";//检测房屋是否有阿里设备
        /**
         * CHECKSTATU and CHANGESTATU are the only entries under the push segment. Both are built
         * on SERVER_URL1.
         */
        public static final String CHECKSTATU = SERVER_URL1 + "push/checkStatu";
        public static final String CHANGESTATU = SERVER_URL1 + "push/changeStatu";
        public static final String SELECTBUILDINGDEVICE= NEW_SERVER_URL2 + "village/select_home_building_device";
        public static final String SLELECTCUSTOMERSERVICE  =NEW_SERVER_URL2+"village/select_company_customer_service";
        public static final String SELECT_VILLAGE_SWITCH_INFORMATION = NEW_SERVER_URL1+"village/select_village_switch_information";
        public static final String SELECTUSERHOMECENTERSHOP = NEW_SERVER_URL1+"app_shop/select_user_home_center_shop";
        public static final String SELECT_ALL_BILL_COST = NEW_SERVER_URL2+"bill/select_all_bill_cost";
        public static final String GETVERSION = NEW_SERVER_URL1+"alarm/get_version";
        public static final String LOADAFTERAPPLICATION = SHOPPING_SERVER_URL+"/p/loadAfterApplication";//加载售后申请
        public static final String AFTERAPPLICATION = SHOPPING_SERVER_URL+"/p/afterApplication";//提交
        public static final String AFTERAPPLICATIONUPLOAD = SHOPPING_SERVER_URL+"/p/afterApplicationUpload";//上传凭证
        public static final String GETSENTERLIST = NEW_SERVER_URL2+"app_shop/select_address_center";//获取中心
        public static final String SELECTVILLAGETOADDRESS = NEW_SERVER_URL2+"app_shop/selectVillageToAddress";//地址
        public static final String SHOP_TYPE_LEVEL = SERVER_URL+"shoptype/GetShopTypeByAgentId/";//店铺分类
        /**
         * This and SELECTEXPRESS are complete literals built from no base here, so changes to any
         * base leave them as they are.
         */
        public static final String SELECTWEATHER = "http://wx.weather.com.cn/mweather/101280601.shtml#1";//天气
        public static final String SELECTEXPRESS = "http://m.kuaidi100.com/";//快递
        public static final String GETACOUNTBYOPENIDS= NEW_SERVER_URL2+"account/selectAcountByOpenids";

        /**
         * This repeats the text of URL_WEB instead of concatenating it. CONVENIENTTOOL on the next
         * line is built from URL_WEB, so only that one follows a change to the base.
         */
        public static final String ABOUTUS = "https://api.community-app.example/ResourceApi/introduce/introduce.html";
        public static final String CONVENIENTTOOL = URL_WEB+"illegalQuery/convenientTool.html";
        public static final String HOME_SHOPTOOL = NEW_SERVER_URL1+"verticalShop/queryShopList";
    }
}
