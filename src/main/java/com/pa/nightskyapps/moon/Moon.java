/*
 * Custom view that draws the moon's lit shape by combining a moon image with ovals and half-view
 * rectangles. Each onDraw builds a MoonPhaseCalculator from the stored calendar, scales the image
 * to the view and picks one of four routines by the sign and size of the illumination ratio. Some
 * routines erase the dark part from the drawn image; others paint the lit shape first and draw the
 * image only inside it. Both bitmaps are freed on detach and reloaded or rebuilt after the view is
 * attached again.
 */
package com.pa.nightskyapps.moon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.moonphase.MoonPhaseCalculator;
import app.ui.DrawableIds;
import app.ui.Styleables;

import java.util.Calendar;

public class Moon extends View implements View.OnAttachStateChangeListener {

    /**
     * Date the phase is computed for; it holds the current time until setCalendar replaces it.
     */
    private Calendar calendar;
    private Bitmap moonBitmap;
    private boolean withBlur = false;
    private float blurRatio = 0.1f;
    /**
     * moonBitmap scaled to the view size; it is rebuilt when the size changes or after it has been
     * recycled.
     */
    private Bitmap maskBitmap;
    private MoonPhaseCalculator moonCalc;
    private String phaseName;
    /**
     * Canvas passed to the current onDraw; the draw helpers paint into it, and it is only
     * meaningful during that call.
     */
    private Canvas drawCanvas;

