/*
 * Shows one text note, lets the user edit it, saves it automatically and offers ways to share it.
 * onCreate builds the views and then picks one of three starts: an existing note loaded by ID from
 * the intent extras, a .txt file opened from another app, or an empty note with the keyboard
 * raised. Both edit boxes feed one delayed runnable that calls saveToFile, which inserts a
 * database row on the first save and updates that row after it. curNoteModel is the state these
 * paths share. The bottom bar's left button moves between edit and save modes, and both exit
 * routes run checkNote before finishing.
 */
package ej.easyfone.easynote.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyfone.easynote.database.NoteDBTools;
import ej.easyfone.easynote.model.ColorStartEnd;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.model.ShareAppInfo;
import ej.easyfone.easynote.popup.ShareCall;
import ej.easyfone.easynote.popup.SharePopup;
import ej.easyfone.easynote.view.BackgroundLinearLayout;
import ej.easyfone.easynote.view.CommonBottomView;
import ej.easyfone.easynote.view.CommonTitleBar;
import ej.easyfone.easynote.view.TextNoteEditText;
import ej.easyfone.easynote.view.TextTitleEditText;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoteTextActivity extends BaseCheckFingerPrintActivity {
    private final String TAG = "NoteTextActivity";
    private SharePopup sharePopup;
    private TextNoteEditText textNoteEditText;
    private TextTitleEditText titleEditText;
    /**
     * fileName names the file for a note saved for the first time and stays fixed while the
     * activity lives; createTime and createDate start from DateUtils in initView and are replaced
     * by the stored values when an existing note is loaded.
     */
    private String fileName, createTime, createDate;
    private CommonTitleBar titleBar;
    private CommonBottomView commonBottomView;
    private Bitmap backgroundBp;
    /**
     * Null until a note is loaded or saved for the first time; once it holds a non-null ID,
     * saveToFile updates that row instead of inserting a new one.
     */
    private NoteModel curNoteModel;
    private BackgroundLinearLayout linearRoot;
    /**
     * Runs the delayed keyboard requests posted by showKeyboard on the main thread.
     */
    private Handler mHandlerEditText = new Handler(Looper.getMainLooper());
    private List<ColorStartEnd> colorStartEndList = new CopyOnWriteArrayList<>();
    private int text_size_mode = Constant.TextSize.SIZE_MIDDLE;
    public static final String EDIT_NOTE_BY_ID = "edit_note_by_id";
    public static final String IS_EDIT_TEXT_NOTE = "is_edit_text_note";

    /**
     * Runs the shared autosave runnable; the text watchers cancel and re-post it here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ((NoteApplication) getApplication()).addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_text);
        // initView must run first, because the intent handlers below write into the views it looks
        // up and reset the title bar and bottom buttons it sets up.
        initView();
        // Returns true only when an existing text note was loaded; otherwise the intent is checked
        // for an opened file, or an empty note is started.
        boolean isRead = getIntentDataAndInit();
        if (!isRead) {
            getIntentTxtData();
        }
        // The watchers are added after the intent handlers have filled the boxes, so loading a
        // note or a file does not start an autosave by itself.
        textNoteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the pending save before posting it again turns a burst of keystrokes
                // into one save. For example, five characters typed 50 ms apart give a single save
                // 200 ms after the fifth.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The title box shares the same runnable, so an edit in either box restarts the
                // one timer.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only an Integer ID is accepted. A missing bundle, another type, an unknown ID or a row whose
     * type is not EASY_NOTE_TEXT all end in returning false. A loaded note opens read-only: no
     * cursor, no keyboard on focus, no selection, and the blank area is not clickable. If
     * IS_EDIT_TEXT_NOTE is set, keyboard and click handling are turned back on at once.
     */
    private boolean getIntentDataAndInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable id = bundle.getSerializable(EDIT_NOTE_BY_ID);
            if (id != null) {
                if (id instanceof Integer) {
                    int edit_id = (Integer) id;
                    Log.i(TAG, "传输ID进行编辑：" + edit_id);
                    curNoteModel = NoteApplication.getmInstance().getDbService().findById(edit_id);
                    Log.i(TAG, "该ID包含的信息：" + curNoteModel);
                    if (curNoteModel != null && curNoteModel.getNoteType() == DatabaseHelper.EASY_NOTE_TEXT) {
                        try {
                            String content = curNoteModel.getTextContent();
                            createTime = curNoteModel.getTime();
                            createDate = curNoteModel.getDate();
                            textNoteEditText.setText(content);
                            titleEditText.setText(curNoteModel.getTitle());
                            textNoteEditText.setCursorVisible(false);
                            titleEditText.setCursorVisible(false);
                            setEditTextClickKeyboard(textNoteEditText, false);
                            setEditTextClickKeyboard(titleEditText, false);
                            textNoteEditText.setTextIsSelectable(false);
                            titleEditText.setTextIsSelectable(false);
                            // setOnClickListener in initBlankClick made the blank area clickable,
                            // so it is switched off here until the edit button turns it on again.
                            findViewById(R.id.blank_area).setClickable(false);
                            boolean isEdit = bundle.getBoolean(IS_EDIT_TEXT_NOTE, false);
                            if (isEdit) {
                                setEditTextClickKeyboard(textNoteEditText, true);
                                setEditTextClickKeyboard(titleEditText, true);
                                initEditTextClick(textNoteEditText);
                                initEditTextClick(titleEditText);
                                findViewById(R.id.blank_area).setClickable(true);
                                Log.i(TAG, "isEdit");
                            }
                            // The title bar shows the note's stored creation date and time instead
                            // of the current ones set in initView.
                            NoteUtils.setCommonTitle(titleBar, createDate, createTime);
                            initBottomWithEdit();
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkNote();
                            finish(null, Constant.NOTE_TEXT_CODE);
                        }
                    }
                }
            } else {
                Log.e(TAG, "no data");
            }
        }
        return false;
    }

    /**
     * Tapping the empty area below the text starts editing: cursors appear, the caret moves to the
     * end of the body, the keyboard opens after 100 ms and the left button becomes save.
     */
    private void initBlankClick() {
        findViewById(R.id.blank_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click blank");
                textNoteEditText.setCursorVisible(true);
                titleEditText.setCursorVisible(true);
                int len = textNoteEditText.getText().toString().length();
                textNoteEditText.setSelection(len);
                textNoteEditText.requestFocus();
                showKeyboard(textNoteEditText, 100);
                initBottomWithSave();
            }
        });
    }

    /**
     * Only an ACTION_VIEW intent with type text/plain counts as an opened file. Any other intent
     * starts an empty note with the keyboard raised after 300 ms.
     */
    private void getIntentTxtData() {
        //判断是否处于分享内容的状态
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (action != null && action.equals(Intent.ACTION_VIEW)//判断是否是外部实现意图打开
                && type != null && type.equals("text/plain")) {
            //处理分享进来的方式、获取分享进来的uri
            Uri uri = intent.getData();
            String path = uri.getPath();
            File txt = new File(path);
            // A content link names no real file, so its text is read from a copy in the cache
            // under the name its provider gives.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                txt = new File(getCacheDir(), NoteUtils.getUriFileName(this, uri));
                path = txt.getPath();
                // If the copy fails, the partial file is deleted, so the exists check below fails
                // and the activity closes.
                if (!NoteUtils.copyUriToFile(this, uri, txt)) txt.delete();
            }
            // A missing file, or a name not ending in .txt or .TXT, goes to the plain finish()
            // below, which does not run checkNote.
            if(txt.exists() && (path.endsWith(".txt") || path.endsWith(".TXT"))){
                // The limit is MAX_TEXT_SIZE, 512,000 bytes. A larger file shows a toast and
                // leaves the editor empty.
                if(txt.length() > Constant.MAX_TEXT_SIZE){
                    Toast.makeText(NoteTextActivity.this, getString(R.string.text_read_file_size_str), Toast.LENGTH_SHORT).show();
                }else{
                    // If the file's text comes back empty, nothing is shown and no edit button is
                    // set up.
                    String content = NoteUtils.getCurCharFormat(txt);
                    if (!TextUtils.isEmpty(content)) {
                        // A title found in the file goes to the title bar, not to the title box.
                        // Otherwise the text before the split index is used: if getSplitCharIndex
                        // returns 5 for "Hello\nworld", the title is "Hello"; if it returns -1,
                        // the whole text is used.
                        String title = NoteUtils.getCurTxtTitle(txt);
                        if (!TextUtils.isEmpty(title)) {
                            titleBar.setTitleThin(title);
                        } else {
                            String titleNew;
                            int index = NoteUtils.getSplitCharIndex(content);
                            if (index > -1) {
                                titleNew = content.substring(0, index);
                            } else {
                                titleNew = content;
                            }
                            titleBar.setTitleThin(titleNew);
                        }
                        textNoteEditText.setText(content);
                        textNoteEditText.setCursorVisible(false);
                        // Fills the title box from the body only when the box is blank.
                        checkTitleText();
                        titleEditText.setCursorVisible(false);
                        // The imported text opens read-only, and nothing is saved until the user
                        // edits it or presses save or share.
                        setEditTextClickKeyboard(textNoteEditText, false);
                        setEditTextClickKeyboard(titleEditText, false);
                        commonBottomView.setLeftBtnIcon(R.mipmap.edit_icon);
                        // Unlike the loaded-note path, this edit button does not set the box click
                        // handlers; it only turns on cursors and keyboard, puts the caret at the
                        // end and switches to save mode.
                        commonBottomView.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                textNoteEditText.setCursorVisible(true);
                                titleEditText.setCursorVisible(true);
                                int len = textNoteEditText.getText().toString().length();
                                textNoteEditText.setSelection(len);
                                textNoteEditText.requestFocus();
                                showKeyboard(textNoteEditText, 100);
                                setEditTextClickKeyboard(textNoteEditText, true);
                                setEditTextClickKeyboard(titleEditText, true);
                                initBottomWithSave();
                            }
                        });
                    }
                }
            }else{
                finish();
            }
        } else {
            showKeyboard(textNoteEditText, 300);
            initBottomWithSave();
        }
    }

    /**
     * In edit mode, tapping either box focuses it, shows its cursor, switches the left button to
     * save and opens the keyboard 100 ms later.
     */
    private void initEditTextClick(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                editText.setCursorVisible(true);
                initBottomWithSave();
                showKeyboard(editText, 100);
            }
        });
    }

    /**
     * Focusability is turned back on inside the delayed runnable, before focus is requested, so
     * the keyboard request has a focused box to attach to.
     */
    private void showKeyboard(final EditText editText, int ms) {
        mHandlerEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setCursorVisible(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, ms);
    }

    /**
     * The background bitmap is decoded once. The layout listener is never removed, so
     * showBackground runs again on every layout pass of the root.
     */
    private void initView() {
        linearRoot = findViewById(R.id.root_edit);
        String backgroundPath = NoteApplication.getmInstance().getDbService().getBackgroundPath();
        Log.i(TAG, "backgroundPath:" + backgroundPath);
        backgroundBp = NoteUtils.readPicFile(backgroundPath);
        if (backgroundBp != null) {
            linearRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showBackground(linearRoot, backgroundBp);
                }
            });
        }

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleLeftBtnListener(R.mipmap.exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNote();
                finish(null, Constant.NOTE_TEXT_CODE);
            }
        });

        titleEditText = findViewById(R.id.note_title_text);
        textNoteEditText = findViewById(R.id.note_text_edit_text);
        createTime = DateUtils.getHMS(0);
        createDate = DateUtils.getYMD(0);
        NoteUtils.setCommonTitle(titleBar, createDate, createTime);
        // This path is reused by each insert attempt, and saveToFile deletes any file already
        // there before writing.
        fileName = Constant.FILE_TITLE + DateUtils.getDate();

        commonBottomView = findViewById(R.id.bottom_bar);
        commonBottomView.setLeftRightMode(true);
        commonBottomView.setRightBtnIcon(R.mipmap.share_icon);
        // The note is saved before the popup opens, so curNoteModel holds the current text. The
        // popup and its three callbacks are created once, on the first tap. The text and file
        // callbacks do nothing while curNoteModel is null, which happens when both boxes were
        // blank and nothing was saved.
        commonBottomView.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(textNoteEditText);
                hideKeyboard(titleEditText);
                saveToFile();
                if (sharePopup == null) {
                    sharePopup = new SharePopup(NoteTextActivity.this);
                    sharePopup.shareTextTo(new ShareCall() {
                        @Override
                        public void shareTo(ShareAppInfo shareAppInfo) {
                            if (curNoteModel != null) {
                                shareContentsToApp(NoteTextActivity.this, curNoteModel.getTextContent(), shareAppInfo);
                            }
                        }
                    });
                    sharePopup.sendFileTo(new ShareCall() {
                        @Override
                        public void shareTo(ShareAppInfo shareAppInfo) {
                            if (curNoteModel != null) {
                                File file = new File(curNoteModel.getFileName());
                                shareFileToApp(NoteTextActivity.this, file, shareAppInfo);
                            }
                        }
                    });
                    sharePopup.sharePicTo(new ShareCall() {
                        @Override
                        public void shareTo(ShareAppInfo shareAppInfo) {
                            // The image share saves again, then draws the title, a newline and the
                            // body into a bitmap sized to the display using the body box's paint,
                            // writes it as the temporary jpg and shares that file.
                            saveToFile();
                            String shareStr = titleEditText.getText().toString();
                            shareStr += "\n" + textNoteEditText.getText().toString();
                            Bitmap bitmap = NoteUtils.textAsBitmap(NoteTextActivity.this, shareStr,
                                    NoteUtils.getMobileDisplay(NoteTextActivity.this), textNoteEditText.getPaint(), getResources().getColor(R.color.text_day_model_bg));
                            sharePopup.saveShareBmp(PathUtils.EASYNOTE_SHARE_TEMP_PIC + ".jpg", bitmap);
                            sharePicToApp(NoteTextActivity.this, PathUtils.EASYNOTE_SHARE_TEMP_PIC + ".jpg", shareAppInfo);
                            sharePopup.dismissDialog();
                        }
                    });
                }
                sharePopup.showDialogAtBottom(R.style.share_popup_anim);
            }
        });
        initBlankClick();
    }

    /**
     * Turns a read-only note into an editable one: selection, blank-area taps, cursors, keyboard
     * on focus and box click handlers are all enabled. The keyboard is then requested and the left
     * button becomes save.
     */
    private void initBottomWithEdit() {
        commonBottomView.setLeftBtnIcon(R.mipmap.edit_icon);
        commonBottomView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启控件选择
                textNoteEditText.setTextIsSelectable(true);
                titleEditText.setTextIsSelectable(true);
                findViewById(R.id.blank_area).setClickable(true);

                textNoteEditText.setCursorVisible(true);
                titleEditText.setCursorVisible(true);
                textNoteEditText.requestFocus();
                int len = textNoteEditText.getText().toString().length();
                setEditTextClickKeyboard(textNoteEditText, true);
                setEditTextClickKeyboard(titleEditText, true);
                showKeyboard(textNoteEditText, 100);
                initBottomWithSave();
                initEditTextClick(textNoteEditText);
                initEditTextClick(titleEditText);
                // len is measured before any of these calls, and the caret is placed at that end
                // position; the keyboard runnable fires 100 ms later.
                textNoteEditText.setSelection(len);

            }
        });
    }

    /**
     * Once set, the left button stays in save mode; each press fills a blank title and saves.
     */
    private void initBottomWithSave() {
        commonBottomView.setLeftBtnIcon(R.mipmap.save_icon);
        commonBottomView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkTitleText();
                saveToFile();
            }
        });
    }

    /**
     * Runs only when the title is blank, including whitespace-only. With content "Shopping\nmilk"
     * and a split index of 8, the title box becomes "Shopping". Writing the box triggers the
     * autosave if the watchers are already attached.
     */
    private void checkTitleText(){
        String title = titleEditText.getText().toString();
        String content = textNoteEditText.getText().toString();
        if (title.trim().isEmpty()) {
            String titleNew;
            int index = NoteUtils.getSplitCharIndex(content);
            if (index > -1) {
                titleNew = content.substring(0, index);
            } else {
                titleNew = content;
            }
            titleEditText.setText(titleNew);
        }
    }

    //通过反射设置输入框获得焦点时是否弹出软键盘
    private void setEditTextClickKeyboard(EditText editText, boolean showSoftInputOnFocus) {
        // Each call also sets the window's soft input state to hidden, even when enabling; the
        // keyboard then appears through showKeyboard's explicit request.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            // If the method lookup or call throws, the stack trace is printed and the box keeps
            // its current behavior.
            setSoftInputShownOnFocus.invoke(editText, showSoftInputOnFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertPic(EditText editText, Object pic) {
    }

    /**
     * The delayed autosave posted by both text watchers.
     */
    private Runnable runnable = new Runnable(){

        @Override
        public void run() {
            saveToFile();
        }
    };

    /**
     * Returns the row ID after an update or insert, -1 if the insert failed, and null when nothing
     * was saved.
     */
    private Integer saveToFile() {
        Integer res = null;
        boolean isNew = false;
        String title = titleEditText.getText().toString();
        String content = textNoteEditText.getText().toString();
        // A note that has never been saved is skipped while both boxes are blank or whitespace, so
        // an untouched new note writes nothing.
        if (curNoteModel != null || !content.trim().isEmpty() || !title.trim().isEmpty()) {
            File file = new File(PathUtils.EASYNOTE_TEXT_NOTE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Only a truly empty title is derived from the body; a title of spaces is kept as it
            // is. With content "abc" and a split index of -1, the title becomes "abc".
            if (TextUtils.isEmpty(title)) {
                int index = NoteUtils.getSplitCharIndex(content);
                if (index > -1) {
                    title = content.substring(0, index);
                } else {
                    title = content;
                }
            }
            if (curNoteModel != null && curNoteModel.getId() != null) {
                String filePath = curNoteModel.getFileName();
                String oldTitle = curNoteModel.getTitle();
                // A changed title deletes the stored file first, and saveTextNoteToSdCard then
                // writes again using the same stored path.
                isNew = !oldTitle.equals(title);
                if (isNew) {
                    PathUtils.deleteFile(filePath);
                }
                curNoteModel.setTitle(title);
                curNoteModel.setTextContent(content);
                curNoteModel.setNoteType(DatabaseHelper.EASY_NOTE_TEXT);
                curNoteModel.setModifyTime(DateUtils.getModifyTime(0));
                curNoteModel.setFileName(filePath);
                PathUtils.saveTextNoteToSdCard(curNoteModel, content);
                Log.i(TAG, "更新：" + curNoteModel.toString());
                // The row is updated in place by ID, so the note's creation time and date are left
                // as they were.
                NoteApplication.getmInstance().getDbService().updateById(curNoteModel.getDbData(), curNoteModel.getId());
                res = curNoteModel.getId();
            } else {
                String filePath = PathUtils.EASYNOTE_TEXT_NOTE_PATH + fileName + ".txt";
                Log.i(TAG, "title:" + filePath);
                // Removes any file left at this path before the new note is written.
                PathUtils.deleteFile(filePath);
                NoteModel noteModel = new NoteModel();
                noteModel.setTitle(title);
                noteModel.setTextContent(content);
                noteModel.setTime(createTime);
                noteModel.setDate(createDate);
                noteModel.setNoteType(DatabaseHelper.EASY_NOTE_TEXT);
                noteModel.setModifyTime(DateUtils.getModifyTime(0));
                noteModel.setFileName(filePath);
                PathUtils.saveTextNoteToSdCard(noteModel, content);
                long count = NoteApplication.getmInstance().getDbService().insert(noteModel.getDbData());
                // insert returns -1 on failure. The model then has no ID, so the next save takes
                // this insert path again.
                if (count != -1) {
                    noteModel.setId((int) count);
                }
                curNoteModel = noteModel;
                res = (int) count;
                Log.i(TAG, "存储：" + curNoteModel.toString());
            }
            // Reports the saved ID to NoteDBTools; on a failed insert, -1 is passed.
            NoteDBTools.getInstance().setTaskNoteChanged(res);
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        ((NoteApplication) getApplication()).removeActivity(this);
        super.onDestroy();
        // The bitmap is recycled after super.onDestroy, so the background is not drawn from it
        // again once the views are torn down.
        if (backgroundBp != null) {
            backgroundBp.recycle();
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and leaves the same way as the title bar's exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkNote();
            finish(null, Constant.NOTE_TEXT_CODE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sends the text to the exact activity chosen in the popup, built from its package and
     * launcher class name, and logs the share with that app's name.
     */
    private void shareContentsToApp(Context context, String content, ShareAppInfo appInfo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appInfo.getPkgName(), appInfo.getAppLauncherClassName()));
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
        logAction(Constant.FIREBASE.SHARE_TO + appInfo.getAppName());
    }

    private void shareFileToApp(Context context, File file, ShareAppInfo appInfo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appInfo.getPkgName(), appInfo.getAppLauncherClassName()));
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
        logAction(Constant.FIREBASE.SHARE_TO + appInfo.getAppName());
    }

    private void sharePicToApp(Context context, String filePath, ShareAppInfo appInfo) {
        File file = new File(filePath);
        // If the temporary image was not written, a toast is shown and no intent is sent.
        if (!file.exists()) {
            Toast.makeText(context, context.getResources().getString(R.string.no_files), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appInfo.getPkgName(), appInfo.getAppLauncherClassName()));
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
        logAction(Constant.FIREBASE.SHARE_TO + appInfo.getAppName());
    }

    @Override
    public void notifyByThemeChanged() {
        super.notifyByThemeChanged();
    }

    /**
     * Only a saved note with an ID is checked. If both its stored title and content are null or
     * blank, NoteDBTools is told to delete it. The model's last saved values are read, not the
     * live text in the boxes.
     */
    private void checkNote() {
        if (curNoteModel != null && curNoteModel.getId() != null) {
            String title = curNoteModel.getTitle();
            String content = curNoteModel.getTextContent();
            if ((title == null || title.trim().isEmpty()) && (content == null || content.trim().isEmpty())) {
                NoteDBTools.getInstance().setTaskNoteDelete(curNoteModel.getId());
            }
        }
    }

}
