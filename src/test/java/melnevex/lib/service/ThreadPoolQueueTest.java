package melnevex.lib.service;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolQueueTest {

    @Test
    public void jobsSubmittedAfterTheQueueIsMadeAllRun() throws Exception {
        ThreadPoolQueue queue = new ThreadPoolQueue();
        // more jobs than the 3 threads it runs at once, so finished threads give up their place
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            queue.submit(done::countDown);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
