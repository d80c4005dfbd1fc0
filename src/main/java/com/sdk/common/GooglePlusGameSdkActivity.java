package com.sdk.common;

/**
 * A per-platform SDK bridge; the game runs on GameSdkActivity, so this one adds nothing.
 */
public class GooglePlusGameSdkActivity extends BaseActivity {
}
