/*
 * Main note screen: it loads every note from the database into allNoteDatas, shows a view of it
 * through NoteListAdapter, and lets the user filter by type, search, pin, rename, delete one or
 * many notes, and open notes in the text or voice editor. Which view the adapter shows depends on
 * its show type or on the current search results, and every path that changes the list also
 * refreshes the count shown in the title bar. Background work (search, bulk delete, single delete)
 * reports back through MainHandler messages, which update the list, counter and popups on the main
 * thread. Database changes made elsewhere arrive through onNoteChanged, which is registered in
 * onCreate and unregistered in onDestroy. Popup placement relies on the screen size that onResume
 * stores in w and h.
 */
package ej.easyfone.easynote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.DataUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.adapter.NoteListAdapter;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.common.ScrollLinearLayoutManager;
import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyfone.easynote.database.NoteDBTools;
import ej.easyfone.easynote.database.NoteListener;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.popup.BasePopup;
import ej.easyfone.easynote.popup.CommonPopup;
import ej.easyfone.easynote.popup.HintPopup;
import ej.easyfone.easynote.popup.MenuPopup;
import ej.easyfone.easynote.popup.RenamePopup;
import ej.easyfone.easynote.popup.TaskPopup;
import ej.easyfone.easynote.service.RecordService;
import ej.easyfone.easynote.task.DeleteByIdListRunnable;
import ej.easyfone.easynote.task.SearchRunnable;
import ej.easyfone.easynote.task.TaskManager;
import ej.easyfone.easynote.view.CommonBottomView;
import ej.easyfone.easynote.view.CommonTitleBar;
import ej.easyfone.easynote.view.NoteItem;
import ej.easyfone.easynote.view.TitleSearchView;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EasyNoteActivity extends BaseCheckFingerPrintActivity implements MenuPopup.MenuClickCallback, NoteListener {
    /**
     * Message codes handled by MainHandler; a message with what == 0 is only logged.
     */
    public static final int DELETE_DONE = 1;
    public static final int SEARCH_DONE = 2;
    public static final int DELETE_ITEM = 3;

    private RecyclerView noteList;
    private NoteListAdapter adapter;
    private CommonBottomView bottomBar;
    private MenuPopup menuPopup;
    private CommonPopup commonPopup;
    private HintPopup deletePopup;
    private CommonTitleBar titleBar;
    private ScrollLinearLayoutManager linearLayoutManager;
    /**
     * Every note loaded from the database; the type-filtered views are derived from it on demand.
     * The same list object is handed to the adapter and to the search and delete tasks, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<NoteModel> allNoteDatas = new ArrayList<>();
    private RenamePopup renamePopup;
    private TaskPopup taskPopup;
    private HintPopup recordingHintPopup;
    /**
     * Screen width and usable height in pixels, set in onResume and used to keep the long-press
     * and menu popups on screen.
     */
    private int w, h;
    private TitleSearchView titleSearchView;
    /**
     * Posts the delayed runnables and receives the task results; see MainHandler for the message
     * handling.
     */
    private final MainHandler mainHandler = new MainHandler(this);
    /**
     * Id from the latest NOTE_DELETE event; -1 until one arrives.
     */
    private int deleteID = -1;

    /**
     * Reads deleteID when it runs rather than when it is posted, so after several delete events it
     * removes whichever id was set last.
     */
    private Runnable runnable = new Runnable() {

        public void run() {
            adapter.removeItemById(mainHandler, deleteID, allNoteDatas);
        }

    };
    /**
     * Latest search text; it is read both when searchRunnable fires and when the SEARCH_DONE
     * result is applied.
     */
    private String keyWord = "";
    /**
     * Each keystroke reposts this after 100 ms, so only a pause in typing starts a SearchRunnable
     * on the TaskManager; its result comes back as a SEARCH_DONE message.
     */
    private Runnable searchRunnable = new Runnable() {

        public void run() {

            SearchRunnable searchTask = new SearchRunnable(mainHandler, keyWord, allNoteDatas);
            TaskManager.getManager().executeTask(searchTask);

        }

    };

    /**
     * A null or empty list hides the list and shows the no-result view; INVISIBLE keeps the list's
     * layout space while it is hidden. Any non-empty list restores the normal state.
     */
    private void noSearchResult(List<NoteModel> resultList) {
        if (resultList == null || resultList.size() == 0) {
            noteList.setVisibility(View.INVISIBLE);
            findViewById(R.id.search_no_result).setVisibility(View.VISIBLE);
        } else {
            noteList.setVisibility(View.VISIBLE);
            findViewById(R.id.search_no_result).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("EasyNoteActivity", "onCreate1:" + System.currentTimeMillis());

        ((NoteApplication) getApplication()).addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_note);
        Log.i("EasyNoteActivity", "onCreate");
        // Order matters: initEasyNoteList creates the adapter and initEasyNoteButton assigns
        // titleBar, and initData needs both, because it fills the adapter and calls setNoteNumber.
        initCommonPopupMenu();
        initEasyNoteList();
        initSearchArea();
        initEasyNoteButton();
        initBottomBarForNewNote();
        initData();
        Log.i("EasyNoteActivity", "onCreate2:" + System.currentTimeMillis());
        // The listener is registered only after the initial load, so the first onNoteChanged call
        // always finds the adapter and title bar ready. The three logged numbers use that initial
        // data.
        NoteDBTools.getInstance().addNoteCallback(this);
        logAction(Constant.FIREBASE.OPEN_APP);
        logAction(Constant.FIREBASE.TEXT_NOTE_NUMBER + NoteUtils.getAllDocNumber(allNoteDatas));
        logAction(Constant.FIREBASE.RECORD_NOTE_NUMBER + NoteUtils.getAllRecordNumber(allNoteDatas));
    }

    @Override
    public void onNoteChanged(Object info, int action) {
        if (action == Constant.NOTEAction.NOTE_CHANGED) {//update note
            // Only an Integer payload triggers the refresh. The list is reloaded from the database
            // and filtered by show type: ALL_FILES shows all notes, DOCUMENT goes through
            // getAllDocDatas, RECORD through getAllRecordDatas.
            if (info instanceof Integer) {//check id
                // A refresh also leaves search mode: the title bar buttons come back and the
                // adapter's keyword is cleared before the list is rebuilt.
                titleBar.updateViewShowTitleBarBtnWithOutAnim(true);
                allNoteDatas.clear();
                adapter.setKeyWord("");
                allNoteDatas.addAll(NoteApplication.getmInstance().getDbService().findAll());
                if (ALL_FILES == adapter.getShowType()) {
                    adapter.resetListData(allNoteDatas);
                } else if (DOCUMENT == adapter.getShowType()) {
                    adapter.resetListData(NoteUtils.getAllDocDatas(allNoteDatas));
                } else if (RECORD == adapter.getShowType()) {
                    adapter.resetListData(NoteUtils.getAllRecordDatas(allNoteDatas));
                }
                // setNoteNumber uses the adapter's item count, so it shows the size of the
                // filtered view, not of allNoteDatas.
                setNoteNumber(adapter.getItemCount(), false);
            }

        }

        if (action == Constant.NOTEAction.NOTE_IMPORT_OVER) {
            Log.i("EasyNoteActivity", "NOTE_IMPORT_OVER");
            // initData appends to the list, so it has to be cleared first. After an import the
            // adapter gets the whole list whatever its show type.
            allNoteDatas.clear();
            initData();

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_success), Toast.LENGTH_SHORT).show();
        }
        if (action == Constant.NOTEAction.NOTE_DELETE) {
            Log.i("EasyNoteActivity", "NOTE_DELETE");

            if (info instanceof Integer) {
                // A burst of delete events within 300 ms collapses into one run of runnable,
                // because each event cancels the pending run before posting a new one.
                deleteID = (int) info;
                mainHandler.removeCallbacks(runnable);
                mainHandler.postDelayed(runnable, 300);

            }

        }

    }

    /**
     * Wires the title bar: the left button opens settings for a result, the right button drops
     * down the filter and sort menu.
     */
    private void initEasyNoteButton() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBoldWithColor(getResources().getString(R.string.app_name), getResources().getColor(R.color.black));
        titleBar.setTitleLeftBtnListener(R.mipmap.setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EasyNoteActivity.this, SettingActivity.class);
                startActivityForResult(intent, Constant.SETTING_CODE);

            }

        });
        titleBar.setTitleRightBtnListener(R.mipmap.menu_src, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is placed near the right edge: x = w − popup width − 30, y = button
                // bottom − 30. For example, with w = 1080 and a popup width of 400, x = 650.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int h = view.getHeight();
                int y = location[1];
                int width = menuPopup.getWidth();
                menuPopup.showDialog(w - width - 30, h + y - 30, R.style.dialog_anim_right_top);

            }
        });
        // menuPopup is created after the click listener is set but before any click can happen;
        // the activity receives menu choices through clickType.
        if (menuPopup == null) {
            menuPopup = new MenuPopup(this);
            menuPopup.setMenuClickCallback(this);
        }
    }


    /**
     * Fills the long-press menu slots: 1 is pin/unpin (bound by initMenuTopListener), 2 edit, 3
     * delete, 4 rename. Each handler acts on commonPopup.getItemId(), which the long-click
     * listener sets before the popup is shown.
     */
    private void initCommonPopupMenu() {
        commonPopup = new CommonPopup(this);
        initMenuTopListener(false);

        commonPopup.setBtnTextClickListener(2, getResources().getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopup.dismissDialog();
                Intent intent = new Intent(EasyNoteActivity.this, NoteTextActivity.class);
                Bundle bundle = new Bundle();
                // Unlike a normal tap on a note, this also sets IS_EDIT_TEXT_NOTE to true.
                bundle.putSerializable(NoteTextActivity.EDIT_NOTE_BY_ID, commonPopup.getItemId());
                bundle.putBoolean(NoteTextActivity.IS_EDIT_TEXT_NOTE, true);
                intent.putExtras(bundle);
                startActivityForResult(intent, Constant.NOTE_TEXT_CODE);
                logAction("long click action:" + getResources().getString(R.string.edit));
            }
        });
        commonPopup.setBtnTextClickListener(3, getResources().getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopup.dismissDialog();
                initDeletePopup();
                deletePopup.showDialogAtCenterWithBackground(R.style.dialog_anim_center);
                logAction("long click action:" + getResources().getString(R.string.delete));
            }
        });
        commonPopup.setBtnTextClickListener(4, getResources().getString(R.string.rename), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopup.dismissDialog();
                initRenamePopup();
                renamePopup.setRenameID(commonPopup.getItemId());
                renamePopup.showDialogAtCenterWithBackground(R.style.dialog_anim_center);
                logAction("long click action:" + getResources().getString(R.string.rename));
            }
        });
        // Freezes list scrolling while the long-press menu is open, so the item under the popup
        // stays in place.
        commonPopup.setShowCallback(new BasePopup.ShowCallback() {
            @Override
            public void onShow() {
                linearLayoutManager.setScrollEnabled(false);
            }

            @Override
            public void onDismiss() {
                linearLayoutManager.setScrollEnabled(true);
            }
        });
    }


    /**
     * Builds the adapter over allNoteDatas and attaches the check, tap, long-press and scroll
     * listeners.
     */
    private void initEasyNoteList() {
        noteList = findViewById(R.id.note_list);
        adapter = new NoteListAdapter(this, allNoteDatas);
        adapter.setCheckStateListener(new NoteItem.CheckStateListener() {
            @Override
            public void onCheckState(boolean isChecked, int id) {
                Log.i("CheckState", "isChecked:" + isChecked + ",id:" + id);

                if (isChecked) {
                    adapter.addDeleteId(id);

                } else {
                    adapter.removeDeleteId(id);
                }
                // In select mode the title counter shows how many notes are checked, and the
                // delete button is enabled only while at least one is checked.
                setNoteNumber(adapter.getDeleteIdList().size(), false);
                if (adapter.getDeleteIdList().size() == 0) {
                    bottomBar.setRightBtnClickable(false);
                } else {
                    bottomBar.setRightBtnClickable(true);
                }
            }
        });
        adapter.setItemClickListener(new NoteItem.ItemClickListener() {
            @Override
            public void onClickItem(NoteModel noteModel, int listPosition) {
                Log.i("onClickItem", "listPosition:" + listPosition);

                // Voice notes open NoteVoiceActivity with the note id to play, except while
                // RecordService is recording. In that case a hint popup asks first, and its OK
                // button opens NoteVoiceActivity without a note id.
                if (noteModel.getNoteType() == DatabaseHelper.EASY_NOTE_VOICE) {
                    if (RecordService.getRecordService().isRecording()) {
                        // The hint popup is built on first use and reused after that.
                        if (recordingHintPopup == null) {
                            recordingHintPopup = new HintPopup(EasyNoteActivity.this);
                            recordingHintPopup.setHintText(getResources().getString(R.string.recording_click));
                            recordingHintPopup.setRightClickListener(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(EasyNoteActivity.this, NoteVoiceActivity.class);
                                    startActivityForResult(intent, Constant.NOTE_VOICE_CODE);
                                    recordingHintPopup.dismissDialog();
                                }
                            });
                            recordingHintPopup.setLeftClickListener(getResources().getString(R.string.cancel), new View.OnClickListener() {

                                public void onClick(View view) {
                                    recordingHintPopup.dismissDialog();
                                }
                            });

                        }
                        recordingHintPopup.showDialogAtCenterWithBackground(R.style.dialog_anim_center);
                    } else {
                        Intent intent = new Intent(EasyNoteActivity.this, NoteVoiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(NoteVoiceActivity.PLAY_NOTE_BY_ID, noteModel.getId());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Constant.NOTE_VOICE_CODE);
                    }
                } else {
                    Intent intent = new Intent(EasyNoteActivity.this, NoteTextActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(NoteTextActivity.EDIT_NOTE_BY_ID, noteModel.getId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, Constant.NOTE_TEXT_CODE);
                }
            }
        });
        adapter.setItemLongClickXYListener(new NoteItem.LongClickXYListener() {
            @Override
            public void onLongClickXY(NoteItem view, int x, int y, NoteModel noteModel, boolean isTop) {
                // Opens the popup at the touch point and flips it left and/or up when it would
                // overflow. showX = w − (w − x + viewW) reduces to x − viewW, and showY to y −
                // viewH. For example, with w = 1080, x = 900 and viewW = 300: 1200 > 1080, so
                // showX = 600. The four branches cover every case, and each picks the animation
                // for the matching corner.
                int showX = x, showY = y;
                int viewW = commonPopup.getWidth();
                int viewH = commonPopup.getHeight();
                commonPopup.setItemId(noteModel.getId());
                // Slot 1 is rebound on every long press, so its label and action match whether
                // this note is pinned.
                initMenuTopListener(isTop);
                if (x + viewW > w && y + viewH > h) {
                    showX = w - (w - x + viewW);
                    showY = h - (h - y + viewH);
                    commonPopup.showDialog(showX, showY, R.style.dialog_anim_right_bottom);
                } else if (x + viewW <= w && y + viewH > h) {
                    showY = h - (h - y + viewH);
                    commonPopup.showDialog(showX, showY, R.style.dialog_anim_left_bottom);
                } else if (x + viewW > w && y + viewH <= h) {
                    showX = w - (w - x + viewW);
                    commonPopup.showDialog(showX, showY, R.style.dialog_anim_right_top);
                } else if (x + viewW <= w && y + viewH <= h) {
                    commonPopup.showDialog(showX, showY, R.style.dialog_anim_left_top);
                }
                titleSearchView.hideKeyboard();
                // Editing is offered only for non-voice notes.
                if (noteModel.getNoteType() == DatabaseHelper.EASY_NOTE_VOICE) {
                    commonPopup.setBtnVisible(2, View.GONE);
                } else {
                    commonPopup.setBtnVisible(2, View.VISIBLE);
                }
                logAction(Constant.FIREBASE.LONG_CLICK);
            }
        });
        linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noteList.setLayoutManager(linearLayoutManager);
        noteList.setAdapter(adapter);
        noteList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The adapter is told about every scroll state change and every scroll step.
                adapter.setOnScroll();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.setOnScroll();
            }
        });
    }

    private void initSearchArea() {
        titleSearchView = findViewById(R.id.title_search);
        titleSearchView.setSearchCall(new TitleSearchView.SearchCall() {
            @Override
            public void onSearch(String keyword) {
                // Stores the text and restarts the 100 ms debounce of searchRunnable.
                keyWord = keyword;
                mainHandler.removeCallbacks(searchRunnable);
                mainHandler.postDelayed(searchRunnable, 100);

            }

        });
    }

    /**
     * noteId of -1 means the editor returned without a note. If the adapter can update the note in
     * place, allNoteDatas is resynced from the adapter's list. Otherwise the note is treated as
     * new: it is loaded by id, put at index 0 of allNoteDatas, placed in the adapter after the
     * pinned items, and the counter goes up by one.
     */
    private void updateNoteById(Integer noteId) {
        if (noteId != -1) {
            NoteModel modifyNote = adapter.modifyById(noteId);
            if (modifyNote != null) {
                allNoteDatas.clear();
                allNoteDatas.addAll(adapter.getmModelList());
            } else {
                noteList.smoothScrollToPosition(0);
                NoteModel newNote = NoteApplication.getmInstance().getDbService().findById(noteId);
                allNoteDatas.add(0, newNote);
                adapter.add(newNote, adapter.getOverHeadListSize());
                setNoteNumber(getNoteNumber() + 1, false);
            }
        } else {
            Log.i("EasyNoteActivity", "return from NOTE_TEXT or NOTE_VOICE:no note");
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("EasyNoteActivity", "onDestroy");
        ((NoteApplication) getApplication()).removeActivity(this);
        super.onDestroy();
        // Drops every NoteDBTools callback, so the database no longer calls this activity.
        NoteDBTools.getInstance().removeAllCallback();
        System.gc();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Appends to allNoteDatas without clearing it and resets the adapter with the full list;
     * callers that reload must clear the list first.
     */
    private void initData() {
        allNoteDatas.addAll(NoteApplication.getmInstance().getDbService().findAll());
        adapter.resetListData(allNoteDatas);
        setNoteNumber(allNoteDatas.size(), false);
    }

    @Override
    public void clickType(int type) {
        Log.i("clickType:", "type:" + type);
        if (type == DATE) {
            adapter.setDateDownAndUpdate(menuPopup.isDateDown());
            logAction(Constant.FIREBASE.DATE_DOWN + menuPopup.isDateDown());
        } else if (type == ALL_FILES) {
            if (ALL_FILES == adapter.getShowType()) {
                menuPopup.dismissDialog();
                return;
            }
            noSearchResult(allNoteDatas);
            adapter.setShowType(ALL_FILES);
            adapter.resetListData(allNoteDatas);
            menuPopup.setMenuItemBackground(ALL_FILES);
            setNoteNumber(allNoteDatas.size(), false);
            logAction(Constant.FIREBASE.ALL_FILES);
        } else if (type == RECORD) {
            if (RECORD == adapter.getShowType()) {
                menuPopup.dismissDialog();
                return;
            }
            List<NoteModel> datas = NoteUtils.getAllRecordDatas(allNoteDatas);
            noSearchResult(datas);
            adapter.setShowType(RECORD);
            adapter.resetListData(datas);
            menuPopup.setMenuItemBackground(RECORD);
            setNoteNumber(adapter.getItemCount(), false);
            logAction(Constant.FIREBASE.RECORD_ONLY);
        } else if (type == DOCUMENT) {
            if (DOCUMENT == adapter.getShowType()) {
                menuPopup.dismissDialog();
                return;
            }
            List<NoteModel> datas = NoteUtils.getAllDocDatas(allNoteDatas);
            noSearchResult(datas);
            adapter.setShowType(DOCUMENT);
            adapter.resetListData(datas);
            menuPopup.setMenuItemBackground(DOCUMENT);
            setNoteNumber(adapter.getItemCount(), false);
            logAction(Constant.FIREBASE.DOCUMENT_ONLY);
        }
        menuPopup.dismissDialog();

    }

    /**
     * Replaces the slot 1 handler. Both variants clear the search keyword and restore the title
     * bar buttons, then give the adapter the note id and the source list for the current show
     * type, so it can rebuild the order.
     */
    private void initMenuTopListener(boolean isTop) {
        if (isTop) {
            commonPopup.setBtnTextClickListener(1, getResources().getString(R.string.cancel_top), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonPopup.dismissDialog();
                    adapter.setKeyWord("");
                    titleBar.updateViewShowTitleBarBtnWithOutAnim(true);
                    // The counter is set from the item count before the pin change is applied.
                    setNoteNumber(adapter.getItemCount(), false);
                    if (adapter.getShowType() == ALL_FILES) {
                        adapter.deleteOverHeadByList(commonPopup.getItemId(), allNoteDatas);
                    } else if (adapter.getShowType() == DOCUMENT) {
                        adapter.deleteOverHeadByList(commonPopup.getItemId(), NoteUtils.getAllDocDatas(allNoteDatas));
                    } else if (adapter.getShowType() == RECORD) {
                        adapter.deleteOverHeadByList(commonPopup.getItemId(), NoteUtils.getAllRecordDatas(allNoteDatas));
                    }
                    logAction("long click action:cancel top");

                }
            });
        } else {
            commonPopup.setBtnTextClickListener(1, getResources().getString(R.string.top), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonPopup.dismissDialog();
                    adapter.setKeyWord("");
                    titleBar.updateViewShowTitleBarBtnWithOutAnim(true);
                    setNoteNumber(adapter.getItemCount(), false);
                    if (adapter.getShowType() == ALL_FILES) {
                        adapter.setOverHeadList(commonPopup.getItemId(), allNoteDatas);

                    } else if (adapter.getShowType() == DOCUMENT) {
                        adapter.setOverHeadList(commonPopup.getItemId(), NoteUtils.getAllDocDatas(allNoteDatas));

                    } else if (adapter.getShowType() == RECORD) {
                        adapter.setOverHeadList(commonPopup.getItemId(), NoteUtils.getAllRecordDatas(allNoteDatas));

                    }
                    logAction("long click action:" + getResources().getString(R.string.top));
                }
            });
        }

    }

    /**
     * deletePopup is shared with initDeleteSelect, so its text and OK handler are rewritten on
     * every use so they match the current action.
     */
    private void initDeletePopup() {
        if (deletePopup == null) {
            deletePopup = new HintPopup(this);
        }
        deletePopup.setHintText(getResources().getString(R.string.delete_note));
        deletePopup.setLeftClickListener(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the long-pressed note, passing mainHandler so the adapter's removal
                // can report back.
                adapter.removeItemById(mainHandler, commonPopup.getItemId(), allNoteDatas);
                deletePopup.dismissDialog();
            }

        });

    }

    private void initRenamePopup() {
        if (renamePopup == null) {
            renamePopup = new RenamePopup(this);
        }

    }

    /**
     * Bulk delete confirmation. taskPopup is created when select mode starts, so this path expects
     * select mode to have been entered first.
     */
    private void initDeleteSelect() {
        if (deletePopup == null) {
            deletePopup = new HintPopup(this);
        }
        deletePopup.setHintText(getResources().getString(R.string.delete_notes));
        deletePopup.setLeftClickListener(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.dismissDialog();
                taskPopup.setProgressVisibility(View.GONE);
                // The handler's DELETE_DONE branch closes taskPopup, reloads the list and leaves
                // select mode.
                DeleteByIdListRunnable runnable = new DeleteByIdListRunnable(mainHandler, adapter.getDeleteIdList(), adapter);
                taskPopup.startTask(runnable);
                logAction(Constant.FIREBASE.SELECT_MODE_DELETE);
            }

        });
    }

    /**
     * Normal bottom bar: new text note, new voice note, and a button that enters select mode.
     */
    private void initBottomBarForNewNote() {
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setLeftRightMode(false);
        bottomBar.setNewNoteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EasyNoteActivity.this, NoteTextActivity.class);
                startActivityForResult(intent, Constant.NOTE_TEXT_CODE);
                logAction(Constant.FIREBASE.NEW_NOTE);
            }
        });
        bottomBar.setNewVoiceNoteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EasyNoteActivity.this, NoteVoiceActivity.class);
                startActivityForResult(intent, Constant.NOTE_VOICE_CODE);
                logAction(Constant.FIREBASE.RECORD_NOTE);
            }
        });
        bottomBar.setSelectNoteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering select mode closes any long-press menu, switches to the select bar,
                // starts the counter at 0 and disables delete until a note is checked.
                commonPopup.dismissDialog();
                initBottomBarForLeftRight();
                adapter.setDeleteMode(true);
                adapter.notifyDataSetChanged();
                bottomBar.setRightBtnClickable(false);
                if (taskPopup == null) {
                    taskPopup = new TaskPopup(EasyNoteActivity.this);
                }
                titleBar.setTitle(getResources().getString(R.string.select));
                titleBar.updateViewShowTitleBarBtn(false);
                setNoteNumber(0, true);
                logAction(Constant.FIREBASE.SELECT_MODE);
            }
        });

    }

    /**
     * Select-mode bottom bar: the left button cancels and restores the normal state, the right
     * button asks to confirm the bulk delete.
     */
    private void initBottomBarForLeftRight() {
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setLeftRightMode(true);
        bottomBar.setLeftBtnIcon(R.mipmap.cancel_delete);
        bottomBar.setLeftBtnListener(new View.OnClickListener() {
            public void onClick(View v) {

                initBottomBarForNewNote();
                adapter.setDeleteMode(false);
                adapter.notifyDataSetChanged();
                adapter.clearDeleteId();
                titleBar.setTitle(getResources().getString(R.string.app_name));
                titleBar.updateViewShowTitleBarBtn(true);
                // The counter goes back to the number of items in the current view.
                setNoteNumber(adapter.getItemCount(), true);
                logAction(Constant.FIREBASE.SELECT_MODE_CANCEL);

            }
        });

        bottomBar.setRightBtnIcon(R.mipmap.delete);
        bottomBar.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDeleteSelect();

                deletePopup.showDialogAtCenterWithBackground(R.style.dialog_anim_center);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so popup placement follows size changes. h leaves out 40 dp;
        // for example, on a 1920 px screen at density 3, h = 1920 − 120 = 1800.
        w = DataUtils.getWidth(this);
        h = DataUtils.getHeight(this);
        h = h - NoteUtils.dip2px(this, 40.0f);
        Log.i("EasyNoteActivity", "h:" + h);
        Log.i("EasyNoteActivity", "onResume:" + System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void notifyByThemeChanged() {
        super.notifyByThemeChanged();
        // The activity is recreated so the new theme applies to the whole screen.
        recreate();
        Log.i("EasyNoteActivity", "notifyByThemeChanged");
    }

    @Override
    public void onBackPressed() {
        Log.i("--------", "Popup");
        // Back closes the first open popup in this order, then leaves select mode; only when
        // neither applies does it go on to exit.
        if (commonPopup != null && commonPopup.isShowing()) {
            commonPopup.dismissDialog();
        } else if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismissDialog();
        } else if (deletePopup != null && deletePopup.isShowing()) {
            deletePopup.dismissDialog();
        } else if (recordingHintPopup != null && recordingHintPopup.isShowing()) {
            recordingHintPopup.dismissDialog();
        } else if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismissDialog();
        } else if (adapter.isDeleteMode()) {
            adapter.setDeleteMode(false);
            adapter.notifyDataSetChanged();
            titleBar.setTitle(getResources().getString(R.string.app_name));
            adapter.clearDeleteId();
            titleBar.updateViewShowTitleBarBtn(true);
            setNoteNumber(adapter.getItemCount(), true);
            initBottomBarForNewNote();
        } else {
            exit();
        }
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    long exitTime = 0;

    /**
     * noChangeWidth picks the title bar setter that keeps the number's text width fixed.
     */
    private void setNoteNumber(int num, boolean noChangeWidth) {
        if (noChangeWidth) {
            titleBar.setTitleNumberTextWidthNotChange(String.valueOf(num));
        } else {
            titleBar.setTitleNumberText(String.valueOf(num));
        }
    }

    private int getNoteNumber() {
        // Reads the count from the title bar; 0 if the title bar is not set yet.
        return titleBar != null ? titleBar.getTitleNumberText() : 0;
    }

    public void exit() {
        // Exiting takes two back presses within 1500 ms. A press at t shows the toast; a press at
        // t + 1000 exits the application, while one at t + 2000 shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.back_exit_tips), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ((NoteApplication) getApplication()).exit();
        }
    }

    /**
     * Holds the activity only weakly, so pending messages don't keep a destroyed activity alive;
     * once it has been collected, messages are ignored.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<EasyNoteActivity> mActivty;

        private MainHandler(EasyNoteActivity activity) {
            mActivty = new WeakReference<EasyNoteActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            EasyNoteActivity activity = mActivty.get();
            super.handleMessage(msg);
            if (activity != null) {
                if (msg.what == 0) {
                    Log.i("startTask", "delete id ok:");
                } else if (msg.what == DELETE_DONE) {//delete files
                    // Bulk delete finished: reload every note from the database, show those of the
                    // current show type, leave select mode and restore the normal bottom bar and title.
                    activity.taskPopup.dismissDialog();
                    activity.allNoteDatas.clear();
                    activity.adapter.setDeleteMode(false);
                    activity.allNoteDatas.addAll(NoteApplication.getmInstance().getDbService().findAll());
                    activity.adapter.clearDeleteId();
                    activity.initBottomBarForNewNote();
                    // The reloaded list is filtered to the current show type before it is shown
                    // and counted.
                    List<NoteModel> shown = activity.adapter.getShowType() == DOCUMENT ? NoteUtils.getAllDocDatas(activity.allNoteDatas)
                            : activity.adapter.getShowType() == RECORD ? NoteUtils.getAllRecordDatas(activity.allNoteDatas) : activity.allNoteDatas;
                    activity.adapter.resetListData(shown, true);
                    activity.setNoteNumber(shown.size(), true);
                    activity.titleBar.setTitle(activity.getResources().getString(R.string.app_name));
                    activity.titleBar.updateViewShowTitleBarBtn(true);
                } else if (msg.what == SEARCH_DONE) {
                    // An empty keyword restores the view for the current show type and hides the
                    // no-result view. Otherwise the search results are shown, with the no-result
                    // view if there are none. If the message has no bundle, the counter shows 0.
                    Bundle b = msg.getData();
                    int num = 0;
                    if (b != null) {
                        // The results are read from the "search_data" entry of the message bundle.
                        ArrayList<NoteModel> resultList = b.getParcelableArrayList("search_data");
                        if (activity.keyWord.isEmpty()) {
                            if (activity.adapter.getShowType() == ALL_FILES) {
                                activity.menuPopup.setMenuItemBackground(ALL_FILES);
                                activity.adapter.setKeyWord(activity.keyWord);
                                activity.adapter.resetListData(activity.allNoteDatas);
                                num = activity.allNoteDatas.size();

                            } else if (activity.adapter.getShowType() == RECORD) {
                                activity.menuPopup.setMenuItemBackground(RECORD);
                                activity.adapter.setKeyWord(activity.keyWord);
                                List<NoteModel> datas = NoteUtils.getAllRecordDatas(activity.allNoteDatas);
                                activity.adapter.resetListData(datas);
                                num = datas.size();

                            } else if (activity.adapter.getShowType() == DOCUMENT) {
                                activity.menuPopup.setMenuItemBackground(DOCUMENT);
                                activity.adapter.setKeyWord(activity.keyWord);
                                List<NoteModel> datas = NoteUtils.getAllDocDatas(activity.allNoteDatas);
                                activity.adapter.resetListData(datas);
                                num = datas.size();

                            }
                            activity.noteList.setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.search_no_result).setVisibility(View.GONE);
                        } else {
                            activity.adapter.setKeyWord(activity.keyWord);
                            activity.adapter.resetListData(resultList);
                            activity.noSearchResult(resultList);
                            num = resultList.size();
                        }

                    }

                    // Title bar buttons are shown only when no keyword is set; the counter shows
                    // num either way.
                    if (activity.keyWord.isEmpty()) {
                        activity.titleBar.updateViewShowTitleBarBtnWithOutAnim(true);
                        activity.titleBar.setTitleNumberTextWidthNotChange(num + "");
                    } else {
                        activity.titleBar.updateViewShowTitleBarBtnWithOutAnim(false);
                        activity.titleBar.setTitleNumberTextWidthNotChange(num + "");
                    }

                } else if (msg.what == DELETE_ITEM) {
                    // arg1 is the note id and arg2 its position in the adapter. The stored file is
                    // deleted if it exists, then the database row is deleted, the adapter row is
                    // removed and the counter is updated.
                    String path = NoteApplication.getmInstance().getDbService().getFilePathById(msg.arg1);
                    Log.i("DeleteRunnable", "delete path:" + path);

                    File file = new File(path);

                    if (file.exists()) {
                        file.delete();
                    }
                    NoteApplication.getmInstance().getDbService().deleteById(msg.arg1);
                    activity.adapter.remove(msg.arg2);
                    activity.setNoteNumber(activity.adapter.getItemCount(), false);

                }
            }
        }
    }

}
