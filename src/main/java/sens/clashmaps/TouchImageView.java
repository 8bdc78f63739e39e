/*
 * Keeps one Matrix that maps the drawable's intrinsic rectangle onto the view. onSizeChanged
 * resets it to a centred fit with zoom 1, then pinches from the ScaleGestureDetector and
 * one-finger moves in onTouchEvent post scale and translate onto it. After each change keepInside
 * shifts it back so the picture is centred or covers the view. canScrollHorizontally reads the
 * same mapped rectangle, so a parent pager can tell whether the picture still has room to pan.
 */
package sens.clashmaps;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted to the view; a pinch zooms it up to MAX_ZOOM times, and a one-finger
 * drag pans it while zoomed, kept within the picture's edges.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted picture: 1 means fitted, and onScale keeps it within
     * 1..MAX_ZOOM.
     */
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom and turns it back into a step, e.g. zoom 3.5 and a
                // gesture factor of 1.5 give min(4, 5.25) / 3.5 ≈ 1.14; at zoom 1 a pinch inward
                // gives 1, so the picture never shrinks below the fit.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        matrix.setRectToRect(pictureRect(), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && zoom > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInside();
        }
        // Updated on every event, DOWN included, so each move pans only by the distance since the
        // previous event.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF shown = shownRect();
        // The half-pixel margin keeps float rounding at a flush edge from reporting room to
        // scroll.
        return direction < 0 ? shown.left < -0.5f : shown.right > getWidth() + 0.5f;
    }

    private RectF pictureRect() {
        Drawable drawable = getDrawable();
        return drawable == null ? new RectF() : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private RectF shownRect() {
        RectF shown = pictureRect();
        matrix.mapRect(shown);
        return shown;
    }

    /** Centres the picture along an axis where it is smaller than the view, else closes any gap at its edges. */
    private void keepInside() {
        RectF shown = shownRect();
        matrix.postTranslate(offset(shown.left, shown.right, getWidth()), offset(shown.top, shown.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            // Centres it: size 100 with the picture at 10..60 gives (100 - 10 - 60) / 2 = 15,
            // moving it to 25..75.
            return (size - start - end) / 2;
        }
        // With start 20, end 220 and size 100 it returns -20, so the left edge meets the view's;
        // with no gap it returns 0.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
