/*
 * Eager singleton exposing one ad_disabled preference flag, which reads as false until it is set.
 */
package app.walk.core.ad.manager;

import app.walk.core.util.SpHelper;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdDisabled() {
        return SpHelper.getInstance().getBoolean("ad_disabled");
    }
}
