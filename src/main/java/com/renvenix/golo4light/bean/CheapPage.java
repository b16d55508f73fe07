package com.renvenix.golo4light.bean;

/**
 * An offer (activity) in the lists of sellerinfo all_activity, oneseller_activity and search.
 * Parsed by fastjson, so the property names are the server's JSON keys.
 */
public class CheapPage {
	// activity id, sent back as aid
	private String id;
	// id of the shop that runs it
	private String seller_id;
	private String name;
	// Unix seconds
	private String start_time;
	// Unix seconds
	private String end_time;
	// face value
	private String worth;
	private String save;
	// money saved so far
	private String save_total;
	// coupons exchanged so far
	private String sell_count;
	private String rebate;
	// one image URL
	private String img_urls;
	private String content;
	// above 0 while it can still be exchanged
	private int sellout;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getWorth() {
		return worth;
	}

	public void setWorth(String worth) {
		this.worth = worth;
	}

	public String getSave() {
		return save;
	}

	public void setSave(String save) {
		this.save = save;
	}

	public String getSave_total() {
		return save_total;
	}

	public void setSave_total(String save_total) {
		this.save_total = save_total;
	}

	public String getSell_count() {
		return sell_count;
	}

	public void setSell_count(String sell_count) {
		this.sell_count = sell_count;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getImg_urls() {
		return img_urls;
	}

	public void setImg_urls(String img_urls) {
		this.img_urls = img_urls;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSellout() {
		return sellout;
	}

	public void setSellout(int sellout) {
		this.sellout = sellout;
	}
}
