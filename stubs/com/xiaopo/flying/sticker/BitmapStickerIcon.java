// Stand-in for the StickerView library: a handle drawn at one corner of the current sticker;
// a drag on it is passed to its StickerIconEvent.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends DrawableSticker {

    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Touch radius around the icon's centre. */
    public float getRadius() {
        return Math.max(getWidth(), getHeight()) * 0.75f;
    }

    /**
     * Centres the icon on the corner its gravity names (0 left-top, 1 right-top, 2 left-bottom,
     * 3 right-bottom) among the sticker's mapped corners.
     */
    void moveTo(float[] corners) {
        int corner = Math.max(0, Math.min(3, gravity));
        x = corners[corner * 2];
        y = corners[corner * 2 + 1];
        getMatrix().setTranslate(x - getWidth() / 2f, y - getHeight() / 2f);
    }

    void drawIcon(Canvas canvas, Paint backgroundPaint) {
        canvas.drawCircle(x, y, getRadius(), backgroundPaint);
        draw(canvas);
    }

    boolean isHit(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        return dx * dx + dy * dy <= getRadius() * getRadius();
    }
}
