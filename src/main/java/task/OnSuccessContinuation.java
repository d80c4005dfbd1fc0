/*
 * Wraps the caller's continuation and always returns a task. The checks run in the order token,
 * fault, cancellation, so a requested cancel wins over an error. Only a successful task reaches
 * the caller's continuation, and its return value is wrapped by Task.forResult.
 */
package task;

/**
 * What onSuccess runs: the continuation only for a task that succeeded. An error or a cancellation
 * (of the task, or asked through the token) is passed on without running it.
 */
class OnSuccessContinuation implements Continuation {
    private final CancellationToken cancellationToken;
    private final Continuation continuation;

    OnSuccessContinuation(Task task, CancellationToken cancellationToken, Continuation continuation) {
        this.cancellationToken = cancellationToken;
        this.continuation = continuation;
    }

    @Override
    public Object then(Task task) {
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
            // The token is checked before the task's own state, so a cancelled token ends the
            // chain even when the task succeeded.
            return Task.cancelled();
        }
        if (task.isFaulted()) {
            return Task.forError(task.getError());
        }
        if (task.isCancelled()) {
            return Task.cancelled();
        }
        return Task.forResult(continuation.then(task));
    }
}
