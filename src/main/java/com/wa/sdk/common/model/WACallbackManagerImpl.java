/*
 * Registry that maps request codes to callbacks. onActivityResult looks up the code and reports
 * whether the callback took the result.
 */
package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one callback per request code and dispatches activity results to it.
 */
public class WACallbackManagerImpl implements WACallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        // Registering again with the same code replaces the earlier callback.
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        // An unknown code returns false without error, so the caller can pass the result on to
        // other handlers.
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Request codes of the SDK's own screens; they stay within the lower 16 bits.
     */
    public enum RequestCodeOffset {
        AccountManager,
        ApplicationSettings;

        /**
         * For example, AccountManager gives 0x7A00 (31232) and ApplicationSettings 31233;
         * reordering the constants changes their codes.
         */
        private static final int BASE = 0x7A00;

        public int toRequestCode() {
            return BASE + ordinal();
        }
    }
}
