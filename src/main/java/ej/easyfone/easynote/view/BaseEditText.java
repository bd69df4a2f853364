/*
 * EditText that inserts text at the caret and can set an int field declared on TextView by
 * reflection.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class BaseEditText extends AppCompatEditText {

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets a private TextView field by reflection.
     */
    protected void setRes(String name, int res) {
        try {
            // getDeclaredField only finds fields declared on TextView itself; a missing name or a
            // type mismatch is printed and ignored.
            Field field = TextView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTextToCursor(String text) {
        int index = getSelectionStart();
        Editable oldTextEdit = getEditableText();
        // With no selection getSelectionStart is -1, and a caret at the end equals the length;
        // both go to append, so the text lands at the caret or at the end.
        if (index >= 0 && index < oldTextEdit.length()) {
            oldTextEdit.insert(index, text);
        } else {
            oldTextEdit.append(text);
        }
    }
}
