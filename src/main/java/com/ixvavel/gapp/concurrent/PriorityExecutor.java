/*
 * Runs tasks on a thread pool whose work queue is a PriorityDeque built with PriorityComparator,
 * so queued tasks with a higher priority are taken first. Each submit path wraps its task in a
 * PriorityTask that holds a priority and a name, then hands it to execute. Queued tasks can be
 * re-ranked by priority or by name: each one is removed, given its new priority and offered back.
 * pause and resume share a lock, a condition and a flag with beforeExecute, so while paused,
 * workers start no new tasks but running ones finish.
 */
package com.ixvavel.gapp.concurrent;

import com.ixvavel.gapp.async.NamedRunnable;

import java.util.Comparator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PriorityExecutor extends ThreadPoolExecutor implements PrioritizedExecutorService {

    /**
     * The shorter constructors use this, so a task the pool refuses makes execute throw
     * RejectedExecutionException.
     */
    private static final RejectedExecutionHandler abortPolicy = new AbortPolicy();
    private boolean paused = false;
    private ReentrantLock lock = new ReentrantLock();
    private Condition resumed = lock.newCondition();

    /**
     * Typed handle on the pool's own work queue, which gives the re-ranking and peek methods
     * access to deque operations.
     */
    private final BlockingDeque<Runnable> queue;


    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, Executors.defaultThreadFactory(), abortPolicy);
    }

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            ThreadFactory threadFactory) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, threadFactory, abortPolicy);
    }

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            RejectedExecutionHandler handler) {
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, Executors.defaultThreadFactory(), handler);
    }

    public PriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new PriorityDeque<Runnable>(corePoolSize, new PriorityComparator()),
                threadFactory, handler);

        queue = (BlockingDeque<Runnable>)super.getQueue();
    }


    /**
     * NamedRunnable tasks keep their content name; all other tasks are named "anonymous".
     */
    private String getTaskName(Runnable task) {
        return (task instanceof NamedRunnable) ? ((NamedRunnable)task).getContentName() : "anonymous";
    }


    @Override
    public Future<?> submit(Runnable task) {
        // Resolves to submit(Runnable, T) with the Integer 5 as the result, so the Future yields 5
        // and the task runs at that overload's priority 5.
        return submit(task, 5);
    }

    @Override
    public <T> Future<T>	submit(Runnable task, T result) {
        return submitPrioritizedValue(task, result, 5, getTaskName(task));
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // Callables get no name of their own here, so changePriorityByName can reach them only
        // through "anonymous".
        return submitPrioritizedCallable(task, 5, "anonymous");
    }

    @Override
    public Future<?> submitPrioritized(Runnable task, int priority, String name) {
        if (task == null)
            throw new NullPointerException();

        RunnableFuture<?> ftask = createPriorityTask(task, null, priority, name);

        execute(ftask); // this may throw RejectedExecutionException

        return ftask;
    }

    @Override
    public <T> Future<T>	submitPrioritizedCallable(Callable<T> task, int priority, String name) {
        if (task == null)
            throw new NullPointerException();

        RunnableFuture<T> ftask = createPriorityCallableTask(task, priority, name);

        execute(ftask); // this may throw RejectedExecutionException

        return ftask;
    }

    @Override
    public <T> Future<T>	submitPrioritizedValue(Runnable task, T value, int priority, String name) {
        if (task == null)
            throw new NullPointerException();

        RunnableFuture<T> ftask = createPriorityTask(task, value, priority, name);

        execute(ftask); // this may throw RejectedExecutionException

        return ftask;
    }


    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The worker has already taken its task from the queue; while paused it waits here holding
        // that task, and runs it once resume signals.
        lock.lock();
        try {
            while (paused) resumed.await();
        } catch (InterruptedException ie) {
            // Interruption ends the wait and is re-set on the worker thread; the task then runs
            // even if paused is still true.
            t.interrupt();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void changePriority(int fromPriority, int toPriority) {
        // Both values must lie in 1..10 and differ, so (3, 3) or (0, 5) throws.
        if (fromPriority < 1 || fromPriority > 10
                || toPriority < 1 || toPriority > 10
                || fromPriority == toPriority) {
            throw new IllegalArgumentException("Invalid from/to priority values");
        }

        // Works on a snapshot, so the loop is unaffected by its own remove and offer calls or by
        // workers taking tasks.
        PriorityTask[] tasks = queue.toArray(new PriorityTask[0]);

        for (PriorityTask task : tasks) {
            // Tasks a worker has already taken fail remove and are skipped. The priority changes
            // only while the task is out of the queue, because its place there was set by the old
            // value.
            if ( (task.getPriority() != fromPriority) ||
                    (!queue.remove(task)) )
                continue;

            task.setPriority(toPriority);

            // Re-inserting lets the comparator place the task by its new priority.
            queue.offer(task);
        }
    }

    @Override
    public <T> void changePriorityByName(String taskName, int toPriority) {
        if (toPriority < 1 || toPriority > 10) {
            throw new IllegalArgumentException("Invalid fto priority values");
        }

        PriorityTask[] tasks = queue.toArray(new PriorityTask[0]);

        for (PriorityTask task : tasks) {
            // Every queued task with exactly this name is moved, not just the first.
            if ( (!task.getName().equals(taskName)) ||
                    (!queue.remove(task)) )
                continue;

            task.setPriority(toPriority);

            queue.offer(task);
        }
    }

    @Override
    public int getLowestPriority() {
        PriorityTask task = (PriorityTask)queue.peekLast();
        // Treats the tail as the lowest priority; an empty queue gives Integer.MIN_VALUE.
        return task != null ? task.getPriority() : Integer.MIN_VALUE;
    }

    @Override
    public int getHighestPriority() {
        PriorityTask task = (PriorityTask)queue.peekFirst();
        // Treats the head as the highest priority; an empty queue gives Integer.MAX_VALUE.
        return task != null ? task.getPriority() : Integer.MAX_VALUE;
    }


    public void pause() {
        lock.lock();
        try {
            paused = true;
        } finally {
            lock.unlock();
        }
    }

    public void resume() {
        lock.lock();
        try {
            paused = false;
            resumed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The re-ranking and peek methods cast queued items to PriorityTask, so overrides of either
     * factory must still return a PriorityTask.
     */
    protected <T> RunnableFuture<T> createPriorityTask(Runnable runnable, T value, int priority, String name) {
        return new PriorityTask<T>(runnable, value, priority, name);
    }

    protected <T> RunnableFuture<T>	createPriorityCallableTask(Callable<T> task, int priority, String name) {
        return new PriorityTask<T>(task, priority, name);
    }

    public boolean isPaused() {
        return paused;
    }

    // Orders tasks so that higher priorities come first
    private static class PriorityComparator<T extends PriorityTask>
            implements Comparator<T> {

        @Override
        public int compare(T task1, T task2) {
            // Sorts in descending order: priorities 8 and 3 give 3 - 8 = -5, so the priority-8
            // task sorts first.
            return task2.getPriority() - task1.getPriority();
        }
    }
}
