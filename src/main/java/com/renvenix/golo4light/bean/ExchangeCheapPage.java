package com.renvenix.golo4light.bean;

/**
 * The coupon issued by sellerinfo convert. Parsed by fastjson.
 */
public class ExchangeCheapPage {
	// card id
	private String id;
	// coupon code
	private String card_no;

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
}
