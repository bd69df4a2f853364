/*
 * Screen that records a new voice note or plays back a saved one, and lets the user rename and
 * share it. onCreate builds the views, then either loads the note whose Integer id arrives under
 * PLAY_NOTE_BY_ID and prepares it for playback, or, with no such id, restores the controls of a
 * recording the record service is still running. Recording is driven through RecordService
 * callbacks: when the stop callback arrives for this screen's file, the note is saved and the
 * screen switches to playback. Playback progress and completion from MediaService are posted to
 * mHandler on the main looper, and title edits reach the database after a 300 ms pause.
 */
package ej.easyfone.easynote.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.LogUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.database.NoteDBTools;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.model.ShareAppInfo;
import ej.easyfone.easynote.popup.HintPopup;
import ej.easyfone.easynote.popup.ShareCall;
import ej.easyfone.easynote.popup.SharePopup;
import ej.easyfone.easynote.service.MediaService;
import ej.easyfone.easynote.service.RecordService;
import ej.easyfone.easynote.view.CommonBottomView;
import ej.easyfone.easynote.view.CommonTitleBar;
import ej.easyfone.easynote.view.TextNoteEditText;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;

public class NoteVoiceActivity extends BaseCheckFingerPrintActivity implements RecordService.RecordListener, SeekBar.OnSeekBarChangeListener{

    /**
     * Audio file being recorded or played, set by the record button, by a recording restored in
     * onCreate, or from a loaded note's file name; onRecordStop compares the finished file against
     * it and the play button needs it non-null.
     */
    private String saveFilePath = null;
    /**
     * Saved note shown for playback; null until one is loaded from the intent or saved when
     * recording stops, and the share, rename and changed-note steps all skip while it is null.
     */
    private NoteModel playRecordNoteModel;
    /**
     * Intent extra key; its value must be a Serializable Integer note id for getIntentData to load
     * the note.
     */
    public  final static String PLAY_NOTE_BY_ID = "play_note_by_id";
    private ImageView recordBtn;
    private CommonTitleBar titleBar;
    private LinearLayout pauseStopLayout;
    private ImageView continuePause;
    private ImageView stop;
    private TextView showTimeText;
    private LinearLayout picBackgroundRoot;
    private Bitmap backgroundBp;

    /**
     * Message codes for mHandler: UPDATE_PROGRESS carries the current position in arg1 and the
     * total in arg2, while UPDATE_PLAY_OVER carries no data.
     */
    private static final  int UPDATE_PROGRESS = 1;
    private static final int UPDATE_PLAY_OVER = 2;

    private ImageView playPauseRecord;
    private SeekBar playProgress;
    private TextNoteEditText recordTitle;
    private SharePopup sharePopup;

    /**
     * Services come from static accessors rather than being created here; onCreate reads the
     * record service's state to resume showing a recording already in progress, and onDestroy
     * removes the listeners registered on both.
     */
    private RecordService recordService = RecordService.getRecordService();
    private MediaService mediaService = MediaService.getMediaService();

    /**
     * Date and time of opening the screen, put in the title bar by initTitleBar; a note loaded
     * from the intent replaces them with its own date and time.
     */
    private String mCurrentTime = null;
    private String mCurrentDate = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    private HintPopup recordPermissionPopup;//录音权限

