/*
 * Turns delayed what=1 messages, whose obj is a cache key, into resends of the create-invite
 * request saved under that key.
 */
package com.wa.sdk.wa.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") 
class CacheHandler extends Handler {

    final InviteRewardManager manager;

    CacheHandler(InviteRewardManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                String cacheKey = (String) msg.obj;
                // The payload is read when the message is delivered, so a key already removed
                // after a success gives an empty payload, which the resend ignores.
                String payload = manager.cache.getString(cacheKey, "");
                manager.resendCachedRequest(cacheKey, payload);
                break;
        }
    }
}
