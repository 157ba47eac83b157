/*
 * Max is fixed at 100 and the constructor ignores the XML attributes, unlike the library, which
 * reads max, colours and ring width from them and offers setMax.
 */
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for HotBitmapGG's RingProgressBar: the library is served only from JitPack, not from
 * Maven Central. A ring whose arc, drawn clockwise from the top, shows progress out of 100; the
 * listener hears when progress reaches 100. setProgress may be called from any thread.
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;
    private volatile OnProgressListener onProgressListener;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(Color.parseColor("#2196F3"));
    }

    public synchronized void setProgress(int progress) {
        int previous = this.progress;
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
        OnProgressListener listener = onProgressListener;
        if (this.progress == MAX && previous < MAX && listener != null) {
            listener.progressToComplete();
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, ringPaint);
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }

    public interface OnProgressListener {

        void progressToComplete();
    }
}
