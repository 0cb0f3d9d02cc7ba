/*
 * Gathers device facts as strings: an id, the OS release, the screen size in pixels, the model and
 * the network kind. Each method is static and stands alone. getUid needs a Context, and
 * getResloution needs an Activity whose window has a display. The id falls back to one stored in
 * private preferences.
 */
package com.alderel.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 采集手机信息
 */
public class CollPhoneDataUtils {

    /**
     * The device's ANDROID_ID; without one, a random id made once and kept in the "gamesdk" preferences.
     */
    public static String getUid(Context context) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID also takes the stored-id path, not only a null one.
        if (uid == null || uid.length() == 0) {
            SharedPreferences pre = context.getSharedPreferences("gamesdk", Context.MODE_PRIVATE);
            uid = pre.getString("uid", null);
            // The id is generated only when none is stored, so later calls return the same value.
            if (uid == null) {
                // The result is a random UUID with its dashes removed, 32 hex digits; commit
                // writes it synchronously before the id is returned.
                uid = UUID.randomUUID().toString().replace("-", "");
                pre.edit().putString("uid", uid).commit();
            }
        }
        return uid;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 分辨率, as "width*height" in pixels
     */
    public static String getResloution(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * "wifi", "mobile", or "none" when no network is connected
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both a missing active network and one that is present but not connected report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than wifi, ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
