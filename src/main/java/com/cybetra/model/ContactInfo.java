package com.cybetra.model;

/**
 * A contact as the contact pages and the filter table hold it: id, name, number, filter type and
 * whether the contact is stored under the current filter. Two ContactInfo with the same contact id
 * are equal, whatever else they hold, so rows read from the filter table match the device's
 * contacts.
 */
public class ContactInfo {

	private long contactId;

	private String contactName;

	private String contactNumber;

	/**
	 * "filter_type_call" or "filter_type_sms" for rows read from the filter table; null for
	 * contacts read from the device.
	 */
	private String contactFilterType;

	/**
	 * True when the contact is stored under the filter type the contact page shows.
	 */
	private boolean filteredContact;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setContactFilterType(String contactFilterType) {
		this.contactFilterType = contactFilterType;
	}

	public boolean isFilteredContact() {
		return filteredContact;
	}

	public void setFilteredContact(boolean filteredContact) {
		this.filteredContact = filteredContact;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ContactInfo)) {
			return false;
		}
		return contactId == ((ContactInfo) other).contactId;
	}

	@Override
	public int hashCode() {
		return (int) (contactId ^ (contactId >>> 32));
	}
}
