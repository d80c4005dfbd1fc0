/*
 * Adapts the Facebook SDK's share callback to the share listener held by the FacebookManager. Each
 * outcome logs, calls manager.reset(), then notifies shareListener if one is set: success with
 * code 200 and the post id, errors with -205, and cancellation through onCancel.
 */
package com.wa.sdk.fb.social.callback;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.fb.FBConstants;
import com.wa.sdk.social.model.WAShareResult;

class ShareCallback implements FacebookCallback {
    
    final FacebookManager manager;

    ShareCallback(FacebookManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onSuccess(Object result) {
        // The raw result is cast to Sharer.Result; any other type throws ClassCastException.
        handleShareSuccess((Sharer.Result) result);
    }

    @Override
    public void onCancel() {
        LogUtil.d(FBConstants.TAG, "WAFBShare--Share to facebook canceled");
        manager.reset();
        if (manager.shareListener != null) {
            manager.shareListener.onCancel();
        }
    }

    @Override
    public void onError(FacebookException error) {
        LogUtil.d(FBConstants.TAG, String.format("WAFBShare--Share to facebook error: %s", error.toString()));
        manager.reset();
        if (manager.shareListener != null) {
            manager.shareListener.onError(-205, error.getMessage(), null, error);
        }
    }
    
    public void handleShareSuccess(Sharer.Result result) {
        Log.d(FBConstants.TAG, "WAFBShare--Share to facebook success!");
        manager.reset();
        if (manager.shareListener != null) {
            WAShareResult shareResult = new WAShareResult(200, "Share to facebook success!");
            // The post id goes into the result's extra, for example "Post id: 123" for a post id
            // of 123.
            shareResult.setExtra("Post id: " + result.getPostId());
            manager.shareListener.onSuccess(200, "Share to facebook success!", shareResult);
        }
    }
}
