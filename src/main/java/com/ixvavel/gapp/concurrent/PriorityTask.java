package com.ixvavel.gapp.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task of the PriorityExecutor: the work with its priority (1..10, higher runs sooner) and the
 * name changePriorityByName finds it by. The priority may change only while the task is out of
 * the queue.
 */
public class PriorityTask<T> extends FutureTask<T> {

    private volatile int priority;
    private final String name;

    public PriorityTask(Runnable runnable, T value, int priority, String name) {
        super(runnable, value);
        this.priority = priority;
        this.name = name;
    }

    public PriorityTask(Callable<T> callable, int priority, String name) {
        super(callable);
        this.priority = priority;
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }
}
