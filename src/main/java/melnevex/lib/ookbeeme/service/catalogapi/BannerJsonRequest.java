/*
 * Builds an ETag-enabled banner request whose reset flag is forced on when the locally cached
 * banner JSON is absent, has no data, or holds an empty list.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public class BannerJsonRequest extends BaseRestApi<BannerCore> {

    private String mEtagName;
    private String mKeyCache;
    private FixNonResponseListener mListener;

    public BannerJsonRequest(String url,String keycache,String etagname, boolean resetEtag) {
        this.mResetEtag = resetEtag;
        this.mKeyCache = keycache;
        mEtagName = etagname;

        Gson gson = new Gson();
        // Gson returns null for a null string, so with no cached entry obj is null and the second
        // branch sets the reset flag.
        BannerCore obj = gson.fromJson(getStringFromSharedPreference(mKeyCache,null), BannerCore.class);

        if (obj != null && obj.getData() != null && obj.getData().getList().size() == 0){
            //Reset Etag
            this.mResetEtag = true;
        }else if (obj == null || obj.getData() == null){
            //Reset Etag
            this.mResetEtag = true;
        }

        setEnableEtag(true);
        setKeyMapEtag(mEtagName);
    }

    public void setListener(FixNonResponseListener listener) {
        this.mListener = listener;
    }


    /**
     * Callback that receives a parsed BannerCore.
     */
    public interface FixNonResponseListener {
        void onSuccessBannerCore(BannerCore response);
    }

}
