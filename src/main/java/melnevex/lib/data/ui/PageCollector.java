/*
 * Turns page changes into enter and exit events for a PageTrackerListener and a
 * GoogleAnalyticsListener; either may be unset. collect handles a single page and collectLand a
 * left/right pair. Each keeps its own previous-page fields, so neither emits exits for pages the
 * other recorded. On a change, the old page's exit events come before the new page's enter events,
 * and every entered index goes into a set.
 */
package melnevex.lib.data.ui;

import logging.Logger;

import java.util.HashSet;
import java.util.Set;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.listener.GoogleAnalyticsListener;
import melnevex.lib.ui.listener.PageTrackerListener;

public class PageCollector {
	private PageInfo mOldPageInfo;
	private int mPageCounter=0;
	private Set<Integer> listReadPage=new HashSet<Integer>();
	private PageInfo mOldPageInfoL;
	private PageInfo mOldPageInfoR;
	

	private PageTrackerListener mTracker;
	private GoogleAnalyticsListener mGATracker;
	
	/**
	 * Reports the exit of mOldPageInfo; the pageInfo argument is only logged.
	 */
	private void setOnPageExit(PageInfo pageInfo) {
		if(mOldPageInfo==null)return;
		Logger.logi("exit", "mOldPageInfo "+pageInfo);
		if(mTracker!=null){
			mTracker.onPageExit(mOldPageInfo.getSourcePageIndex());
			Logger.logi("exit", "onPageExitIndex "+mOldPageInfo.getSourcePageIndex());
			Logger.logi("exit","onPageExit");
		}
		
		if(mGATracker!=null){
			mGATracker.trackExit(mOldPageInfo.getSourcePageIndex());
			mGATracker.flush();
		}
	}
	
	/**
	 * Ignores null, so collectLand can pass a missing side. This method does not flush the
	 * analytics tracker.
	 */
	private void tagSoucePageindex(PageInfo pageInfo){
		if(pageInfo==null)return;
		final int input=pageInfo.getSourcePageIndex();
		int value=input;
		if(mTracker!=null){
			mTracker.onPageEnter(pageInfo.getSourcePageIndex());
			Logger.logi("enter", "onPageEnter "+pageInfo.getSourcePageIndex());
		}
		
		// Because this is a set, revisits are not counted twice: entering pages 3, 4 and then 3
		// again leaves size() at 2.
		listReadPage.add(value);
		if(mGATracker!=null){
			mGATracker.trackEnter(pageInfo.getSourcePageIndex());
		}
	}
	
	
	
	public void collect(final PageInfo pageInfo){
		if(pageInfo==null)return;
		final int pageIndex=pageInfo.getSourcePageIndex();
		boolean hasPageInfoL;
		hasPageInfoL=mOldPageInfo!=null;
		if(hasPageInfoL){
			// Reporting the same page again does nothing, so repeated calls send no duplicate
			// events.
			if(pageInfo.getSourcePageIndex()==mOldPageInfo.getSourcePageIndex()){
				return;
			}else{
				setOnPageExit(pageInfo);
			}
		}
		mOldPageInfo=pageInfo;
		
		Logger.logi("enter", "mOldPageInfo "+mOldPageInfo.getSourcePageIndex());
		if(mTracker!=null){
			Logger.logi("enter","onpageEnter");
		}
		
		tagSoucePageindex(pageInfo);
		
	}
	
	public void collectLand(final PageInfo pageInfoLeft,final PageInfo pageInfoRight){
		boolean hasPageInfoL;
		boolean hasPageInfoR;
		// These flags are true when that side is null; if both sides are null there is nothing to
		// report.
		final boolean hasPageLeft=pageInfoLeft==null;
		final boolean hasPageRight=pageInfoRight==null;
		if(hasPageLeft&&hasPageRight)return;
		hasPageInfoL=mOldPageInfoL!=null;
		hasPageInfoR=mOldPageInfoR!=null;
		if(hasPageInfoL ||hasPageInfoR ){
			// Only one side is compared: the left pair when both the old and new left pages exist,
			// otherwise the right pair. For example, old (4,5) and new (4,6) return with no
			// events.
			if((hasPageInfoL&&!hasPageLeft)){
				if(pageInfoLeft.getSourcePageIndex()==mOldPageInfoL.getSourcePageIndex()){
					return;
				}
			}else if(hasPageInfoR&&!hasPageRight){
				if(pageInfoRight.getSourcePageIndex()==mOldPageInfoR.getSourcePageIndex()){
					return;
				}
			}
			setOnPageExitLand(pageInfoLeft, pageInfoRight);
		}
		// The pair is stored as given, nulls included, and the next call compares against it.
		mOldPageInfoL=pageInfoLeft;
		mOldPageInfoR=pageInfoRight;
		
		if(pageInfoLeft!=null){
			Logger.logi("enter","onpageEnter Left");
			Logger.logi("enter", "mOldPageInfoL "+mOldPageInfoL);
		}
		if(pageInfoRight!=null){
			Logger.logi("enter","onpageEnter Right");
			Logger.logi("enter", "mOldPageInfoR "+mOldPageInfoR);
		}
		tagSoucePageindex(pageInfoLeft);
		tagSoucePageindex(pageInfoRight);
		
		if(mGATracker!=null){
			mGATracker.flush();
		}
	}
	
	/**
	 * Reads only the stored previous pair and ignores its arguments, so it must run before
	 * mOldPageInfoL and mOldPageInfoR are overwritten.
	 */
	public void setOnPageExitLand(final PageInfo pageInfoLeft,final PageInfo pageInfoRight){
		if(mGATracker!=null){
			if(mOldPageInfoL!=null) mGATracker.trackExit(mOldPageInfoL.getSourcePageIndex());
			if(mOldPageInfoR!=null) mGATracker.trackExit(mOldPageInfoR.getSourcePageIndex());
			mGATracker.flush();
		}
		if(mTracker!=null){
			if(mOldPageInfoL!=null){
				mTracker.onPageExit(mOldPageInfoL.getSourcePageIndex());
				Logger.logi("exit", "onPageExitIndexL "+mOldPageInfoL.getSourcePageIndex());
			}
			if(mOldPageInfoR!=null){
				mTracker.onPageExit(mOldPageInfoR.getSourcePageIndex());
				Logger.logi("exit", "onPageExitIndexR "+mOldPageInfoR.getSourcePageIndex());
			}
		}
	}
	
	public void setGoogleAnalyticListener(GoogleAnalyticsListener googleAnalytic){
		mGATracker=googleAnalytic;
	}
	
	public void setTrackerListener(PageTrackerListener listener){
		mTracker=listener;
	}
	
	public int size(){return listReadPage.size();}
	
}
