/*
 * AppCompatEditText subclass whose constructors run an empty init; its private setRes writes a
 * named int field declared on TextView by reflection, printing any failure instead of throwing.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class GreenEditText extends AppCompatEditText {

    public GreenEditText(Context context) {
        super(context);
        init(context);
    }

    public GreenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    private void setRes(String name, int res) {
        try {
            // Only fields declared on TextView itself are found.
            Field field = TextView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
