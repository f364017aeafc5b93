package com.brivemex.techdemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User data kept in SharedPreferences. "mail" holds the login user id, the one sent
 * to the server as usuario.
 */
public class UserPreference {

    private static final String PREFERENCES = "user_preference";
    private static final String KEY_MAIL = "mail";
    private static final String KEY_NAME = "name";
    private static final String KEY_PASS = "pass";
    private static final String KEY_CHANGE_PASS = "change_pass";
    private static final String KEY_MEMORY_CACHE = "memory_cache";
    private static final String KEY_MEMORY_MAX = "memory_max";
    private static final String KEY_MEMORY_USED = "memory_used";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Never null: "" until a user has logged in.
     */
    public static String getMail(Context context) {
        return getPreferences(context).getString(KEY_MAIL, "");
    }

    public static void setMail(Context context, String mail) {
        getPreferences(context).edit().putString(KEY_MAIL, mail).apply();
    }

    /**
     * Name of the technician, "" when unknown.
     */
    public static String getName(Context context) {
        return getPreferences(context).getString(KEY_NAME, "");
    }

    public static void setName(Context context, String name) {
        getPreferences(context).edit().putString(KEY_NAME, name).apply();
    }

    /**
     * True when the server asked the user to change the password. false by default.
     */
    public static boolean changePass(Context context) {
        return getPreferences(context).getBoolean(KEY_CHANGE_PASS, false);
    }

    public static void setChangePass(Context context, boolean changePass) {
        getPreferences(context).edit().putBoolean(KEY_CHANGE_PASS, changePass).apply();
    }

    public static void setPass(Context context, String pass) {
        getPreferences(context).edit().putString(KEY_PASS, pass).apply();
    }

    public static void setMemoryCache(Context context, int memoryCache) {
        getPreferences(context).edit().putInt(KEY_MEMORY_CACHE, memoryCache).apply();
    }

    public static void setMemoryMax(Context context, int memoryMax) {
        getPreferences(context).edit().putInt(KEY_MEMORY_MAX, memoryMax).apply();
    }

    /**
     * -1 while nothing has been stored.
     */
    public static int getMemoryUsed(Context context) {
        return getPreferences(context).getInt(KEY_MEMORY_USED, -1);
    }

    public static void setMemoryUsed(Context context, int memoryUsed) {
        getPreferences(context).edit().putInt(KEY_MEMORY_USED, memoryUsed).apply();
    }
}
