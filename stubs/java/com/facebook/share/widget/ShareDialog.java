// Stand-in for the Facebook SDK's share dialog (a social service, not rebuilt): it reports the
// content it was given, on stdout and in the list below. A dialog made for an activity with a
// callback registered answers through the callback manager when the activity result for
// REQUEST_CODE arrives: RESULT_OK posts the content with an id it makes, anything else cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ShareDialog implements CallbackManager.Callback {
    public static final int REQUEST_CODE = 0xFB01;
    public static final List<ShareContent> shown = Collections.synchronizedList(new ArrayList<ShareContent>());

    private FacebookCallback<Sharer.Result> callback;
    private ShareContent pending;

    public ShareDialog(Activity activity) {
    }

    public static void show(Activity activity, ShareContent content) {
        // Only reported here; the Facebook SDK opens its share dialog over the given activity.
        System.out.println("[facebook] share dialog: " + content);
        shown.add(content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, this);
    }

    public void show(ShareContent content) {
        show(null, content);
        pending = content;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        if (pending == null || callback == null) {
            return false;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            // A random post id here; the SDK reads the post id from the result data.
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
