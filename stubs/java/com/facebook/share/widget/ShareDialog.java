// Stand-in for the Facebook SDK's share dialog (a social service, not rebuilt): it reports the
// content it was given, on stdout and in the list below.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    public static final List<ShareContent> shown = Collections.synchronizedList(new ArrayList<ShareContent>());

    public static void show(Activity activity, ShareContent content) {
        System.out.println("[facebook] share dialog: " + content);
        shown.add(content);
    }
}
