package com.wa.sdk.common.observer;

import android.database.Observable;

/**
 * Base of the SDK's observer lists; subclasses cast the elements of mObservers.
 */
public class WAObservable extends Observable<Object> {
}
