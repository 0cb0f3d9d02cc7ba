package com.alderel.gamesdk.utils;

import android.content.Context;

public class EncryptKeyUtils {

    /**
     * The key is the app's package name, so each game using the SDK encrypts with its own key.
     */
    public static String getEncryptKey(Context context) {
        return context.getPackageName();
    }
}
