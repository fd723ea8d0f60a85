/*
 * Runnable whose run does nothing, for places that need a task but no work.
 */
package com.ixvavel.gapp.async;

public class NoOpRunnable implements Runnable{
    @Override
    public void run() {
        // does nothing
    }
}
