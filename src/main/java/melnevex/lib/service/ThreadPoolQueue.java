package melnevex.lib.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Meant to run at most 3 threads at once. Only pending is shared with submitters, and it is
 * guarded by its own lock; running is kept by the worker alone.
 */
public class ThreadPoolQueue {
    List<Runnable> pending = new ArrayList<Runnable>();
    List<Thread> running = new ArrayList<Thread>();
    Thread worker;

    public ThreadPoolQueue() {
        // The worker loops for the queue's life: it waits for a submitted job, frees the slots of
        // finished threads, and waits for the oldest thread while all 3 slots are busy.
        Runnable dowork = new Runnable() {
            public void run() {
                while ( true ) {
                    List<Thread> results = new ArrayList<Thread>();
                    try {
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
                        if ( running.size() >= 3 ) {
                            running.remove(0).join();
                        }
                    } catch ( InterruptedException e ) {
                        return;
                    }
                    if ( running.size() < 3 ) {
                        synchronized ( pending ) {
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
                    }
                    // Threads start only after the selection loop, so pending and running are not
                    // changed while they start.
                    for ( Thread thread :results ) {
                        thread.start();
                    }
                }
            }
        };
        worker = new Thread(dowork);
        worker.start();
    }

    public void submit( Runnable in ) {
        synchronized ( pending ) {
            pending.add(in);
            pending.notify();
        }
    }
}
