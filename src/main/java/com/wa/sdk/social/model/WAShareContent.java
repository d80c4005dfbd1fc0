/*
 * Holds the parts of a link share: the link's Uri, a title, a description and an image Uri. Every
 * field starts null and is set one by one.
 */
package com.wa.sdk.social.model;

import android.net.Uri;

/**
 * What to share: a link with its title, description and image, as a platform's link share takes it.
 */
public class WAShareContent {
    private Uri contentUri;
    private String contentTitle;
    private String contentDescription;
    /**
     * The image is given as a Uri, not as loaded image data.
     */
    private Uri imageUri;

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
