/*
 * Shared helpers for hashing, APK signing data, device identity, locale, device type and sizing
 * views that are not laid out yet. The hash methods all end in toHex, which gives lowercase hex.
 * The device identifiers give "" instead of throwing. getAPKInfo needs the context that
 * WASdkProperties.init stores.
 */
package com.wa.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.wa.sdk.common.bean.WAApkInfo;
import com.wa.sdk.core.WASdkProperties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class WAUtil {

    private WAUtil() {
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getMD5Hex(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The digest is 16 bytes, so the result is always 32 hex characters.
        return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    public static String getFileMD5(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            // Reads 8 KB at a time so a large file never has to fit in memory; the finally closes
            // the stream even when a read fails.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    /**
     * Version and signing certificates of an APK file, or null when it can't be read or is unsigned.
     */
    @SuppressWarnings("deprecation")
    public static WAApkInfo getAPKInfo(String apkPath) {
        // This is null until WASdkProperties.init has run, so an earlier call gives null.
        Context context = WASdkProperties.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // getPackageArchiveInfo gives null for a file that can't be parsed as a package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        return new WAApkInfo(info.versionCode, info.signatures);
    }

    /**
     * Lowercase hex MD5 of a signing certificate.
     */
    public static String getSignSHAWithMD5(Signature signature) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(signature.toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * The IMEI, or "" when the device has none or it may not be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives null here and so ""; permission and other failures
            // are caught below.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null connection info throws inside the try, so it also ends as "".
            String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For example "en_US"; a locale with no country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getDeviceDisplayName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // Avoids naming the maker twice. With manufacturer "Acme", model "Acme X1" stays "Acme X1"
        // and model "X1" becomes "Acme X1". The check is case-sensitive, and an empty manufacturer
        // always matches, so the model is returned alone.
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    /**
     * "pad" or "phone", the values the app wall sends too.
     */
    public static String getDeviceType() {
        // Uses the system resources instead of an app context, so it works without one.
        return isTablet(Resources.getSystem().getConfiguration()) ? "pad" : "phone";
    }

    public static boolean isTablet(Context context) {
        return isTablet(context.getResources().getConfiguration());
    }

    private static boolean isTablet(Configuration configuration) {
        // Large and xlarge screen sizes count as tablets, small and normal as phones; the mask
        // keeps only the size bits of screenLayout.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static double microsToDollar(long micros) {
        // Divides by a million: 1990000 micros gives 1.99.
        return micros / 1000000.0;
    }

    /**
     * Measures a view that is not laid out yet, so that getMeasuredWidth/Height give its size.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view with no layout params is measured as full width and wrapped height; these
            // defaults are not attached to the view.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Parent spec 0 is UNSPECIFIED with size 0. A fixed width is measured exactly, while
        // MATCH_PARENT or WRAP_CONTENT leave the width unspecified.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        // Only a positive fixed height is exact; 0, MATCH_PARENT and WRAP_CONTENT all measure
        // unbounded.
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned, so -1 becomes "ff" and not a negative
            // number.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
