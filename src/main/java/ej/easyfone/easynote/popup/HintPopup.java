/*
 * Full-screen hint popup built from popup_hint_menu, with a text line and left and right buttons.
 * The right button dismisses the popup until setRightClickListener replaces that listener. The
 * setters look up their views inside the view field, which createDialogView assigns.
 */
package ej.easyfone.easynote.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ej.easyjoy.easynote.R;

public class HintPopup extends BasePopup {
	/**
	 * 布局
	 */
	private View view;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public HintPopup(Context context) {
		super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setBackBtnDismiss();

		// 设置不可获取焦点，外部不可点击
		popupWindow.setFocusable(false);
		// With focus and outside touches both turned off, taps outside the content do not close
		// this popup.
		popupWindow.setOutsideTouchable(false);

	}

	@Override
	protected View createDialogView(Context context, LayoutInflater inflater) {
		view = inflater.inflate(R.layout.popup_hint_menu, null);
		view.findViewById(R.id.right_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
		return view;
	}

	@Override
	protected void onDismissDialog() {

	}

	/**
	 * 设置左边按钮点击事件
	 * 
	 * @param text
	 *            文本内容
	 * @param listener
	 *            监听器
	 */
	public void setLeftClickListener(String text,
			View.OnClickListener listener) {
		((TextView) view.findViewById(R.id.left_button)).setText(text);
		view.findViewById(R.id.left_button).setOnClickListener(listener);
	}

	/**
	 * 设置显示文本
	 * 
	 * @param text
	 *            显示的文本
	 */
	public void setHintText(String text) {
		((TextView) view.findViewById(R.id.delete_text)).setText(text);
	}

	/**
	 * 设置右边按钮点击事件
	 * 
	 * @param text
	 *            文本内容
	 * @param listener
	 *            监听器
	 */
	public void setRightClickListener(String text,
			View.OnClickListener listener) {
		((TextView) view.findViewById(R.id.right_button)).setText(text);
		// This replaces the dismissing listener installed in createDialogView, so a listener
		// passed here must call dismissDialog itself if the popup should close.
		view.findViewById(R.id.right_button).setOnClickListener(listener);
	}
}
