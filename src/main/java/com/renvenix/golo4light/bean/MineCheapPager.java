package com.renvenix.golo4light.bean;

/**
 * A coupon the user holds (sellerinfo mycard, and the list of harvest). Parsed by fastjson.
 * used is not sent by the server: the screens set it to tell the used list from the unused one.
 */
public class MineCheapPager {
	// card id
	private String id;
	// coupon code
	private String card_no;
	private String seller_id;
	// activity id
	private String seller_aid;
	private String sellername;
	private String name;
	private String save;
	private String rebate;
	private String content;
	private String img_url;
	// Unix seconds
	private String start_time;
	// Unix seconds
	private String end_time;
	// "0" not reviewed, "1" reviewed
	private String review;
	// "4" when given away
	private String distributed;
	private boolean used;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getSeller_aid() {
		return seller_aid;
	}

	public void setSeller_aid(String seller_aid) {
		this.seller_aid = seller_aid;
	}

	public String getSellername() {
		return sellername;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSave() {
		return save;
	}

	public void setSave(String save) {
		this.save = save;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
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

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getDistributed() {
		return distributed;
	}

	public void setDistributed(String distributed) {
		this.distributed = distributed;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
