/*
 * A title editor that sets its own cursor drawable, shows the title string as its hint and limits
 * itself to 32 lines.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.util.AttributeSet;

import ej.easyjoy.easynote.R;

public class TextTitleEditText extends BaseEditText{
    public TextTitleEditText(Context context) {
        super(context);
        init(context);
    }

    public TextTitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The base class receives the cursor drawable's resource id together with the name it is
        // stored under.
        setRes("mCursorDrawableRes", R.drawable.edittitle_cursor);

        String hintTitle = context.getResources().getString(R.string.title);
        setHint(hintTitle);
        setMaxLines(32);
    }
}
