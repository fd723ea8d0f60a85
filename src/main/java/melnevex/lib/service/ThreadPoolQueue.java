package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs at most 3 threads at once. Only pending is shared with submitters, and it is guarded by
 * its own lock; running is kept by the worker alone.
 */
public class ThreadPoolQueue {
    List<Runnable> pending = new ArrayList<Runnable>();
    List<Thread> running = new ArrayList<Thread>();
    Thread worker;

    public ThreadPoolQueue() {
        // One pass: starts pending jobs while fewer than 3 threads run. The worker runs a pass
        // whenever jobs wait, after freeing the places of finished threads.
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
        worker = new Thread(new Runnable() {
            public void run() {
                try {
                    while ( true ) {
                        synchronized ( pending ) {
                            while ( pending.isEmpty() ) {
                                pending.wait();
                            }
                        }
                        for ( int i = running.size() - 1; i >= 0; i-- ) {
                            if ( !running.get(i).isAlive() ) {
                                running.remove(i);
                            }
                        }
                        // With all 3 places taken, the oldest thread's end frees one.
                        if ( running.size() >= 3 ) {
                            running.remove(0).join();
                        }
                        synchronized ( pending ) {
                            dowork.run();
                        }
                    }
                } catch ( InterruptedException e ) {
                }
            }
        });
        worker.start();
    }

    public void submit( Runnable in ) {
        synchronized ( pending ) {
            pending.add(in);
            pending.notify();
        }
    }
}
