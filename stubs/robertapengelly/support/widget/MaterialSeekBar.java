// Stand-in for the MaterialSeekBar library: a platform SeekBar (android:max / android:progress
// from the layout) whose change listener receives the MaterialSeekBar and a float progress.
package robertapengelly.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Wraps the platform SeekBar listener and passes this view with its whole-number progress widened
 * to float, so progress here never has a fractional part.
 */
public class MaterialSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(MaterialSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(MaterialSeekBar seekBar);

        void onStopTrackingTouch(MaterialSeekBar seekBar);
    }

    public MaterialSeekBar(Context context) {
        super(context);
    }

    public MaterialSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Overload of SeekBar.setOnSeekBarChangeListener; forwards the platform callbacks. */
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(MaterialSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(MaterialSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(MaterialSeekBar.this);
            }
        });
    }
}
