/*
 * Stores the security key and the account in two separate private SharedPreferences files, each
 * named after the key it holds. The Context is kept in a static field. getLoginInfo reads back
 * only the security key. init must run first, since every other method dereferences context.
 */
package vulture.util;

import android.content.Context;
import android.content.SharedPreferences;

import vulture.api.types.Uris;

public class LoginInfoUtil {

    private static Context context;

    private static String SECURITY_KEY = "security_key";

    private static String ACCOUNT = "account";

    public static void storeLoginInfo() {
        // Stores only the key from Uris; the account is left untouched.
        storeSK(Uris.getSecurityKey());
    }

    /**
     * 存储安全密钥
     */
    private static void storeSK(String sk) {
        SharedPreferences.Editor sharedPreferencesEditor =
                context.getSharedPreferences(SECURITY_KEY, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString(SECURITY_KEY, sk);
        // commit writes synchronously and returns a success flag, which is ignored here.
        sharedPreferencesEditor.commit();
    }

    private static void storeAccount(String account) {
        SharedPreferences.Editor sharedPreferencesEditor =
                context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString(ACCOUNT, account);
        sharedPreferencesEditor.commit();
    }

    /**
     * 获取存储的登录信息
     */
    public static LoginInfo getLoginInfo() {
        LoginInfo loginInfo = null;

        SharedPreferences sharedPreferences = context.getSharedPreferences(SECURITY_KEY, Context.MODE_PRIVATE);
        String sk = sharedPreferences.getString(SECURITY_KEY, null);
        // A missing or empty key yields null instead of a LoginInfo.
        if (sk != null && !sk.isEmpty()) {
            loginInfo = new LoginInfo();
            loginInfo.setSecurityKey(sk);
        }

        return loginInfo;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void storeLoginInfo(String securityKey, String account) {
        // A null or whitespace-only key stores nothing, and the account is not stored either.
        if (securityKey != null && securityKey.trim().length() > 0) {
            storeSK(securityKey);
            storeAccount(account);
        }

    }

}
