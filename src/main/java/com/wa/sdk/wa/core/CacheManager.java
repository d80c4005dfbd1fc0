/*
 * Queues the paths of cache files under the external cache's track/event folder and uploads them
 * one by one. init sets up the directory, the DiskCache and the network observer once, then scans.
 * Each scan goes through uploadNext, which hands a CacheCleanTask to the shared executor only
 * while no upload is running. checkCacheFile performs one upload and turns the answer into a
 * WAResult.
 */
package com.wa.sdk.wa.core;

import android.content.Context;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.ApiConstants;
import com.wa.sdk.wa.common.DiskCache;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the cached records (.cache files) to the server, one at a time while the network is
 * up. The files are scanned at init and again whenever the network comes back.
 */
public class CacheManager {

    private static CacheManager instance = null;

    /** Paths of the cache files still to upload in this scan. */
    final SortedSet<String> pendingFiles = Collections.synchronizedSortedSet(new TreeSet<String>());
    /** True while a file is being uploaded. */
    volatile boolean cleaning = false;

    private Context context;
    private File cacheDir;
    private DiskCache store;
    private boolean initialized = false;
    private final WANetworkObserver networkObserver = new NetworkChangeObserver(this);

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        synchronized (CacheManager.class) {
            if (instance == null) {
                instance = new CacheManager();
            }
            return instance;
        }
    }

    public void init(Context context) {
        // Setup runs only on the first call; later calls just scan again.
        if (!initialized) {
            this.context = context.getApplicationContext();
            cacheDir = new File(FileUtil.getExternalCacheDir(this.context), "/track/event");
            store = DiskCache.open(cacheDir);
            WANetworkManager.getInstance(this.context).registerNetworkObserver(networkObserver);
            initialized = true;
        }
        refresh();
    }

    /**
     * Queues the cache files on disk and starts uploading them.
     */
    void refresh() {
        // store stays null until init has run, so an earlier refresh does nothing.
        if (store == null) {
            return;
        }
        // listFiles returns null when the directory is missing or can't be read. The filter
        // decides which files count as cache files.
        File[] files = cacheDir.listFiles(new CacheFileFilter(store));
        if (files != null) {
            for (File file : files) {
                // The set is sorted and synchronized, so a path found by several scans is queued
                // once and the paths stay in path order.
                pendingFiles.add(file.getAbsolutePath());
            }
        }
        uploadNext();
    }

    /**
     * Starts the upload of the next pending file, unless one is running or the network is down.
     */
    synchronized void uploadNext() {
        // The method is synchronized, so two callers can't both pass the cleaning check and start
        // two tasks. With the network down, files wait until a later refresh.
        if (!cleaning && !pendingFiles.isEmpty() && WANetworkManager.getInstance(context).isNetworkConnected()) {
            cleaning = true;
            WAExecutor.getInstance().addExecTask(new CacheCleanTask(this));
        }
    }

    /**
     * Uploads one cache file.
     * @return the server's code; -101 when the file can't be read
     */
    WAResult checkCacheFile(String path) {
        Object record = store.readObject(path);
        if (record == null) {
            // -101 is this method's own code for a record DiskCache can't read; it never comes
            // from the server.
            return new WAResult(-101, "Unreadable cache file: " + path);
        }
        SortedMap<String, String> params = new TreeMap<String, String>();
        // The record is sent as its toString text in the form field "data".
        params.put("data", record.toString());
        try {
            HttpResult<String> result = HttpRequest.httpPostRequest(ApiConstants.sdkTag,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/event/cache.do", params);
            JSONObject resultObject = new JSONObject(result.getResponseData());
            return new WAResult(resultObject.optInt("code"), resultObject.optString("msg"));
        } catch (IOException | JSONException e) {
            LogUtil.e(ApiConstants.sdkTag, "WACacheManager--Upload " + path + " failed: " + LogUtil.getStackTrace(e));
            // 400 stands for any network or parse failure; the message carries the exception text.
            return new WAResult(400, e.toString());
        }
    }
}
