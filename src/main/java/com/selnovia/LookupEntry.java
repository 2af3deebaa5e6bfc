/*
 * Mutable key/value pair holding one parsed line of a PhoneLocator lookup asset.
 */
package com.selnovia;

final class LookupEntry {

	String key;
	String value;

	final PhoneLocator locator;

	LookupEntry(PhoneLocator locator) {
		this.locator = locator;
	}
}
