/*
 * Contract for a patch handler that PatchCallback invokes with each PatchParam it dispatches.
 */
package com.wa.sdk.wa.hotupdate.patch;

public interface IPatch {
	void handlePatch(PatchParam patchParam);
}
