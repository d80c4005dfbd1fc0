/*
 * Drives the game activity under Robolectric by hand: start wires the backend and the billing
 * service, then builds the activity, and every wait goes through step, which moves the main
 * looper's clock by STEP_MS and then sleeps as long in real time. Looper time and wall time thus
 * advance together, so a wait of n ms gives both the main thread and background threads about n
 * ms, while timeouts count looper time only. Game calls are always read as copies taken under the
 * list's monitor.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;
import com.peldenia.ddtank.peldenia.en.ddtank_PeldeNia_en;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part of a run, as Android would do it, for the start command and the job tests (run them under
 * RobolectricTestRunner, one test class per JVM):
 * <ul>
 * <li>{@link #start()}: starts and resets the backend stand-in, registers the Play Store billing stand-in for
 * its bind intent, clears the game calls, builds the main activity through create, start and resume, and
 * returns it; {@link #controller} drives its later lifecycle. Never drive it to onDestroy: that exits the
 * process.</li>
 * <li>{@link #pump(long)}: runs the main looper for that many milliseconds of its clock, with real sleeps
 * between steps, so background threads (HTTP, the GL thread stand-in) progress too.</li>
 * <li>{@link #pumpUntil(BooleanSupplier, long)}, {@link #awaitGameCall(String, long)}: pump until a condition
 * holds, or until a call starting with the prefix reached the game (the native stand-in's and the Lua bridge's
 * lines, as {@code nativePayCallback(true)}); a timeout fails.</li>
 * <li>{@link #gameCalls()}: a copy of every call that reached the game since start (clear
 * {@code Cocos2dxHelper.gameCalls} to wait for a later call of the same name).</li>
 * </ul>
 * The game's own calls are the main activity's, GameSdkActivity's and AppJniHelper's statics.
 */
public final class GameHost {
    /**
     * One step is 10 ms of looper time plus a 10 ms sleep; pump(1900) thus makes 190 steps.
     */
    private static final long STEP_MS = 10;

    /** The controller of the activity that the last start() built. */
    public static ActivityController<ddtank_PeldeNia_en> controller;

    private GameHost() {
    }

    public static ddtank_PeldeNia_en start() {
        // start() does nothing after its first call in a class loader, so reset is what clears
        // users and received requests between tests.
        BackendServer.start();
        BackendServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The billing service is registered for this action and package only, and bindService then
        // hands back the PlayStoreBilling instance made here, within the same process.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayStoreBilling.class.getName()), new PlayStoreBilling());
        // Cleared before the activity is built, so calls made during create, start and resume are
        // kept and those of an earlier start are not.
        Cocos2dxHelper.gameCalls.clear();
        controller = Robolectric.buildActivity(ddtank_PeldeNia_en.class);
        return controller.create().start().resume().get();
    }

    public static void pump(long ms) {
        // ms is rounded up to whole steps: pump(50) makes 5 steps, pump(15) makes 2 (at t = 0 and
        // 10), and pump(0) none.
        for (long t = 0; t < ms; t += STEP_MS) {
            step();
        }
    }

    public static void pumpUntil(BooleanSupplier done, long timeoutMs) {
        // The condition is checked before each step, so one already true returns without stepping;
        // t counts looper time, so a 3000 ms timeout throws after 300 steps.
        for (long t = 0; !done.getAsBoolean(); t += STEP_MS) {
            if (t >= timeoutMs) {
                throw new AssertionError("Not done after " + timeoutMs + " ms; game calls: " + gameCalls());
            }
            step();
        }
    }

    /** The first game call starting with prefix, waiting for it up to timeoutMs. */
    public static String awaitGameCall(String prefix, long timeoutMs) {
        // pumpUntil returns nothing, so find runs again; the first matching call stays first
        // unless the list is cleared in between.
        pumpUntil(() -> find(prefix) != null, timeoutMs);
        return find(prefix);
    }

    public static List<String> gameCalls() {
        // Copies under the list's monitor, so callers get a snapshot they can iterate while other
        // threads keep adding.
        synchronized (Cocos2dxHelper.gameCalls) {
            return new ArrayList<>(Cocos2dxHelper.gameCalls);
        }
    }

    private static String find(String prefix) {
        for (String call : gameCalls()) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        return null;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            // The real sleep gives HTTP and other background threads wall-clock time, since
            // idleFor only moves the looper's clock.
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the step still counts as done.
            Thread.currentThread().interrupt();
        }
    }
}
