package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.lib.property.StorageUtil;

/**
 * The share job's call through the share client the facade hands out, as the share menus make
 * it (an audio book by its id), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    private ShareService share;

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        share = ApiClient.Instance.getInstance().getShareService();
    }

    @Test
    public void shareInfoOfAnAudioBook() throws Exception {
        CallResult<ShareInfoResponse> result = new CallResult<>();
        share.getShareInfo("5016", StorageUtil.folderName, result);
        result.await();

        assertEquals("Small Steps to Big Savings (audio)", result.body.getData().getTitle());
        assertTrue(result.body.getData().getLinkUrl().endsWith("/audio/AU-3001"));
    }
}
