package com.ixvavel.gapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a thin rim circle with a bar drawn over it. The progress is given
 * in degrees (0 to 360). In spinning mode a bar of fixed length turns round the rim instead,
 * moving by the spin speed in degrees on each frame. An optional text is drawn in the middle.
 */
public class ProgressWheel extends View {

    /** Length in degrees of the turning bar in spinning mode. */
    private static final int SPIN_BAR_LENGTH = 60;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int barWidth = 20;
    private int rimWidth = 20;
    private int spinSpeed = 2;
    private int progress = 0;
    private boolean spinning = false;
    private String text = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(0xAA000000);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(0xAADDDDDD);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setBarWidth(int width) {
        barWidth = width;
        invalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    public void setRimWidth(int width) {
        rimWidth = width;
        invalidate();
    }

    public void setSpinSpeed(int speed) {
        spinSpeed = speed;
    }

    /** Starts the turning bar; it runs until a progress is set. */
    public void spin() {
        spinning = true;
        invalidate();
    }

    /** Shows this many degrees of the bar and ends spinning mode. */
    public void setProgress(int degrees) {
        spinning = false;
        progress = degrees;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        float inset = Math.max(barWidth, rimWidth) / 2f;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (spinning) {
            canvas.drawArc(circleBounds, progress - 90, SPIN_BAR_LENGTH, false, barPaint);
            progress = (progress + spinSpeed) % 360;
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        }
        if (text != null && text.length() > 0) {
            float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, circleBounds.centerX(), y, textPaint);
        }
    }
}
