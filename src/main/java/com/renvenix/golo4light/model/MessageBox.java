package com.renvenix.golo4light.model;

import com.renvenix.golo4light.util.CommUtil;
import com.renvenix.golo4light.zb.R;

/**
 * A message of the message box.
 */
public class MessageBox {
	private int id;
	private String title;
	private String content;
	private String from;
	// page opened on click
	private String url;
	private int type;
	// yyyy-MM-dd HH:mm
	private String time;
	// delete box shown
	private boolean show;
	// marked for deletion
	private boolean del;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	public String getTime() {
		return time;
	}

	// dateline is in Unix seconds; the adapter replaces today's and yesterday's dates in the text
	public void setTime(int dateline) {
		this.time = CommUtil.timeStampDate(dateline + "", "yyyy-MM-dd HH:mm");
	}

	/**
	 * The icon of the message type: 1 coupon, 2 gold, any other type a system message.
	 */
	public int getTypeSrc() {
		switch (type) {
		case 1:
			return R.drawable.card_bg;
		case 2:
			return R.drawable.zjb_zyz_;
		default:
			return R.drawable.ic_launcher;
		}
	}
}
