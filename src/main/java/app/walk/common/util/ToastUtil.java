/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package app.walk.common.util;

import android.widget.Toast;

import com.zallatro.walk.WalkApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(WalkApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
