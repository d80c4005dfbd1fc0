package com.wa.sdk.wa.core;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {

    final CacheStore owner;

    CacheFileFilter(CacheStore store) {
        owner = store;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".cache");
    }
}
