/*
 * A serializable value that carries one scheduled notification inside an intent extra: its title,
 * text, delay in seconds and notification id.
 */
package com.android.shengame.gd.QPushAgent;

import java.io.Serializable;

public class NotificationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String titleStr;
	private String message;
	// 距现在的秒数
	private int mark;
	/**
	 * Passed to NotificationManager.notify, so equal ids replace each other.
	 */
	private int id;

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
