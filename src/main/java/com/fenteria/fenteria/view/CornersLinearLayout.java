/*
 * LinearLayout that can clip its children to rounded corners. setRound stores the radius and
 * redraws, and dispatchDraw clips the canvas to a rounded rectangle of the view's current size
 * before the children draw.
 */
package com.fenteria.fenteria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose children are clipped to a rectangle with rounded corners of the radius given
 * to setRound (px); 0 leaves them square.
 */
public class CornersLinearLayout extends LinearLayout {
    /**
     * Reused on every draw instead of allocating per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * 0 by default, so nothing is clipped until setRound is called.
     */
    private float radius;

    public CornersLinearLayout(Context context) {
        super(context);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(float radius) {
        this.radius = radius;
        // Redraws so the new radius applies at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A negative radius is treated like 0.
        if (radius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        path.reset();
        // Rebuilt each draw so the clip follows size changes.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saved and restored so the clip ends with the children; the layout's own background is
        // drawn before dispatchDraw and is not rounded.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
