/*
 * Runs each submitted Runnable later on Android's main thread by posting it to a Handler bound to
 * the main Looper.
 */
package com.ixvavel.gapp.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