    /**
     * Only the bottom bar's edit button sets this, so setting the title text in initPlayRecordView
     * fires the watcher without writing anything.
     */
    private boolean isModifyTitle = false;//是否修改过文件名

    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the remaining time as total minus current, e.g. arg1 = 30000 and arg2 = 90000
            // give timeMinSecond(60000); the bar moves only while the current position is below
            // the total.
            if(msg.what == UPDATE_PROGRESS){
                showTimeText.setText(NoteUtils.timeMinSecond(msg.arg2 - msg.arg1));

                if(msg.arg1 < msg.arg2){
                    playProgress.setProgress(msg.arg1);
                }
            }else if(msg.what==UPDATE_PLAY_OVER){
                // Playback finished: prepares the same file again, puts the bar back to zero and,
                // for a loaded note, shows the full duration instead of the remaining time.
                mediaService.preparePath(saveFilePath);
                playProgress.setProgress(0);
                //播放停止，刷新界面的时间
                if(playRecordNoteModel != null){
                    showTimeText.setText(NoteUtils.timeMinSecond(mediaService.getDuration()));
                }
            }
        }
    };


    private void setImageViewByVolume(int volume) {
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * 检查当前录音权限是否授权，显示未授权界面
     * @return
     */
    private boolean checkRecordPermission() {
        // Permission is checked only when no recording is running; while the record service is
        // recording, this returns true without asking.
        if(!recordService.isRecording()){
            boolean isRecordEnable = NoteUtils.isRecordEnable(NoteVoiceActivity.this);
            LogUtils.i("NoteVoiceActivity","onResume check Record:"+isRecordEnable);
            if(!isRecordEnable){//录音权限未授权
                // The hint popup is built once and reused on later taps; its confirm button opens
                // the app detail permission page through NoteUtils and then closes the popup.
                if(recordPermissionPopup==null){
                    recordPermissionPopup = new HintPopup(NoteVoiceActivity.this);
                    recordPermissionPopup.setHintText(getResources().getString(R.string.no_record_permission));
                    recordPermissionPopup.setRightClickListener(getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoteUtils.openAppDetailPermission(NoteVoiceActivity.this);
                            recordPermissionPopup.dismissDialog();
                        }
                    });
                    recordPermissionPopup.setLeftClickListener(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordPermissionPopup.dismissDialog();
                        }
                    });
                }
                recordPermissionPopup.showDialogAtCenterWithBackground(R.style.dialog_anim_center);
                // Returning false after showing the popup keeps the record button from starting a
                // recording.
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ((NoteApplication) getApplication()).addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_voice);

        // initView must run before getIntentData, which fills the views it looks up and switches
        // them to the playback layout.
        initView();

        boolean isOK = getIntentData();
        if(!isOK){
            //没有intent的数据时，才进行录音或播放的判断
            if(recordService.isRecording()){
                LogUtils.i("RecordActivity","onRecordStart:"+saveFilePath);
                // Restores the recording controls for a recording the service kept running, taking
                // over its file path so onRecordStop recognises the file as this screen's; the
                // pause icon mirrors whether it is paused.
                if(recordService.getFilePath()!=null){
                    saveFilePath = recordService.getFilePath();
                    pauseStopLayout.setVisibility(View.VISIBLE);
                    recordBtn.setVisibility(View.INVISIBLE);
                    if(recordService.isRecordingPause()){
                        continuePause.setImageResource(R.mipmap.record_play);
                    }else{
                        continuePause.setImageResource(R.mipmap.record_pause);
                    }
                    showTimeText.setText(NoteUtils.timeMinSecond(recordService.getRecordTime()));
                }
            }
        }
    }

    /**
     * 通过intent传递的数据获取录音数据
     */
    private boolean getIntentData() {
        // Returns true only when an Integer id was found and playback was prepared. If that setup
        // throws, the activity finishes with code NOTE_TEXT_CODE and false is returned.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            Serializable object = bundle.getSerializable(PLAY_NOTE_BY_ID);
            if(object!=null){
                // Only an Integer id is accepted; any other value falls through to false.
                if(object instanceof Integer){
                    Integer id = (Integer) object;
                    playRecordNoteModel = NoteApplication.getmInstance().getDbService().findById(id);
                    Log.i("NoteVoiceActivity", "该ID包含的信息：" + playRecordNoteModel.toString());
                    try{
                        saveFilePath = playRecordNoteModel.getFileName() ;
                        NoteUtils.setCommonTitle(titleBar,playRecordNoteModel.getDate(),playRecordNoteModel.getTime());
                        initPlayRecordView();
                        mediaService.preparePath(saveFilePath);
                        // Stores the prepared player's duration as the note's record time; this
                        // runs after initPlayRecordView, so the labels set there show the value
                        // read from the database.
                        playRecordNoteModel.setRecordTime(NoteUtils.timeMinSecond(mediaService.getDuration()));
                        return true;
                    }catch (Exception e){
                        e.printStackTrace();
                        finish(null, Constant.NOTE_TEXT_CODE);
                    }
                }
            }
            else {
                Log.i("NoteVoiceActivity", "no data");
            }
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Registering first lets a recording started from this screen report back to it; onDestroy
        // removes the registration.
        recordService.addRecordListener(this);
        picBackgroundRoot = findViewById(R.id.background_root);
        String backgroundPath = NoteApplication.getmInstance().getDbService().getBackgroundPath();
        backgroundBp = NoteUtils.readPicFile(backgroundPath);
        if(backgroundBp!=null) {
            // The background bitmap is drawn from a global layout listener, so showBackground runs
            // once the root has been laid out and again on later layout passes.
            picBackgroundRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showBackground(picBackgroundRoot, backgroundBp);
                }
            });
        }

        initTitleBar();
        initPauseStopLayout();
        recordBtn = findViewById(R.id.voice_record_title);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRecordEnable = checkRecordPermission();
                if(isRecordEnable) {

                    /**
                     * 判断当前是否有通知栏权限
                     */
                    if (!NoteUtils.isNotificationEnabled(NoteApplication.getContext())) {
                        Toast.makeText(NoteApplication.getContext(), NoteApplication.getContext().getResources().getString(R.string.no_notify_permission), Toast.LENGTH_SHORT).show();
                    }

                    // Builds the output path as the voice note folder, FILE_TITLE, the date string
                    // from DateUtils and the .amr extension; saveFilePath keeps it so onRecordStop
                    // can match the finished file.
                    saveFilePath = Constant.FILE_TITLE + DateUtils.getDate();
                    saveFilePath = PathUtils.EASYNOTE_VOICE_NOTE_PATH+saveFilePath+".amr";

                    recordService.startRecord(saveFilePath);

                    Log.i("NoteVoiceActivity", "准备录音到路径：" + saveFilePath);

                }
            }
        });

        initPlayProgressLayout();
    }

    /**
     * Called only from initPlayRecordView, so the share and edit buttons appear only once a note
     * is available for playback.
     */
    private void initBottomBar() {
        CommonBottomView commonBottomView = findViewById(R.id.bottom_bar);
        commonBottomView.setVisibility(View.VISIBLE);
        commonBottomView.setLeftRightMode(true);
        commonBottomView.setRightBtnIcon(R.mipmap.share_icon);
        commonBottomView.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(recordTitle);//隐藏键盘

                // The share popup is created on the first tap and reused; its audio choice shares
                // the note's own file through shareFileToApp and does nothing when no note is
                // loaded.
                if(sharePopup==null){
                    sharePopup = new SharePopup(NoteVoiceActivity.this);
                    sharePopup.hideOther();
                    sharePopup.hideSendTo();
                    sharePopup.shareAudioTo(new ShareCall() {
                        @Override
                        public void shareTo(ShareAppInfo shareAppInfo) {

                            if(playRecordNoteModel!=null) {
                                File file = new File(playRecordNoteModel.getFileName());
                                shareFileToApp(NoteVoiceActivity.this,file, shareAppInfo);
                            }
                        }
                    });
                }
                sharePopup.showDialogAtBottom(R.style.share_popup_anim);
            }
        });

        commonBottomView.setLeftBtnIcon(R.mipmap.edit_icon);
        commonBottomView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit puts the cursor at the end of the title, marks the title as modified so
                // updateDatabase will save it, and opens the keyboard after 100 ms.
                recordTitle.setCursorVisible(true);
                int len = recordTitle.getText().toString().length();
                recordTitle.setSelection(len);
                recordTitle.requestFocus();
                isModifyTitle = true;//修改过文件名
                showKeyboard(100);
                setEditTextClickKeyboard(true);//编辑状态时，再设置触屏显示键盘
            }
        });
    }

    private void showKeyboard(int delayMillis) {
        // Posted to mHandler so focus and the soft keyboard request run on the main thread after
        // the given delay, with the field made focusable first.
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        recordTitle.setFocusable(true);
                        recordTitle.setFocusableInTouchMode(true);
                        recordTitle.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) recordTitle.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(recordTitle, 0);
                    }
                },delayMillis);
    }

    private void initTitleBar() {
        mCurrentDate = DateUtils.getYMD(0);
        mCurrentTime = DateUtils.getHMS(0);

        titleBar = findViewById(R.id.titlebar);
        //点击返回的时候 关闭编辑窗口
        titleBar.setTitleLeftBtnListener(R.mipmap.exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the note as changed before closing; the back key in onKeyDown does the
                // same with the same code NOTE_VOICE_CODE.
                if(playRecordNoteModel!=null){
                    NoteDBTools.getInstance().setTaskNoteChanged(playRecordNoteModel.getId());
                }
                finish(null, Constant.NOTE_VOICE_CODE);
            }
        });
        //设置 日期和时间
        NoteUtils.setCommonTitle(titleBar,mCurrentDate,mCurrentTime);
    }

    private void initPauseStopLayout() {
        pauseStopLayout = findViewById(R.id.pause_stop_layout);
        // Pause and stop controls start hidden and are shown by onRecordStart or by a recording
        // restored in onCreate.
        pauseStopLayout.setVisibility(View.GONE);
        continuePause = findViewById(R.id.contuine_pause);
        //点击暂停/继续录音
        continuePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons only forward to the record service; icon and screen changes happen
                // in the onRecordPause and onRecordStop callbacks.
                recordService.pauseContinueRecord();
            }
        });
        stop = findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordService.stopRecord(true);
            }
        });

    }

    private void initPlayProgressLayout() {

        showTimeText = findViewById(R.id.play_time_show);
        recordTitle = findViewById(R.id.edit_record_title);
        // Keeps the title from opening the keyboard on focus until the edit button turns it on.
        setEditTextClickKeyboard(false);
        playProgress = findViewById(R.id.play_progressBar);
        playProgress.setProgress(0);
        // Seek bar changes are handled by this activity in onProgressChanged.
        playProgress.setOnSeekBarChangeListener(NoteVoiceActivity.this);

        playPauseRecord = findViewById(R.id.record_play_pause);

        if(playRecordNoteModel!=null){
            showTimeText.setText(playRecordNoteModel.getRecordTime());
        }

        playPauseRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a file path, that is before any recording or loaded note, a tap only
                // logs.
                if(saveFilePath!=null) {
                    mediaService.playPause();
                }else {
                    Log.i("NoteVoiceActivity", "play error");
                }
            }
        });

        // Progress, play state and completion arrive in currentProgressListener; it is removed
        // again in onDestroy.
        mediaService.addProgressListener(currentProgressListener);


        //标题重命名文件：添加文件名监听
        recordTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("NoteVoiceActivity","count:"+count);
                // Debounce: each change cancels the pending updateDatabase and schedules it 300 ms
                // later, so three letters typed within 300 ms of each other lead to a single
                // database write after the last one.
                mHandler.removeCallbacks(updateDatabase);
                mHandler.postDelayed(updateDatabase,300);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    private void setEditTextClickKeyboard(boolean isClick){
        // Keeps the keyboard hidden when the window gains focus, then turns EditText's
        // show-on-focus behaviour on or off through reflection; if the lookup or call throws, the
        // exception is printed and the setting stays as it was.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            //通过反射设置获取焦点时是否弹出软键盘
            Method setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(recordTitle, isClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改database中的title
    private Runnable updateDatabase = new Runnable() {
        @Override
        public void run() {
            // Skips titles that are empty or only spaces, so clearing the field leaves the stored
            // title unchanged.
            if(isModifyTitle) {//修改过标题才更新到数据库
                String modifyTitle = recordTitle.getText().toString();
                if (!modifyTitle.trim().isEmpty() && playRecordNoteModel != null) {
                    playRecordNoteModel.setTitle(modifyTitle);
                    playRecordNoteModel.setModifyTime(DateUtils.getModifyTime(0));
                    // The note row is rewritten by id with the new title and a fresh modify time.
                    NoteApplication.getmInstance().getDbService().updateById(playRecordNoteModel.getDbData(), playRecordNoteModel.getId());
                    Log.i("NoteVoiceActivity", "noteId:" + playRecordNoteModel.getId());
                }
            }
        }
    };

    private MediaService.CurrentProgressListener currentProgressListener = new MediaService.CurrentProgressListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Sets the seek bar maximum to the player's duration, so bar positions and seekTo
            // values share one scale; a failure there is printed and the bar keeps its old
            // maximum, while the button still switches to the play image.
            int duration = 0;
            try {
                if(mp!=null){
                    duration = mp.getDuration();
                    playProgress.setMax(duration);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            playPauseRecord.setImageResource(R.mipmap.paly_record_play);
        }

        @Override
        public void getProgress(String filepath,int cur,int max) {
            //发送到handler中处理
            Message msg = new Message();
            msg.what = UPDATE_PROGRESS;
            msg.arg1 = cur;
            msg.arg2 = max;
            mHandler.sendMessage(msg);
        }

        @Override
        public void getPlayPauseState(String filepath,boolean isPlaying) {
            // The button shows the pause image while playing and the play image otherwise.
            if(isPlaying){
                playPauseRecord.setImageResource(R.mipmap.paly_record_pause);
            }else{
                playPauseRecord.setImageResource(R.mipmap.paly_record_play);
            }

        }

        @Override
        public void onPlayComplete() {
            // Completion is routed through mHandler as well, so the reset runs on the main looper.
            Message msg = new Message();
            msg.what = UPDATE_PLAY_OVER;
            mHandler.sendMessage(msg);

        }
    };

    @Override
    protected void onDestroy() {
        ((NoteApplication) getApplication()).removeActivity(this);
        super.onDestroy();
        // Releases the player and unregisters both listeners so the services stop calling into
        // this destroyed activity, then recycles the background bitmap.
        mediaService.onRelease();
        mediaService.removeProgressListener(currentProgressListener);
        recordService.removeRecordListener(this);
        if (backgroundBp!=null)
            backgroundBp.recycle();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title bar's exit button: it marks the note changed and finishes
        // with NOTE_VOICE_CODE.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(playRecordNoteModel!=null){//更新修改
                NoteDBTools.getInstance().setTaskNoteChanged(playRecordNoteModel.getId());
            }
            finish(null,Constant.NOTE_VOICE_CODE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyByThemeChanged() {
        super.notifyByThemeChanged();
    }


    @Override
    public void onRecordStart() {
        LogUtils.i("RecordActivity","onRecordStart:"+saveFilePath);
        // Switches to the pause/stop controls only when the service reports a file path.
        if(recordService.getFilePath()!=null){
            pauseStopLayout.setVisibility(View.VISIBLE);
            recordBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRecordTime(String s) {
        showTimeText.setText(s);
    }

    @Override
    public void onRecordPause() {
        LogUtils.i("RecordActivity","onRecordPause:"+saveFilePath);
        // The button shows the play image while paused, meaning tap to continue, and the pause
        // image while recording.
        if(recordService.isRecordingPause()){
            continuePause.setImageResource(R.mipmap.record_play);
        }else{
            continuePause.setImageResource(R.mipmap.record_pause);
        }
    }

    @Override
    public void onRecordStop() {
        LogUtils.i("RecordActivity","onRecordStop:"+saveFilePath);
        // Only the recording this screen started or restored is saved: the service saves the voice
        // note to the database and returns its model, then the screen switches to playback.
        if(saveFilePath.equals(recordService.getFilePath())){
            playRecordNoteModel = recordService.saveVoiceNote(NoteApplication.getmInstance().getDbService());
            initPlayRecordView();
        }
    }

    @Override
    public void onRecordError() {
        LogUtils.i("RecordActivity","onRecordError:"+saveFilePath);
    }


    @Override
    public void onRecordAmplitude(int db) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the handler's own setProgress calls arrive with fromUser false and
        // do not move the player. The label shows remaining time, e.g. duration 90000 and position
        // 30000 give timeMinSecond(60000).
        if(fromUser){
            mediaService.seekTo(progress);
            showTimeText.setText(NoteUtils.timeMinSecond(mediaService.getDuration() - mediaService.getCurDuration()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 初始化播放录音界面
     */
    private void initPlayRecordView() {

        // Switches to playback: recording controls are hidden, the total time, seek bar, title and
        // play button are shown, the title stays read-only until the edit button, the bottom bar
        // is set up and the file is prepared.
        pauseStopLayout.setVisibility(View.GONE);
        recordBtn.setVisibility(View.INVISIBLE);

        TextView totalTime = findViewById(R.id.total_time);
        totalTime.setText(playRecordNoteModel.getRecordTime());
        totalTime.setVisibility(View.VISIBLE);

        playProgress.setVisibility(View.VISIBLE);

        recordTitle.setVisibility(View.VISIBLE);
        playPauseRecord.setVisibility(View.VISIBLE);
        recordTitle.setText(playRecordNoteModel.getTitle());
        recordTitle.setCursorVisible(false);
        setEditTextClickKeyboard(false);
        initBottomBar();

        if(playRecordNoteModel!=null){
            showTimeText.setText(playRecordNoteModel.getRecordTime());
        }
        mediaService.preparePath(saveFilePath);
    }

    /**
     * 调用指定的第三方应用分享录音文件
     *
     * @param context
     * @param f
     */
    private void shareFileToApp(Context context, File f, ShareAppInfo appInfo) {
        // Sends an explicit ACTION_SEND to the chosen app's launcher class with the file as a file
        // URI in EXTRA_STREAM and the NEW_TASK flag, then logs the share with the app's name.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appInfo.getPkgName(), appInfo.getAppLauncherClassName()));

        shareIntent.setType("audio/plain");

        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(shareIntent);
        logAction(Constant.FIREBASE.SHARE_TO + appInfo.getAppName());
    }
}