    /**
     * Size maskBitmap was last scaled to, so that redraws at the same size skip rescaling.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public Moon(Context context, @Nullable AttributeSet set) {
        super(context, set);
        calendar = Calendar.getInstance();
        withBlur = false;
        blurRatio = 0.1f;
        initFromAttributes(context, set);
    }

    private void scaleMask(int width, int height) {
        // If the mask is already the correct size, skip this work.
        if (maskBitmap != null && width == cachedWidth && height == cachedHeight) return;

        if (maskBitmap != null) {
            maskBitmap.recycle();
        }

        // moonBitmap is freed on detach and loaded again on attach.
        maskBitmap = Bitmap.createScaledBitmap(moonBitmap, width, height, false);
        cachedWidth = width;
        cachedHeight = height;
    }

    /**
     * Recycles the bitmaps held by this view.
     */
    private void recycleBitmaps() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (moonBitmap != null) {
            moonBitmap.recycle();
            moonBitmap = null;
        }
    }

    private void drawMoon() {
        int width = getWidth();
        int height = getHeight();
        // A view that has not been laid out has zero size, and the image cannot be scaled to zero,
        // so drawing waits for layout.
        if (width <= 0 || height <= 0) return;

        scaleMask(width, height);

        moonCalc = new MoonPhaseCalculator(calendar);
        // Dividing by 100 turns e.g. 25 into 0.25; the sign and size of this ratio choose the
        // routine below.
        double illuminationRatio = moonCalc.getIllumination()/100.0;

        double radiusRatio = 1.0;   // The moon fills the view horizontally

        // Each half uses integer division before min, e.g. a 201 by 300 view gives radius 100.
        float radius = (float) (Math.min(width / 2, height / 2) * radiusRatio);

        if (illuminationRatio > 0) {
            if (illuminationRatio <= 0.5) {
                //right crescent
                drawRightCrescent(width, height, radius, illuminationRatio);
            } else {
                //left crescent
                drawLeftCrescent(width, height, radius, illuminationRatio);
            }
        } else {
            if (illuminationRatio < -0.5) {
                //left phase
                drawLeftPhase(width, height, radius, illuminationRatio);
            } else {
                //full
                drawFullPhase(width, height, radius, illuminationRatio);
            }
        }
    }

    /**
     * Handles ratios below -0.5: paints an oval plus the left half, then draws the image with
     * SRC_IN so it shows only there. With |ratio| 0.75, radius 100 and width 200, the oval spans x
     * 50 to 150, so 0 to 150 is lit.
     */
    private void drawLeftPhase(int width, int height, float radius, double illuminationRatio) {

        float blurSize = blurRatio * radius;
        Paint moonPaint = new Paint();
        if (withBlur) moonPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        RectF circleRect = new RectF();
        double xOffset = (width / 2d) + radius - (radius * 2 * Math.abs(illuminationRatio));
        circleRect.set((float) xOffset, (height / 2f) - radius, (float) ((width / 2.0) - radius + (2 * radius * Math.abs(illuminationRatio))), (height / 2f) + radius);
        drawCanvas.drawOval(circleRect, moonPaint);
        //Cover the left half with a rect slightly taller than the oval.
        drawCanvas.drawRect(0, (height / 2f) - radius - 8, width / 2f, (height / 2f) + radius + 8, moonPaint);

        // The unblurred copy, shifted by the blur size, keeps the inner side of the soft edge
        // fully opaque, so only the outer border fades.
        if (withBlur) {
            moonPaint.setMaskFilter(null);
            circleRect.offset(-blurSize, 0);
            drawCanvas.drawOval(circleRect, moonPaint);
            drawCanvas.drawRect(0, (height / 2f) - radius - 8, (width / 2f) - blurSize, (height / 2f) + radius + 8, moonPaint);
        }

        //xfer mode
        moonPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawCanvas.drawBitmap(maskBitmap, 0, 0, moonPaint);
    }

    /**
     * Handles ratios from -0.5 through 0: draws the whole image, then uses DST_OUT to erase the
     * right half and a centred oval. With |ratio| 0.25, radius 100 and width 200, the oval spans
     * 50 to 150 and 0 to 50 stays lit; at 0 the oval covers the whole disc.
     */
    private void drawFullPhase(int width, int height, float radius, double illuminationRatio) {
        float blurSize = blurRatio * radius;
        Paint moonPaint = new Paint();
        //draw image
        drawCanvas.drawBitmap(maskBitmap, 0, 0, new Paint());

        //change xfer mode
        moonPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (withBlur) moonPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        drawCanvas.drawRect(width / 2, (height / 2f) - radius - 8, width, (height / 2f) + radius + 8, moonPaint);

        //draw oval
        RectF circleRect = new RectF();
        circleRect.set((float) ((width / 2.0) - radius + (2 * radius * Math.abs(illuminationRatio))),
                (height / 2f) - radius - 8, (float) ((width / 2.0) + radius - (2 * radius * Math.abs(illuminationRatio))),
                (height / 2f) + radius + 8);
        drawCanvas.drawOval(circleRect, moonPaint);

        // Repeats the erase without blur, shifted right by the blur size, so the erased area is
        // solid inside the soft edge.
        if (withBlur) {
            moonPaint.setMaskFilter(null);
            circleRect.offset(blurSize, 0);
            drawCanvas.drawOval(circleRect, moonPaint);
            drawCanvas.drawRect(width / 2 + blurSize, (height / 2f) - radius - 8, width, (height / 2f) + radius + 8, moonPaint);
        }
    }

    /**
     * Handles ratios above 0 up to 0.5: draws the image, then uses DST_OUT to erase a centred oval
     * and the left half. With ratio 0.25, radius 100 and width 200, the oval spans 50 to 150 and
     * 150 to 200 stays lit.
     */
    private void drawRightCrescent(int width, int height, float radius, double illuminationRatio) {
        Paint moonPaint = new Paint();
        drawCanvas.drawBitmap(maskBitmap, 0, 0, moonPaint);

        moonPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Under DST_OUT only the paint's alpha counts, so this opaque colour erases completely.
        moonPaint.setColor(Color.BLACK);

        float blurSize = blurRatio * radius;

        if (withBlur) moonPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        RectF circleRect = new RectF();
        circleRect.set((float) ((width / 2.0) - radius + (2 * radius * illuminationRatio)),
                (height / 2f) - radius - 8, (float) ((width / 2.0) + radius - (2 * radius * illuminationRatio)),
                (height / 2f) + radius + 8);
        drawCanvas.drawOval(circleRect, moonPaint);
        drawCanvas.drawRect(0, (height / 2f) - radius - 8, width / 2f, (height / 2f) + radius + 8, moonPaint);

        if (withBlur) {
            circleRect.offset(-blurSize, 0);
            moonPaint.setMaskFilter(null);
            drawCanvas.drawOval(circleRect, moonPaint);
            drawCanvas.drawRect(0, (height / 2f) - radius - 8, (width / 2f) - blurSize, (height / 2f) + radius + 8, moonPaint);
        }
    }

    /**
     * Handles ratios above 0.5: paints the centred oval and the right half in white, then draws
     * the image with SRC_IN. With ratio 0.75, radius 100 and width 200, the oval spans 50 to 150,
     * so 50 to 200 is lit.
     */
    private void drawLeftCrescent(int width, int height, float radius, double illuminationRatio) {
        float blurSize = blurRatio * radius;
        Paint moonPaint = new Paint();

        moonPaint.setColor(Color.WHITE);
        if (withBlur) moonPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL));
        RectF circleRect = new RectF();
        circleRect.set((float) ((width / 2.0) + radius - (2 * radius * illuminationRatio)),
                (height / 2f) - radius, (float) ((width / 2.0) - radius + (2 * radius * illuminationRatio)),
                (height / 2f) + radius);
        drawCanvas.drawOval(circleRect, moonPaint);
        drawCanvas.drawRect(width / 2, (height / 2f) - radius - 8, width, (height / 2f) + radius + 8, moonPaint);


        if (withBlur) {
            circleRect.offset(blurSize, 0);
            moonPaint.setMaskFilter(null);
            drawCanvas.drawOval(circleRect, moonPaint);
            drawCanvas.drawRect((width / 2) + blurSize, (height / 2f) - radius - 8, width, (height / 2f) + radius + 8, moonPaint);
        }

        //xfer mode
        moonPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawCanvas.drawBitmap(maskBitmap, 0, 0, moonPaint);
    }

    private void initFromAttributes(Context context, @Nullable AttributeSet attrs) {
        //Get Mask
        moonBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.MOON);

        // Render this view in a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //Get Attrs
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.MOON_VIEW);
        // The attribute defaults are blur on and ratio 0.1, so withBlur becomes true when the
        // layout omits it, whatever the constructor set.
        withBlur = a.getBoolean(Styleables.WITH_BLUR, true);
        blurRatio = a.getFloat(Styleables.BLUR_RATIO, 0.1f);
        a.recycle();

        // Registers this view for its own attach and detach callbacks, which free and reload the
        // bitmaps.
        addOnAttachStateChangeListener(this);
    }

    public float getBlurRatio() {
        return blurRatio;
    }

    public String getPhaseString() {
        // phaseName is only set by setCalendar, so setCalendar must be called before this.
        return phaseName.toUpperCase();
    }

    public boolean getWithBlur() {
        return withBlur;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawCanvas = canvas;
        drawMoon();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square of the smaller measured side, e.g. 300 by 200 becomes 200 by 200, so the
        // round image fits.
        int smallEdge = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(smallEdge,smallEdge);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (moonBitmap == null) {
            moonBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.MOON);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Bitmaps are freed on detach; onViewAttachedToWindow loads the source image again.
        recycleBitmaps();
    }

    public void setBlurRatio(float blurRatio) {
        this.blurRatio = blurRatio;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        // Computes the phase name now for getPhaseString; drawMoon still builds its own calculator
        // from this calendar on each draw.
        moonCalc = new MoonPhaseCalculator(this.calendar);
        phaseName = moonCalc.getPhaseName(moonCalc.getPhaseIndex());
    }

    public void setWithBlur(boolean withBlur) {
        this.withBlur = withBlur;
        this.invalidate();
    }
}
