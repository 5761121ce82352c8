/*
 * Turns the cart items whose ids arrive in the "ids" extra into shop orders. onCreate reads the
 * openid from shared preferences and sends two GET requests at once. One fills the consignee views
 * and the address string from the first saved address. The other appends one map per shop to
 * groupData and that shop's goods list to childData at the same index, then shows the grand total
 * and attaches OrderGroupAdapter, whose rows each nest an OrderChildAdapter and record a delivery
 * choice in deliveryTypeList. Submitting posts a JSON array built from these three collections and
 * passes the returned order numbers and amount on in an Intent; an address picked in
 * AddressListActivity replaces the shown one through onActivityResult.
 */
package com.velrovel.community.main.preferred.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.AddressVO;
import com.velrovel.community.bean.ShopOrderVO;
import com.velrovel.community.bean.ShoppingCartGoodsVO;
import com.velrovel.community.bean.ShoppingCartVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.person.AddressListActivity;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint hint about Integer-keyed HashMaps such as deliveryTypeList.
 */
@SuppressLint("UseSparseArrays")
public class CreateOrderActivity extends BaseActivity {

    private TitleView titleBar; // 标题

    /**
     * Passed to startActivityForResult when the address row is tapped and checked again in
     * onActivityResult.
     */
    private static final int REQUESTCODE = 1;// 收货地址返回码

    private LinearLayout llReceivingAddress;// 收货地址类布局 用于点击查询收货地址
    private TextView tvConsignee;// 收货人
    private TextView tvMobie;// 联系电话
    private TextView tvAddress;// 收货地址

    private ListView lvOrderGroupGoods;// 组列表
    private TextView tvOrderPriceCount;// 合计
    private Button btnOrderClearing;// 提交并结算

    private OrderGroupAdapter mAdapter;// 组适配器

    /**
     * Set only in onActivityResult, because the server address lookup in getData() writes to a
     * local variable of the same name.
     */
    private AddressVO addressResultData;// 收货地址实体类

    private String openid;// OpenId

    /**
     * Holds the most recent delivery choice made in any shop row, since every row's listener
     * writes here before copying the value into deliveryTypeList.
     */
    private String type;// 配送方式标识

    private List<ShoppingCartVO> shoppingCartResultDataList;// 用户购物车集合数据查询实体类
    private List<ShopOrderVO> shopOrderResultDataList;// 创建用户来自购物车订单结果实体类

    /**
     * groupData and childData are parallel lists: index i in both describes the same shop, and
     * both adapters and submitOrder rely on that alignment.
     */
    private List<Map<String, String>> groupData;// 组数据源
    private List<List<ShoppingCartGoodsVO>> childData;// 子数据源

    /**
     * Keyed by group row position; a position with no entry is submitted as "自取".
     */
    private Map<Integer, String> deliveryTypeList = new HashMap<Integer, String>();// 配送方式集合

    /**
     * Receiver name, phone and address joined with no separator; sent as logistics_address for
     * rows whose delivery type is "送货上门", and null until one of the address sources sets it.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setUpView();
        initView();
        // Falls back to an empty string when no openid is stored; the value is used both as a
        // query parameter and as a POST field.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        // Requires the starting Intent to carry extras with an "ids" string; that value is passed
        // unchanged into the cart query.
        String ids = getIntent().getExtras().getString("ids").toString();
        // Both requests are queued together, so either response may arrive first; initView has
        // already run, so either callback can write to the views.
        getData();// 查询收货地址信息
        getData(ids);// 查询购物车商品信息
    }

    /**
     * setUpView(设置视图)
     */
    public void setUpView() {

        // Created before any request is sent, because the cart response appends to these lists
        // instead of replacing them.
        groupData = new ArrayList<Map<String, String>>();
        childData = new ArrayList<List<ShoppingCartGoodsVO>>();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling groupData makes a cart response that arrives after the screen closes return
        // early in its null check.
        groupData = null;
        childData = null;
        deliveryTypeList = null;
    }

