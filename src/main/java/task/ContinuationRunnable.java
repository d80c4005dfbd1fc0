/*
 * An executor runs this object. run checks the token first and only then calls the continuation
 * with the task it follows, and complete turns the continuation's return value into the result.
 */
package task;

/**
 * Runs a continuation and completes its task with what it returns, or with what it throws. A
 * cancellation asked through the token before it runs cancels the task instead.
 */
class ContinuationRunnable implements Runnable {
    private final CancellationToken cancellationToken;
    final TaskCompletionSource tcs;
    private final Continuation continuation;
    private final Task task;

    ContinuationRunnable(CancellationToken cancellationToken, TaskCompletionSource tcs, Continuation continuation, Task task) {
        this.cancellationToken = cancellationToken;
        this.tcs = tcs;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {
        // The token is checked only here. A cancel asked after the continuation has started has no
        // effect on it.
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
            tcs.setCancelled();
            return;
        }
        try {
            // TaskContinuationRunnable overrides complete to wait for a returned task instead of
            // using the return value directly.
            complete(continuation.then(task));
        } catch (Exception e) {
            // Only Exceptions thrown by the continuation or by complete become the task's error.
            tcs.setError(e);
        }
    }

    void complete(Object result) {
        tcs.setResult(result);
    }
}
