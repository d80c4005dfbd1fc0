/*
 * Stored as a continuation on a pending task. When the task completes, then passes it, with the
 * saved tcs, continuation, executor and token, to Task.runContinuation and returns null. The Task
 * given to the constructor is not stored.
 */
package task;

import java.util.concurrent.Executor;

/**
 * Registered on a pending task by continueWith; when the task completes it schedules the
 * continuation.
 */
class ContinueWithCallback implements Continuation {
    final TaskCompletionSource tcs;
    final Continuation continuation;
    final Executor executor;
    final CancellationToken cancellationToken;

    ContinueWithCallback(Task task, TaskCompletionSource tcs, Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        this.tcs = tcs;
        this.continuation = continuation;
        this.executor = executor;
        this.cancellationToken = cancellationToken;
    }

    @Override
    public Object then(Task task) {
        Task.runContinuation(tcs, continuation, task, executor, cancellationToken);
        return null;
    }
}
