/*
 * Shows the signed-in user's shopping cart grouped by shop, and lets the user tick goods, change
 * quantities, delete ticked goods or send them on to order creation. getData fetches the cart for
 * the stored openid. It splits each shop into four index-aligned lists: shop name, goods, per-good
 * check flag and per-shop check flag. It then binds a new ShoppingCartAdapter over those lists.
 * Each shop row holds an inner ListView driven by ShoppingCartChildAdapter, which reads and writes
 * the same lists by group index and row index. Tick and quantity changes notify the outer adapter,
 * and its rebind recomputes shop totals and the ticked-goods total shown at the bottom.
 */
package com.velrovel.community.main.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.community.bean.ShoppingCartGoodsVO;
import com.velrovel.community.bean.ShoppingCartVO;
import com.velrovel.community.common.Common;
import com.velrovel.community.main.BaseActivity;
import com.velrovel.community.main.preferred.shop.CreateOrderActivity;
import com.velrovel.community.view.MyDialog;
import com.velrovel.lib.util.LogUtil;
import com.velrovel.smarthome.common.SingleRequestQueue;
import com.velrovel.smarthome.network.BaseGetRequest;
import com.velrovel.smarthome.network.BasePostRequest;
import com.velrovel.smarthome.network.JSONMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the back, delete, select-all and checkout buttons through one onClick that switches on
 * the view id.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShoppingCartActivity";
    /**
     * SHOP is the key used in groupData entries, G_G in groupCheckBox entries and C_G in each
     * childCheckBox entry.
     */
    private static final String SHOP = "SHOP"; // 商家名称
    private static final String G_G = "G_G"; // 商家 -> checkbox
    private static final String C_G = "C_G"; // 商品 -> checkbox
    private PullToRefreshListView mPullRefreshListView;
    private ListView lvShoppingCart;
    private LinearLayout llClearing;
    private TextView tv_shoppingcart_null;
    private Button all_select, btnClearing;
    private ImageButton btnDel;
    private TextView tvPriceCount;
    private TextView tvTransportationExpenses;
    // 购物车所有数据集
    private List<ShoppingCartVO> shoppingCartResultDataList = new ArrayList<>();
    /**
     * groupData, groupCheckBox, childCheckBox and childData stay index-aligned: entry i belongs to
     * the i-th shop in the server response, and childCheckBox.get(i).get(j) is the tick flag for
     * childData.get(i).get(j).
     */
    private List<Map<String, String>> groupData; // 设置组数据
    private List<Map<String,Boolean>> groupCheckBox; //记录商家是全选状态
    private List<List<Map<String,Boolean>>> childCheckBox; //记录商品是否全选状态
    private List<List<ShoppingCartGoodsVO>> childData; // 设置组数据对应的子数据集合
    private ShoppingCartAdapter mAdapter;
    private String openid;
    /**
     * True after select-all was pressed. The next press flips it back, and any successful getData
     * resets it to false.
     */
    private boolean isSelect = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUpView must run before anything else here, because the response handlers and adapters
        // write into and read from the lists it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shopping_cart);
        setUpView();
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The cart is fetched again on every resume, so coming back from order creation shows the
        // server's current cart. With no stored openid, no request is made and the list keeps what
        // it had.
        openid = BaseApplication.getSharedPreferencesAuthor().getString("openid", "");
        if (!openid.equals("")) {
            getData(false);
        }
    }

    private void initView() {
        ImageButton shoppingcart_back = (ImageButton) findViewById(R.id.shoppingcart_back);
        shoppingcart_back.setOnClickListener(this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lvShoppingCart);
        // 刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ShoppingCartActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Only pull-to-refresh passes true here; onResume and the delete callback pass
                // false.
                getData(true);
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // The pull-to-refresh widget wraps a plain ListView, and the adapter is set on that inner
        // view.
        lvShoppingCart = mPullRefreshListView.getRefreshableView();
        tv_shoppingcart_null = (TextView) findViewById(R.id.tv_shoppingcart_null);
        llClearing = (LinearLayout) findViewById(R.id.llClearing);
        all_select = (Button) findViewById(R.id.all_select);
        all_select.setOnClickListener(this);
        btnClearing = (Button) findViewById(R.id.btnClearing);
        btnClearing.setOnClickListener(this);
        btnDel = (ImageButton) findViewById(R.id.btnDel);
        btnDel.setOnClickListener(this);
        tvPriceCount = (TextView) findViewById(R.id.tvPriceCount);
        tvTransportationExpenses = (TextView) findViewById(R.id.tvTransportationExpenses);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Empties the lists in place, so an adapter that already holds these same list objects
        // sees zero shops on its next notify.
        groupData.clear();
        groupCheckBox.clear();
        childCheckBox.clear();
        childData.clear();
    }

    @Override
    public void onDestroy() {
        groupData = null;
        groupCheckBox = null;
        childCheckBox = null;
        childData = null;
        super.onDestroy();
    }

    /**
     * 全选实现
     */
    public void allSelect() {
        // Only the per-good flags are set; the shop-level G_G flags are left unchanged.
        for (List<Map<String, Boolean>> cg : childCheckBox) {
            for (Map<String, Boolean> ccg : cg) {
                ccg.put(C_G, true);
            }
        }
        isSelect = true;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全不选实现
     */
    public void allNotSelect() {
        // Mirror of allSelect: every per-good flag goes to false and the outer adapter rebinds,
        // which resets the bottom total.
        for (List<Map<String, Boolean>> cc : childCheckBox) {
            for (Map<String, Boolean> cck : cc) {
                cck.put(C_G, false);
            }
        }
        isSelect = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoppingcart_back:
                finish();
                break;
            case R.id.btnDel: {
                boolean isLoad = false;
                // With no shops loaded, delete does nothing. Otherwise at least one ticked good is
                // required before the confirm dialog opens.
                if (shoppingCartResultDataList.size() > 0) {
                    for (int i = 0; i < childCheckBox.size(); i++) {
                        if (childCheckBox.get(i).size() > 0) {
                            for (int j = 0; j < childCheckBox.get(i).size(); j++) {
                                // Unboxing here relies on every flag having been created with
                                // false in getData, so no entry is null.
                                if (childCheckBox.get(i).get(j).get(C_G)) {
                                    isLoad = true;
                                }
                            }
                        }
                    }
                    if (!isLoad) {
                        Common.ToastShort(ShoppingCartActivity.this, "请选择商品！");
                        return;
                    }
                    upLoadDialog();
                }
            }
            break;
            case R.id.all_select:
                // The button text names the next action, so after selecting everything it offers
                // the reverse.
                if (isSelect) {
                    allNotSelect();
                    all_select.setText("全选");
                } else {
                    allSelect();
                    all_select.setText("反选");
                }
                break;
            case R.id.btnClearing: {
                // Ticked goods' ids are joined with commas. Ticking ids 3 and 7 builds "3,7,", and
                // the cut at the last comma below leaves "3,7".
                String ids = "";
                for (int i = 0; i < childCheckBox.size(); i++) {
                    if (childCheckBox.get(i).size() > 0) {
                        for (int j = 0; j < childCheckBox.get(i).size(); j++) {
                            if (childCheckBox.get(i).get(j).get(C_G)) {
                                ids += childData.get(i).get(j).getId();
                                ids += ",";
                            }
                        }
                    }
                }
                if (!ids.equals("")) {
                    ids = ids.substring(0, ids.lastIndexOf(","));
                    // CreateOrderActivity gets the id list in the "ids" extra. Ticks are not
                    // cleared here; the cart is reloaded from the server in onResume when the user
                    // returns.
                    Intent intent = new Intent(ShoppingCartActivity.this, CreateOrderActivity.class);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                } else {
                    Common.ToastShort(ShoppingCartActivity.this, "您未选择商品!");
                }
            }
            break;
            default:
                break;
        }
    }

    public void upLoadDialog() {
        // The ticked id list is rebuilt when OK is pressed, not when the dialog opens, using the
        // same comma joining as checkout.
        final MyDialog dialog = new MyDialog(ShoppingCartActivity.this);
        dialog.setTitle("是否要删除？");
        dialog.setOkButton("确定",
                new MyDialog.OkClickListener() {
                    @Override
                    public void onClick(View view) {
                        String ids = "";
                        for (int i = 0; i < childCheckBox.size(); i++) {
                            if (childCheckBox.get(i).size() > 0) {
                                for (int j = 0; j < childCheckBox.get(i).size(); j++) {
                                    if (childCheckBox.get(i).get(j).get(C_G)) {
                                        ids += childData.get(i).get(j).getId();
                                        ids += ",";
                                    }
                                }
                            }
                        }
                        if (!ids.equals("")) {
                            ids = ids.substring(0, ids.lastIndexOf(","));
                            // With an empty list nothing is sent. The dialog is dismissed in both
                            // branches.
                            delShoppingCart(ids);
                        } else {
                            Common.ToastShort(ShoppingCartActivity.this, "您未选择商品");
                        }
                        dialog.dismiss();
                    }
                });

        dialog.setCancelButton("取消",
                new MyDialog.CancelClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    public void setUpView() {
        // Allocates new empty lists rather than clearing the old ones. Adapters made earlier keep
        // pointing at the old lists, which is why getData builds a new adapter after each
        // response.
        groupData = new ArrayList<Map<String, String>>();
        groupCheckBox = new ArrayList<>();
        childCheckBox = new ArrayList<List<Map<String, Boolean>>>();
        childData = new ArrayList<List<ShoppingCartGoodsVO>>();
    }


    /**
     * 删除购物车商品
     */
    private void delShoppingCart(String ids) {
        String url = "http://203.0.113.10/homeapi/api/shopcart/DelCartGoods/";
        StringBuffer sb = new StringBuffer();
        // Ids travel as one comma-separated query value, for example ?ids=3,7.
        sb.append(url).append("?ids").append("=").append(ids);
        Request<JSONMessage> request = new BaseGetRequest(sb.toString(), new Response.Listener<JSONMessage>() {
            @Override
            public void onResponse(JSONMessage jsonMessage) {
                // Result code 1 means success. The lists are replaced and the cart is fetched
                // again, so the screen reflects the server after deletion instead of removing rows
                // locally.
                if (jsonMessage.getResultCode() == 1) {
                    setUpView();
                    getData(false);
                } else {
                    Common.ToastShort(ShoppingCartActivity.this, jsonMessage.getMsg());
                }
                LogUtil.i(TAG, jsonMessage.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "访问失败");
                Common.ToastShort(ShoppingCartActivity.this, "访问失败");
            }
        },
                "1"
        );
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 获取购物车数据集
     */
    private void getData(boolean isDelay) {
        String url = "http://203.0.113.10/homeapi/api/ShopCart/GetShopCartList"; //根据openId获取商品列表
        StringBuffer sb = new StringBuffer();
        // The cart is looked up by openid, which onResume read from shared preferences before
        // calling here.
        sb.append(url).append("?openid").append("=").append(openid);
        Request<JSONMessage> request = new BaseGetRequest(sb.toString(),
                new Response.Listener<JSONMessage>() {
                    @Override
                    public void onResponse(JSONMessage jsonMessage) {
                        LogUtil.i(TAG, jsonMessage.getMsg());
                        // On success the old state is wiped and select-all is reset before
                        // parsing, so no tick survives a reload.
                        if (jsonMessage.getResultCode() == 1) {
                            clear();
                            isSelect = false;
                            all_select.setText("全选");
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                            // A null parse result is swapped for an empty list, so the size check
                            // below always has a list to test.
                            shoppingCartResultDataList = JSON.parseArray(jsonMessage.getData(),
                                    ShoppingCartVO.class);
                            if (shoppingCartResultDataList == null) {
                                shoppingCartResultDataList = new ArrayList<>();
                            }
                            if (shoppingCartResultDataList != null && shoppingCartResultDataList.size() > 0) {
                                tv_shoppingcart_null.setVisibility(View.GONE);
                                // For each shop, one entry is appended to all four lists, which
                                // keeps them index-aligned. childData stores the shop's own goods
                                // list object, so later setGoods_number calls change these same
                                // goods objects.
                                for (int i = 0; i < shoppingCartResultDataList.size(); i++) {
                                    String shopname = shoppingCartResultDataList.get(i).getShop_name();
                                    Map<String, String> curGroupMap = new HashMap<>();
                                    curGroupMap.put(SHOP, shopname); //商家名称
                                    groupData.add(curGroupMap);
                                    childData.add(shoppingCartResultDataList.get(i).getShop_list()); //商品列表
                                    Map<String, Boolean> GB = new HashMap<>();
                                    GB.put(G_G, false);
                                    groupCheckBox.add(GB);
                                    List<Map<String, Boolean>> childCB = new ArrayList<>();
                                    // One unticked flag is created per good, so
                                    // childCheckBox.get(i) has exactly as many entries as
                                    // childData.get(i).
                                    for (int j = 0; j < shoppingCartResultDataList.get(i).getShop_list().size(); j++) {
                                        Map<String, Boolean> CB = new HashMap<>();
                                        CB.put(C_G, false);
                                        childCB.add(CB);
                                    }
                                    childCheckBox.add(childCB);
                                }
                            } else {
                                tv_shoppingcart_null.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-success code the lists are not cleared, so the adapter
                            // built below still shows the previous cart while the empty message
                            // becomes visible.
                            tvPriceCount.setText("");
                            LogUtil.d("", "response -> " + jsonMessage.getMsg());
                            tv_shoppingcart_null.setVisibility(View.VISIBLE);
                        }
                        // Runs for both result codes: it stops the refresh spinner and binds a
                        // fresh adapter over the current lists.
                        mPullRefreshListView.onRefreshComplete();
                        tv_shoppingcart_null.setText(getResources().getString(R.string.you_cart_is_nothing));
                        // A new adapter is needed because setUpView may have replaced the list
                        // objects the old adapter was given.
                        mAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this, tvPriceCount, childData, childCheckBox, groupData);
                        lvShoppingCart.setAdapter(mAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "访问失败");
                mPullRefreshListView.onRefreshComplete();
                tv_shoppingcart_null.setText("获取数据异常！");
            }
        }, isDelay,
                "1"
        );
        SingleRequestQueue.getInstance(this).addQueue(request);
    }

    /**
     * 获取总价格
     */
    public String getPriceCount() {
        // Sums price times quantity over ticked goods only. A ticked good at 2.5 with quantity 3
        // plus an unticked good at 10 gives 7.5, which is then prefixed with the yuan sign.
        float price = 0.0f;
        for (int i = 0; i < childCheckBox.size(); i++) {
            if (childCheckBox.get(i).size() > 0) {
                for (int j = 0; j < childCheckBox.get(i).size(); j++) {
                    if (childCheckBox.get(i).get(j).get(C_G)) {
                        float f = childData.get(i).get(j).getGoods_number();
                        price += childData.get(i).get(j).getGoods_price() * f;
                    }
                }
            }
        }
        return "￥" + Common.getConvertFloat(price);
    }


    /**
     * 商家条目Adapter
     */
    private class ShoppingCartAdapter extends BaseAdapter {
        /**
         * Holds the list objects passed in by the activity rather than its own copies, so changes
         * the activity makes to those lists show on the next notify.
         */
        LayoutInflater inflater;
        private TextView tvPriceCount;
        private List<List<ShoppingCartGoodsVO>> childData;
        private List<List<Map<String, Boolean>>> childCheckBox;
        private List<Map<String, String>> groupData;

        public ShoppingCartAdapter(Context context, TextView tvPriceCount,
                                   List<List<ShoppingCartGoodsVO>> childData, List<List<Map<String, Boolean>>> childCheckBox, List<Map<String, String>> groupData) {
            this.tvPriceCount = tvPriceCount;
            this.childData = childData;
            this.childCheckBox = childCheckBox;
            this.groupData = groupData;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per shop; the goods of each shop appear in the row's inner ListView.
            return groupData.size();
        }

        @Override
        public Object getItem(int position) {
            return groupData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewGroupHolder holder = null;
            // The inner adapter is built once per inflated row with the position it was first made
            // for. A recycled row can later show another shop, so groupPosition is overwritten on
            // every bind below.
            if (convertView == null) {
                holder = new ViewGroupHolder();
                convertView = inflater.inflate(R.layout.shopping_cart_group_item, null);
                holder.tvShoppingCartGoodsName = (TextView) convertView.findViewById(R.id.tvShoppingCartGoodsName); // 商家名称
                holder.tvSCGoodsNumber = (TextView) convertView.findViewById(R.id.tvSCGoodsNumber); // 商品件数
                holder.tvSCGoodsPrice = (TextView) convertView.findViewById(R.id.tvSCGoodsPrice); // 商品总价格
                holder.lvShoppingCartGoods = (ListView) convertView.findViewById(R.id.lvShoppingCartGoods);
                holder.mChildAdapter = new ShoppingCartChildAdapter(position, holder.tvSCGoodsNumber, holder.tvSCGoodsPrice, childData, childCheckBox); // childcheckbox 商品是否选中状态
                holder.lvShoppingCartGoods.setAdapter(holder.mChildAdapter);
                convertView.setTag(holder);
            } else {
                holder = (ViewGroupHolder) convertView.getTag();
            }
            holder.tvShoppingCartGoodsName.setText(groupData.get(position).get(SHOP));
            holder.lvShoppingCartGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                }
            });
            // 商品总金额
            float price = 0.0f;
            int number = 0;
            for (ShoppingCartGoodsVO scgvo : childData.get(position)) {
                price += scgvo.getGoods_price() * scgvo.getGoods_number();
                number += scgvo.getGoods_number();
            }
            holder.tvSCGoodsNumber.setText("共  " + number + " 件商品");
            holder.tvSCGoodsPrice.setText("￥ " + Common.getConvertFloat(price));
            // The bottom total is recomputed on every shop-row bind, so any notify on this adapter
            // refreshes it.
            tvPriceCount.setText("" + getPriceCount());
            // This must come before notifyDataSetChanged so that the inner list reads this shop's
            // goods and not those of the shop the row was first built for.
            holder.mChildAdapter.groupPosition = position;
            holder.mChildAdapter.notifyDataSetChanged();
            return convertView;
        }

        private class ViewGroupHolder {
            public TextView tvShoppingCartGoodsName; // 商家名称
            public TextView tvSCGoodsNumber; // 商品件数
            public TextView tvSCGoodsPrice; // 商品总价格
            private ListView lvShoppingCartGoods;
            private ShoppingCartChildAdapter mChildAdapter;
        }
    }


    /**
     * 商品条目Adapter
     */
    private class ShoppingCartChildAdapter extends BaseAdapter {
        /**
         * Shows the goods of one shop. Its lists are the same objects as the outer adapter's, and
         * it writes tick and quantity changes back into them.
         */
        LayoutInflater inflater;
        /**
         * Picks which shop's goods are shown. The outer adapter rewrites it when a row is reused,
         * and the click listeners read this field at click time rather than capturing it.
         */
        int groupPosition;
        private TextView tvSCGoodsNumber;
        private TextView tvSCGoodsPrice;
        private List<List<ShoppingCartGoodsVO>> childData;
        private List<List<Map<String, Boolean>>> childCheckBox;

        public ShoppingCartChildAdapter(int groupPosition, TextView tvSCGoodsNumber, TextView tvSCGoodsPrice,
                                        List<List<ShoppingCartGoodsVO>> childData,
                                        List<List<Map<String, Boolean>>> childCheckBox) {
            this.groupPosition = groupPosition;
            this.tvSCGoodsNumber = tvSCGoodsNumber;
            this.tvSCGoodsPrice = tvSCGoodsPrice;
            this.childData = childData;
            this.childCheckBox = childCheckBox;
            inflater = LayoutInflater.from(ShoppingCartActivity.this);
        }

        @Override
        public int getCount() {
            // The row count comes from the current shop's goods list, so it follows changes to
            // groupPosition.
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getItem(int position) {
            return childData.get(groupPosition).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.shopping_cart_child_item, null);
                holder.tvChildGoodsName = (TextView) convertView.findViewById(R.id.tvChildGoodsName);
                holder.tvChildGoodsPPrice = (TextView) convertView.findViewById(R.id.tvChildGoodsPPrice);
                holder.tvChildGoodsNumber = (TextView) convertView.findViewById(R.id.tvChildGoodsNumber);
                holder.ivShoppingCartGoods = (ImageView) convertView.findViewById(R.id.ivShoppingCartGoods);
                holder.tvChildGoodsSubtotal = (TextView) convertView.findViewById(R.id.tvChildGoodsSubtotal);
                holder.llNumber = (LinearLayout) convertView.findViewById(R.id.llNumber); // 修改购买件数
                holder.cbGoods = (CheckBox) convertView.findViewById(R.id.cbGoods);
                holder.btnSubtract = (Button) convertView.findViewById(R.id.btnSubtract);
                holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
                holder.etNumber = (EditText) convertView.findViewById(R.id.etNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image name from the goods record is appended to the server's goods-file path to
            // form the URL for Glide.
            String goods_photo = childData.get(groupPosition).get(position).getGoods_image();
            String url = "http://203.0.113.10/homeapi/file/goods/" + goods_photo;
            holder.tvChildGoodsName.setText(childData.get(groupPosition).get(position).getGoods_name()); // 商品名称
            holder.tvChildGoodsPPrice.setText("" + childData.get(groupPosition).get(position).getGoods_price()); // 单价
            holder.tvChildGoodsNumber.setText("* " + childData.get(groupPosition).get(position).getGoods_number()); // 几件
            // Row subtotal is unit price times quantity, for example 2.5 x 4 = 10.0.
            float subTotal = childData.get(groupPosition).get(position).getGoods_price() * childData.get(groupPosition).get(position).getGoods_number();
            holder.tvChildGoodsSubtotal.setText(Common.getConvertFloat(subTotal)); // 小计

            // The tick is restored from childCheckBox on every bind because row views are reused.
            // The listener below writes back to the same entry.
            holder.cbGoods.setChecked(childCheckBox.get(groupPosition).get(position).get(C_G));
            holder.etNumber.setText("" + childData.get(groupPosition).get(position).getGoods_number()); // 商品件数

            // The server-side cart id of this good is captured for the quantity update requests.
            final int id = childData.get(groupPosition).get(position).getId();
            final ViewHolder mholder = holder;
            // A click listener is used rather than a change listener, so the setChecked call above
            // does not write into the map. Notifying the outer adapter rebinds every shop row, and
            // that refreshes the bottom total.
            holder.cbGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mholder.cbGoods.isChecked()) {
                        childCheckBox.get(groupPosition).get(position).put(C_G, true);
                    } else {
                        childCheckBox.get(groupPosition).get(position).put(C_G, false);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            holder.btnSubtract.setOnClickListener(new View.OnClickListener() { // 减1
                @Override
                public void onClick(View arg0) {
                    // The typed value is used when it parses as an integer; otherwise the stored
                    // quantity is used. A quantity of 1 is never lowered, so no request is sent
                    // then.
                    int number = getInputNumber(mholder.etNumber.getText().toString(), childData.get(groupPosition).get(position).getGoods_number());
                    if (number > 1) {
                        number--;
                        updateShoppingCart(id, number, mholder.etNumber, mholder.tvChildGoodsNumber, mholder.tvChildGoodsSubtotal, position);
                    }
                }
            });
            holder.btnAdd.setOnClickListener(new View.OnClickListener() { // 加1
                @Override
                public void onClick(View arg0) {
                    // Adds one to the typed or stored quantity. The shown code sets no upper
                    // bound, so the server's answer decides.
                    int number = getInputNumber(mholder.etNumber.getText().toString(), childData.get(groupPosition).get(position).getGoods_number());
                    number++;
                    updateShoppingCart(id, number, mholder.etNumber, mholder.tvChildGoodsNumber, mholder.tvChildGoodsSubtotal, position);
                }
            });

            // 加载商品图片
            if (url != null && !url.equals("")) {
                Glide.with(ShoppingCartActivity.this)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.image_error)
                        .crossFade()
                        .into(holder.ivShoppingCartGoods);
            }
            return convertView;
        }


        private class ViewHolder {
            public TextView tvChildGoodsName; // 商品名称
            public TextView tvChildGoodsPPrice; // 商品单价
            public TextView tvChildGoodsNumber; // 几件
            public TextView tvChildGoodsSubtotal; // 小计
            private LinearLayout llNumber;
            private EditText etNumber; // 购买件数
            private Button btnSubtract, btnAdd;
            private ImageView ivShoppingCartGoods; // 商品图片
            private CheckBox cbGoods;
        }

        /**
         * Returns current for text that is not an integer. " 4 " gives 4, while "" or "abc" gives
         * current.
         */
        private int getInputNumber(String text, int current) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                return current;
            }
        }

        /**
         * Sends the new quantity together with the cart id and openid. Local quantity and labels
         * change only after a success code; view is the row's quantity EditText.
         */
        private void updateShoppingCart(final int id, final int number, final TextView view, final TextView tvChildGoodsNumber, final TextView tvChildGoodsSubtotal, final int position) {
            String url = "http://203.0.113.10/homeapi/api/shopcart/CartUpdate/";
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", "" + id);
            map.put("goods_number", "" + number);
            map.put("openid", "" + openid);
            Request<JSONMessage> request = new BasePostRequest(url,
                    new Response.Listener<JSONMessage>() {
                        @Override
                        public void onResponse(JSONMessage jsonMessage) {
                            if (jsonMessage.getResultCode() == 1) {
                                view.setText("" + number);
                                // The goods object is shared with childData, so this update also
                                // changes what getPriceCount and the outer adapter read.
                                childData.get(groupPosition).get(position).setGoods_number(number);
                                // 商品总金额 总数量
                                float price = 0.0f;
                                int numberCount = 0;
                                // Shop totals are recomputed from the updated list, the same way
                                // the outer adapter sums them. Changing one good to 4 at 2.5 in a
                                // shop that also has 5.0 x 1 gives 5 items and 15.0.
                                for (ShoppingCartGoodsVO scgvo : childData.get(groupPosition)) {
                                    if (scgvo.getId() == id) {
                                        scgvo.setGoods_number(number);
                                    }
                                    price += scgvo.getGoods_price() * scgvo.getGoods_number();
                                    numberCount += scgvo.getGoods_number();
                                }
                                tvChildGoodsNumber.setText("x" + number); // 几件
                                // New row subtotal is the new quantity times unit price, for
                                // example 4 x 2.5 = 10.0.
                                float subTotal = number * childData.get(groupPosition).get(position).getGoods_price();
                                tvSCGoodsNumber.setText("共  " + numberCount + " 件商品");
                                tvChildGoodsSubtotal.setText(Common.getConvertFloat(subTotal)); // 小计
                                tvSCGoodsPrice.setText("￥ " + Common.getConvertFloat(price));
                                // The outer rebind refreshes the bottom total, so a ticked good's
                                // new quantity is counted at once.
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // On a non-success code the row keeps its old quantity, and the
                                // server message is shown instead.
                                Common.ToastShort(ShoppingCartActivity.this, jsonMessage.getMsg());
                            }
                            LogUtil.i(TAG, jsonMessage.getMsg());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.i(TAG, "访问失败");
                    Common.ToastShort(ShoppingCartActivity.this, "访问失败");
                }
            }, map,
                    "1"
            );
            SingleRequestQueue.getInstance(ShoppingCartActivity.this).addQueue(request);
        }

    }
}
