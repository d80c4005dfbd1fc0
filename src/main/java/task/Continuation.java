/*
 * Callback given a Task that returns a value for follow-up work.
 */
package task;

public interface Continuation {

    public Object then(Task task);
}
