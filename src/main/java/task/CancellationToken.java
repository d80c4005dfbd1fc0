package task;

/**
 * Asks continuations that have not started yet to end as cancelled instead of running.
 */
class CancellationToken {
    private volatile boolean cancellationRequested;

    void cancel() {
        cancellationRequested = true;
    }

    boolean isCancellationRequested() {
        return cancellationRequested;
    }
}
