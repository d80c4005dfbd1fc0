// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt): base of shared content.
package com.facebook.share.model;

public abstract class ShareContent {
}
