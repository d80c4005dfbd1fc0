/*
 * Resends every create-invite request still stored in the manager's cache, skipping keys that
 * already have a delayed what=1 message queued on the handler, so one entry is not sent twice at
 * once.
 */
package com.wa.sdk.wa.common;

import java.util.Map;
import java.util.Set;

class PendingCacheScanner implements Runnable {

    final InviteRewardManager manager;

    PendingCacheScanner(InviteRewardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Map<String, ?> globalCache = manager.cache.getAll();
        if (!globalCache.isEmpty()) {
            String payload;

            Set<String> keySet = globalCache.keySet();
            for (String key : keySet) {
                if (!manager.handler.hasMessages(1, key)) {
                    payload = (String) globalCache.get(key);
                    manager.resendCachedRequest(key, payload);
                }
            }
        }
    }

}
