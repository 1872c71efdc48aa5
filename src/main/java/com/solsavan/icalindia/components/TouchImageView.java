/*
 * Shows a drawable scaled down or up to fit the view and centred, then lets a two-finger pinch
 * zoom it between that fitted size and MAX_SCALE times it, and a one-finger drag pan it while
 * zoomed. One Matrix holds the whole transform. fit() rebuilds it whenever the drawable or the
 * view size changes, the pinch listener post-multiplies zoom around the pinch focus, and
 * onTouchEvent post-multiplies pans. The scale field tracks zoom relative to the fit, and both the
 * zoom limits and the pan rule read it.
 */
package com.solsavan.icalindia.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that shows its picture fitted to the view, which the user zooms with two fingers
 * (up to 5x) and pans with one.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 5f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the running scale stays within 1 to MAX_SCALE. For example,
                // at scale 4 a pinch factor of 1.5 becomes min(1.5, 5/4) = 1.25, giving 5. At
                // scale 1.2 a factor of 0.5 becomes max(1/1.2 ≈ 0.83, 0.5) ≈ 0.83, giving 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fit();
    }

    /** Centres the picture at the largest size that shows it whole, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        // imageMatrix can still be null here when the superclass constructor sets a drawable,
        // because field initialisers run after super(). A width of 0 means the view is not laid
        // out yet, and drawables with no intrinsic size report -1.
        if (imageMatrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The matrix was rebuilt from scratch, so any earlier zoom and pan are discarded.
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is up to date.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, outside a pinch, and only while zoomed past the
                // fitted size.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // Updated even when nothing pans, so a drag that follows a pinch starts from the
                // current finger position without a jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
