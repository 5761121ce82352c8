/*
 * Holds one supermarket order: ids, the price breakdown, status, payment and delivery details, and
 * the order contents and cart item ids as strings. Most fields are public and also have get/set
 * pairs, so code may write them directly and skip the setters. Only shop_name, shop_address,
 * logistics_note, totalAmount and result are private and reachable through their accessors alone.
 * No method computes or checks any amount, so final_amount and totalAmount hold whatever the
 * caller stores.
 */
package com.velrovel.community.bean;

public class ShopOrderVO {

    /**
     * Numeric id, separate from the order_no text; unset, it reads as 0.
     */
    public int id;
    /**
     * 订单号
     */
    public String order_no;
    /**
     * user_id and shop_id are plain ints, so an order built without them reads 0 for both.
     */
    public int user_id;
    /**
     * 店铺id
     */
    public int shop_id;
    /**
     * 原价
     */
    public float original_price;
    /**
     * 优惠金额
     */
    public float discount_amount;
    /**
     * 积分抵扣金额
     */
    public float score_deduction_amount;
    /**
     * 优惠券抵扣金额
     */
    public float coupon_deduction_amount;

    /**
     * 快递价格、自提为0
     */
    public float logistics_price;
    /**
     * Kept apart from final_amount, with no code tying the two; neither total is recalculated when
     * a price part changes.
     */
    private float totalAmount;
    /**
     * Free-text result attached to the order; the class never reads or interprets it.
     */
    private String result;
    /**
     * 最终价格
     */
    public float final_amount;

    /**订单状态  1带付款  3.待配送/待自提  4.待发货 （第三方）  6.已完成  94.买家已取消  95.卖家已拒绝  96.申请退款 （等待商户接单）  97.卖家取消（商户接单 取消订单）  98.订单异常（申请退款后 商户拒绝退款 等待买家处理）
     * 99.同意退款 （取消订单）  100.配送中  101.商户拒绝退款 退款时  102.卖家接单
     */
    public int status;

    /**
     *  0:"店铺商品" 1:"家的商品"
     */
    public String return_status;

    /**
     * payment_time	创建订单的时间
     */
    public String payment_time;

    /**
     * payments	付款方式 0 微信 1 支付宝 2 余额
     */
    public String payments;

    /**
     * home_id	商城和自己桌面显示  0 只显示家的商城不显示自己桌面   1 显示店铺商品不显示自己桌面
     */
    public int home_id;

    /**
     * delivery_type	配送方式  Delivery送货上门
     */
    public String delivery_type;

    /**
     * logistics_address	根据配送方式选择  Delivery送货上门  当前地址
     */
    public String logistics_address;

    /**
     * create_time	订单创建时间
     */
    public String create_time;

    /**
     * 超市订单的详细信息!
     */
    public String order_data;

    /**
     * 购物车中的超市商品id 列表!
     */
    public String ids;

    /**
     * Shop name and address sit alongside shop_id rather than being looked up from it, so setting
     * shop_id leaves them unchanged.
     */
    private String shop_name;

    private String shop_address;
    private String logistics_note;

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public float getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }

    public float getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(float discount_amount) {
        this.discount_amount = discount_amount;
    }

    public float getScore_deduction_amount() {
        return score_deduction_amount;
    }

    public void setScore_deduction_amount(float score_deduction_amount) {
        this.score_deduction_amount = score_deduction_amount;
    }

    public float getCoupon_deduction_amount() {
        return coupon_deduction_amount;
    }

    public void setCoupon_deduction_amount(float coupon_deduction_amount) {
        this.coupon_deduction_amount = coupon_deduction_amount;
    }

    public float getLogistics_price() {
        return logistics_price;
    }

    public void setLogistics_price(float logistics_price) {
        this.logistics_price = logistics_price;
    }

    public float getFinal_amount() {
        return final_amount;
    }

    /**
     * Stores the value as given: nothing here subtracts the discount, score or coupon deductions
     * or adds logistics_price, so whoever sets it decides the arithmetic.
     */
    public void setFinal_amount(float final_amount) {
        this.final_amount = final_amount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; the class does not check it against the listed status codes or enforce the
     * order of moves between them.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getReturn_status() {
        return return_status;
    }

    /**
     * These codes arrive as text, so a check must use equals with "0" or "1"; comparing with an
     * int, or with ==, does not match reliably.
     */
    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getPayments() {
        return payments;
    }

    /**
     * The payment method code is also text and is compared the same way as return_status.
     */
    public void setPayments(String payments) {
        this.payments = payments;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public int getHome_id() {
        return home_id;
    }

    public void setHome_id(int home_id) {
        this.home_id = home_id;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getLogistics_address() {
        return logistics_address;
    }

    public void setLogistics_address(String logistics_address) {
        this.logistics_address = logistics_address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_data() {
        return order_data;
    }

    /**
     * Order details stay a single string that the class neither parses nor checks.
     */
    public void setOrder_data(String order_data) {
        this.order_data = order_data;
    }

    public String getIds() {
        return ids;
    }

    /**
     * Cart item ids are kept as one string that is not split or validated here, so any list
     * structure inside it is up to the code that builds and reads it.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getLogistics_note() {
        return logistics_note;
    }

    public void setLogistics_note(String logistics_note) {
        this.logistics_note = logistics_note;
    }
}
