/*
 * Stand-in for the ad SDK's feed ad view: loadAd() shows a plain grey box with the word 广告 at
 * the given width. It fetches nothing.
 */
package com.lushi.scratch.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PollStreamAdView extends FrameLayout {

    private int adWidth;

    public PollStreamAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdType(String adType) {
    }

    public void setAdCodeID(String adCodeId) {
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void loadAd() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("广告");
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams(adWidth, adWidth / 4));
    }
}
