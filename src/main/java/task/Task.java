/*
 * Holds one asynchronous outcome that is set once: a result, an error or cancellation. All state
 * sits behind a private lock. The first trySetResult, trySetError or trySetCancelled call marks
 * the task completed, wakes threads waiting on the lock and runs the registered callbacks, and
 * later attempts return false. continueWith and continueWithTask queue a callback while the task
 * is pending, or hand the continuation straight to the executor once it is done, and they return
 * the task of a new TaskCompletionSource. Shared tasks that are already complete stand for null,
 * true, false and cancellation.
 */
package task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task {
    public static final ExecutorService ioExecutor = TaskExecutors.ioExecutorService();
    private static final Executor defaultExecutor = TaskExecutors.defaultExecutor();
    public static final Executor backgroundExecutor = BackgroundExecutors.executor();

    private final Object lock = new Object();
    private boolean completed;
    private Object result;
    private Exception error;
    private boolean cancelledFlag;
    /**
     * Holds callbacks until completion, and runCallbacks then sets it to null, so nothing may be
     * added once completed is true.
     */
    private List continuations = new ArrayList();

    private static Task nullResult = new Task(null);
    private static Task trueResult = new Task(Boolean.TRUE);
    private static Task falseResult = new Task(Boolean.FALSE);
    /**
     * The literal true picks the boolean constructor, so this task is cancelled. new
     * Task(Boolean.TRUE) above uses the Object constructor and holds TRUE.
     */
    private static Task cancelledSingleton = new Task(true);

    Task() {
    }

    private Task(Object result) {
        trySetResult(result);
    }

    private Task(boolean cancelled) {
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    public static CompletionSource newCompletionSource() {
        return new CompletionSource(new Task());
    }

    public boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelledFlag;
        }
    }

    public boolean isFaulted() {
        synchronized (this.lock) {
            return this.error != null;
        }
    }

    public Object getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public Exception getError() {
        synchronized (this.lock) {
            return this.error;
        }
    }

    /**
     * null and Booleans return shared singletons, so forResult(true) == forResult(true). Any other
     * value gets a new completed task on each call.
     */
    public static Task forResult(Object value) {
        Task task;
        if (value == null) {
            task = nullResult;
        } else if (value instanceof Boolean) {
            task = (Boolean) value ? trueResult : falseResult;
        } else {
            TaskCompletionSource tcs = new TaskCompletionSource();
            tcs.setResult(value);
            task = tcs.getTask();
        }

        return task;
    }

    public static Task forError(Exception error) {
        TaskCompletionSource tcs = new TaskCompletionSource();
        tcs.setError(error);
        return tcs.getTask();
    }

    public static Task cancelled() {
        return cancelledSingleton;
    }

    /**
     * Checks completion and registers under the same lock the setters hold while running
     * callbacks. The continuation is therefore either queued before completion and run by
     * runCallbacks, or run here on the executor, and never lost between the two.
     */
    public Task continueWith(Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        TaskCompletionSource tcs = new TaskCompletionSource();
        boolean completed;
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                continuations.add(new ContinueWithCallback(this, tcs, continuation, executor, cancellationToken));
            }
        }
        if (completed) {
            runContinuation(tcs, continuation, this, executor, cancellationToken);
        }
        return tcs.getTask();
    }

    public Task continueWith(Continuation continuation) {
        return this.continueWith(continuation, defaultExecutor, null);
    }

    public Task continueWith(Continuation continuation, Executor executor) {
        return this.continueWith(continuation, executor, null);
    }

    /**
     * Same registration pattern as continueWith, but it queues a ContinueWithTaskCallback or, when
     * already complete, schedules through runTaskContinuation.
     */
    public Task continueWithTask(Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        TaskCompletionSource tcs = new TaskCompletionSource();
        boolean completed;
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                continuations.add(new ContinueWithTaskCallback(this, tcs, continuation, executor, cancellationToken));
            }
        }
        if (completed) {
            runTaskContinuation(tcs, continuation, this, executor, cancellationToken);
        }
        return tcs.getTask();
    }

    /**
     * Wraps the continuation in OnSuccessContinuation together with the token. The outer
     * continueWithTask call gets null, so the token reaches only the wrapper.
     */
    public Task onSuccess(Continuation continuation, Executor executor, CancellationToken cancellationToken) {
        return this.continueWithTask(new OnSuccessContinuation(this, cancellationToken, continuation), executor, null);
    }

    public Task onSuccessTask(Continuation continuation) {
        return this.onSuccess(continuation, defaultExecutor, null);
    }

    /**
     * Both helpers give the executor a runnable carrying tcs and return at once.
     */
    static void runContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor, CancellationToken cancellationToken) {
        executor.execute(new ContinuationRunnable(cancellationToken, tcs, continuation, task));
    }

    static void runTaskContinuation(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor, CancellationToken cancellationToken) {
        executor.execute(new TaskContinuationRunnable(cancellationToken, tcs, continuation, task));
    }

    /**
     * Runs with the lock held and is called only from the setters after completed is set. A
     * RuntimeException is rethrown unchanged and a checked one is wrapped, so it surfaces from the
     * trySet call. The list is nulled only when every callback returns normally.
     */
    private void runCallbacks() {
        synchronized (this.lock) {
            for (Continuation continuation : (List<Continuation>) this.continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            this.continuations = null;
        }
    }

    boolean trySetCancelled() {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.cancelledFlag = true;
                this.lock.notifyAll();
                this.runCallbacks();
                return true;
            }
        }
    }

    /**
     * The first setter to run wins. For example, trySetResult(5) followed by trySetError(e)
     * returns true then false, keeps result 5, and isFaulted stays false.
     */
    boolean trySetResult(Object result) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.result = result;
                this.lock.notifyAll();
                this.runCallbacks();
                return true;
            }
        }
    }

    boolean trySetError(Exception error) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.error = error;
                this.lock.notifyAll();
                this.runCallbacks();
                return true;
            }
        }
    }
}
