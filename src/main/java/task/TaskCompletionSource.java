/*
 * Producer side of a Task: it owns one pending task and completes it with a result, an error or
 * cancellation.
 */
package task;

public class TaskCompletionSource {
    private final Task task = new Task();

    public Task getTask() {
        return this.task;
    }

    public boolean cancel() {
        return this.task.trySetCancelled();
    }

    public boolean trySetResult(Object result) {
        return this.task.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return this.task.trySetError(error);
    }

    /**
     * The set methods throw IllegalStateException if the task has already completed, while cancel
     * and the try methods just return false.
     */
    public void setCancelled() {
        if (!this.cancel()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setResult(Object result) {
        if (!this.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!this.trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
