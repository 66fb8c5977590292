/*
 * Stores an administrator's name and phone number as strings in a private preferences file named
 * from the app package. Each setter writes one key with apply(), and clearAdmin blanks both keys
 * by writing empty strings rather than removing them.
 */
package com.valvirex.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import android.utils.ObjectUtils;

/**
 * 用来保存管理员的信息
 */
public class AdminPreferences {
    
    private SharedPreferences prefs;
    
    private final String prefsSuffix="_cmr_prefrences";

    private final String adminNameKey = "cmr_admin_name";

    private final String adminPhoneKey = "cmr_admin_phone";

    public AdminPreferences(Context context) {
        // The file name is the package name with the fixed suffix appended, so every instance
        // created for the same package reads and writes the same file.
        this.prefs = context.getSharedPreferences(context.getPackageName().concat(prefsSuffix),
                Context.MODE_PRIVATE);
    }
      
    public String getAdminName() {
        return prefs.getString(adminNameKey, "");
    }

    public void setAdminName(String adminName) {
        // The value goes through ObjectUtils.toStringOrDefault with an empty default before it is
        // stored; the getter also returns an empty string when the key was never written.
        prefs.edit().putString(adminNameKey, ObjectUtils.toStringOrDefault((Object)adminName, "")).apply();
    }

    public String getAdminPhone() {
        return prefs.getString(adminPhoneKey, "");
    }

    public void setAdminPhone(String adminPhone) {
        prefs.edit().putString(adminPhoneKey, ObjectUtils.toStringOrDefault((Object)adminPhone, "")).apply();
    }
    
    public void clearAdmin() {
        setAdminName("");
        setAdminPhone("");
    }
    
    /**
     * Returns an empty string for null, empty or whitespace-only input; otherwise it wraps the
     * untrimmed name, so " ab " gives "( ab )".
     */
    public static String wrapInParentheses(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
          } else {
            return "(" + name + ")";
          }
    }

}
