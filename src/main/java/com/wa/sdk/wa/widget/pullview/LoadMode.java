package com.wa.sdk.wa.widget.pullview;

/**
 * Chooses how BasePullListView's footer starts loading more items.
 */
public enum LoadMode {
    /**
     * load when pulled up past the footer at the bottom
     */
    PULL_TO_LOAD(0),

    /**
     * load automatically when scrolling stops at the bottom
     */
    AUTO_LOAD(1);

    private int code = 0;

    private LoadMode(int code) {
        this.code = code;
    }
}
