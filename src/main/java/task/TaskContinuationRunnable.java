/*
 * Replaces complete so that a returned task is followed rather than used as the result. The
 * outcome of that task, whether cancelled, faulted or successful, is copied onto tcs when it
 * finishes.
 */
package task;

/**
 * Runs a continuation that returns a task, and completes its own task as that one completes: a
 * null task gives a null result.
 */
class TaskContinuationRunnable extends ContinuationRunnable {

    TaskContinuationRunnable(CancellationToken cancellationToken, TaskCompletionSource tcs, Continuation continuation, Task task) {
        super(cancellationToken, tcs, continuation, task);
    }

    @Override
    void complete(Object result) {
        // A continuation that returns null completes at once with a null result instead of
        // waiting.
        if (result == null) {
            tcs.setResult(null);
            return;
        }
        ((Task) result).continueWith(new Continuation() {
            @Override
            public Object then(Task done) {
                // Cancellation is tested before fault, so a task that reports both ends as
                // cancelled.
                if (done.isCancelled()) {
                    tcs.setCancelled();
                } else if (done.isFaulted()) {
                    tcs.setError(done.getError());
                } else {
                    tcs.setResult(done.getResult());
                }
                return null;
            }
        });
    }
}
