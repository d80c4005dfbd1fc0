/*
 * Checks InviteRewardManager's createInvite gates in turn, then its resend of a refused record.
 * Four calls each come after one more requirement is met: a user id, then a server id, then a game
 * user id. The recorder shows one answer per call. Only the last call passes the gates;
 * BackendServer refuses it with 400 and the manager keeps it in its cache. The main looper is then
 * advanced past a minute, so the manager's handler sends the cached record again.
 */
package com.wa.sdk.wa.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import host.GameHost;

/** Invite records: the calls' preconditions, and a refused record kept and sent again later. */
@RunWith(RobolectricTestRunner.class)
public class InviteRewardManagerTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Success and error are both written as "code message", so the expected list compares both
     * kinds alike. Cancel is not recorded.
     */
    private final WACallback<WAResult> recorder = new WACallback<WAResult>() {
        @Override
        public void onSuccess(int code, String message, WAResult result) {
            calls.add(code + " " + message);
        }

        @Override
        public void onError(int code, String message, WAResult result, Throwable throwable) {
            calls.add(code + " " + message);
        }

        @Override
        public void onCancel() {
        }
    };

    @Test
    public void aRecordIsSentOnceLoggedInOnAServerAsAGameUserAndKeptForResendWhenRefused() throws Exception {
        WASdkProperties.getInstance().init(RuntimeEnvironment.getApplication());
        BackendServer.start();
        BackendServer.reset();
        InviteRewardManager manager = InviteRewardManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // No user id yet, so the answer is -202.
        manager.createInvite("FACEBOOK", "", "f1", recorder);
        WASdkProperties.getInstance().setUserId("100001");
        // Logged in but no server set, so the answer is -208.
        manager.createInvite("FACEBOOK", "", "f1", recorder);
        WACoreProxy.setServerId("s1");
        // No game user id yet, so the answer is -212.
        manager.createInvite("FACEBOOK", "", "f1", recorder);
        WACoreProxy.setGameUserId("role-1");
        // All three are set, so the request goes to the server, which answers 400 and names the
        // fields it requires.
        manager.createInvite("FACEBOOK", "", "f1", recorder);
        GameHost.pumpUntil(() -> calls.size() == 4, 5000);
        assertEquals("[-202 Not login yet!, -208 Not enter a server yet, -212 Game user id not set yet,"
                + " 400 userId, requestId and inviteeIds required]", calls.toString());
        // Only the refused record is cached; the calls stopped at a gate stored nothing.
        assertEquals(1, manager.cache.getAll().size());

        // Sent again a minute later; refused again, it stays under the same key for a later try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        GameHost.pumpUntil(() -> BackendServer.received("/v2/create_invite.do").size() == 2, 5000);
        // Message 1 queued on the handler again shows that the next resend is scheduled after this
        // second refusal.
        GameHost.pumpUntil(() -> manager.handler.hasMessages(1), 5000);
        assertEquals(1, manager.cache.getAll().size());
        Map<String, String> resent = BackendServer.received("/v2/create_invite.do").get(1);
        // The resend carries the server id, game user id and invitee of the first send.
        assertEquals("s1 role-1 f1", resent.get("serverId") + " " + resent.get("gameUserId") + " " + resent.get("inviteeIds"));
    }
}
