/*
 * The flag is volatile, so a cancel made on one thread is seen by a continuation checking it on
 * another. Nothing ever resets it.
 */
package task;

/**
 * Asks continuations that have not started yet to end as cancelled instead of running.
 */
public class CancellationToken {
    private volatile boolean cancellationRequested;

    public void cancel() {
        cancellationRequested = true;
    }

    public boolean isCancellationRequested() {
        return cancellationRequested;
    }
}
