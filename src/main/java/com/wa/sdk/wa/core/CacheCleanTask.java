/*
 * Checks the first pending cache file of its CacheManager, always drops that path from
 * pendingFiles, deletes the file from disk only for codes 200, 4022 and -101, then clears cleaning
 * and calls uploadNext.
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.common.utils.FileUtil;

import java.io.File;

class CacheCleanTask implements Runnable {

    final CacheManager owner;

    CacheCleanTask(CacheManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        String path = owner.pendingFiles.first();
        switch (owner.checkCacheFile(path).getCode()) {
            case 200:
            case 4022:
            case -101:
                // These results remove the cache file from disk as well
                FileUtil.deleteFile(new File(path));
                owner.pendingFiles.remove(path);
                break;
            default:
                owner.pendingFiles.remove(path);
                break;
        }
        // Reset before uploadNext is called, so the next step starts with cleaning false.
        owner.cleaning = false;
        owner.uploadNext();
    }
}
