package com.dorvarix.sevices;

import org.apache.http.message.BasicNameValuePair;

/**
 * A BasicNameValuePair that implements comparable interface.
 */
public class SortableNameValuePair extends BasicNameValuePair implements Comparable<SortableNameValuePair> {
	
	public SortableNameValuePair(String name, String value) {
		super(name, value);
	}

	/**
	 * Orders pairs by their name.
	 * 
	 * @param sortableNameValuePair
	 *            pair to compare this instance with.
	 * 
	 * @return the result of comparing both names.
	 */
	@Override
	public int compareTo(SortableNameValuePair sortableNameValuePair) {
		// Orders by name alone, case-sensitively, as String.compareTo does. Pairs with the same
		// name and different values compare as 0.
		String myName = getName();
		return myName.compareTo(sortableNameValuePair.getName());
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
