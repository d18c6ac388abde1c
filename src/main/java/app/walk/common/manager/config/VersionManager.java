/*
 * Eager singleton that keeps one new-version flag in SpHelper's preferences under the key
 * has_new_version.
 */
package app.walk.common.manager.config;

import app.walk.core.util.SpHelper;

public class VersionManager {

    private static final VersionManager INSTANCE = new VersionManager();

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads false when the flag was never written, because SpHelper defaults booleans to false.
     */
    public boolean hasNewVersion() {
        return SpHelper.getInstance().getBoolean("has_new_version");
    }

    public void setNewVersion(boolean hasNewVersion) {
        SpHelper.getInstance().putBoolean("has_new_version", hasNewVersion);
    }
}
