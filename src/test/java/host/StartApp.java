/*
 * Runs its own start test through JUnitCore from main, so RobolectricTestRunner sets up the
 * Android environment just as in a test run; main then prints each failure's trace and exits with
 * 0 when the test passed and 1 otherwise.
 */
package host;

import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start command (README: mvn -q -B test-compile exec:exec@start). It starts the app under Robolectric as
 * Android would, runs the main looper long enough for the SDK's delayed init, prints what reached the game and
 * the backend stand-in, and exits without destroying the activity (its onDestroy exits the process).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final long RUN_MS = 5000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        // The server that BackendServer.start opens is never stopped and its cached pool's threads
        // are not daemons, so the process would not end on its own.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        ddtank_PeldeNia_en activity = GameHost.start();
        System.out.println("[start] " + activity.getClass().getName() + " resumed; running " + RUN_MS + " ms");
        GameHost.pump(RUN_MS);
        System.out.println("[start] calls that reached the game: " + GameHost.gameCalls());
        // paths() is sorted, so the backend lines come out in path order, each listing every
        // request's parameters in arrival order.
        for (String path : BackendServer.paths()) {
            System.out.println("[start] backend " + path + ": " + BackendServer.received(path));
        }
    }
}
