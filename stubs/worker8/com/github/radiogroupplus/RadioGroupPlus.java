// Stand-in for the RadioGroupPlus library: a LinearLayout that keeps exactly one RadioButton
// checked, wherever the buttons sit inside it (direct children or nested layouts).
package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Hooks every RadioButton at any depth, including buttons added to nested groups later, with one
 * listener that unchecks the previously checked button and records the new id. Unlike the platform
 * RadioGroup, this stub has no check(int) or clearCheck(), so only the buttons themselves change
 * the selection.
 */
public class RadioGroupPlus extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    // Hooked onto every RadioButton found at any depth.
    private final CompoundButton.OnCheckedChangeListener buttonListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (protectFromCheckedChange) {
                        return;
                    }
                    if (isChecked) {
                        uncheckOthers(button.getId());
                        setCheckedId(button.getId());
                    } else if (button.getId() == checkedId) {
                        setCheckedId(View.NO_ID);
                    }
                }
            };

    // Set on nested ViewGroups so buttons added to them later are hooked as well.
    private final OnHierarchyChangeListener nestedListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            hookTree(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public RadioGroupPlus(Context context) {
        super(context);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /** The id of the checked RadioButton, or -1 when none is checked. */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        hookTree(child);
    }

    private void hookTree(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(buttonListener);
            // A button that arrives already checked (android:checked) becomes the checked one.
            if (button.isChecked()) {
                uncheckOthers(button.getId());
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.setOnHierarchyChangeListener(nestedListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                hookTree(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(int keepId) {
        if (checkedId == View.NO_ID || checkedId == keepId) {
            return;
        }
        View previous = findViewById(checkedId);
        if (previous instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) previous).setChecked(false);
            protectFromCheckedChange = false;
        }
    }

    private void setCheckedId(int id) {
        if (id == checkedId) {
            return;
        }
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
