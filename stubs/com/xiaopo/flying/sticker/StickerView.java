// Stand-in for the StickerView library: a FrameLayout that draws movable stickers over its
// children. A drag moves the touched sticker, a drag on the zoom icon scales it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers in list order over the children, so the last one added sits on top and is hit
 * first; the current sticker gets a border and its icons. A touch on an icon hands the drag to
 * that icon's event, while a touch on a sticker makes it current and moves it once the touch
 * passes the touch slop. This stub follows one finger only and never calls onStickerDeleted,
 * onStickerFlipped or onStickerDoubleTapped, whereas the library also zooms and rotates with two
 * fingers and reports removal, flips and double taps.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private boolean constrained;
    private boolean inEdit = true;

    // State of the touch in progress.
    private int mode = MODE_NONE;
    private boolean moved;
    private float downX;
    private float downY;
    private final Matrix downMatrix = new Matrix();
    private final float[] downCenter = new float[2];

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(0x99000000);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view ignores touches and shows no border or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps dragged stickers inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Whether the current sticker's border and icons are shown. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Adds the sticker centred on the view and makes it the current one. */
    public StickerView addSticker(Sticker sticker) {
        centre(sticker);
        stickers.add(sticker);
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    /**
     * Puts the sticker in the current one's place, keeping its matrix when keepState. Returns
     * false, changing nothing, when there is no current sticker.
     */
    public boolean replace(Sticker sticker, boolean keepState) {
        if (currentSticker == null) {
            return false;
        }
        if (keepState) {
            sticker.setMatrix(currentSticker.getMatrix());
        } else {
            centre(sticker);
        }
        stickers.set(stickers.indexOf(currentSticker), sticker);
        currentSticker = sticker;
        invalidate();
        return true;
    }

    // Centres the sticker, shrunk to fit when it is larger than the view.
    private void centre(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        if (getWidth() == 0 || getHeight() == 0) {
            return; // not laid out yet: onSizeChanged centres it
        }
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stickers added before the first layout could not be centred yet.
        if (oldw == 0 || oldh == 0) {
            for (Sticker sticker : stickers) {
                centre(sticker);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || !inEdit || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            icon.moveTo(c);
            icon.drawIcon(canvas, iconPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(event.getX(), event.getY()) != null
                    || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
        } else {
            currentSticker = findSticker(downX, downY);
            mode = currentSticker != null ? MODE_DRAG : MODE_NONE;
        }
        if (currentSticker != null) {
            downMatrix.set(currentSticker.getMatrix());
            float[] centre = currentSticker.getMappedCenter();
            downCenter[0] = centre[0];
            downCenter[1] = centre[1];
        }
        if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionDown(this, event);
        }
        if (mode == MODE_DRAG && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(currentSticker);
        }
        invalidate();
        return mode != MODE_NONE;
    }

    private void onTouchMove(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!moved && dx * dx + dy * dy > touchSlop * touchSlop) {
            moved = true;
        }
        if (mode == MODE_DRAG && moved) {
            Matrix matrix = currentSticker.getMatrix();
            matrix.set(downMatrix);
            matrix.postTranslate(dx, dy);
            if (constrained) {
                keepInside(currentSticker);
            }
            invalidate();
        } else if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionMove(this, event);
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_DRAG && onStickerOperationListener != null) {
            if (moved) {
                onStickerOperationListener.onStickerDragFinished(currentSticker);
            } else {
                onStickerOperationListener.onStickerClicked(currentSticker);
            }
        } else if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionUp(this, event);
        }
        mode = MODE_NONE;
        currentIcon = null;
    }

    /**
     * Scales the current sticker about its centre by how much farther from (or nearer to) the
     * centre the touch is than it was when the drag started.
     */
    public void zoomCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        float downDistance = distance(downX, downY, downCenter[0], downCenter[1]);
        if (downDistance == 0f) {
            return;
        }
        // This only scales, whereas the library's zoom icon also rotates the sticker with the
        // drag.
        float scale = distance(event.getX(), event.getY(), downCenter[0], downCenter[1]) / downDistance;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, downCenter[0], downCenter[1]);
        invalidate();
    }

    void onZoomFinished() {
        if (currentSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(currentSticker);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (!inEdit || currentSticker == null) {
            return null;
        }
        float[] c = currentSticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            icon.moveTo(c);
            if (icon.isHit(x, y)) {
                return icon;
            }
        }
        return null;
    }

    // The topmost sticker under the point.
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepInside(Sticker sticker) {
        RectF bound = sticker.getMappedBound();
        sticker.getMatrix().postTranslate(shift(bound.left, bound.right, getWidth()),
                shift(bound.top, bound.bottom, getHeight()));
    }

    // How far to move the span [low, high] to lie within [0, limit]; one too big gets centred.
    private static float shift(float low, float high, float limit) {
        if (high - low > limit) {
            return (limit - low - high) / 2f;
        }
        if (low < 0) {
            return -low;
        }
        if (high > limit) {
            return limit - high;
        }
        return 0f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
