/*
 * Loads a book's page preview list from previewlist.txt in the book directory for the current
 * session key, decrypting and parsing it into PageInfo entries. convert then wraps the held list
 * in one PreviewPageLoader, created on first use with fixed parameters and reused afterwards;
 * cancel forwards to it.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.model2.BookFormat;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.FileUtils2;

public class PagePreviewLoader extends AbstractDataLoader<List<PageInfo>>{
	private String issueCode;
	private String bookCode;
	private int pageLimit;
	private PreviewPageLoader loader;
	@Override
	public ListenableLoader<List<PageInfo>> convert(
			ValueHolder<List<PageInfo>> pages) {
		MelnevexApiService api = ApiManager.getInstance().getApi();
		// Later calls return the first loader even if a different holder is passed.
		if(loader != null)return loader;
		loader = new PreviewPageLoader(pages, bookCode, issueCode, api, pageLimit);
		loader.setParams("Previews", "PAGEPREVIEW", 240, 320);
		return loader;
	}
 
	public PagePreviewLoader(String bookCode, String issueCode, int pageLimit){
		this.bookCode = bookCode;
		this.issueCode = issueCode;
		this.pageLimit = pageLimit;
	}
	@Override
	protected ValueHolder<List<PageInfo>> newLoader() {
		File dir = FileUtils2.getOrCreateBookDir(BookFormat.PDF,bookCode, UserSession2.getInstance().getMeKey());

		File file = new File(dir, "previewlist.txt");
		List<PageInfo> pageInfos = new ArrayList<PageInfo>();
		if(file.exists()){
			FileInputStream in;
			try {
				in = new FileInputStream(file);
				byte[] arr = CacheFileUtils.readAllBytes(in);
				in.close();
				arr = CacheFileUtils.decryptBytes(arr, true);
				String json = new String(arr, "UTF-8");
				// pageInfos is replaced only after a full parse, so any failure above leaves the
				// empty list.
				pageInfos = new PageParser().listConverter().parse(json);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}catch ( JsonConvertException e) {
				// A parse failure is logged without its stack trace.
				Logger.log("JsonConvertException", "convert json error");
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			pageInfos = new ArrayList<PageInfo>();
			
		}
		return new ValueHolder<List<PageInfo>>(pageInfos);
	}
 
	public void cancel(){
		// Does nothing until convert has created the loader.
		if(loader != null)loader.cancel();
	}
	public String getBookCode() {
		return bookCode;
	}

}
