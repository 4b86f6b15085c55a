// Stand-in for the CircleProgressView library: a round progress view that draws a spinning bar
// (an arc turning around a faint rim) with a text in its centre.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a faint full-circle rim and, after spin(), an arc whose start angle advances by elapsed
 * uptime on each frame, with onDraw posting the next frame until stopSpinning(); the centre text
 * shows when not spinning or when showTextWhileSpinning is set, and shrinks to fit inside the rim.
 */
public class CircleProgressView extends View {

    // Spinning speed of the bar.
    private static final float DEGREES_PER_MILLISECOND = 0.36f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private String text = "";
    private TextMode textMode = TextMode.TEXT;
    private boolean showTextWhileSpinning;
    private float spinningBarLength = 42f;

    private boolean spinning;
    private float barStartAngle;
    private long lastFrameTime;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rim and bar widths and colours are fixed here and attrs is never read, unlike the
        // library, which styles them from its XML attributes.
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(6 * density);
        rimPaint.setColor(0x33888888);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(6 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF2196F3);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowTextWhileSpinning(boolean showTextWhileSpinning) {
        this.showTextWhileSpinning = showTextWhileSpinning;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        invalidate();
    }

    /** The unit follows a shown value; TextMode.TEXT shows none, so there is nothing to hide. */
    public void setUnitVisible(boolean unitVisible) {
    }

    /** Length of the spinning bar, in degrees. */
    public void setSpinningBarLength(float barLength) {
        this.spinningBarLength = barLength;
        invalidate();
    }

    public void spin() {
        if (spinning) {
            return;
        }
        spinning = true;
        lastFrameTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = barPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 2 * inset) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);

        if (spinning) {
            long now = SystemClock.uptimeMillis();
            barStartAngle = (barStartAngle + (now - lastFrameTime) * DEGREES_PER_MILLISECOND) % 360f;
            lastFrameTime = now;
            canvas.drawArc(circleBounds, barStartAngle - 90f, spinningBarLength, false, barPaint);
        }

        if ((!spinning || showTextWhileSpinning) && textMode == TextMode.TEXT && text.length() > 0) {
            // Fit the text inside the rim.
            float maxWidth = (size - 4 * inset) * 0.8f;
            textPaint.setTextSize(size / 5f);
            float width = textPaint.measureText(text);
            if (width > maxWidth && width > 0) {
                textPaint.setTextSize(textPaint.getTextSize() * maxWidth / width);
            }
            float baseline = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, circleBounds.centerX(), baseline, textPaint);
        }

        if (spinning) {
            postInvalidateOnAnimation();
        }
    }
}
