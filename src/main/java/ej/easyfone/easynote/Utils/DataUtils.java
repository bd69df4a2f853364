package ej.easyfone.easynote.Utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class DataUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
