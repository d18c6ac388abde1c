/*
 * Draws a ring: a light grey full circle as the track, then an arc in the app style colour whose
 * sweep is proportional to progress.
 */
package com.zallatro.walk.stepcount.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.yingyb.lljs.R;

/**
 * 圆环进度条，进度 0..100
 */
public class RoundProgressBar extends View {

    public int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width. For example, a view 120 px wide gives a stroke of
        // 10 and an oval from 10 to 110; the inset keeps the stroke inside the view.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.app_style));
        // Starts at -90 degrees, the top, and sweeps clockwise, so progress 25 gives a 90 degree
        // arc. Values are not clamped.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
