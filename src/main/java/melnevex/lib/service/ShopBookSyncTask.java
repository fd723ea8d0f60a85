/*
 * Brings a shop shelf's book records up to date. When the meta request returns, its entries are
 * compared with the held issues. The changed book codes are then fetched from the API in batches
 * of 24, one after another. Each batch gets its metadata, hash and sort index applied and is
 * delivered as an update. Its covers are downloaded if there are any, and it is saved with type 1
 * before the next batch starts. An empty meta list deletes the held issues from the database
 * instead. Cancelling stops the download queue, the meta request and the current request.
 */
package melnevex.lib.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.data.database.OrmDatabaseManager;

public class ShopBookSyncTask extends MagazineIssueSyncer {

	/**
	 * 1-based count of batches requested so far, used with batchTotal for progress.
	 */
	private int requestCount;
	private int batchTotal;
	private AsyncRequest<List<MagazineIssueInfo>>currentRequest;
	private List<List<String>> batches = new ArrayList<List<String>>();

	private UrlDownloadQueue pendingTask;
	private String shelfCode;
	private String shelfTitle;
	private int shelfId;
	private int shelfType;
	public ShopBookSyncTask(String id, ValueHolder<List<MagazineIssueInfo>> issueHolder,
							ListenableLoader<List<MetaMagazineIssueInfo>> request,
							MelnevexApiService api,String shelfCode,String shelfTitle,int shelfId,int type) {
		super(id, issueHolder, request, api);
		this.shelfCode = shelfCode;
		this.shelfTitle = shelfTitle;
		// Type 1 matches the value this class passes to updateMultiMagazine and deleteFromServer.
		storageType = 1;
		this.shelfId = shelfId;
		this.shelfType = type;
	}

	// copies hash code and sort index from the meta entries onto the loaded issues
	private void applyMetaUpdates(){
			// Walks every meta entry and updates the loaded issue with the same book code. Entries
			// without a loaded issue are skipped.
			Collection<MetaMagazineIssueInfo>metas = metaByCode.values();
			for(MetaMagazineIssueInfo meta : metas){
				MagazineIssueInfo info = issuesByCode.get(meta.getBookCode());
				if(info != null){
					info.setHash(meta.getHashCode());
					info.setSortIndex(meta.getSortIndex());
				}
			}

	}

	// splits the book codes into batches of at most 24
	private void splitBatches(List<String>source){
		int len = source.size();
		int remain = len %24;
		boolean r = remain != 0;
		// Ceiling division: 25 codes give 1 full batch plus 1 for the remainder, so there are 2
		// batches, of 24 and 1.
		int total = (len/24)+(r? 1 : 0);
		int i = 0;
		int cursor = 0;
		this.batchTotal = total;
		while(i < total){
			int end = cursor + 24;
			// The end is clamped to len, so with 25 codes the last batch is subList(24, 25).
			batches.add(source.subList(cursor,end > len ? len : end));
			i++;
			cursor = end;
		}
	}

	private void syncBatch(final List<String>batch ){
		reportProgress(++requestCount);
		AsyncRequest<List<MagazineIssueInfo>>loader = ApiManager.getInstance().getApi().getBookInfos(batch);
		currentRequest = loader;
		loader.setListener(new ResultListener<List<MagazineIssueInfo>>() {
			@Override
			public void onResult(ServiceResult<List<MagazineIssueInfo>> result) {
				if(result.isSuccess()){
					final List<MagazineIssueInfo> data  = result.getData();
					applyMetadata(data);
					// Runs after applyMetadata and before delivery and saving, so the issues carry
					// the meta hash and sort index.
					applyMetaUpdates();
					final List<UrlDownloader> q = collectCoverDownloads(data);
					deliverResult(data, ListChange.ChangeType.UpDateResult);
					if(q.size() >0){
						pendingTask = new UrlDownloadQueue(q);
						pendingTask.setListener(new TaskCallback() {
							@Override
							public void onComplete() {
								saveMagazines(data);
								// Drops the finished batch, so index 0 is the next one to fetch.
								batches.remove(batch);
								 if(!batches.isEmpty()){
									 syncBatch(batches.get(0));
								 }else{
									 ServiceResult<List<MagazineIssueInfo>>last = new ServiceResult<List<MagazineIssueInfo>>(null,"request Shopbook finish",true);
									 postResult(last);
								 }
							}
						});
						pendingTask.startTasks(context);
					}else{
						// With no covers to fetch, saving and moving to the next batch go through
						// runOnHandler instead of running inside the request listener.
						runOnHandler(new Runnable() {
							@Override
							public void run() {
								saveMagazines(data);
								batches.remove(batch);
								if(!batches.isEmpty()){
									syncBatch(batches.get(0));
								}else{
									// This message differs from the download path's, though both
									// final results are successful with null data.
									ServiceResult<List<MagazineIssueInfo>>last = new ServiceResult<List<MagazineIssueInfo>>(null,"shelf book finish",true);
									postResult(last);
								}
							}
						});

					}
				}else{
					// A failed batch posts the API result and stops. Later batches stay in the
					// list unfetched.
					postResult(result);
				}
			}

			@Override
			public void onCancelled() {

			}
		});
		currentRequest.start(context);
	}

	private void saveMagazines(List<MagazineIssueInfo>list){
		final OrmDatabaseManager manager=
				new OrmDatabaseManager(context,ownerId);
		manager.updateMultiMagazine(list,1);
	}

	private void reportProgress(int index){
		updateRange(index,batchTotal);
		// Integer percentage: request 1 of 2 gives 50, and 2 of 2 gives 100.
		updateProgress(index*100/batchTotal);
	}
	@Override
	protected void onCancelRequest() {
		// Stops the cover downloads, the meta request if it is still running and the current batch
		// request, then runs the superclass cancel steps.
		if(pendingTask != null){
			pendingTask.cancelAll();
		}
		if(metaRequest.isRequesting())
			metaRequest.cancel();
		if(currentRequest != null)
			currentRequest.cancel();
		super.onCancelRequest();
	}

	@Override
	protected void onStart() {
		// The listener is set directly, before super.onStart(), so it is in place before the
		// superclass start steps run.
		metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
			@Override
			public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
				if(result.isSuccess()){
					List<MetaMagazineIssueInfo>metaData = result.getData();
					System.out.println("size = "+metaData.size());
					if(metaData.size() >0){
						List<MagazineIssueInfo>backups = outputHolder.getValue();
						List<String>diff = diffIssues(metaData,backups);
						if(diff.size() != 0){
							splitBatches(diff);
							syncBatch(batches.get(0));
						}else{
							// When no codes changed, nothing is fetched and the task ends with an
							// unsuccessful "no bookUpdate" result.
							ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,"no bookUpdate",false);
							postResult(finalResult);
						}
					}else{
						final OrmDatabaseManager manager=
								new OrmDatabaseManager(context,ownerId);
						// An empty meta list deletes the held issues from the database with type 1
						// and saves an empty list.
						manager.deleteFromServer(outputHolder.getValue(),1);
						saveMagazines(new ArrayList<MagazineIssueInfo>());
						ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,"no Data",false);
						postResult(finalResult);
					}
				}else{
					ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,result.getMessage(),false);
					postResult(finalResult);
				}
			}

			@Override
			public void onCancelled() {
			}
		});
		super.onStart();
	}

}
