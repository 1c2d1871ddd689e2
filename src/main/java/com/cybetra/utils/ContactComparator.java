package com.cybetra.utils;

import com.cybetra.model.ContactInfo;

import java.util.Comparator;

/**
 * This class is implemented to provide contact information in ascending order
 * of name with names starting with a letter listed before all others.
 * 
 */
public class ContactComparator implements Comparator<ContactInfo> {
	/**
	 * Values for compareBy. With any other value, every pair compares equal.
	 */
	public static final int COMPARE_BY_NAME = 1;
	public static final int COMPARE_BY_NUMBER = 2;

	private int compareBy;

	public ContactComparator(int compareBy) {
		this.compareBy = compareBy;
	}

	@Override
	public int compare(ContactInfo contact1, ContactInfo contact2) {
		int retValue = 0;
		String retVal1 = null;
		String retVal2 = null;
		switch (compareBy) {
		case COMPARE_BY_NAME:
			retVal1 = contact1.getContactName();
			retVal2 = contact2.getContactName();
			// Empty names sort after all non-empty ones, and two empty names are equal.
			if (retVal1.length() == 0 && retVal2.length() == 0) {
				retValue = 0;
				break;
			} else if (retVal1.length() == 0) {
				retValue = 1;
				break;
			} else if (retVal2.length() == 0) {
				retValue = -1;
				break;
			}
			/* 1. Check for the first character */
			char firstChar1 = retVal1.charAt(0);
			char firstChar2 = retVal2.charAt(0);
			// A name starting with a letter sorts before one that does not, whatever follows. For
			// example, "Zoe" comes before "1Ann".
			if (!Character.isLetter(firstChar1) && Character.isLetter(firstChar2)) {
				retValue = 1;
			} else if (!Character.isLetter(firstChar2) && Character.isLetter(firstChar1)) {
				retValue = -1;
			} else {
				/* First characters are both letters or both non-letters */
				retValue = retVal1.compareToIgnoreCase(retVal2);
			}
			break;
		// Falls through to default on purpose. Null numbers sort last, and the rest compare
		// case-sensitively by character code.
		case COMPARE_BY_NUMBER:
			retVal1 = contact1.getContactNumber();
			retVal2 = contact2.getContactNumber();
		default:
			if (retVal1 == null && retVal2 == null) {
				return 0;
			} else if (retVal1 == null) {
				return 1;
			} else if (retVal2 == null) {
				return -1;
			}
			retValue = retVal1.compareTo(retVal2);
		}
		return retValue;
	}
}
