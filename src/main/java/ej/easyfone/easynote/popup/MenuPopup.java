/*
 * Sort and filter menu: one row toggles the date direction, and three rows choose all files,
 * documents or recordings. Each click is reported to a MenuClickCallback as one of its int codes.
 * isDateDown and the arrow icon change together on every date click, so a callback can read
 * isDateDown after DATE to learn the new direction. createDialogView resets the state to date-down
 * with the all-files row highlighted, and setMenuItemBackground moves the highlight later.
 */
package ej.easyfone.easynote.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ej.easyjoy.easynote.R;

/**
 * 菜单PopupWindow
 */
public class MenuPopup extends BasePopup implements View.OnClickListener {

	private View mView;
	/**
	 * true pairs with the down icon and false with the up icon; only a date row click flips it
	 * after creation.
	 */
	private boolean isDateDown = true;
	private ImageView dateImage;
	private MenuClickCallback menuClickCallback;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public MenuPopup(Context context) {
		super(context);

		setOutSideDismiss();
		setBackBtnDismiss();
	}

	@Override
	protected View createDialogView(Context context, LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.popup_list_menu, null);
		mView.findViewById(R.id.date).setOnClickListener(this);
		mView.findViewById(R.id.all_files).setOnClickListener(this);
		mView.findViewById(R.id.documents).setOnClickListener(this);
		mView.findViewById(R.id.record).setOnClickListener(this);
		dateImage = mView.findViewById(R.id.date_image);
		isDateDown = true;
		dateImage.setBackgroundResource(R.mipmap.down);
		mView.findViewById(R.id.all_files).setBackgroundResource(R.drawable.note_item_baground_top);
		return mView;
	}

	@Override
	protected void onDismissDialog() {

	}

	public void setMenuClickCallback(MenuClickCallback menuClickCallback) {
		this.menuClickCallback = menuClickCallback;
	}

	public boolean isDateDown() {
		return isDateDown;
	}

	@Override
	public void onClick(View v) {
		// The date state and icon change even when no callback is set; every branch checks the
		// callback for null before calling it.
		switch (v.getId()) {
		case R.id.date:
			if (isDateDown()) {
				isDateDown = false;
				dateImage.setBackgroundResource(R.mipmap.up);
			} else {
				isDateDown = true;
				dateImage.setBackgroundResource(R.mipmap.down);
			}
			if (menuClickCallback != null) {
				menuClickCallback.clickType(MenuClickCallback.DATE);
			}
			break;
		case R.id.all_files:
			if (menuClickCallback != null) {
				menuClickCallback.clickType(MenuClickCallback.ALL_FILES);
			}
			break;
		case R.id.documents:
			if (menuClickCallback != null) {
				menuClickCallback.clickType(MenuClickCallback.DOCUMENT);
			}
			break;
		case R.id.record:
			if (menuClickCallback != null) {
				menuClickCallback.clickType(MenuClickCallback.RECORD);
			}
			break;
		default:
            break;
		}
	}

	/**
	 * Gives the chosen filter row the highlighted background and the other two the light one; DATE
	 * or any other code leaves all three as they were.
	 */
	public void setMenuItemBackground(int filterType){
        if(filterType == MenuClickCallback.ALL_FILES){
        	mView.findViewById(R.id.all_files).setBackgroundResource(R.drawable.note_item_baground_top);
        	mView.findViewById(R.id.documents).setBackgroundResource(R.drawable.title_background_light);
        	mView.findViewById(R.id.record).setBackgroundResource(R.drawable.title_background_light);
		}
		else if(filterType == MenuClickCallback.DOCUMENT){
			mView.findViewById(R.id.all_files).setBackgroundResource(R.drawable.title_background_light);
			mView.findViewById(R.id.documents).setBackgroundResource(R.drawable.note_item_baground_top);
			mView.findViewById(R.id.record).setBackgroundResource(R.drawable.title_background_light);
		}
		else if(filterType == MenuClickCallback.RECORD){
			mView.findViewById(R.id.all_files).setBackgroundResource(R.drawable.title_background_light);
			mView.findViewById(R.id.documents).setBackgroundResource(R.drawable.title_background_light);
			mView.findViewById(R.id.record).setBackgroundResource(R.drawable.note_item_baground_top);
		}
    }

	public interface MenuClickCallback{
		/**
		 * Codes passed to clickType: 1 for the date row, 2 to 4 for the three filter rows.
		 */
		int DATE = 1;
		int ALL_FILES = 2;
		int DOCUMENT = 3;
		int RECORD = 4;

		void clickType(int type);
	}
}
