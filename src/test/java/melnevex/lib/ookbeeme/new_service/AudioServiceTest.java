package melnevex.lib.ookbeeme.new_service;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.CallResult;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;

/**
 * The audio store's sample call through the audio client the facade hands out, as the store
 * screens make it before playing a sample (the book named by its id), against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    @Before
    public void setUp() {
        BackendServer.start();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void audioBookWithItsSampleById() throws Exception {
        CallResult<AudioResponse> result = new CallResult<>();
        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, "5016", result);
        result.await();

        assertEquals(5016, result.body.getData().getAudioId());
    }
}
