/*
 * Draws the step ring from two values that callers set: the title and a progress clamped to 0 to
 * 100. Each setter calls invalidate so onDraw repaints. Stroke and text sizes scale with screen
 * density, and the drawing fits the smaller side of the view.
 */
package com.velmero.walker.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home page's step ring: a circle, an arc for the progress (0 to 100 percent) and the title
 * text, such as "530步", in the middle.
 */
public class CircleWaveView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private String topTitle = "";
    private int progressValue;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#FFB300"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        invalidate();
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setProgressValue(int progressValue) {
        // Clamps input that is out of range: 130 becomes 100 and -5 becomes 0.
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float stroke = progressPaint.getStrokeWidth();
        // The stroke is taken off the radius so the ring stays inside the view. On a 300x200 px
        // view with a 24 px stroke, the radius is 100 - 24 = 76.
        float radius = Math.min(centerX, centerY) - stroke;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // The arc is inset by another stroke width, so its line, centred on the arc bounds, sits
        // inside the filled circle.
        arcRect.set(centerX - radius + stroke, centerY - radius + stroke, centerX + radius - stroke, centerY + radius - stroke);
        // Starts at the top (-90 degrees) and sweeps clockwise 3.6 degrees per percent, so 25
        // gives a quarter turn and 100 a full ring.
        canvas.drawArc(arcRect, -90, progressValue * 3.6f, false, progressPaint);
        if (topTitle != null) {
            // Moves the baseline by half of ascent plus descent so the text is centred vertically
            // on centerY.
            float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(topTitle, centerX, baseline, textPaint);
        }
    }
}
