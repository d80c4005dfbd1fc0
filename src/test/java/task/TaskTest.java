/*
 * Exercises Task, TaskCompletionSource and CancellationToken: a result passes through chained
 * continuations on the background and IO executors, an error reaches continueWith but makes
 * onSuccess and onSuccessTask pass it on without running, a cancelled token or task cancels what
 * follows, and continueWithTask completes as the task its function returns.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class TaskTest {
    /**
     * One shared instance, so assertSame proves the very exception travels through the chain
     * rather than a wrapper or copy.
     */
    private static final Exception boom = new IllegalStateException("boom");

    @Test
    public void resultFlowsThroughContinuationsOnBackgroundThreads() throws Exception {
        TaskCompletionSource tcs = new TaskCompletionSource();
        CountDownLatch done = new CountDownLatch(1);
        // 41 becomes 42 on the background executor, then "n=42" on the IO executor; the null token
        // means no cancellation.
        Task last = tcs.getTask()
                .continueWith(t -> (Integer) t.getResult() + 1, Task.backgroundExecutor)
                .onSuccess(t -> "n=" + t.getResult(), Task.ioExecutor, null);
        // This continuation runs only after last completes, so the latch opening proves last's
        // result is already set when read below.
        last.continueWith(t -> { done.countDown(); return null; });

        tcs.setResult(41);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("n=42", last.getResult());
        // A source that already holds a result refuses another one by returning false rather than
        // throwing.
        assertFalse(tcs.trySetResult(0));
    }

    @Test
    public void errorReachesContinueWithButSkipsOnSuccess() {
        AtomicBoolean ran = new AtomicBoolean();
        Task failed = Task.forError(boom);

        // forError and forResult give tasks that are already complete, and these checks read
        // results without waiting, so the continuations run before the calls return; continueWith
        // runs on a failed task too and can turn its error into a result.
        Task seen = failed.continueWith(t -> t.getError());
        assertSame(boom, seen.getResult());

        Task skipped = failed.onSuccessTask(t -> { ran.set(true); return 1; });
        assertFalse(ran.get());
        assertSame(boom, skipped.getError());

        // An exception thrown inside the function becomes the new task's error instead of escaping
        // to the caller.
        Task thrown = Task.forResult(1).continueWith(t -> { throw new IllegalArgumentException("x"); });
        assertTrue(thrown.getError() instanceof IllegalArgumentException);
    }

    @Test
    public void cancellationSkipsContinuations() {
        CancellationToken token = new CancellationToken();
        TaskCompletionSource tcs = new TaskCompletionSource();
        AtomicBoolean ran = new AtomicBoolean();
        Task viaToken = tcs.getTask().continueWith(t -> { ran.set(true); return 1; }, Runnable::run, token);
        Task viaOnSuccess = tcs.getTask().onSuccess(t -> { ran.set(true); return 1; }, Runnable::run, token);
        // The token is cancelled before the source completes, so when setResult fires the
        // continuations they end cancelled without calling their functions.
        token.cancel();
        tcs.setResult(0);
        assertTrue(viaToken.isCancelled());
        assertTrue(viaOnSuccess.isCancelled());
        assertFalse(ran.get());

        // A cancelled task skips onSuccessTask yet still runs continueWith, whose function sees
        // isCancelled as true.
        assertTrue(Task.cancelled().onSuccessTask(t -> 1).isCancelled());
        assertEquals(true, Task.cancelled().continueWith(t -> t.isCancelled()).getResult());
    }

    @Test
    public void continueWithTaskFollowsTheReturnedTask() {
        TaskCompletionSource inner = new TaskCompletionSource();
        Task outer = Task.forResult("a").continueWithTask(t -> inner.getTask(), Runnable::run, null);
        // The outer task stays pending until the returned task completes, then takes on its error
        // unchanged; a returned cancelled task cancels it too.
        assertFalse(outer.isCompleted());
        inner.setError(boom);
        assertSame(boom, outer.getError());

        Task cancelled = Task.forResult("a").continueWithTask(t -> Task.cancelled(), Runnable::run, null);
        assertTrue(cancelled.isCancelled());
        // A function returning null instead of a task gives a task completed with a null result.
        assertNull(Task.forResult("a").continueWithTask(t -> null, Runnable::run, null).getResult());
    }
}
