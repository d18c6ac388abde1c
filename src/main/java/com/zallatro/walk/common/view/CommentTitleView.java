/*
 * Horizontal title bar built in code from a back text view followed by a title taken from the
 * android:text attribute of the XML tag. Back taps go to an optional listener, which is a class
 * with an empty default method, so callers override only what they need.
 */
package com.zallatro.walk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：返回按钮加上 android:text 给出的标题
 */
public class CommentTitleView extends LinearLayout {

    public final TextView backView;
    private OnTitleClickListener titleClickListener;

    public static class OnTitleClickListener {
        public void onBackClick(View v) {
        }
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText("〈 返回");
        // Padding is given in raw pixels, not dp.
        backView.setPadding(30, 30, 30, 30);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set after construction.
                if (titleClickListener != null) {
                    titleClickListener.onBackClick(v);
                }
            }
        });
        addView(backView);
        TextView titleView = new TextView(context);
        // getAttributeValue returns the raw attribute string, so a literal title shows as written
        // and a resource reference is not looked up. attrs must be non-null, which holds when the
        // view is inflated from XML.
        titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        // The size is in sp, the default unit of setTextSize.
        titleView.setTextSize(18);
        addView(titleView);
    }

    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }
}
