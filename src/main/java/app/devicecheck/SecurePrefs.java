/*
 * Wraps one private SharedPreferences file. The constructor removes every blocked name before any
 * value can be read, and each later write commits at once.
 */
package app.devicecheck;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences store. Entries under the blocked names are removed when it opens.
 */
public class SecurePrefs {
    public static final String dirPath = "/shared_prefs/";
    public final SharedPreferences prefs;

    public SecurePrefs(Context context, String name, String[] blockedNames) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String blocked : blockedNames) {
            editor.remove(blocked);
        }
        // commit writes synchronously, so the blocked names are gone from storage before the
        // constructor returns.
        editor.commit();
    }

    public String getValue(String name) {
        // Returns null when the name is absent.
        return prefs.getString(name, null);
    }

    public void putValue(String name, String value) {
        // Each write opens a new editor and commits synchronously, blocking the caller until it is
        // stored.
        prefs.edit().putString(name, value).commit();
    }

    public void removeValue(String name) {
        prefs.edit().remove(name).commit();
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }
}
