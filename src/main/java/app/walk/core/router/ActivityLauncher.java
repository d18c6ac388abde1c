/*
 * Starts screens from the application context, either by class name or by URL. Every start adds
 * FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs.
 */
package app.walk.core.router;

import android.content.Intent;
import android.net.Uri;

import com.zallatro.walk.WalkApplication;

/**
 * 页面跳转
 */
public class ActivityLauncher {

    /**
     * The class name is resolved inside this app's package; a wrong name only fails when the
     * activity is started.
     */
    public static Intent buildIntent(String className) {
        return new Intent().setClassName(WalkApplication.getContext(), className);
    }

    public static void startActivity(Intent intent) {
        WalkApplication.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startActivity(String className) {
        startActivity(buildIntent(className));
    }

    public static void startActivityByName(String className) {
        startActivity(className);
    }

    /**
     * 用浏览器打开链接
     */
    public static void openUrl(String url) {
        // Uses the same flagged start; if no installed app handles the URL, startActivity throws.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
