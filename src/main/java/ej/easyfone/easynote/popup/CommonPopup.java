/*
 * Item menu popup with up to five rows, addressed by index 1 to 5, each a TextView inside a
 * LinearLayout area. createDialogView inflates popup_item_menu and caches all ten views. The
 * setters then make a row visible, set its text and, if wanted, attach a click listener to the
 * whole area. itemId carries a caller-chosen value that this class only stores and returns.
 */
package ej.easyfone.easynote.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ej.easyjoy.easynote.R;

public class CommonPopup extends BasePopup {

	private TextView topBtn;
	private TextView twoBtn;
	private TextView threeBtn;
	private TextView fourBtn;
	private TextView fiveBtn;
	
	private LinearLayout topBtnArea;
	private LinearLayout twoBtnArea;
	private LinearLayout threeBtnArea;
	private LinearLayout fourBtnArea;
	private LinearLayout fiveBtnArea;

	/**
	 * Starts at -1; only setItemId changes it and only getItemId reads it.
	 */
	private int itemId = -1;

	public CommonPopup(Context context) {
		super(context);

		setOutSideDismiss();
		setBackBtnDismiss();
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	protected View createDialogView(Context context, LayoutInflater inflater) {
		// The button and area fields are assigned only here, so every setter below works only
		// after this has run; before that they would dereference null fields.
		View mView = inflater.inflate(R.layout.popup_item_menu, null);
		topBtn = mView.findViewById(R.id.top_button);
		twoBtn = mView.findViewById(R.id.two_button);
		threeBtn = mView.findViewById(R.id.three_button);
		fourBtn = mView.findViewById(R.id.four_button);
		fiveBtn = mView.findViewById(R.id.five_button);
		
		topBtnArea = mView.findViewById(R.id.top_button_area);
		twoBtnArea = mView.findViewById(R.id.two_button_area);
		threeBtnArea = mView.findViewById(R.id.three_button_area);
		fourBtnArea = mView.findViewById(R.id.four_button_area);
		fiveBtnArea = mView.findViewById(R.id.five_button_area);
		

		return mView;
	}

	@Override
	protected void onDismissDialog() {

	}

	/**
	 * 设置按钮文本
	 * 
	 * @param btnIndex
	 *            按钮下标
	 * @param text
	 *            按钮文本
	 */
	public void setBtnText(int btnIndex, String text) {
		// Any index outside 1 to 5 is ignored without error. Setting text also forces the row's
		// area to VISIBLE, so a row hidden with setBtnVisible reappears.
		if (btnIndex == 1) {
			topBtnArea.setVisibility(View.VISIBLE);
			topBtn.setText(text);
		} else if (btnIndex == 2) {
			twoBtnArea.setVisibility(View.VISIBLE);
			twoBtn.setText(text);
		} else if (btnIndex == 3) {
			threeBtnArea.setVisibility(View.VISIBLE);
			threeBtn.setText(text);
		} else if (btnIndex == 4) {
			fourBtnArea.setVisibility(View.VISIBLE);
			fourBtn.setText(text);
		} else if (btnIndex == 5) {
			fiveBtnArea.setVisibility(View.VISIBLE);
			fiveBtn.setText(text);
		}
	}

	/**
	 * 设置按钮文本
	 * 
	 * @param btnIndex
	 *            按钮下标
	 * @param text
	 *            按钮文本
	 * @param clickListener
	 *            按钮监听器
	 */
	public void setBtnTextClickListener(int btnIndex, String text,
			View.OnClickListener clickListener) {
		// The listener goes on the area rather than the TextView, so taps anywhere in the row
		// reach it. It replaces any listener set earlier on that row, and like setBtnText it makes
		// the row visible.
		if (btnIndex == 1) {
			topBtnArea.setVisibility(View.VISIBLE);
			topBtn.setText(text);
			topBtnArea.setOnClickListener(clickListener);
		} else if (btnIndex == 2) {
			twoBtnArea.setVisibility(View.VISIBLE);
			twoBtn.setText(text);
			twoBtnArea.setOnClickListener(clickListener);
		} else if (btnIndex == 3) {
			threeBtnArea.setVisibility(View.VISIBLE);
			threeBtn.setText(text);
			threeBtnArea.setOnClickListener(clickListener);
		} else if (btnIndex == 4) {
			fourBtnArea.setVisibility(View.VISIBLE);
			fourBtn.setText(text);
			fourBtnArea.setOnClickListener(clickListener);
		} else if (btnIndex == 5) {
			fiveBtnArea.setVisibility(View.VISIBLE);
			fiveBtn.setText(text);
			fiveBtnArea.setOnClickListener(clickListener);
		}
	}

	/**
	 * 设置按钮显示或隐藏
	 * 
	 * @param btnIndex
	 *            按钮下标
	 * @param visibleMode
	 *            显示模式
	 * @see android.view.View#VISIBLE android.view.View#INVISIBLE
	 * android.view.View#GONE
	 */
	public void setBtnVisible(int btnIndex, int visibleMode) {
		// visibleMode is passed straight to setVisibility on the row's area, so GONE removes the
		// row from layout while INVISIBLE keeps its space; indices outside 1 to 5 do nothing.
		if (btnIndex == 1) {
			topBtnArea.setVisibility(visibleMode);
		} else if (btnIndex == 2) {
			twoBtnArea.setVisibility(visibleMode);
		} else if (btnIndex == 3) {
			threeBtnArea.setVisibility(visibleMode);
		} else if (btnIndex == 4) {
			fourBtnArea.setVisibility(visibleMode);
		} else if (btnIndex == 5) {
			fiveBtnArea.setVisibility(visibleMode);
		}
	}

	@Override
	public int getWidth() {
		return super.getWidth();
	}

	@Override
	public int getHeight() {
		return super.getHeight();
	}

}
