/*
 * Process-wide singleton around one thread pool that all SDK background tasks share; tasks may run
 * concurrently and in any order.
 */
package com.wa.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor of the SDK. Its pool grows as needed, so a task that sleeps does not
 * hold up the others.
 */
public class WAExecutor {

    private static WAExecutor instance;

    /**
     * A cached pool makes new threads as needed and reclaims idle ones after a while, so no
     * threads are held between bursts of work.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private WAExecutor() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized WAExecutor getInstance() {
        if (instance == null) {
            instance = new WAExecutor();
        }
        return instance;
    }

    public void addExecTask(Runnable task) {
        executor.execute(task);
    }
}
