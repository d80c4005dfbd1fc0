/*
 * Filled by IabHelper.queryInventoryAsync with verified purchases keyed by SKU.
 */
package com.peldenia.ddtank.GooglePlay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user owns: purchases by SKU.
 */
public class Inventory {
	public Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();
}
