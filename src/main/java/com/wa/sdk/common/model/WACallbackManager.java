/*
 * Factory.create returns a new WACallbackManagerImpl each time, so every caller gets its own
 * registry.
 */
package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * Hands activity results to the callback registered for their request code.
 */
public interface WACallbackManager {

    /**
     * Returns true only when a registered callback handled the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static WACallbackManager create() {
            return new WACallbackManagerImpl();
        }
    }
}
