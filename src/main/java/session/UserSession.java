/*
 * Wraps one private SharedPreferences file opened through the application context; the object
 * keeps only the preferences, not the Context it was given. Values are written one key at a time
 * through put and read back by getters that share the private get helper. Absent keys fall back to
 * an empty string, "false" for the two wallet flags, or "0" for the amount limits.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user, kept in SharedPreferences; every getter returns a non-null default. */
public class UserSession {
    public static final String PREFS = "user_session";
    public static final String FIRST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";
    public static final String USER_ID = "userid";
    public static final String AUTH_TOKEN = "token";
    public static final String SESSION_KEY = "session";
    public static final String USERNAME = "username";
    public static final String LOCATION = "location";
    public static final String MAIN_WALLET = "mainwallet";
    public static final String DMR_WALLET = "dmrwallet";
    public static final String MIN_AMOUNT = "minamount";
    public static final String MAX_AMOUNT = "maxamount";

    private final SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores one value (null removes it); sign-in and the wallet refresh write through this. */
    public void put(String key, String value) {
        // apply() updates the in-memory copy at once, so a getter called right after sees the new
        // value, while the disk write happens in the background.
        preferences.edit().putString(key, value).apply();
    }

    private String get(String key, String fallback) {
        // Reading with a null default lets an absent key be told apart from a stored value, so
        // each getter can supply its own fallback.
        String value = preferences.getString(key, null);
        return value == null ? fallback : value;
    }

    public String getFirstName() {
        return get(FIRST_NAME, "");
    }

    public String getLastName() {
        return get(LAST_NAME, "");
    }

    public String getUserId() {
        return get(USER_ID, "");
    }

    public String getAuthToken() {
        return get(AUTH_TOKEN, "");
    }

    public String getSessionKey() {
        return get(SESSION_KEY, "");
    }

    public String getUsername() {
        return get(USERNAME, "");
    }

    public String getLocation() {
        return get(LOCATION, "");
    }

    /** "true" when the main wallet may be loaded. */
    public String getMainWalletStatus() {
        return get(MAIN_WALLET, "false");
    }

    /** "true" when the DMR wallet may be loaded. */
    public String getDmrWalletStatus() {
        return get(DMR_WALLET, "false");
    }

    public String getMinAmount() {
        // Both limits are stored and returned as text, so callers must parse them; "0" is what
        // they get when no limit was saved.
        return get(MIN_AMOUNT, "0");
    }

    public String getMaxAmount() {
        return get(MAX_AMOUNT, "0");
    }
}
