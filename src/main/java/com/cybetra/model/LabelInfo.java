package com.cybetra.model;

import java.io.Serializable;

/**
 * A mail label as the mail screen and the mail service store it: the account it belongs to, its
 * name and its unread count. Stored in the disk cache, so it is Serializable.
 */
public class LabelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountName;

	private String labelName;

	private int unreadCount;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	/**
	 * A label is known by its account and name: two LabelInfo of the same label are equal whatever
	 * their unread counts, so a stored choice is found again in a freshly read list.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof LabelInfo)) {
			return false;
		}
		LabelInfo label = (LabelInfo) other;
		return (accountName == null ? label.accountName == null : accountName.equals(label.accountName))
				&& (labelName == null ? label.labelName == null : labelName.equals(label.labelName));
	}

	@Override
	public int hashCode() {
		return (accountName == null ? 0 : accountName.hashCode()) * 31
				+ (labelName == null ? 0 : labelName.hashCode());
	}
}
