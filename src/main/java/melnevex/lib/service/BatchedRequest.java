/*
 * Base loader that splits a list of ids into consecutive batches of at most 24 for subclasses to
 * send; the start and cancel hooks do nothing here.
 */
package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

public class BatchedRequest<E> extends ListenableLoader<E> {
    MelnevexApiService api;
    String key = "";
    protected List<List<String>> batches = new ArrayList<List<String>>();
    UrlDownloadQueue callback;

    public BatchedRequest(MelnevexApiService api, String key) {
        this.api = api;
        this.key = key;
    }

    /**
     * Example: 50 ids give mod 2 and loop 3, so the batches are [0,24), [24,48) and [48,50); 48
     * ids give exactly 2 batches, and an empty list gives none. Each batch is a subList view of
     * the caller's list, so that list must not change size while the batches are used.
     */
    protected void batchIds(List<String> ids) {
        int total = ids.size();

        int maxItem = 24;

        int mod = (total % maxItem);
        int shouldPlus = mod != 0 ? 1 : 0;
        int loop = (total / maxItem) + shouldPlus;

        int end, start = 0;
        for (int i = 0; i < loop; ++i) {
            end = start + maxItem;
            if (end > total) end = total;
            batches.add(ids.subList(start, end));
            start = end;
        }
    }

    @Override
    protected void onCancelRequest() {

    }

    @Override
    protected void onStart() {

    }
}
