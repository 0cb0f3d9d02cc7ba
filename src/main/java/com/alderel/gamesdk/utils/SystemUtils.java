/*
 * Gathers device and app details for a native uninstall monitor, checks whether this app's process
 * is in the foreground, and hashes the packaged MANIFEST.MF. readManifestFileMD5 supplies the
 * manifestFileMd5 value that startAppUninstallMonitor takes.
 */
package com.alderel.gamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.alderel.gamesdk.lib.NativeInterface;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

public class SystemUtils {

    /**
     * 判断程序是否在前台运行
     */
    public static boolean isAppOnForeground(Context context) {
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // A null process list is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The process must match both the package name and the foreground importance. A match
            // found under any other importance keeps scanning and can still return false.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }
        return isOnForeground;
    }

    /**
     * 监听APP卸载
     */
    public static void startAppUninstallMonitor(Context context, String gameId, String channelId, String gameVersion, String manifestFileMd5) {
        String uid = CollPhoneDataUtils.getUid(context);
        String ncid = channelId;
        String gmid = gameId;
        String v = gameVersion;
        String sysv = CollPhoneDataUtils.getAndroidVersion();
        // The context must be an Activity, because this cast throws a ClassCastException for an
        // application or service context.
        String fbl = CollPhoneDataUtils.getResloution((Activity) context);
        String ua = CollPhoneDataUtils.getPhoneModel();
        String net = CollPhoneDataUtils.getNetType(context);
        String packagePath = "/data/data/" + context.getPackageName();
        String md5Temp = manifestFileMd5;
        // The values are joined unescaped, so an '&' or '=' inside any field would change how the
        // pairs split. The whole string is then encrypted with a key derived from the context.
        String content = "uid=" + uid + "&ncid=" + ncid + "&v=" + v + "&sysv=" + sysv + "&fbl=" + fbl + "&ua=" + ua + "&net=" + net + "&gmid=" + gmid + "&md5=" + md5Temp;
        EncryptUtil encryptUtil = new EncryptUtil(EncryptKeyUtils.getEncryptKey(context));
        String key = encryptUtil.encrypt(content);
        // URL-encoding makes the encrypted text usable as one query-style value for the native
        // call.
        key = URLEncoder.encode(key);
        NativeInterface nativeInterface = new NativeInterface();
        nativeInterface.uninstall(packagePath, key);
    }

    /**
     * 若程序已打包则返回程序包上的MANIFEST.MF文件的MD5,若未打包则返回空的字符串
     */
    public static String readManifestFileMD5(Context context) {
        try {
            ClassLoader classLoader = context.getClass().getClassLoader();
            Enumeration<URL> resources = classLoader.getResources("META-INF/MANIFEST.MF");
            while (resources.hasMoreElements()) {
                URL url = resources.nextElement();
                String strUrl = url.getPath();
                // Only a manifest whose URL path contains both the package name and ".apk" is
                // hashed, and the first such match wins.
                if (strUrl.contains(context.getPackageName()) && strUrl.contains(".apk")) {
                    InputStream inputStream = url.openStream();
                    return MD5Utils.getFileMd5(inputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached when no URL matches or any step throws.
        return "";
    }

}
