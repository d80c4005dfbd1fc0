/*
 * Holds one fixed thread pool that is shared by every caller of executor(). It is sized to the
 * processor count plus one, for example 9 threads on 8 cores.
 */
package task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class BackgroundExecutors {
    private static final Executor background = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    static Executor executor() {
        return background;
    }
}
