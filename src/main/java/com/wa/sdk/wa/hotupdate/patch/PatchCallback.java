/*
 * Wraps one IPatch so that a whole list of handlers can be run against a single PatchParam. runAll
 * walks the callback array that the PatchParam captured at construction and casts each entry to
 * PatchCallback. It then calls dispatchPatch on each entry, which forwards the parameter to the
 * wrapped IPatch's handlePatch.
 */
package com.wa.sdk.wa.hotupdate.patch;

class PatchCallback
{
  private final IPatch patch;

  protected PatchCallback(IPatch iPatch) {
    this.patch = iPatch;
  }

  // Runs every registered callback; fails only if none of them succeeded.
  protected static final PatchResult runAll(PatchParam patchParam) {
    boolean allFailed = true;
    for (int i = 0; i < patchParam.callbacks.length; i++) {
      try {
        ((PatchCallback)patchParam.callbacks[i]).dispatchPatch(patchParam);
        allFailed = false;
      }
      catch (Throwable th) {
        // A throwing handler is only logged, so the handlers after it still run.
        th.printStackTrace();
      }
    }
    if (allFailed) {
      // An empty snapshot also lands here, because the loop never clears allFailed.
      return new PatchResult(false, PatchResult.ALL_PATCH_FAILED, "All patch classes excute failed");
    }
    return new PatchResult(true, PatchResult.NO_ERROR, "");
  }

  protected void dispatchPatch(PatchParam patchParam) {
    if (patchParam instanceof PatchParam) {
      applyPatch(patchParam);
    }
  }

  protected void applyPatch(PatchParam patchParam) {
    this.patch.handlePatch(patchParam);
  }
}
