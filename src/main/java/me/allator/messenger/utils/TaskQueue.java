/*
 * Collects tasks in arrival order under the instance lock; tasks can only be added or all dropped.
 */
package me.allator.messenger.utils;

import java.util.ArrayDeque;

/** A first-in first-out queue of tasks. */
public class TaskQueue<T> {
    private final ArrayDeque<T> queue = new ArrayDeque<>();

    public synchronized void inputQueue(T task) {
        queue.add(task);
    }

    public synchronized void cleanQueue() {
        queue.clear();
    }
}
