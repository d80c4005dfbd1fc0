/*
 * Keeps its parent's state unchanged and only changes then, which calls Task.runTaskContinuation.
 * That way the task the continuation returns decides the outcome.
 */
package task;

import java.util.concurrent.Executor;

/**
 * Registered on a pending task by continueWithTask; when the task completes it schedules the
 * continuation.
 */
class ContinueWithTaskCallback extends ContinueWithCallback {

    ContinueWithTaskCallback(Task task, TaskCompletionSource tcs, Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        super(task, tcs, continuation, executor, cancellationToken);
    }

    @Override
    public Object then(Task task) {
        Task.runTaskContinuation(tcs, continuation, task, executor, cancellationToken);
        return null;
    }
}
