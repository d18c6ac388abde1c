/*
 * Singleton wrapper over one private SharedPreferences file, named walk, with typed get and put
 * calls. Missing keys read as 0, null or false.
 */
package app.walk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallatro.walk.WalkApplication;

public class SpHelper {

    private static final SpHelper INSTANCE = new SpHelper();

    public static SpHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Looked up on each call through the application context, so it only works after
        // WalkApplication.onCreate has stored that context.
        return WalkApplication.getContext().getSharedPreferences("walk", Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, but the next get in this process already sees
        // the new value.
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp().getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
