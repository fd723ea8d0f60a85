/*
 * Holds the rendering state for one page: the opened PDF, a ready flag, page metadata, a matrix
 * and a root scale. setupPDF returns a DelayedCallback that the caller must run; the callback
 * opens a cached copy of the page file and then reports this instance to the listener. The
 * geometry getters read _pageFullInfo, so setPageInfo must be called first or they throw
 * NullPointerException. clearPDF hands the PDF to the PDF handler and resets the state.
 */
package melnevex.lib.data.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import widget.gallery.DelayedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.listener.PdfViewListener;

public class PDFViewInfo {
	private Rect _rect;
	private PDF _pdf;
	private boolean _readyPDF;
	private int _marginX;
	private int _marginY;
	private DelayedCallback _runnerDecodePDF;
	private PageInfo _pageInfo;
	
	private PageFullInfo _pageFullInfo;
	
	private Matrix _matrix=new Matrix();
	
	private float _rootScale=1;
	
	private float mInteractiveScale=1;
	
	private PdfViewListener _adjustPageListener;
	/**
	 * Lets the anonymous callback in setupPDF pass this instance to the listener.
	 */
	private PDFViewInfo _self;
	
	private static List<DelayedCallback> _listPDFDecoder=new ArrayList<DelayedCallback>();
	
	private Bitmap _rootImage;
	
	
	public PDFViewInfo(PdfViewListener adjustPageListener){
		_adjustPageListener=adjustPageListener;
		_self=this;
	}
	
	public void clearPDF(){
		// Copying _pdf into a local means the posted task finalizes this exact instance, even
		// after _pdf is cleared below. The fields reset at once, while finalize runs later on the
		// handler.
		final PDF pdf=_pdf;
		if(pdf!=null){
			AppRuntime.getInstance().getPdfHandler().postAtFrontOfQueue(new Runnable() {
				
				@Override
				public void run() {
					pdf.finalize();
				}
			});
		}
		_pdf=null;
		_marginX=0;
		_marginY = 0;
		_readyPDF=false;
	}
	
	public List<WidgetInfo> getListWidget(){
		// Without page metadata this returns a new empty list rather than null.
		if(_pageFullInfo==null)return new ArrayList<WidgetInfo>();;
		return _pageFullInfo.getListWidget();
	}
	
	
	public void setPDF(PDF pdf){
		_pdf=pdf;
		_readyPDF=true;
		
	}
	
	public void setPageInfo(PageInfo pageInfo,PageFullInfo pageFullInfo){
		_pageInfo=pageInfo;
		_pageFullInfo=pageFullInfo;
	}
	
	public int getCropboxX(){return _pageFullInfo.getCropboxX();}
	
	
	public int getCropboxY(){return _pageFullInfo.getCropboxY();}
	
	public DelayedCallback getDecodePDFRunner(){return _runnerDecodePDF;}

	
	public int[] getInset(){return _pageFullInfo.getInset();}
	
	
	public Matrix getMatrix(){return _matrix;}
	
	
	public float getMediaBoxHeight(){return _pageFullInfo.getMediaBoxHeight();}
	
	public float getMediaBoxWidth(){return _pageFullInfo.getMediaBoxWidth();}
	
	
	public PDF getPDF(){return _pdf;}
	
	
	public PageInfo getPageInfo(){return _pageInfo;}
	
	
	public Rect getRect(){return _rect;}

	
	public float getRootScale(){return _rootScale;}
	
	
	public boolean isReadyPDF(){return _readyPDF;}
	
	
	public boolean isSupportMediaBox(){return _pageFullInfo.isSupportMediaBox();}
	
	
	public void setReadyPDF(){_readyPDF=true;}
	
	
	public void setRootScale(float scale){_rootScale=scale;}
	
	public DelayedCallback setupPDF(final Context context,final File pageFile,int size){
		
		_runnerDecodePDF=new DelayedCallback() {
			@Override
			public void run() {
				// If the file is missing, or opening it throws, no PDF is created, _readyPDF keeps
				// its value and the listener is not called.
				if(pageFile.exists()){
					
					PdfIssueViewer.getBackgroundFile(pageFile);
					try {
						// temporary copy that is opened and then removed
						final File cache=CacheFileUtils.copyToCache(pageFile, context, false);
						
						_pdf=new PDF(context,cache,2);
						_readyPDF=true;
						cache.delete();
						_adjustPageListener.getPdfView(_self);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		return _runnerDecodePDF;
	}

}
