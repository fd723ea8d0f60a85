/*
 * Reads an image file on a thread pool shared by all instances, runs its bytes through
 * CacheFileUtils.decryptBytes, decodes them to a Bitmap and posts a DrawableInfo carrying its
 * size. Decoding either picks a power-of-two sample size from maxWidth and maxHeight, or uses
 * fixed options chosen by purgeable. The submitted Future is kept in task so onCancelRequest can
 * interrupt it, and onFinished clears it.
 */
package melnevex.lib.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.ui.DrawableInfo;

public class ImageFileLoader extends AsyncRequest<DrawableInfo> {
	/**
	 * Static and fixed at two threads, so at most two loads run at once across all instances; the
	 * rest queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(2);
	private String path;
	private boolean purgeable;
	private Future<?> task;
	private int maxWidth;
	private int maxHeight;
	private boolean useSampling;
	public ImageFileLoader(String path, boolean purgeable){
		this(path, purgeable, 0, 0, false);
	}
	public ImageFileLoader(String path, boolean purgeable, int maxWidth, int maxHeight, boolean useSampling){
		super();
		this.useSampling = useSampling;
		this.path = path;
		this.purgeable = purgeable;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	@Override
	protected void onCancelRequest() {
		task.cancel(true);
		task = null;
	}

	// Picks the largest power-of-two sample size that keeps the image at least maxWidth x maxHeight.
	private Bitmap decodeScaled(byte[] data){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// First pass reads only the dimensions, without allocating pixels.
		opt.inJustDecodeBounds = true;
		opt.inScaled = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt); 
		int w = opt.outWidth;
		int h = opt.outHeight;
		
		int scale = 1;
        // Example: a 1000x800 image with bounds 200x200 halves to 500x400 (scale 2), then to
        // 250x200 (scale 4); then width 125 drops below 200 and the loop stops, so scale is 4.
        while(true){
            if(((w /= 2) < maxWidth) || ((h /= 2) < maxHeight) || w == 0 || h == 0)
                break;
            scale *= 2; 
        }
			// A fresh Options object clears inJustDecodeBounds so the second pass decodes pixels.
			opt = new BitmapFactory.Options();
		opt.inSampleSize = scale; 
		opt.inScaled = true;  
		return BitmapFactory.decodeByteArray(data, 0, data.length, opt);  
	}
	@Override
	protected void onFinished() { 
		task = null;
	}
	@Override
	protected void onStart() { 
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// If opening or reading the file fails, data stays null and the decode below
				// throws, which is reported as a failed result.
				byte[] data = null;
				FileInputStream input;
				try {
					input = new FileInputStream(path);
					data = CacheFileUtils.readAllBytes(input);
					input.close();
					data = CacheFileUtils.decryptBytes(data, false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap bitmapResult = null;
				BitmapFactory.Options option = null;
				try {
					if(useSampling){
						bitmapResult = decodeScaled(data);
					}else{
						if(!purgeable){
						    option = new BitmapFactory.Options();
							option.inSampleSize = 3;
					        option.inPurgeable = true;	
						}else{
							option = new BitmapFactory.Options();
					        option.inPurgeable = true; 
						}
						bitmapResult = BitmapFactory.decodeByteArray(data, 0, data.length, option);
					}
				} catch (Exception e) {
					// Any exception during decoding posts a failed result with message "memory
					// full" and skips the success path.
					ServiceResult<DrawableInfo> r = new ServiceResult<DrawableInfo>(null, "memory full",false);
					postResult(r); 
					return;
				}
				
				BitmapDrawable drawable = new BitmapDrawable(bitmapResult); 
				int width =0;
				int height = 0;
				// A null bitmap still yields a success result, with width and height left at 0.
				if(bitmapResult != null ){
					width = bitmapResult.getWidth();
					height = bitmapResult.getHeight();
				}
				DrawableInfo dwInfo = new DrawableInfo(width, height, drawable, bitmapResult);
				ServiceResult<DrawableInfo> result = ServiceResult.success(dwInfo, "success");
				postResult(result); 
			}
		};
		task = executor.submit(runnable);
		
	}
	
}
