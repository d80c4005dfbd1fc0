/*
 * Checks that the callback manager sends an activity result only to the callback registered under
 * that result's request code. The factory builds the manager, two request-code offsets give two
 * distinct codes, and one callback is registered under the account code only. That callback stores
 * the intent it receives and returns true only for result code 2. So the value onActivityResult
 * returns shows both where the result was routed and what the callback itself answered.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WACallbackManagerImpl.RequestCodeOffset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WACallbackManagerImplTest {

    private Intent delivered;

    @Test
    public void dispatchesToTheCallbackOfTheRequestCode() {
        WACallbackManager manager = WACallbackManager.Factory.create();
        int accountCode = RequestCodeOffset.AccountManager.toRequestCode();
        int settingsCode = RequestCodeOffset.ApplicationSettings.toRequestCode();
        // The two codes must differ; if both offsets gave one code, the first call below could not
        // show routing.
        assertNotEquals(accountCode, settingsCode);
        ((WACallbackManagerImpl) manager).registerCallback(accountCode, (resultCode, data) -> {
            delivered = data;
            return resultCode == 2;
        });
        Intent data = new Intent();

        // Nothing is registered under the settings code, so the call returns false and the
        // callback never runs, leaving delivered null.
        assertFalse(manager.onActivityResult(settingsCode, 2, data));
        assertNull(delivered);
        assertTrue(manager.onActivityResult(accountCode, 2, data));
        assertSame(data, delivered);
        // The code is the same as before, but result code 1 makes the callback itself return
        // false.
        assertFalse(manager.onActivityResult(accountCode, 1, data));
    }
}
