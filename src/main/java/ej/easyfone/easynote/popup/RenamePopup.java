/*
 * Full-screen, focusable dialog that renames one stored note. setRenameID loads the note and puts
 * its title into the edit box. The confirm button or the keyboard's Done action then calls
 * saveName, which writes the new title and a fresh modify time through the database service and
 * marks the note changed in NoteDBTools. renameID is cleared to -1 on cancel and on dismiss, so
 * each use needs setRenameID again.
 */
package ej.easyfone.easynote.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.database.NoteDBTools;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyjoy.easynote.R;

/**
 * 重命名弹框
 */
public class RenamePopup extends BasePopup {

	private EditText editText;

	/**
	 * 想要重命名的笔记id
	 */
	private int renameID = -1;

	/**
	 * Bound to the main looper, so the delayed focus and keyboard request runs on the UI thread
	 * whichever thread shows the dialog.
	 */
	private Handler mHandlerEditText = new Handler(Looper.getMainLooper());

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public RenamePopup(Context context) {
		super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setBackBtnDismiss();

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
	}

	@Override
	protected View createDialogView(Context context, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.popup_rename_menu, null);
		editText = view.findViewById(R.id.rename_note_edittext);
		view.findViewById(R.id.cancel_rename).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
						renameID = -1;
					}
				});
		view.findViewById(R.id.confirm_rename).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveName();
					}
				});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					saveName();
				}

				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after saving.
				return false;
			}
		});

		return view;
	}

	private void saveName() {
		// Only the emptiness test trims, so "  Memo" is saved with its spaces. All-blank text, an
		// id of -1, or an id with no stored note saves nothing, yet every path still hides the
		// keyboard and dismisses.
		if (renameID != -1) {
			String currentName = editText.getText().toString();
			if (!currentName.trim().isEmpty()) {
				NoteModel noteModel = NoteApplication.getmInstance()
						.getDbService().findById(renameID);
				if (noteModel != null) {
					// If the title is unchanged, the dialog closes without a database write, so
					// the modify time stays as it was.
					if (currentName.equals(noteModel.getTitle())) {
						hideKeyboard(editText);
						dismissDialog();
						return;
					}
					noteModel.setTitle(currentName);
					noteModel.setModifyTime(DateUtils.getModifyTime(0));
					NoteApplication
							.getmInstance()
							.getDbService()
							.updateById(noteModel.getDbData(),
									noteModel.getId());

					NoteDBTools.getInstance().setTaskNoteChanged(noteModel.getId());
				}
			}
		}
		hideKeyboard(editText);

		dismissDialog();
	}

	@Override
	protected void onDismissDialog() {
		renameID = -1;
	}

	/**
	 * @param id
	 *            笔记标识
	 */
	public void setRenameID(int id) {
		// The id is stored even when no note is found; in that case the edit box keeps its
		// previous text and saveName later writes nothing.
		this.renameID = id;
		NoteModel noteModel = NoteApplication.getmInstance().getDbService()
				.findById(id);
		if (noteModel != null) {
			String oldTitle = noteModel.getTitle();
			editText.setText(oldTitle);
			if (oldTitle != null) {
				editText.setSelection(oldTitle.length());
			}
		}
	}

	@Override
	public void showDialogAtCenterWithBackground(int animationStyle) {
		super.showDialogAtCenterWithBackground(animationStyle);
		// Waits 500 ms after showing, then makes the edit box focusable, focuses it and asks for
		// the soft keyboard.
		mHandlerEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				editText.setCursorVisible(true);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 500L);
	}

}
