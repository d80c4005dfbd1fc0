/*
 * Adds empty social-platform hooks on top of the billing bridge's base class.
 */
package com.sdk.common;

/**
 * Base of the game's SDK bridges. It extends the billing bridge's base, so the one
 * setCurrentActivity call the main activity makes sets the game Activity for both. The platform
 * calls below are those a bridge may not support; they do nothing unless a bridge overrides them.
 */
public class BaseActivity extends com.peldenia.ddtank.GooglePlay.BaseActivity {

    /**
     * A bridge that supports sharing overrides this; the base ignores the parameters it is given.
     */
    public void sharing(SDKSharingVO sdkSharingVO) {
    }

    public void logout() {
    }

    public void getFaceBookListAsyn(int listType) {
    }

    public void sendRequest(String recipientFBID, String message, String uid) {
    }
}
