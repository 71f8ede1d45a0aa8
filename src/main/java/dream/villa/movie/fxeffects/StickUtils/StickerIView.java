/*
 * Draws a dashed border round an overlay's content while its handles show, and turns one-finger
 * touches into a move, a scale-and-rotate or a removal. ACTION_DOWN picks the mode from where the
 * finger lands and records the starting transform; ACTION_MOVE adds raw-pointer deltas to those
 * start values once past the touch slop; ACTION_UP removes the overlay or reports a tap.
 */
package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dream.villa.movie.fxeffects.R;

/**
 * Movable overlay: a content view (getMainView()) inside a border, with a delete handle at the
 * top-left corner and a scale/rotate handle at the bottom-right corner.
 * Children: 0 = content view, 1 = delete handle, 2 = scale handle.
 */
public abstract class StickerIView extends FrameLayout {
    /**
     * Bounds for scaleX/scaleY in a scale drag; a drag past them stops at the bound, e.g. a 6x
     * request gives 5.
     */
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DELETE = 3;

    /**
     * Half the side of each square handle, in px (12dp); also the margin round the content, so
     * each handle is centred on a content corner.
     */
    private final int handleRadius;
    private final int touchSlop;
    private final View deleteHandle;
    private final View scaleHandle;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = MODE_NONE;
    private boolean moved;
    /**
     * Screen positions at ACTION_DOWN; raw coordinates are used because the view's own
     * translation, scale and rotation change during the drag and would shift its local
     * coordinates.
     */
    private float downRawX, downRawY;
    private float startTranslationX, startTranslationY, startScale, startRotation;
    // Pointer and centre positions in parent coordinates at the start of a scale drag.
    private float startPointX, startPointY, centerX, centerY;

    public StickerIView(Context context) {
        super(context);
        handleRadius = dp(12);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1.5f));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{dp(6), dp(4)}, 0));

        deleteHandle = handle(context, R.drawable.ic_delete);
        addView(deleteHandle, new LayoutParams(2 * handleRadius, 2 * handleRadius,
                Gravity.TOP | Gravity.START));
        scaleHandle = handle(context, R.drawable.ic_scale);
        addView(scaleHandle, new LayoutParams(2 * handleRadius, 2 * handleRadius,
                Gravity.BOTTOM | Gravity.END));
    }

    private static View handle(Context context, int resId) {
        ImageView handle = new ImageView(context);
        handle.setImageResource(resId);
        return handle;
    }

    protected abstract View getMainView();

    /** Subclasses call this once, after creating their content view. */
    protected void addMainView(int width, int height) {
        // The handleRadius margin on every side leaves room for the half of each handle that
        // sticks out past the content's corner.
        LayoutParams lp = new LayoutParams(width, height);
        lp.setMargins(handleRadius, handleRadius, handleRadius, handleRadius);
        // getMainView() must already return the content here, so a subclass assigns its content
        // field before calling this; index 0 keeps both handles drawn over it.
        addView(getMainView(), 0, lp);
    }

    protected int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Hides border and handles; safe to call repeatedly. */
    public void setControlsHiden() {
        deleteHandle.setVisibility(INVISIBLE);
        scaleHandle.setVisibility(INVISIBLE);
        // The border is drawn in dispatchDraw(), so the whole overlay is redrawn, not only the
        // handles.
        invalidate();
    }

    public void setControlsVisible() {
        deleteHandle.setVisibility(VISIBLE);
        scaleHandle.setVisibility(VISIBLE);
        invalidate();
    }

    private boolean controlsVisible() {
        return deleteHandle.getVisibility() == VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Border goes under the children, so the handles sit on top of its corners.
        if (controlsVisible()) {
            // The stroke is centred on the rectangle, so this inset puts its inner edge on the
            // content's margin line; e.g. handleRadius 24 px and stroke 3 px give an inset of
            // 22.5, the stroke covering 21 to 24.
            float inset = handleRadius - borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
        super.dispatchDraw(canvas);
    }

    private boolean hits(View handle, float x, float y) {
        // Each handle's hit area grows by a quarter of its side on every side; at a 24 px radius
        // the 48 px handle answers to a 72 px square.
        int slop = handleRadius / 2;
        return x >= handle.getLeft() - slop && x <= handle.getRight() + slop
                && y >= handle.getTop() - slop && y <= handle.getBottom() + slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Handles only react while they are shown.
                if (controlsVisible() && hits(deleteHandle, x, y)) {
                    mode = MODE_DELETE;
                } else if (controlsVisible() && hits(scaleHandle, x, y)) {
                    mode = MODE_SCALE;
                } else {
                    mode = MODE_MOVE;
                }
                setControlsVisible();
                moved = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                startScale = getScaleX();
                startRotation = getRotation();
                // Maps the down point and view centre through the current transform; adding
                // left/top gives parent coordinates, so a scale drag works from the overlay's
                // visible position.
                float[] points = {x, y, getWidth() / 2f, getHeight() / 2f};
                getMatrix().mapPoints(points);
                startPointX = getLeft() + points[0];
                startPointY = getTop() + points[1];
                centerX = getLeft() + points[2];
                centerY = getTop() + points[3];
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!moved && Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                }
                if (!moved) {
                    return true;
                }
                if (mode == MODE_MOVE) {
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                } else if (mode == MODE_SCALE) {
                    // The pointer in parent coordinates is the start point plus the raw delta; the
                    // centre stays put because only scale and rotation change, and they pivot on
                    // it.
                    scaleAndRotate(startPointX + dx - centerX, startPointY + dy - centerY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that began on the delete handle removes the overlay on lift whether or
                // not the finger moved; moving does nothing.
                if (mode == MODE_DELETE) {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                } else if (mode == MODE_MOVE && !moved) {
                    // The click listener hides every overlay's handles; a tap keeps this one's.
                    performClick();
                    setControlsVisible();
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    /** (px, py): pointer position relative to the overlay centre, in parent coordinates. */
    private void scaleAndRotate(float px, float py) {
        float sx = startPointX - centerX;
        float sy = startPointY - centerY;
        double startDistance = Math.hypot(sx, sy);
        // A down point within 1 px of the centre gives no usable distance or angle, so the drag is
        // ignored.
        if (startDistance < 1) {
            return;
        }
        // Scale follows the pointer's distance from the centre, e.g. start scale 1.0, start
        // distance 100 px and current distance 150 px give 1.5.
        float scale = (float) (startScale * Math.hypot(px, py) / startDistance);
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // Adds the angle the pointer sweeps round the centre, e.g. start vector (100, 0) and
        // current (0, 100) add 90 degrees; the result isn't wrapped to 0–360.
        double angle = Math.toDegrees(Math.atan2(py, px) - Math.atan2(sy, sx));
        setRotation((float) (startRotation + angle));
    }
}
