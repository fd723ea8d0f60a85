/*
 * Runs the inherited issue sync with its own metadata listener. Only when metadata arrive
 * successfully and non-empty does it add the issues currently in the output holder and post an
 * empty Runnable through runOnHandler. Failures and empty metadata are not posted here.
 * loadPreview fetches an issue's "Feature" pages and caches previewData under the key "d" as the
 * issue's "preview" text.
 */
package melnevex.lib.service;

import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.data.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewLoader extends MagazineIssueSyncer {

    public PreviewLoader(String categoryId, ValueHolder<List<MagazineIssueInfo>> rack,
            AsyncRequest<List<MetaMagazineIssueInfo>> metaRequest, MelnevexApiService api) {
        super(categoryId, rack, metaRequest, api);
    }

    /**
     * The array cached by loadPreview, wrapped in an object under the key "d".
     */
    JSONArray previewData = new JSONArray();

    @Override
    protected void onStart() {
        // Set before the parent's onStart so the metadata response reaches this listener.
        metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
            public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
                if (result.isSuccess() && result.getData().size() > 0) {
                    addIssues(outputHolder.getValue());
                    runOnHandler(new Runnable() {
                        public void run() {

                        }
                    });
                }
            }

            @Override
            public void onCancelled() {
                // do nothing.
            }
        });
        
        super.onStart();
    }

    private void loadPreview(final MagazineIssueInfo issue) {
        AsyncRequest<List<PageInfo>> task = apiClient.getBookPages(issue.getIssueCode(), "Feature");
        task.setListener(new ResultListener<List<PageInfo>>() {
            public void onResult(ServiceResult<List<PageInfo>> result) {
            	
            	if(result.isSuccess()){
            		List<PageInfo> pages = result.getData();
                	
                	int size = pages.size();
                	
                	PageInfo[] pageInfo = new PageInfo[size];
                	
                	for (PageInfo page : pages) {
                		// Each page goes to the slot given by its presentation index, so indices
                		// must lie within 0 to size minus 1; three pages indexed 0, 1 and 2 fill
                		// the array, while an index of 3 would throw.
                		pageInfo[page.getPresentationPageIndex()] = page;
					}
                	
                	JSONObject o = new JSONObject();
                    try {
                        o.put("d", previewData);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    
                    // Encoded with the platform default charset and stored under the issue code
                    // with the "preview" tag.
                    saveCacheText(issue.getIssueCode(), o.toString().getBytes(), "preview");
                    
                    
            	}
            }

            public void onCancelled() {
                // do nothing
            }
        });
        task.start(context);

    }

}
