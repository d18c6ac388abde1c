/*
 * Thin wrapper around a platform Dialog tied to an Activity: build it through create, give it a
 * content view, then show and dismiss it.
 */
package app.walk.common.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class InviterDialog {

    private final Dialog dialog;

    /**
     * Private, so create is the only way to build one.
     */
    private InviterDialog(Activity activity) {
        dialog = new Dialog(activity);
    }

    public static InviterDialog create(Activity activity) {
        return new InviterDialog(activity);
    }

    public void setDialogView(View view) {
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