    /**
     * getData(获取数据源)
     */
    public void getData(String ids) {

        // ids is appended to the query string without encoding.
        String url = "http://203.0.113.1/homeapi/api/ShopOrder/GetOrderList/";
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?").append("ids").append("=")
                .append(ids);

        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Stops here once onDestroy has cleared the lists.
                if (groupData == null) {
                    return;
                }
                // A result code of 1 means success; any other code shows the server message as a
                // toast.
                if (jsonMessage.getResultCode() == 1) {
                    shoppingCartResultDataList = JSON.parseArray(jsonMessage.getData(), ShoppingCartVO.class);
                    // One group map per cart entry. The + "" conversions store shop id, note and
                    // logistics price as text, which the adapter and submitOrder later compare or
                    // parse.
                    for (int i = 0; i < shoppingCartResultDataList.size(); i++) {
                        String shopname = shoppingCartResultDataList.get(i).getShop_name();
                        HashMap<String, String> curGroupMap = new HashMap<String, String>();
                        curGroupMap.put("SHOP", shopname);// 店名
                        curGroupMap.put("SHOPID", shoppingCartResultDataList.get(i)
                                .getShop_id() + "");// 店铺ID
                        curGroupMap.put("NOTE", shoppingCartResultDataList.get(i)
                                .getLogistics_note() + "");// 备注
                        curGroupMap.put("ADDRESS", shoppingCartResultDataList.get(i)
                                .getShop_address());// 商家地址
                        curGroupMap.put("PRICE", shoppingCartResultDataList.get(i)
                                .getLogistics_price() + "");// 物流费用
                        // The map and the goods list are added in the same pass, so
                        // groupData.get(i) and childData.get(i) always describe the same shop.
                        groupData.add(curGroupMap);
                        childData.add(shoppingCartResultDataList.get(i).getShop_list());
                    }

                    // Runs after every shop has been appended so the total covers all of them; the
                    // adapter is created only now, because its getCount reads groupData directly.
                    tvOrderPriceCount.setText(getPriceCount());// 为合计文本控件赋值
                    mAdapter = new OrderGroupAdapter(CreateOrderActivity.this);// 实例化组适配器(传入上下文)
                    lvOrderGroupGoods.setAdapter(mAdapter);

                } else {
                    Common.ToastShort(CreateOrderActivity.this, jsonMessage.getMsg());
                    LogUtil.d("", "response -> " + jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("", "访问失败", error);
                Common.ToastShort(CreateOrderActivity.this, "访问失败");
            }
        }, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * getPriceCount(获取合计价格)
     *
     * @return String
     */
    public String getPriceCount() {
        // 初始化合计价格
        float price = 0;

        // 获取子列表中所有商品的总价格
        for (int i = 0; i < childData.size(); i++) {
            // Sums unit price times quantity over every shop's goods, with logistics fees left
            // out; for example, 2 items at 3.5 plus 1 at 10 give 17.0, which is formatted by
            // Common.getConvertFloat and prefixed with "￥".
            for (int j = 0; j < childData.get(i).size(); j++) {
                float f = childData.get(i).get(j).getGoods_number();
                price += (childData.get(i).get(j).getGoods_price()) * f;
            }
        }

        return "￥" + Common.getConvertFloat(price);
    }

    /**
     * <p>
     * 订单Group组适配器
     * </p>
     */
    private class OrderGroupAdapter extends BaseAdapter {

        // 定义变量声明
        Context context;
        LayoutInflater inflater;
        /**
         * Replaced on every getView call, so it only ever refers to the adapter of the row bound
         * most recently.
         */
        private OrderChildAdapter mChildAdapter;// 子适配器

        /**
         * OrderGroupAdapter(有参构造方法)
         *
         * @param context 上下文
         */
        public OrderGroupAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        // 重写必要实现方法
        @Override
        public int getCount() {
            // One row per shop, read live from groupData.
            return groupData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return groupData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses the holder stored in the view's tag, then rebinds every label and listener for
         * the current position, so a recycled row reports its choice under its new position.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // 声明变量ViewGroupHolder实体类对象，初始化全局适配器对象的视图相关
            ViewGroupHolder holder;

            // 设置适配器视图
            if (convertView == null) {
                holder = new ViewGroupHolder();

                convertView = inflater
                        .inflate(R.layout.activity_order_group_goods, null);
                holder.tvOnclick = (TextView) convertView.findViewById(R.id.tvOnclick);
                holder.rgDeliveryWay = (RadioGroup) convertView.findViewById(R.id.rgDeliveryWay);
                holder.rbZiqu = (RadioButton) convertView.findViewById(R.id.rbZiqu);
                holder.rbSonghuo = (RadioButton) convertView
                        .findViewById(R.id.rbSonghuo);
                holder.tvOrderGoodsName = (TextView) convertView
                        .findViewById(R.id.tvOrderGoodsName);// 商品店铺名称
                holder.tvOrderGoodsNumber = (TextView) convertView
                        .findViewById(R.id.tvOrderGoodsNumber);// 商品数量
                holder.tvOrderGoodsPrice = (TextView) convertView
                        .findViewById(R.id.tvOrderGoodsPrice);// 商品价格
                holder.lvOrderGoods = (ListView) convertView
                        .findViewById(R.id.lvOrderGoods);

                convertView.setTag(holder);
            }

            // 设置订单列表项相关文本属性(@名称+商品数量+商品价格)
            ViewGroupHolder holder1 = (ViewGroupHolder) convertView.getTag();

            holder1.tvOrderGoodsName.setText(groupData.get(position).get("SHOP"));
            // The pick-up option shows the shop's own address, and that address is also what
            // submitOrder sends for pick-up rows.
            holder1.rbZiqu.setText("自取(" + groupData.get(position).get("ADDRESS") + ")");

            float price = 0;
            int number = 0;

            // The shop subtotal and item count exclude the logistics fee; for example, goods of
            // 2×5.0 and 1×8.0 give a price of 18.0 and a number of 3.
            for (ShoppingCartGoodsVO scgvo : childData.get(position)) {
                price += scgvo.getGoods_price() * scgvo.getGoods_number();
                number += scgvo.getGoods_number();
            }
            String note = groupData.get(position).get("NOTE");
            String s = groupData.get(position).get("PRICE");
            // For "满送", PRICE acts as a threshold: with PRICE "50" and goods worth 42, the
            // delivery button is made unclickable and greyed, and its label reads "满50送货上门".
            if (note.equals("满送")) {
                if (price < Double
                        .parseDouble(groupData.get(position).get("PRICE"))) {
                    holder1.rbSonghuo.setClickable(false);
                    holder1.rbSonghuo.setTextColor(context.getResources().getColor(R.color.huise));
                }
                holder1.rbSonghuo.setText("满"
                        + groupData.get(position).get("PRICE")
                        + "送货上门");
            }
            if (note.equals("免费")) {
                holder1.rbSonghuo.setText("免费送货上门");
            }
            // For "路费", PRICE is the fee shown here, and it is also the only case in which
            // submitOrder sends a non-zero logistics_price.
            if (note.equals("路费")) {
                holder1.rbSonghuo.setText("送货上门,物流费("
                        + groupData.get(position).get("PRICE")
                        + ")");
            }

            holder1.rgDeliveryWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup arg0, int arg1) {
                    // If the checked id matches neither button, type keeps its previous value, and
                    // that value is stored for this position.
                    if (holder1.rbZiqu.getId() == arg1) {
                        type = "自取";
                    } else if (holder1.rbSonghuo.getId() == arg1) {
                        type = "送货上门";
                    }

                    deliveryTypeList.put(position, type);// 为配送方式遍历赋值
                }
            });

