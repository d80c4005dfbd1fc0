/*
 * Filename filter that accepts only names ending in ".cache"; the directory is ignored and the
 * match is case-sensitive, so "a.CACHE" is rejected.
 */
package com.wa.sdk.wa.core;

import com.wa.sdk.wa.common.DiskCache;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {

    final DiskCache owner;

    CacheFileFilter(DiskCache store) {
        owner = store;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".cache");
    }
}
