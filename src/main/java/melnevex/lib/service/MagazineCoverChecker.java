/*
 * Decides which magazines need their cover fetched by comparing a local map of MagazineInfo with a
 * remote map of MetaMagazineInfo, both keyed by code. The constructor first drops every local
 * entry whose code is absent remotely, which alters the caller's map. compare then lists each
 * remote code that is new locally, lacks a cover path or cover file, or has a different hash. It
 * records each listed code in newCodes or updatedCodes.
 */
package melnevex.lib.service;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.MagazineInfo;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.libv3.servicev4.shop.search.model.MetaMagazineInfo;
import melnevex.lib.property.StorageUtil;

public class MagazineCoverChecker {
	private List<String> updatedCodes = new ArrayList<String>();
	private List<String> newCodes = new ArrayList<String>();
	private Map<String, MagazineInfo> magazines;
	private Map<String, MetaMagazineInfo> remoteMagazines;
	public MagazineCoverChecker(Map<String, MagazineInfo> magazines, Map<String, MetaMagazineInfo> remoteMagazines){
		this.magazines = magazines;
		this.remoteMagazines = remoteMagazines;
		removeStaleMagazines();
	}

	private void removeStaleMagazines(){
		// Codes are gathered first and removed after the loop, because removing from the map while
		// iterating its values view throws ConcurrentModificationException.
		List<String> staleCodes = new ArrayList<String>();
		MagazineInfo info = null;
		for (Iterator iter = magazines.values().iterator(); iter.hasNext(); ) {
			info = (MagazineInfo) iter.next();
			if(!remoteMagazines.containsKey(info.getMagazineCode())){
				staleCodes.add(info.getMagazineCode());
			}
		}
		
		for (Iterator iterator = staleCodes.iterator(); iterator.hasNext(); ) {
			magazines.remove(iterator.next());
		}
	}
	private boolean coverExists(MagazineIssueInfo issue) {
		if(issue == null){
			return false;
		}
		File root = StorageUtil.getPrimaryRoot();
		// Resolves to <root>/obmagazine/<headCode>/<issueCode>/Cover.JPEG, since the enum constant
		// prints as JPEG.
		String path = root+"/obmagazine/"+issue.getHeadCode()+"/"+issue.getIssueCode()+"/Cover."+Bitmap.CompressFormat.JPEG;
		File coverFile = new File(path);
		return coverFile.exists();
	}
	public List<String> compare(){
		List<String> result = new ArrayList<String>();
		Collection<MetaMagazineInfo> remotes = remoteMagazines.values();
		String remoteCode;
		MagazineInfo local = null;
		for (Iterator iterator = remotes.iterator(); iterator.hasNext(); ) {
			MetaMagazineInfo remote = (MetaMagazineInfo) iterator.next();
			remoteCode = remote.getCode();
			local = magazines.get(remoteCode);
			if(local == null){
				result.add(remoteCode);
				newCodes.add(remoteCode);
			}else{
				// Only the latest issue's cover is checked.
				boolean existCover = coverExists(local.getLastedMagazineIssueInfo());
				if(local.getCoverPath() == null || !existCover){
					result.add(remoteCode);
					updatedCodes.add(remoteCode);
				}else{
					// A null local hash counts as a changed cover.
					if(local.getHesh() == null || !local.getHesh().equals(remote.getHash())){
						if(existCover){
							// The outdated cover is deleted with kind 0 before its code is queued
							// for download.
							CacheFileUtils.deleteCover(local.getLastedMagazineIssueInfo(), 0);
						}
						result.add(remoteCode);
						updatedCodes.add(remoteCode);
					}
				}
				
			}
		}
		return result;
	}
	/**
	 * Filled only by compare; calling compare again appends the same codes a second time.
	 */
	public List<String> getNewCodes() {
		return newCodes;
	}
	public List<String> getUpdatedCodes() {
		return updatedCodes;
	}
	

}
