/*
 * Brings stored magazine issues up to date. A listener, attached through a Handler post, compares
 * the meta entries with the held issue list using diffIssues. The changed issue codes are then
 * fetched from the API in batches of 24, one batch at a time. Each batch gets its metadata applied
 * and is delivered as an update. Its covers are downloaded if there are any, and it is saved to
 * the database with type 0 before the next batch starts. The batches list, batchIndex and
 * batchCount are shared by splitBatches, syncBatch and reportProgress. Cancelling clears the
 * batches and cancels the meta, download and current requests.
 */
package melnevex.lib.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MetaMagazineIssueInfo;
import melnevex.lib.data.database.OrmDatabaseManager;

public class MagazineSyncTask extends MagazineIssueSyncer {

	private AsyncRequest<List<MagazineIssueInfo>>currentRequest;
	/**
	 * Pending batches, each a subList view of the diff list. A batch is removed once saved, so the
	 * head is the next one to fetch.
	 */
	private List<List<String>>batches = new ArrayList<List<String>>();

	private int batchIndex;
	private int batchCount;
	private UrlDownloadQueue pendingTask;
	private Handler handler = new Handler();
	public MagazineSyncTask(String id,ValueHolder<List<MagazineIssueInfo>> holder,ListenableLoader<List<MetaMagazineIssueInfo>>meta,MelnevexApiService api) {
		super(id,holder,meta,api);
		// Type 0 matches the value this class passes to updateMultiMagazine and deleteFromServer.
		storageType = 0;
	}

	// splits the issue codes into batches of at most 24
	private void splitBatches(List<String> source){
		int total = source.size();
		int r = total % 24;
		boolean hasRem = r!= 0;
		// Ceiling division: 50 codes give 2 full batches plus 1 for the remainder of 2, so
		// batchCount is 3; 48 codes give exactly 2.
		batchCount = (total/24) +(hasRem ? 1 : 0);
		batchIndex = 0;
		List<String> buffer = null;
		int count = 0;
		int cursor = 0;
		while(count < batchCount){
			int next = cursor + 24;
			// Clamps the last batch, so with 50 codes the third batch is subList(48, 50).
			next = next > total ? total : next;
			buffer = source.subList(cursor,next);
			batches.add(buffer);
			cursor += 24;
			count ++;
		}
	}

	private void syncBatch(final List<String> batch){
		// Pre-increment makes progress 1-based, so the first of 3 batches reports 1 of 3.
		reportProgress(++batchIndex);
		AsyncRequest<List<MagazineIssueInfo>>loader =
		ApiManager.getInstance().getApi().getMagazineIssueInfos(batch);
		currentRequest = loader;
		loader.setListener(new ResultListener<List<MagazineIssueInfo>>() {
			@Override
			public void onResult(ServiceResult<List<MagazineIssueInfo>> result) {
				if(result.isSuccess()){
					final List<MagazineIssueInfo>data =result.getData();
					applyMetadata(data);
					final List<UrlDownloader> downloaders = collectCoverDownloads(data);
					deliverResult(data, ListChange.ChangeType.UpDateResult);
					if(downloaders.size() > 0){
						pendingTask = new UrlDownloadQueue(downloaders);
						pendingTask.setListener(new TaskCallback() {
							@Override
							public void onComplete() {
								saveMagazines(data);
								// Removes this batch so the following one moves to index 0.
								batches.remove(batch);
								if(batches.isEmpty()){
									ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,"library request finished",true);
									postResult(finalResult);
								}else{
									syncBatch(batches.get(0));
								}
							}
						});
						pendingTask.startTasks(context);
					}else{
						// With no covers to fetch, saving and moving to the next batch are posted
						// to the handler instead of running inside the request listener.
						handler.post(new Runnable() {
							@Override
							public void run() {
								saveMagazines(data);
								batches.remove(batch);
								if(batches.isEmpty()){
									ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,"library request finished",true);
									postResult(finalResult);
								}else{
									syncBatch(batches.get(0));
								}
							}
						});

					}
				}else{
					// A failed batch ends the task with the API's result, and the remaining
					// batches are not fetched.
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
		manager.updateMultiMagazine(list,0);

	}
    private void reportProgress(int index){
		updateRange(index,batchCount);
		// Integer percentage: batch 2 of 3 gives 200/3 = 66.
		updateProgress(index *100/batchCount);
	}

	@Override
	protected void onCancelRequest() {
			// Drops the batches not yet fetched.
			batches.clear();
		if(pendingTask!= null){
			pendingTask.cancelAll();
		}
		if(metaRequest.isRequesting())
			metaRequest.cancel();
		if(currentRequest != null){
			currentRequest.cancel();
			currentRequest = null;
		}
		super.onCancelRequest();
	}

    @Override
    protected void onFinished() {
        currentRequest =null;
        super.onFinished();
    }

    @Override
	protected void onStart() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				metaRequest.setListener(new ResultListener<List<MetaMagazineIssueInfo>>() {
					@Override
					public void onResult(ServiceResult<List<MetaMagazineIssueInfo>> result) {
						if(result.isSuccess()){
							List<MetaMagazineIssueInfo>metaData = result.getData();
							System.out.println("meta" + "size = " + metaData.size());
							if(metaData.size() >0){
								//update book list only value diff
								List<MagazineIssueInfo>backups = outputHolder.getValue();
								List<String>diff = diffIssues(metaData,backups);
									// Delivers the differ's issues as a Delete change before any
									// fetch starts.
									deliverResult(differ.getIssues(), ListChange.ChangeType.Delete);
									if( diff.size() != 0){

										splitBatches(diff);
										syncBatch(batches.get(0));
									}else{
										// When no codes changed, the task ends with an
										// unsuccessful "no update" result.
										ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,"no update",false);
										postResult(finalResult);
									}
							}else{
								// An empty meta list removes the held issues via deleteFromServer
								// and saves an empty list. It then reports "no meta" as
								// unsuccessful.
								final OrmDatabaseManager manager=
										new OrmDatabaseManager(context,ownerId);
								manager.deleteFromServer(outputHolder.getValue(),0);
								saveMagazines(new ArrayList<MagazineIssueInfo>());
								ServiceResult<List<MagazineIssueInfo>>finalResult = new ServiceResult<List<MagazineIssueInfo>>(null,"no meta",false);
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
			}
		});
		super.onStart();
	}

}
