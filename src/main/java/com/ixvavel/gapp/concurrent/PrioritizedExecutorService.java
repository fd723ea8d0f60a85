package com.ixvavel.gapp.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * An executor whose queued tasks run by priority (1..10, higher sooner) and carry a name, so that
 * the tasks still waiting can be moved to another priority, all of one priority or all of one
 * name at once.
 */
public interface PrioritizedExecutorService extends ExecutorService {

    Future<?> submitPrioritized(Runnable task, int priority, String name);

    <T> Future<T> submitPrioritizedCallable(Callable<T> task, int priority, String name);

    <T> Future<T> submitPrioritizedValue(Runnable task, T value, int priority, String name);

    /** Moves every waiting task of one priority to another. */
    void changePriority(int fromPriority, int toPriority);

    /** Moves every waiting task of the name to the priority. */
    <T> void changePriorityByName(String taskName, int toPriority);

    /** The priority of the task that would run last, or Integer.MIN_VALUE when none waits. */
    int getLowestPriority();

    /** The priority of the task that runs next, or Integer.MAX_VALUE when none waits. */
    int getHighestPriority();
}
