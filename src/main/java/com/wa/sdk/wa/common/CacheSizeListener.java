package com.wa.sdk.wa.common;

/**
 * Called by DiskCache after each successful put, with the trimmed count.
 */
public interface CacheSizeListener {

	/**
	 * @param currentCount 当前数量
	 * @param maxCount     最大数量
	 */
	void onCacheSizeChanged(int currentCount, int maxCount);

}
