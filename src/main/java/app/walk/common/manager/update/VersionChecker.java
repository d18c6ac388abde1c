/*
 * Fetches the server's version info and compares its version_name with the installed version name.
 * The outcome is stored through VersionManager and then reported to the caller's callback, where a
 * newer version arrives as onFailure with code 0 and a message that carries the server's version
 * name.
 */
package app.walk.common.manager.update;

import app.walk.common.manager.config.VersionManager;
import app.walk.common.support.callback.ResultCallback;
import app.walk.core.util.DensityUtil;
import app.walk.core.util.HttpHelper;

import java.util.Map;

/**
 * 检查更新：已是最新时 onSuccess；有新版本时记下，并以提示语结束于 onFailure
 */
public class VersionChecker {

    public static void checkUpdate(int type, final ResultCallback callback) {
        HttpHelper.request("app/version", Map.class, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                String versionName = String.valueOf(((Map) object).get("version_name"));
                // This is a plain string comparison, not an ordering, so any difference counts as
                // new; an older server name does, and so does an empty local name after a failed
                // package lookup. A missing version_name becomes the text "null" through
                // String.valueOf.
                boolean hasNew = !versionName.equals(DensityUtil.getVersionName());
                VersionManager.getInstance().setNewVersion(hasNew);
                if (hasNew) {
                    callback.onFailure(0, "发现新版本 " + versionName);
                } else {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Passes network and server failures through unchanged, so code 0 can mean either
                // a new version or an HttpHelper error.
                callback.onFailure(errCode, errMsg);
            }
        });
    }
}
