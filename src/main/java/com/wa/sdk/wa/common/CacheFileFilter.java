/*
 * Accepts only file names that start with the same prefix DiskCache gives the files it writes.
 */
package com.wa.sdk.wa.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 只接受缓存文件
 */
final class CacheFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("Cache_");
	}

}
