/*
 * Static helpers for converting dp to pixels from system display metrics, reading the installed
 * version name, and copying text to the clipboard.
 */
package app.walk.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.zallatro.walk.WalkApplication;

public class DensityUtil {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // Full display width from system resources, not the width of any window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns an empty string if the package lookup fails, which VersionChecker then treats as
     * differing from the server's version.
     */
    public static String getVersionName() {
        Context context = WalkApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; the copied content is the text argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
