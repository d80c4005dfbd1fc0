/*
 * Draws the background fill and then the image inside a rounded-rectangle clip that covers the
 * whole view. The corner radius and fill colour are plain state read by onDraw, and each setter
 * invalidates the view so the change shows on the next draw.
 */
package com.wa.sdk.wa.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rounded rectangle, filled with a colour behind the image.
 */
public class RoundImageView extends ImageView {

    /**
     * The path, rect and paint are reused on every draw rather than created each time.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A radius of 0 gives square corners.
     */
    private int cornerRadius = 0;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Radius in pixels.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds span the full view and ignore padding.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The same radius is used on both axes, so the corners are circular arcs.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving before the clip and restoring after the image limits the clip to this view's own
        // drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        // The fill is drawn first, so the image is painted over it.
        canvas.drawRect(bounds, fillPaint);
        super.onDraw(canvas);
        canvas.restore();
    }
}
