package com.wa.sdk.wa.appwall.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Starts an installed app, or sends the user to an app's store page.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Throws NameNotFoundException when the package has no launch intent, e.g. when it is not
     * installed.
     */
    public static void launchApp(Context context, String pkg) throws PackageManager.NameNotFoundException {
        // getLaunchIntentForPackage returns null both for a missing package and for one with no
        // launcher activity, so both cases end in the exception below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            throw new PackageManager.NameNotFoundException(pkg);
        }
        context.startActivity(intent);
    }

    /**
     * Apps are downloaded from their store page.
     */
    public static void downloadApp(Context context, String pkg) {
        openInMarket(context, pkg);
    }

    /**
     * Throws ActivityNotFoundException when no store app can show the page.
     */
    public static void openInMarket(Context context, String pkg) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }
}
