/*
 * Mutable record describing one product, carrying catalogue, pricing, stock, logistics and
 * ownership fields, each with a direct getter and setter that store values unchanged. Most values,
 * including prices and stock, are kept as strings, so the class does no arithmetic or validation
 * and callers handle parsing and formatting.
 */
package com.velrovel.community.bean;

public class GoodsVO {
	/**
	 * The int fields default to 0 until set, so a product built without setId or setHome_id
	 * reports 0 for them.
	 */
	private int id ;
	private int goods_categoryid;//产品类别
	private String goods_code ;//产品型号
	private String goods_type ;//产品规格
	/**
	 * openid has no link to any other field here, and its accessors sit at the end of the class.
	 */
	private String openid ;
	private String goods_name ;//产品名称
	private String goods_image ;
	private String goods_short_name ;//简称
	/**
	 * Prices are text, not numbers, so comparing or summing them needs a parse first; as strings,
	 * "10" sorts before "9".
	 */
	private String goods_market_price ;//市场价格
	private String goods_promote_price ;//促销价
	private String goods_unit ;//单位
	/**
	 * Stock is also text, so changing it means parsing, adjusting and writing back through
	 * setGoods_count, and nothing here keeps it non-negative.
	 */
	private String goods_count ;//产品库存
	private String goods_intro ;//产品简介
	private String logistics_note ;//物流说明
	private String logistics_price ;//物流价格
	private String careter ;//产品参数
	/**
	 * create_time is stored as a string, unlike the long timestamps in other beans of this
	 * package, so its format is whatever the caller sets.
	 */
	private String create_time ;
	private String goods_supplie ;//供应商
	/**
	 * shop_id is a String while home_id is an int, so the two ids are compared and passed as
	 * different types.
	 */
	private String shop_id ;
	private String goods_origin ;//产品产地
	private String goods_url ;//相关内容地址
	/**
	 * valid and sort accept any int, since the setters apply no range or ordering rule.
	 */
	private int valid ;/*是否有效*/
	private int sort ;
	private int home_id ;//小区id

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoods_categoryid() {
		return goods_categoryid;
	}

	public void setGoods_categoryid(int goods_categoryid) {
		this.goods_categoryid = goods_categoryid;
	}

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_short_name() {
		return goods_short_name;
	}

	public void setGoods_short_name(String goods_short_name) {
		this.goods_short_name = goods_short_name;
	}

	public String getGoods_market_price() {
		return goods_market_price;
	}

	public void setGoods_market_price(String goods_market_price) {
		this.goods_market_price = goods_market_price;
	}

	public String getGoods_promote_price() {
		return goods_promote_price;
	}

	public void setGoods_promote_price(String goods_promote_price) {
		this.goods_promote_price = goods_promote_price;
	}

	public String getGoods_unit() {
		return goods_unit;
	}

	public void setGoods_unit(String goods_unit) {
		this.goods_unit = goods_unit;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getGoods_intro() {
		return goods_intro;
	}

	public void setGoods_intro(String goods_intro) {
		this.goods_intro = goods_intro;
	}

	public String getLogistics_note() {
		return logistics_note;
	}

	public void setLogistics_note(String logistics_note) {
		this.logistics_note = logistics_note;
	}

	public String getLogistics_price() {
		return logistics_price;
	}

	public void setLogistics_price(String logistics_price) {
		this.logistics_price = logistics_price;
	}

	public String getCareter() {
		return careter;
	}

	public void setCareter(String careter) {
		this.careter = careter;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getGoods_supplie() {
		return goods_supplie;
	}

	public void setGoods_supplie(String goods_supplie) {
		this.goods_supplie = goods_supplie;
	}

	public String getGoods_origin() {
		return goods_origin;
	}

	public void setGoods_origin(String goods_origin) {
		this.goods_origin = goods_origin;
	}

	public String getGoods_url() {
		return goods_url;
	}

	public void setGoods_url(String goods_url) {
		this.goods_url = goods_url;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public int getHome_id() {
		return home_id;
	}

	public void setHome_id(int home_id) {
		this.home_id = home_id;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
