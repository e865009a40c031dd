package com.pa.nightskyapps.moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ui.ColorIds;

/**
 * Draws a phase of the moon.
 * A non-negative phase type draws a fixed shape with an outline; a negative phase type
 * fills the lit part of the moon computed from the fractional phase value.
 */
public class MoonDayView extends View {

    /**
     * Paths and bounds are reused across draws; buildPath resets them each time.
     */
    private Path fillPath;
    private Path strokePath;
    private Paint fillPaint;
    private Paint strokePaint;
    private RectF bounds;
    private double phase = 0;
    private int phaseType = 0;

    public MoonDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private int getThemeColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    private void initPaints() {
        fillPath = new Path();
        strokePath = new Path();
        fillPaint = new Paint();
        fillPaint.setColor(getThemeColor(ColorIds.MOON_FILL));
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getThemeColor(ColorIds.MOON_OUTLINE));
        strokePaint.setAntiAlias(true);
        bounds = new RectF(0, 0, 256, 256);
    }

    private void buildPath(int x, int y, int size) {
        bounds.set(x, y, x + size, y + size);
        float strokeWidth;

        fillPath.reset();
        strokePath.reset();
        // Phase types 0 to 3 draw fixed shapes; any other non-negative value draws nothing but
        // still sets stroke width.
        if (phaseType >= 0) {
            /* A non-negative phase type draws one of the fixed shapes */
            if (phaseType == 0) {
                /* When phaseType is 0, only the circle outline is drawn */
                strokePath.addArc(bounds, 0, 360);
                strokePath.close();
            } else if (phaseType == 1) {
                /* When phaseType is 1, the right half circle is drawn */
                strokePath.addArc(bounds, 270, 180);
                strokePath.close();
                fillPath.addArc(bounds, 270, 180);
                fillPath.close();
            } else if (phaseType == 2) {
                /* When phaseType is 2, the full disc is drawn */
                fillPath.addOval(bounds, Path.Direction.CCW);
                fillPath.close();
                strokePath.addOval(bounds, Path.Direction.CCW);
                strokePath.close();
            } else if (phaseType == 3) {
                /* When phaseType is 3, the left half circle is drawn */
                fillPath.addArc(bounds, 90, 180);
                fillPath.close();
                strokePath.addArc(bounds, 90, 180);
                strokePath.close();
            }
            // Integer division: size 205 gives stroke width 25.
            strokeWidth = size / 8;
            strokePaint.setStrokeWidth(strokeWidth);
        } else {
            /* A negative phase type fills the lit part from the fractional phase */
            int conStartAngle = 0, innerSweepAngle, conBoundaryStartAngle;
            // Fractional part selects crescent width; phase is expected in 0 to 4, integer part
            // choosing the quarter.
            double apparition = phase - Math.floor(phase);
            if (phase < 2.0) {
                if (phase < 1.0) {
                    conStartAngle = 90;
                    conBoundaryStartAngle = 270;
                    innerSweepAngle = -180;
                } else {
                    conStartAngle = 90;
                    conBoundaryStartAngle = 270;
                    // In the waxing-gibbous range the fraction is inverted so the inner arc
                    // narrows as phase grows.
                    apparition = 1.0 - apparition;
                    innerSweepAngle = 180;
                }
            } else if (phase <= 3.0) {
                conStartAngle = 270;
                conBoundaryStartAngle = 90;
                innerSweepAngle = 180;
            } else {
                conStartAngle = 270;
                conBoundaryStartAngle = 90;
                apparition = 1.0 - apparition;
                innerSweepAngle = -180;
            }

            fillPath.addArc(bounds, conBoundaryStartAngle, 180);
            // Inner ellipse width is cos(fraction * pi/2) * size; fraction 0.5 and size 200 give
            // about 141.
            double phaseMoon = Math.cos(apparition * (Math.PI / 2)) * size;
            // Reuses bounds for the inner ellipse, centred horizontally at full height.
            bounds.set((float) (x + (size - phaseMoon) / 2), y, (float) (x + (size - phaseMoon) / 2 + phaseMoon), y + size);
            fillPath.addArc(bounds, conStartAngle, innerSweepAngle);
            fillPath.close();
        }
    }

    public void setPhase(double phase, int phaseName) {
        this.phase = phase;
        this.phaseType = phaseName;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        int padding = 10;
        // Ten percent padding each side: a 300 px view gives a 240 px shape.
        int pathSize = (Math.min(width, height)) * (100 - 2 * padding) / 100;
        buildPath((width - pathSize) / 2, (height - pathSize) / 2, pathSize);
        // Only fixed shapes get an outline; computed phases are filled only.
        if (phaseType >= 0) {
            canvas.drawPath(strokePath, strokePaint);
        }
        canvas.drawPath(fillPath, fillPaint);
    }
}
