// Stand-in for the Bungee library: activity transition animations, applied through
// Activity.overridePendingTransition right after startActivity() or finish().
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public class Bungee {

    private Bungee() {
    }

    /** The content moves to the right: the incoming screen enters from the left. */
    public static void slideRight(Context context) {
        override(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The content moves to the left. The platform has no slide_in_right / slide_out_left
     * animations, so this falls back to the platform cross-fade.
     */
    public static void slideLeft(Context context) {
        override(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static void override(Context context, int enterAnim, int exitAnim) {
        // Only an activity has a pending transition; any other context is left alone.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
