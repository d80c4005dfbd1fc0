// Stand-in for the Facebook SDK's share API (a social service, not rebuilt): it posts the content
// as this device's Facebook user, which needs the publish_actions permission on the current token,
// and reports the post with an id it makes; the posts are kept in the list below.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ShareApi {
    public static final List<ShareContent> posted = Collections.synchronizedList(new ArrayList<ShareContent>());

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !token.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("Posting needs the publish_actions permission"));
            return;
        }
        // Unlike the SDK, no Graph API request is made; the callback runs before share returns.
        String postId = UUID.randomUUID().toString();
        System.out.println("[facebook] share api post " + postId + ": " + content);
        posted.add(content);
        callback.onSuccess(new Sharer.Result(postId));
    }
}
