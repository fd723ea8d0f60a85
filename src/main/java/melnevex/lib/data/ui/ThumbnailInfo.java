/*
 * Describes one page thumbnail: its source page index, path, page info and name, with a fixed 480
 * by 800 size held in both the array and the rect.
 */
package melnevex.lib.data.ui;

import android.graphics.Rect;

import java.io.Serializable;

import melnevex.lib.data.PageInfo;

public class ThumbnailInfo implements Serializable{

	private int[] _wh;
	private Rect _rect;
	
	private int mSorucePageIndex;
	private String mPageName;
	private String mPath;
	private PageInfo mPageInfo;
	
	public ThumbnailInfo(int sourcePageIndex,String path,PageInfo pageInfo,String pageName){
		_wh=new int[2];
		_wh[0]=480;
		_wh[1]=800;
		
		_rect=new Rect(0,0,480,800);
		
		this.mPath=path;
		this.mSorucePageIndex=sourcePageIndex;
		this.mPageInfo=pageInfo;
		this.mPageName=pageName;
	}
	
	public String getPageName(){
		// The name is resolved once and then cached: the given name, else the PageInfo's name,
		// else the 1-based index, so index 0 gives "1".
		if(mPageName==null){
			if(mPageInfo!=null&&mPageInfo.getPageName()!=null){
				mPageName=mPageInfo.getPageName();
			}else{
				mPageName=""+(mSorucePageIndex+1);
			}
		}
		return mPageName;
	}
	
	public PageInfo getPageInfo(){return mPageInfo;}
	
	public String getPath(){return mPath;}
	
	public Rect getRect(){return _rect;}
	
	public int getSourcePageIndex(){return mSorucePageIndex;}
	
	public int[] getWidthHeight(){return _wh;}
}
