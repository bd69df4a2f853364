package ej.easyfone.easynote.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a view in or out.
 */
public class AnimUtils {

    public static void setShowAnimation(View view, int duration) {
        startAlpha(view, 0f, 1f, duration);
    }

    public static void setHideAnimation(View view, int duration) {
        startAlpha(view, 1f, 0f, duration);
    }

    private static void startAlpha(View view, float from, float to, int duration) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
