package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Meant to run at most 3 threads at once. The queue lists are not synchronized.
 */
public class ThreadPoolQueue {
    List<Runnable> pending = new ArrayList<Runnable>();
    List<Thread> running = new ArrayList<Thread>();
    Thread worker;

    public ThreadPoolQueue() {
        // This runs once when constructed; jobs submitted later are never started, and finished
        // threads are never removed from running.
        Runnable dowork = new Runnable() {
            public void run() {
                List<Thread> results = new ArrayList<Thread>();
                if ( running.size() < 3 ) {
                    int i;
                    int cnt = pending.size();
                    for ( i = 0; i < cnt; i++ ) {
                        if ( running.size() < 3 ) {
                            Runnable in = pending.get(0);
                            Thread theThread = new Thread(in);
                            running.add(theThread);
                            results.add(theThread);
                            // The head job is always taken; removing it shifts the next job to
                            // index 0, so cnt bounds the number of jobs taken.
                            pending.remove(0);
                        } else {
                            break;
                        }
                    }
                }
                // Threads start only after the selection loop, so pending and running are not
                // changed while they start.
                for ( Thread thread :results ) {
                    thread.start();
                }
            }
        };
        worker = new Thread(dowork);
        worker.start();
    }

    public void submit( Runnable in ) {
        pending.add(in);
    }
}
