/*
 * Holds one offer comment as strings; CheapCommitAdapter reads nickname, content, head and
 * dateline from it to fill a row.
 */
package com.renvenix.golo4light.bean;

/**
 * A comment on an offer (sellerinfo getcomments). Parsed by fastjson.
 */
public class Commit {
	// numeric
	private String id;
	private String nickname;
	// avatar URL
	private String head;
	private String content;
	// Unix seconds
	private String dateline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * An empty or null head leaves the row on the default avatar in CheapCommitAdapter.
	 */
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * Stored unparsed; CheapCommitAdapter formats it and shows an empty time when it is null or
	 * empty.
	 */
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
