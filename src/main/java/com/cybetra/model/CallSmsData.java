package com.cybetra.model;

import java.io.Serializable;

/**
 * One pending alert: its type, the number it came from and its time. For a mail alert the number
 * holds the unread count and the time holds the label name. It travels as an intent extra and is
 * stored in the disk cache, so it is Serializable.
 */
public class CallSmsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private AlertType alertType;

	private String number;

	private String time;

	public AlertType getAlertType() {
		return alertType;
	}

	public void setAlertType(AlertType alertType) {
		this.alertType = alertType;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
