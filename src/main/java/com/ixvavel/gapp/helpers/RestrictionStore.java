/*
 * Keeps a bounded record of downloaded ISBNs in preferences, stored as a Gson JSON list passed
 * through CryptoHelper's XOR routines with a fixed key. addRestriction loads and sorts the list
 * and ignores an ISBN that is already present. At the cap it evicts the entry at index 0, which is
 * the smallest timestamp after the ascending sort, and deletes that lane's files. It then appends
 * the new entry and saves. Because addRestriction is static synchronized, each whole
 * read-modify-write cycle runs one at a time.
 */
package com.ixvavel.gapp.helpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RestrictionStore {

	private static final String TAG = Logger.makeTag(RestrictionStore.class);
	
	private static final int MAX_RESTRICTIONS = 10;
	
	/**
	 * One stored entry; the SerializedName annotations fix the JSON keys "isbn" and "ts", so
	 * renaming the fields does not change the saved format.
	 */
	static class Restriction implements Serializable {
		@com.google.gson.annotations.SerializedName("isbn")
		public String isbn;
		
		@com.google.gson.annotations.SerializedName("ts")
		public long timestamp;
		
		@Override
		public String toString() {
			return "{isbn:" + isbn + ", timestamp:" + timestamp + "}";
		}
	}
	
	public static synchronized void addRestriction(String isbn) {
		junit.framework.Assert.assertNotNull(isbn);
		
		Logger.debug(TAG, "Adding restriction");
		
		List<Restriction> restrictions = loadRestrictions();
		Logger.debug(TAG, "Current restriction length: " + restrictions.size());
		
		if (findRestriction(isbn, restrictions) == null) {
			// Example: with 10 stored entries, the one at index 0 is removed, leaving 9, and the
			// new entry brings the count back to 10.
			if (restrictions.size() >= MAX_RESTRICTIONS) {
				// purge oldest restriction before insert new by remove from index 0 and delete the files
				Restriction r = restrictions.get(0);
				
				// delete files for restriction
				LaneInfo book = DatabaseController.getInstance().getLaneByIsbn(r.isbn);
				// The lane record may be missing or have no path; then only the list entry is
				// removed.
				if (book != null && book.path != null) {
					FileUtils2.deleteFiles(book.path);
				}
				
				restrictions.remove(r);
			}
			
			Restriction r = new Restriction();
			r.isbn = isbn;
			// The current time places this entry after older ones when the list is next sorted, so
			// it is the last to be evicted.
			r.timestamp = System.currentTimeMillis();
			restrictions.add(r);
			
			saveRestrictions(restrictions);
		} else {
			Logger.debug(TAG, "Item already exist, don't need to add");
		}
	}
	
	/**
	 * Linear scan that skips null entries and entries with a null isbn; it returns the first
	 * match, or null if none matches.
	 */
	private static Restriction findRestriction(String isbn, List<Restriction> restrictions) {
		junit.framework.Assert.assertNotNull(restrictions);
		
		for (Restriction r: restrictions) {
			if (r == null || r.isbn == null) {
				continue;
			}
			
			if (r.isbn.equals(isbn)) {
				return r;
			}
		}
		return null;
	}
	
	private static List<Restriction> loadRestrictions() {
		List<Restriction> restrictions = new ArrayList<Restriction>();
		// Any failure while reading, decoding or parsing overwrites the stored value with an empty
		// list, and the method then works on the empty list created above.
		try {
			String value = PreferenceHelper.getDownloadedIsbns();
			String decrypted = CryptoHelper.xorEncrypt(RestrictionStore.getEncryptionKey(), value);
			restrictions = new Gson().fromJson(decrypted, new TypeToken<List<Restriction>>(){}.getType());
		} catch (Exception e) {
			// reset store on exception
			saveRestrictions(new ArrayList<Restriction>());
		}
		
		// sort by timestamp
		Collections.sort(restrictions, new Comparator<Restriction>() {
			public int compare(Restriction r1, Restriction r2) {
				if(r1.timestamp > r2.timestamp){
					return 1;
				}else{
					return -1;
				}
		 }});
		
		return restrictions;
	}
	
	/**
	 * Sorts the caller's list in place before writing, so the caller also sees the new order.
	 */
	private static void saveRestrictions(List<Restriction> restrictions) {
		// sort by timestamp
		Collections.sort(restrictions, new Comparator<Restriction>() {
			public int compare(Restriction r1, Restriction r2) {
				if(r1.timestamp > r2.timestamp){
					return 1;
				}else{
					return -1;
				}
		 }});
		
		// write to pref
		String obj = new Gson().toJson(restrictions);
		Logger.debug(TAG, "Save restriction: " + obj);
		String encrypted = CryptoHelper.xorDecrypt(RestrictionStore.getEncryptionKey(), obj);
		PreferenceHelper.setDownloadedIsbns(encrypted);
	}
	
	private static String getEncryptionKey() {
		return "6sIt05R725op9g6slT8RIe18roiyfa49";
	}
}
