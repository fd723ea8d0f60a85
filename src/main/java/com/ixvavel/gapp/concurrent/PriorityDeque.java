package com.ixvavel.gapp.concurrent;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An unbounded blocking deque kept in the comparator's order: the head is the element that ranks
 * first, the tail the one that ranks last. Whichever end an element is offered at, it goes in by
 * its rank, behind the elements it ranks equal with, so equal elements leave in the order they
 * came. Iterators work on a snapshot.
 */
public class PriorityDeque<E> extends AbstractQueue<E> implements BlockingDeque<E> {

    private final List<E> items;
    private final Comparator<? super E> comparator;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    public PriorityDeque(int initialCapacity, Comparator<? super E> comparator) {
        this.items = new ArrayList<E>(Math.max(1, initialCapacity));
        this.comparator = comparator;
    }

    private void insert(E e) {
        if (e == null) throw new NullPointerException();
        // after the last element that does not rank behind e
        int i = items.size();
        while (i > 0 && comparator.compare(items.get(i - 1), e) > 0) {
            i--;
        }
        items.add(i, e);
        notEmpty.signal();
    }

    // --- insertion: always by rank, never full

    @Override
    public boolean offer(E e) {
        lock.lock();
        try {
            insert(e);
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean offerFirst(E e) {
        return offer(e);
    }

    @Override
    public boolean offerLast(E e) {
        return offer(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    @Override
    public boolean offerFirst(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    @Override
    public boolean offerLast(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    @Override
    public void put(E e) {
        offer(e);
    }

    @Override
    public void putFirst(E e) {
        offer(e);
    }

    @Override
    public void putLast(E e) {
        offer(e);
    }

    @Override
    public void addFirst(E e) {
        offer(e);
    }

    @Override
    public void addLast(E e) {
        offer(e);
    }

    @Override
    public void push(E e) {
        offer(e);
    }

    // --- removal at the ends

    @Override
    public E pollFirst() {
        lock.lock();
        try {
            return items.isEmpty() ? null : items.remove(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E pollLast() {
        lock.lock();
        try {
            return items.isEmpty() ? null : items.remove(items.size() - 1);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll() {
        return pollFirst();
    }

    @Override
    public E takeFirst() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                notEmpty.await();
            }
            return items.remove(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E takeLast() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                notEmpty.await();
            }
            return items.remove(items.size() - 1);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        return takeFirst();
    }

    @Override
    public E pollFirst(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                if (nanos <= 0) return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
            return items.remove(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E pollLast(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                if (nanos <= 0) return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
            return items.remove(items.size() - 1);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollFirst(timeout, unit);
    }

    @Override
    public E removeFirst() {
        E e = pollFirst();
        if (e == null) throw new NoSuchElementException();
        return e;
    }

    @Override
    public E removeLast() {
        E e = pollLast();
        if (e == null) throw new NoSuchElementException();
        return e;
    }

    @Override
    public E remove() {
        return removeFirst();
    }

    @Override
    public E pop() {
        return removeFirst();
    }

    // --- looking at the ends

    @Override
    public E peekFirst() {
        lock.lock();
        try {
            return items.isEmpty() ? null : items.get(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E peekLast() {
        lock.lock();
        try {
            return items.isEmpty() ? null : items.get(items.size() - 1);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E peek() {
        return peekFirst();
    }

    @Override
    public E getFirst() {
        E e = peekFirst();
        if (e == null) throw new NoSuchElementException();
        return e;
    }

    @Override
    public E getLast() {
        E e = peekLast();
        if (e == null) throw new NoSuchElementException();
        return e;
    }

    @Override
    public E element() {
        return getFirst();
    }

    // --- removal from the middle

    @Override
    public boolean removeFirstOccurrence(Object o) {
        lock.lock();
        try {
            return items.remove(o);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        lock.lock();
        try {
            int i = items.lastIndexOf(o);
            if (i < 0) return false;
            items.remove(i);
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(Object o) {
        return removeFirstOccurrence(o);
    }

    @Override
    public boolean contains(Object o) {
        lock.lock();
        try {
            return items.contains(o);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return items.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int drainTo(Collection<? super E> c) {
        return drainTo(c, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection<? super E> c, int maxElements) {
        if (c == this) throw new IllegalArgumentException();
        lock.lock();
        try {
            int n = Math.min(maxElements, items.size());
            for (int i = 0; i < n; i++) {
                c.add(items.remove(0));
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Object[] toArray() {
        lock.lock();
        try {
            return items.toArray();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public <T> T[] toArray(T[] a) {
        lock.lock();
        try {
            return items.toArray(a);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<E> iterator() {
        lock.lock();
        try {
            return snapshotIterator(new ArrayList<E>(items));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<E> descendingIterator() {
        lock.lock();
        try {
            List<E> copy = new ArrayList<E>(items);
            java.util.Collections.reverse(copy);
            return snapshotIterator(copy);
        } finally {
            lock.unlock();
        }
    }

    /** Iterates a copy; remove() takes the element out of this deque. */
    private Iterator<E> snapshotIterator(final List<E> copy) {
        return new Iterator<E>() {
            private final Iterator<E> it = copy.iterator();
            private E last;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public E next() {
                last = it.next();
                return last;
            }

            @Override
            public void remove() {
                if (last == null) throw new IllegalStateException();
                PriorityDeque.this.remove(last);
                last = null;
            }
        };
    }
}
