package ej.easyfone.easynote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the text note screen; BaseActivity.showBackground draws the background picture on it.
 */
public class BackgroundLinearLayout extends LinearLayout {

    public BackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
