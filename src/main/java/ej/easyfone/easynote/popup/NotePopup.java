/*
 * Empty PopupWindow subclass; it adds no fields or behaviour.
 */
package ej.easyfone.easynote.popup;

import android.widget.PopupWindow;

public class NotePopup extends PopupWindow {
}
