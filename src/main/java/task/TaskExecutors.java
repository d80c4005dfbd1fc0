/*
 * Provides two shared executors: a cached pool for blocking IO, whose idle threads are reused, and
 * an inline executor that serves as the default.
 */
package task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutors {
    /**
     * A cached pool adds threads as needed, so tasks queued here never wait for a free thread.
     */
    private static final ExecutorService io = Executors.newCachedThreadPool();

    /**
     * Runs each command at once on the calling thread: a continuation without an executor runs
     * where its task completes, or where it is added to an already completed task.
     */
    private static final Executor immediate = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs synchronously, so anything the command throws reaches the caller of execute.
            command.run();
        }
    };

    static ExecutorService ioExecutorService() {
        return io;
    }

    static Executor defaultExecutor() {
        return immediate;
    }
}
