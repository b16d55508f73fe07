package com.renvenix.golo4light.bean;

/**
 * One row of the gold ledger (sellerinfo golddetail). Parsed by fastjson.
 */
public class GoldDetails {
	// 1, 2 or 3; picks the icon with sourceid
	private String type;
	private String sourceid;
	// label
	private String source;
	// signed amount
	private String score;
	// Unix seconds
	private String dateline;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
