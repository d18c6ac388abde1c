/*
 * Stand-in for the ad SDK's screen helper: the screen width from the display metrics.
 */
package com.lushi.scratch.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
