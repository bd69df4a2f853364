/*
 * Bottom bar inflated from a layout with two modes: a pair of left and right buttons, and an area
 * with new-note, new-voice-note and select-delete actions. setLeftRightMode shows one mode and
 * hides the other. Each side button can show an icon or a text, and each setter hides the other
 * form; nothing here shows it again. Listeners attach to the whole left or right area rather than
 * to the icon or text, so the full area is the touch target.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ej.easyjoy.easynote.R;

public class CommonBottomView extends FrameLayout {

    private View view;

    public CommonBottomView(Context context) {
        super(context);
        init(context);
    }

    public CommonBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // inflate with this as root attaches the layout to this FrameLayout and returns this, so
        // view is the bar itself and each lookup searches its children.
        view = LayoutInflater.from(context).inflate(R.layout.common_bottom_view, this);
    }

    /**
     * 设置默认样式是左右的还是中间文件的.
     *
     * @param isLeftRight
     */
    public void setLeftRightMode(boolean isLeftRight) {
        if (isLeftRight) {
            view.findViewById(R.id.left_right_area).setVisibility(VISIBLE);
            view.findViewById(R.id.new_note_area).setVisibility(GONE);
        } else {
            view.findViewById(R.id.left_right_area).setVisibility(GONE);
            view.findViewById(R.id.new_note_area).setVisibility(VISIBLE);
        }
    }

    /**
     * 设置左边按钮的图片.
     *
     * @param id
     */
    public void setLeftBtnIcon(int id) {
        // Hides only the text view; an icon area hidden earlier by setLeftBtnText stays hidden.
        view.findViewById(R.id.left_text).setVisibility(GONE);
        ((ImageView) view.findViewById(R.id.left_icon)).setImageResource(id);
    }

    /**
     * 设置右边按钮的图片.
     *
     * @param id
     */
    public void setRightBtnIcon(int id) {
        view.findViewById(R.id.right_text).setVisibility(GONE);
        ((ImageView) view.findViewById(R.id.right_icon)).setImageResource(id);
    }

    /**
     * 设置左边的文字
     *
     * @param str
     */
    public void setLeftBtnText(String str) {
        view.findViewById(R.id.left_icon_area).setVisibility(GONE);
        ((TextView) view.findViewById(R.id.left_text)).setText(str);
    }

    /**
     * 设置右边按钮的文字
     *
     * @param str
     */
    public void setRightBtnText(String str) {
        view.findViewById(R.id.right_icon_area).setVisibility(GONE);
        ((TextView) view.findViewById(R.id.right_text)).setText(str);
    }

    /**
     * 左边按钮的监听
     *
     * @param listener
     */
    public void setLeftBtnListener(OnClickListener listener) {
        view.findViewById(R.id.left_area).setOnClickListener(listener);
    }

    /**
     * 设置右边按钮的监听.
     *
     * @param listener
     */
    public void setRightBtnListener(OnClickListener listener) {
        view.findViewById(R.id.right_area).setOnClickListener(listener);
    }

    /**
     * 设置左边按钮的状态.
     */
    public void setLeftBtnVisible(int visible) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to
        // the whole left area.
        view.findViewById(R.id.left_area).setVisibility(visible);
    }

    /**
     * 设置右边按钮的状态.
     *
     * @param visible
     */
    public void setRightBtnVisible(int visible) {
        view.findViewById(R.id.right_area).setVisibility(visible);
    }

    /**
     * 设置右边按钮是可点击状态.
     */
    public void setRightBtnClickable(boolean clickable) {
        // Disabling the area stops its click listener from firing while it stays visible.
        view.findViewById(R.id.right_area).setEnabled(clickable);
    }

    /**
     * 设置添加文本笔记的监听.
     *
     * @param listener
     */
    public void setNewNoteListener(OnClickListener listener) {
        view.findViewById(R.id.new_note).setOnClickListener(listener);
    }

    /**
     * 设置添加录音笔记的监听
     *
     * @param listener
     */
    public void setNewVoiceNoteListener(OnClickListener listener) {
        view.findViewById(R.id.new_voice_note).setOnClickListener(listener);
    }

    /**
     * 设置选择删除按钮的监听
     *
     * @param listener
     */
    public void setSelectNoteListener(OnClickListener listener) {
        view.findViewById(R.id.select_delete).setOnClickListener(listener);
    }
}
