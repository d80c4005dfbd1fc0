/*
 * Carries a context and a content map to patch handlers, along with the callback array taken from
 * a ReadWriteSet when it is constructed.
 */
package com.wa.sdk.wa.hotupdate.patch;

import android.content.Context;

import java.util.HashMap;

public class PatchParam {

  public HashMap contentMap;

  public Context context;

  protected final Object[] callbacks;

  public PatchParam(ReadWriteSet readWriteSet) {
    this.callbacks = readWriteSet.getSnapshot();
  }

}