            holder1.tvOnclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });

            holder1.tvOrderGoodsNumber.setText("共  " + number + " 件商品");
            holder1.tvOrderGoodsPrice.setText("￥ " + Common.getConvertFloat(price));

            // Each shop row gets its own child adapter bound to this position, so it reads only
            // that shop's goods from childData.
            mChildAdapter = new OrderChildAdapter(context, position);
            holder1.lvOrderGoods.setAdapter(mChildAdapter);
            return convertView;
        }

        /**
         * <p>
         * 订单Group组布局视图
         * </p>
         */
        private class ViewGroupHolder {
            public TextView tvOnclick;
            private RadioGroup rgDeliveryWay;
            private RadioButton rbZiqu;
            private RadioButton rbSonghuo;
            public TextView tvOrderGoodsName;// 商品店铺名称
            public TextView tvOrderGoodsNumber;
            public TextView tvOrderGoodsPrice;
            private ListView lvOrderGoods;
        }
    }

    /**
     * <p>
     * 订单里面子列表（购物车中商品列表）适配器
     * </p>
     */
    private class OrderChildAdapter extends BaseAdapter {

        // 定义变量声明
        Context context;
        LayoutInflater inflater;
        /**
         * Index into childData that picks the goods list this nested list shows.
         */
        int GroupPosition;

        /**
         * OrderChildAdapter(有参构造方法)
         *
         * @param context       上下文
         * @param GroupPosition 组Group标识
         */
        public OrderChildAdapter(Context context, int GroupPosition) {
            this.context = context;
            this.GroupPosition = GroupPosition;
            inflater = LayoutInflater.from(context);
        }

        // 重写必要实现方法
        @Override
        public int getCount() {
            return childData.get(GroupPosition).size();
        }

        @Override
        public Object getItem(int arg0) {
            return childData.get(GroupPosition).get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * The subtotal is unit price times quantity formatted by Common.getConvertFloat, while the
         * unit price is shown unformatted; the image name is appended to the goods file path and
         * loaded by Glide, which shows nophoto until the load finishes and caches on disk.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // 声明变量ViewHolder实体类对象，初始化全局适配器对象的视图相关
            ViewHolder holder;

            // 设置适配器视图
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.activity_order_child_goods, null);// 初始化视图
                holder.tvOrderChildGoodsName = (TextView) convertView
                        .findViewById(R.id.tvOrderChildGoodsName);// 商品名称
                holder.tvOrderChildGoodsPPrice = (TextView) convertView
                        .findViewById(R.id.tvOrderChildGoodsPPrice);// 商品单价
                holder.tvOrderChildGoodsNumber = (TextView) convertView
                        .findViewById(R.id.tvOrderChildGoodsNumber);// 商品数量
                holder.ivOrderGoods = (ImageView) convertView.findViewById(R.id.ivOrderGoods);
                holder.tvOrderChildGoodsSubtotal = (TextView) convertView
                        .findViewById(R.id.tvOrderChildGoodsSubtotal);// 商品小计

                convertView.setTag(holder);
            }

            // 设置订单列表项商品名称、商品单价、商品数量
            ViewHolder holder1 = (ViewHolder) convertView.getTag();
            holder1.tvOrderChildGoodsName.setText(childData.get(GroupPosition)
                    .get(position).getGoods_name());// 商品名称
            holder1.tvOrderChildGoodsPPrice.setText("￥"
                    + (childData.get(GroupPosition).get(position)
                    .getGoods_price()));// 商品单价
            holder1.tvOrderChildGoodsNumber.setText("x"
                    + childData.get(GroupPosition).get(position)
                    .getGoods_number());// 商品数量

            float subTotal = childData.get(GroupPosition).get(position)
                    .getGoods_price()
                    * childData.get(GroupPosition).get(position)
                    .getGoods_number();
            holder1.tvOrderChildGoodsSubtotal.setText(Common
                    .getConvertFloat(subTotal));// 商品小计


            String goods_photo = childData.get(GroupPosition).get(position).getGoods_image();
            String url = "http://203.0.113.1/homeapi/file/goods/" + goods_photo;
            Glide.with(CreateOrderActivity.this)
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(holder1.ivOrderGoods);

            return convertView;
        }

        /**
         * <p>
         * 子列表（购物车中商品列表）布局视图
         * </p>
         */
        private class ViewHolder {
            public TextView tvOrderChildGoodsName;// 商品名称
            public TextView tvOrderChildGoodsPPrice;// 商品价格
            public TextView tvOrderChildGoodsSubtotal;// 商品小计
            public TextView tvOrderChildGoodsNumber;// 商品数量
            private ImageView ivOrderGoods;// 商品图片
        }
    }

    /**
     * initView(初始化布局控件)
     */
    private void initView() {

        titleBar = (TitleView) findViewById(R.id.titlebar);
        // The title bar's back action simply closes this screen.
        titleBar.setOnGoBackListener(new TitleView.OnGoBackListener(){

            @Override
            public void onGoBack() {
                finish();
            }
        });

        tvConsignee = (TextView) findViewById(R.id.tvConsignee);// 收货人
        tvMobie = (TextView) findViewById(R.id.tvMobie);// 联系电话
        tvAddress = (TextView) findViewById(R.id.tvAddress);// 收货地址
        lvOrderGroupGoods = (ListView) findViewById(R.id.lvOrderGroupGoods);
        tvOrderPriceCount = (TextView) findViewById(R.id.tvOrderPriceCount);// 合计（总价格）
        btnOrderClearing = (Button) findViewById(R.id.btnOrderClearing);// 提交并结算按钮

        // 点击收货地址
        llReceivingAddress = (LinearLayout) findViewById(R.id.llReceivingAddress);// 获取收货地址信息类布局
        llReceivingAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateOrderActivity.this,
                        AddressListActivity.class);
                // The "from" extra tells AddressListActivity that it was opened for picking an
                // address, and the result comes back to onActivityResult.
                intent.putExtra("from", "OrderActivity");// 携带标识 用于返回收货地址
                startActivityForResult(intent, REQUESTCODE);// 跳转收货地址类
            }
        });

        // 点击提交或结算按钮
        btnOrderClearing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The visible address text serves as the check that an address exists, so it is
                // set either by the lookup response or by the address picker.
                if (tvAddress.getText().toString().trim().equals("")) {
                    Common.ToastShort(CreateOrderActivity.this,
                            "请选择收货地址！");
                } else {
                    submitOrder(openid);// 提交订单
                }
            }
        });
    }

    /**
     * getData(根据用户OpenId查询用户收货地址信息)
     */
    private void getData() {

        // Looks up the user's saved addresses by openid and uses only the first one; when the list
        // is empty the views stay blank, so submitting shows the "choose an address" toast.
        String url = "http://203.0.113.1/homeapi/api/ShopOrder/GetDeliveryAddressById/";
        StringBuffer sb = new StringBuffer();
        sb.append(url).append("?").append("openid").append("=")
                .append(openid);


        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {

            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    List<AddressVO> addressResultDataList = JSON.parseArray(jsonMessage.getData(), AddressVO.class);

                    if (addressResultDataList != null && addressResultDataList.size() > 0) {

                        // Local variable that shadows the addressResultData field.
                        AddressVO addressResultData = addressResultDataList.get(0);
                        tvConsignee.setText(addressResultData.getName());// 收货人
                        tvMobie.setText(addressResultData.getTel());// 联系电话
                        tvAddress.setText(addressResultData.getAddress());// 收货地址
                        // Builds the same concatenated string as onActivityResult does, so
                        // delivery orders carry the server address until the user picks another.
                        address = addressResultData.getName()
                                + addressResultData.getTel()
                                + addressResultData.getAddress();
                    }

                } else {
                    Common.ToastShort(CreateOrderActivity.this, jsonMessage.getMsg());
                    LogUtil.d("", "response -> " + jsonMessage.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            // Failure here is only logged, unlike the cart request, which also shows a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("", "访问失败", error);
            }
        }, "1");

        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * submitOrder(可自定义用户购物车订单提交，应用场景：创建用户来自购物车订单)
     *
     * @param openid 用户OpenId
     */
    public void submitOrder(String openid) {

        // With no shop loaded yet, for example before the cart response arrives, nothing is sent.
        if (groupData.isEmpty()) {
            Common.ToastShort(CreateOrderActivity.this, "访问失败");
            return;
        }
        // The progress dialog is dismissed in the success listener whatever the result code, and
        // in the error listener.
        dialog.show();
        //for json
        JSONArray orderArray = new JSONArray();
        for (int i = 0; i < groupData.size(); i++) {
            String ids = "";
            // Passing true makes fastjson keep the keys in the order they are put.
            JSONObject orderItem = new JSONObject(true);
            orderItem.put("shop_id", String.valueOf(groupData.get(i).get("SHOPID")));
            // The fee is sent only for "路费" shops; PRICE "6" becomes "6.0", and every other note
            // sends "0.0".
            orderItem.put("logistics_price", String.valueOf("路费".equals(groupData.get(i).get("NOTE"))
                    ? Double.parseDouble(groupData.get(i).get("PRICE")) : 0d));
            String deliveryType = deliveryTypeList.get(i) == null ? "自取" : deliveryTypeList.get(i);// 未选配送方式时按自取
            // Delivery orders send the user's concatenated address; pick-up orders send the shop's
            // address taken from groupData.
            orderItem.put("logistics_address", String.valueOf("送货上门".equals(deliveryType)
                    ? address : groupData.get(i).get("ADDRESS")));
            orderItem.put("delivery_type", deliveryType);
            // Joins the cart entry ids of this shop; ids 7 and 9 build "7,9," and the trailing
            // comma is cut below to give "7,9".
            for (int j = 0; j < childData.get(i).size(); j++) {
                ids += childData.get(i).get(j).getId();
                ids += ",";
            }
            // A shop with no goods gets no "ids" key at all.
            if (!ids.equals("")) {
                ids = ids.substring(0, ids.lastIndexOf(","));
                orderItem.put("ids", ids);
            }
            orderArray.add(orderItem);
        }
        String order = orderArray.toJSONString();


        String url = "http://203.0.113.1/homeapi/api/ShopOrder/PutCartCreateOrder/";


        Map<String, String> hashMap = new HashMap();
        // Sent as form fields: the openid and the whole order array as one JSON string.
        hashMap.put("openid", openid);
        hashMap.put("order_data", order);


        Request<JSONMessage> request = new BasePostRequest(url, new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                if (jsonMessage.getResultCode() == 1) {
                    shopOrderResultDataList = JSON.parseArray(jsonMessage.getData(), ShopOrderVO.class);
                    // Reset on every successful response so numbers and amounts from an earlier
                    // submit are not carried over.
                    orderNoStr = "";
                    totalAmount = 0;
                    for (ShopOrderVO sord : shopOrderResultDataList) {
                        // Only entries whose result is "ok" count; their numbers are joined with a
                        // trailing comma (for example "A1,B2,") and their final amounts are
                        // summed.
                        if (sord.getResult().equals("ok")) {
                            orderNoStr += sord.getOrder_no() + ",";
                            totalAmount += sord.getFinal_amount();
                        }
                    }
                    // A zero total, when no order succeeded, shows a payment-failure toast instead
                    // of moving on.
                    if (totalAmount > 0) {
                        String total = Common.getConvertFloat(totalAmount);
                        // The sum is rounded by Common.getConvertFloat and parsed back to a float,
                        // so the amount passed on matches the formatted text.
                        amout = Float.parseFloat(total);
                        Intent intent = new Intent();
                        intent.putExtra("orderNoStr", orderNoStr);
                        intent.putExtra("openid", openid);
                        intent.putExtra("amout", amout);
                        startActivity(intent);

                    } else {
                        Common.ToastShort(CreateOrderActivity.this, "订单支付失败");
                    }

                } else {
                    Common.ToastShort(CreateOrderActivity.this, jsonMessage.getMsg());
                    LogUtil.d("", "response -> " + jsonMessage.getMsg());
                }

                dialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("", "访问失败", error);
                dialog.dismiss();
                Common.ToastShort(CreateOrderActivity.this, "订单支付失败");
            }
        }, hashMap, "1");
        SingleRequestQueue.getInstance(this).addQueue(request);

    }

    /**
     * onActivityResult(点击列表项回调方法)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only this screen's request code with result code 0. If data is null, the field
        // is still replaced with an empty AddressVO while the views and the address string stay
        // unchanged.
        if (requestCode == REQUESTCODE && resultCode == 0) {// 判断是否从收货地址页面返回
            addressResultData = new AddressVO();
            if (data != null) {
                Bundle bundle = data.getExtras();
                addressResultData.setAddress(bundle.getString("address"));// 收货地址
                addressResultData.setName(bundle.getString("name"));
                addressResultData.setTel(bundle.getString("tel"));

                // Rebuilds the same name, phone and address string as getData() does, so
                // submitOrder uses the newly picked address for delivery orders.
                address = bundle.getString("name") + bundle.getString("tel")
                        + bundle.getString("address");// 用户详细收货地址
                tvConsignee.setText(bundle.getString("name"));// 收货人
                tvMobie.setText(bundle.getString("tel"));// 联系电话
                tvAddress.setText(bundle.getString("address"));// 收货地址
            }
        }
    }

    /**
     * Written by the submit response and sent along in the payment Intent; amout is totalAmount
     * after rounding.
     */
    String orderNoStr = "";// 订单编号集合
    float totalAmount = 0;// 订单总金额
    float amout = 0;// 用于支付的总金额
}
