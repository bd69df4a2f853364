/*
 * A share popup item that inflates a layout holding an icon and a title. Callers fill both through
 * setShareIconTitle after the view is built.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ej.easyjoy.easynote.R;

public class ShareItemView extends LinearLayout {
    private View view;
    
    public ShareItemView(Context context) {
        super(context);
        init(context);
    }
    
    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout as a child and returns this same view,
        // so later findViewById calls search its children.
        view = LayoutInflater.from(context).inflate(R.layout.popup_share_item_view, this);
    }
    
    public void setShareIconTitle(Drawable drawable, String title) {
        view.findViewById(R.id.share_icon).setBackground(drawable);
        ((TextView)(view.findViewById(R.id.share_title))).setText(title);
    }
}
