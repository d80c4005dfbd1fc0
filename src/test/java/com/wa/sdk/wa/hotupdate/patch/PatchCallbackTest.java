/*
 * Wraps each given IPatch in a PatchCallback, gathers them in a ReadWriteSet inside a PatchParam,
 * and checks what PatchCallback.runAll reports for a mix of throwing and quiet patches, including
 * the numbered error text when none of them runs.
 */
package com.wa.sdk.wa.hotupdate.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A patch file is loaded when one of its patch classes runs, and fails when all of them throw. */
public class PatchCallbackTest {

    private static PatchResult run(IPatch... patches) {
        ReadWriteSet set = new ReadWriteSet();
        for (IPatch patch : patches) {
            set.add(new PatchCallback(patch));
        }
        return PatchCallback.runAll(new PatchParam(set));
    }

    @Test
    public void onePatchClassRunningIsEnough() {
        IPatch failing = param -> {
            throw new IllegalStateException("broken patch");
        };
        PatchResult some = run(failing, param -> { });
        assertTrue(some.isSuccess());
        PatchResult none = run(failing, failing);
        assertFalse(none.isSuccess());
        // The whole message, its code prefix included, is compared exactly, so rewording it in
        // runAll breaks this test.
        assertEquals("4: All patch classes excute failed", none.getErrorInfo());
    }
}
