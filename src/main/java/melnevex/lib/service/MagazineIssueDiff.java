/*
 * Works out which magazine issues need their cover downloaded by comparing local MagazineIssueInfo
 * entries with remote MetaMagazineIssueInfo entries, both keyed by issue code. The constructor
 * runs removeStaleIssues, which removes from the caller's local map every issue no longer listed
 * remotely. compare returns the new and changed codes in remote iteration order and also sorts
 * them into newCodes and updatedCodes. It deletes an existing cover whose hash no longer matches,
 * and kind selects where CacheFileUtils looks for and deletes cover files.
 */
package melnevex.lib.service;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;

public class MagazineIssueDiff {
	private List<String> updatedCodes = new ArrayList<String>();
	private List<String> newCodes = new ArrayList<String>();
	private List<MagazineIssueInfo> issues = new ArrayList<MagazineIssueInfo>();
	private Map<String, MagazineIssueInfo> localIssues;
	private Map<String, MetaMagazineIssueInfo> remoteIssues;
	private int kind;
	public MagazineIssueDiff(Map<String, MagazineIssueInfo> localIssues, Map<String, MetaMagazineIssueInfo> remoteIssues, int kind){
		this.localIssues = localIssues;
		this.remoteIssues = remoteIssues;
		this.kind = kind;
		removeStaleIssues();
	}

	private List<String> findMissingCodes(List<MagazineIssueInfo> local, List<MetaMagazineIssueInfo> remote){
		List<String> result = new ArrayList<String>();
		int localSize = local.size();
		int remoteSize = remote.size();
		String remoteCode;
		for (int i = 0; i < remoteSize; i++) {
			remoteCode = remote.get(i).getBookCode();
			boolean foundMatche = false;
			for (int j = 0; j < localSize; j++) {
				if (remoteCode.equals(local.get(j).getIssueCode())) {
					foundMatche = true;
					break;
				}
			}
			if (!foundMatche) {
				result.add(remoteCode);
			}
		}
		return result;
	}

	private boolean coverExists(MagazineIssueInfo issue) {
		if(issue == null){
			return false;
		}
		File coverFile = CacheFileUtils.getCoverFile(issue, kind);
		return coverFile.exists();
	}

	// Drops local issues that are no longer listed remotely.
	public void removeStaleIssues(){
		// Codes are collected before removal so the values view is not modified mid-iteration.
		List<String> staleCodes = new ArrayList<String>();
		MagazineIssueInfo info = null;
		for (Iterator iter = localIssues.values().iterator(); iter.hasNext(); ) {
			info = (MagazineIssueInfo) iter.next();
			if(!remoteIssues.containsKey(info.getIssueCode())){
				staleCodes.add(info.getIssueCode());
			}
		}

		for (Iterator iterator = staleCodes.iterator(); iterator.hasNext(); ) {
			// Removal uses getIssueCode as the key, so it only takes effect when the map is keyed
			// by that code.
			localIssues.remove(iterator.next());
		}
	}
	public List<String> compare(){
		List<String> result = new ArrayList<String>();
		Collection<MetaMagazineIssueInfo> remotes = remoteIssues.values();
		String remoteCode;
		MagazineIssueInfo local = null;
		for (Iterator<MetaMagazineIssueInfo> iterator = remotes.iterator(); iterator.hasNext(); ) {
			MetaMagazineIssueInfo remote = iterator.next();
			remoteCode = remote.getBookCode();
			// The remote book code is used as the local lookup key.
			local = localIssues.get(remoteCode);
			if(local == null){
				result.add(remoteCode);
				newCodes.add(remoteCode);
			}else{
				boolean existCover = coverExists(local);
				boolean needDownloadCover = !existCover;
				// A missing local hash forces a re-download even when the cover exists.
				boolean requireRedownload = local.getHash() == null;
				if(needDownloadCover){
					result.add(remoteCode);
					updatedCodes.add(remoteCode);
				}else{
					// Example: cover present, local hash "a", remote hash "b" deletes the cover
					// and lists the code as updated; equal hashes leave it out of the result.
					if(requireRedownload ||!local.getHash().equals(remote.getHashCode())){
						if(existCover){
							CacheFileUtils.deleteCover(local, kind);
						}
						result.add(remoteCode);
						updatedCodes.add(remoteCode);
					}
				}

			}
		}
		return result;
	}

	public List<String> getNewCodes() {
		return newCodes;
	}
	/**
	 * These lists grow only inside compare and are never cleared.
	 */
	public List<String> getUpdatedCodes() {
		return updatedCodes;
	}
	public List<MagazineIssueInfo> getIssues() {
		return issues;
	}
	public void setIssues(List<MagazineIssueInfo> issues) {
		this.issues = issues;
	}
	
}
