/*
 * Holds one task and forwards each trySet call to it, returning the task's answer. Producers
 * complete the task through this object while consumers hold only the task from getTask.
 */
package task;

/**
 * Producer side of the task made by Task.newCompletionSource.
 */
public class CompletionSource {
    private final Task task;

    public CompletionSource(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return this.task;
    }

    public boolean trySetCancelled() {
        return this.task.trySetCancelled();
    }

    public boolean trySetResult(Object result) {
        return this.task.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return this.task.trySetError(error);
    }
}
