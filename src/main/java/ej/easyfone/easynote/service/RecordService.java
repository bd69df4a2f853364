/*
 * Records microphone audio as AMR-NB into one or more segment files. On stop it either merges them
 * into the caller's path or deletes them, and saveVoiceNote then stores the path as a voice note
 * row. startRecord opens the first segment, each resume from pause opens another, and stopRecord
 * or the recorder's error listener ends the session. A main-looper Handler counts seconds into
 * recordTime and refreshes an ongoing notification, while a Timer thread polls amplitude every 100
 * ms; both report to registered RecordListeners. All of this state lives in the single instance
 * from getRecordService, and volatile flags let the Timer thread read it.
 */
package ej.easyfone.easynote.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.activity.NoteVoiceActivity;
import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyfone.easynote.database.DbService;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordService {

    /**
     * Created lazily under the class lock by getRecordService; the constructor is private.
     */
    private static RecordService recordService;
    /**
     * Volatile because the amplitude task reads it from the Timer thread; it is null while paused,
     * after stop and after an error.
     */
    private volatile MediaRecorder mMediaRecorder;
    /**
     * Set at the start of startRecord and cleared by stopRecord and the error listener; pausing
     * leaves it true.
     */
    private volatile boolean isRecording = false;

    /**
     * Upper bound of getMaxAmplitude readings, used to scale them to a 0 to 100 level.
     */
    public static final int MAX_VALUE = 32767;

    /**
     * Guards registration and every notify loop, so a listener is never added or removed while
     * another thread runs a notify loop.
     */
    private final Object callbackLock = new Object();
    /**
     * Target of the merge, set by startRecord and not cleared by the shown code, so saveVoiceNote
     * uses the latest path given.
     */
    private String mRecordAudioPath = null; // 录音文件
    private volatile boolean isRecordingPause = false;
    private CopyOnWriteArrayList<RecordListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Elapsed recording time in milliseconds: startRecord sets it to 0 and each handler tick adds
     * 1000, so three unpaused seconds give 3000. The first notification of a start shows the value
     * left from before, 1000 on the very first start.
     */
    private int recordTime = 1000;
    /**
     * One path per recorded stretch: startRecord makes a new list holding the first, each resume
     * appends one, and deleteListRecord nulls it.
     */
    private List<String> tempAmrFiles;  //需要合并的amr文件
    private NotificationManager mNotificationManager;
    private Timer timer;

    private RecordService() {
        Log.i("RecordService", "RecordService create");
    }

    public synchronized static RecordService getRecordService() {
        if (recordService == null) {
            recordService = new RecordService();
        }
        return recordService;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isRecordingPause() {
        return isRecordingPause;
    }

    public String getFilePath() {
        return mRecordAudioPath;
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordPause();

        void onRecordTime(String time);

        void onRecordStop();

        void onRecordError();

        void onRecordAmplitude(int currentValue);
    }

    /**
     * A Timer cancelled by stopTimeTask throws IllegalStateException on schedule, so each session
     * gets a fresh one here before startTimerTask.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
    }

    /**
     * The task runs every 100 ms on the Timer's own thread, not the main thread, so
     * onRecordAmplitude is called off the main thread. While paused, the task keeps running but
     * sends nothing. Pause and stop may release the recorder meanwhile; that tick then sends
     * nothing too.
     */
    private void startTimerTask() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Copied to a local so a pause or stop that nulls the field meanwhile can't cause
                // a null dereference between the check and the call.
                MediaRecorder recorder = mMediaRecorder;
                if (recorder != null) {
                    if (isRecording && !isRecordingPause) {
                        int currentValue;
                        try {
                            // Returns the peak since its previous call, so each tick reports the
                            // peak of roughly the last 100 ms.
                            currentValue = recorder.getMaxAmplitude();
                        } catch (IllegalStateException e) {
                            return;
                        }
                        // Example: 16384 gives 1638400 / 32767 = 50, and 32767 gives 100.
                        int index = (int) (currentValue * 100 / (long) MAX_VALUE);
                        Log.i("RecordService","index:" + index + ",currentValue:" + currentValue);
                        notifyRecordAmplitude(index);
                    }
                }
            }
        };


        if (timer != null) {
            timer.schedule(timerTask, 0, 100);
        }
    }


    /**
     * Only cancels; the field keeps the dead Timer until resetTimer replaces it.
     */
    private void stopTimeTask() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Bound to the main looper, so onRecordTime listeners and notification updates run on the main
     * thread. Each message reschedules itself one second later; pause, stop and errors break the
     * chain with removeCallbacksAndMessages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One tick is one second of unpaused recording; after a pause the count goes on from
            // the frozen value.
            recordTime += 1000;
            String time = NoteUtils.timeMinSecond(recordTime);
            notifyRecordTime(time);
            showBackupRecordingNotification(time);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    public int getRecordTime() {
        return recordTime;
    }


    /**
     * Returns false if any step throws, after the error listener has torn down recorder, timer,
     * notification and clock. Calling it again while recording stops the current recorder and
     * starts a new segment list.
     */
    public boolean startRecord(String path) {
        boolean flag = true;
        // Set before the try so the amplitude task started below sees an active session; the error
        // path clears it again.
        isRecording = true;
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

            resetTimer();
            startTimerTask();


            File file = new File(PathUtils.EASYNOTE_VOICE_NOTE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            isRecordingPause = false;
            mRecordAudioPath = path;

            // The recorder writes to a segment file, not to path; path only receives the merge in
            // stopRecord.
            String tempPath = PathUtils.EASYNOTE_VOICE_NOTE_PATH + DateUtils.getDate() + ".amr";
            File mFile = new File(tempPath);
            tempAmrFiles = new ArrayList<>();
            tempAmrFiles.add(tempPath);
            resetRecordInstance(mFile.getAbsolutePath());

            notifyRecordStart();
            showBackupRecordingNotification(NoteUtils.timeMinSecond(recordTime));
            recordTime = 0;
            // Starts the one-second chain; the first tick makes recordTime 1000.
            handler.sendEmptyMessageDelayed(0, 1000);
            Log.i("RecordService", "start record：" + path);
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
            // Tear down as on a recorder error, so the next start begins afresh.
            recordErr.onError(mMediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        }
        return flag;
    }

    /**
     * Each call builds a fresh recorder for one segment. MediaRecorder needs this order: source
     * before format, format before encoder, output file before prepare, prepare before start. Any
     * failure throws to the caller, which handles cleanup.
     */
    private void resetRecordInstance(String path) throws IOException {
        mMediaRecorder = new MediaRecorder();//创建录音对象
        mMediaRecorder.setOnErrorListener(recordErr);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//从麦克风源进行录音
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//设置输出格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置编码格式
        mMediaRecorder.setOutputFile(path);
        mMediaRecorder.getMaxAmplitude();
        mMediaRecorder.prepare();//准备录音
        mMediaRecorder.start();
    }

    /**
     * Toggles pause and does nothing when no session is active. Pausing stops and releases the
     * recorder and halts the clock; resuming opens a new segment and restarts the clock. Both
     * directions call onRecordPause, so listeners read isRecordingPause to tell them apart.
     */
    public void pauseContinueRecord() {
        if (isRecording()) {
            if (isRecordingPause()) {
                isRecordingPause = false;
                try {
                    String tempPath = PathUtils.EASYNOTE_VOICE_NOTE_PATH + DateUtils.getDate() + ".amr";
                    File mFile = new File(tempPath);
                    tempAmrFiles.add(tempPath);
                    resetRecordInstance(mFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The new segment can't record: stay paused, so what was recorded can still be
                    // saved.
                    tempAmrFiles.remove(tempAmrFiles.size() - 1);
                    // Released without stop, since a recorder that failed during setup may not
                    // have started.
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    isRecordingPause = true;
                    return;
                }
                notifyRecordPause();
                // Restarts the clock from the value pause left, e.g. 5000 after five seconds,
                // which the next tick makes 6000.
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                isRecordingPause = true;
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
                notifyRecordPause();
                // Drops the pending tick so recordTime stays frozen while paused.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * When isSave is true, the segments are merged into the path given to startRecord and then
     * deleted. When it is false, they are only deleted. If paused, the recorder is already null
     * here, and the timer is stopped either way.
     */
    public void stopRecord(boolean isSave) {
        // Does nothing unless a session is active, so a second stop returns at once.
        if (isRecording()) {
            isRecording = false;
            try {
                if (mMediaRecorder != null) {
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        // Stopping before the recorder got any data throws; the segments are still
                        // merged or deleted below.
                        e.printStackTrace();
                    }
                    mMediaRecorder.release();
                }
                stopTimeTask();
                if (isSave) {
                    mergeAmrFiles(tempAmrFiles);
                } else {
                    deleteListRecord();
                }
                notifyRecordStop();
                removeBackupRecordingNotification();
                recordTime = 0;
                handler.removeCallbacksAndMessages(null);
                mMediaRecorder = null;
                Log.i("", "stopRecord---");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void addRecordListener(RecordListener callback) {
        synchronized (callbackLock) {
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public void removeRecordListener(RecordListener callback) {
        synchronized (callbackLock) {
            if (listeners.contains(callback)) {
                listeners.remove(callback);
            }
        }
    }

    public void removeAllRecordListener() {
        synchronized (callbackLock) {
            listeners.clear();
        }
    }

    /**
     * Runs on recorder errors and, from startRecord's catch, on setup failures, where mr may be
     * null. Ends the session without merging or deleting, so segment files and tempAmrFiles are
     * left as they are.
     */
    private MediaRecorder.OnErrorListener recordErr = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            isRecording = false;
            stopTimeTask();
            // Listeners hear of the error before the recorder is released.
            notifyRecordError();
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // A failed or never started recorder can't stop; it is still released.
                    e.printStackTrace();
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            removeBackupRecordingNotification();
            recordTime = 0;
            handler.removeCallbacksAndMessages(null);
        }
    };


    /**
     * Each notify method calls listeners on the calling thread while holding callbackLock: start
     * and pause on the caller's thread, time on the main thread, amplitude on the Timer thread.
     */
    private void notifyRecordStart() {
        synchronized (callbackLock) {
            for (RecordListener listener : listeners) {
                listener.onRecordStart();
            }
        }
    }

    private void notifyRecordPause() {
        synchronized (callbackLock) {
            for (RecordListener listener : listeners) {
                listener.onRecordPause();
            }
        }
    }

    private void notifyRecordTime(String time) {
        synchronized (callbackLock) {
            for (RecordListener listener : listeners) {
                listener.onRecordTime(time);
            }
        }
    }

    private void notifyRecordStop() {
        synchronized (callbackLock) {
            for (RecordListener listener : listeners) {
                listener.onRecordStop();
            }
        }
    }

    private void notifyRecordError() {
        synchronized (callbackLock) {
            for (RecordListener listener : listeners) {
                listener.onRecordError();
            }
        }
    }

    private void notifyRecordAmplitude(int index) {
        synchronized (callbackLock) {
            for (RecordListener listener : listeners) {
                listener.onRecordAmplitude(index);
            }
        }
    }


    /***
     * 合并文件 amr合并
     */
    private void mergeAmrFiles(List<String> list) {
        File mRecordAudioFile = new File(mRecordAudioPath);
        FileOutputStream fileOutputStream = null;
        // A creation failure is only logged; opening the stream below decides whether the merge
        // goes on.
        if (!mRecordAudioFile.exists()) {
            try {
                mRecordAudioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // FileOutputStream truncates, so a file already at the target path is overwritten, not
            // appended to.
            fileOutputStream = new FileOutputStream(mRecordAudioFile);
        } catch (IOException e) {
            // Nothing can be merged; the segments are kept.
            e.printStackTrace();
            return;
        }

        // A segment that can't be read is logged and skipped, and later segments are still
        // appended. Example: segments of 1000, 800 and 600 bytes give 1000 + 794 + 594 = 2388
        // bytes.
        for (int i = 0; i < list.size(); i++) {
            File tempfile = new File(list.get(i));
            try (FileInputStream fileInputStream = new FileInputStream(tempfile)) {
                // Each read writes just the bytes it got, so an empty segment adds nothing.
                byte myByte[] = new byte[8192];
                int length;
                if (i == 0) {
                    while ((length = fileInputStream.read(myByte)) != -1) {
                        fileOutputStream.write(myByte, 0, length);
                    }
                } else {
                    // 跳过后续文件的6字节amr文件头
                    // Every segment after the first drops its leading 6 bytes, the AMR file
                    // header, so the merged file has only the first segment's header followed by
                    // raw frames.
                    fileInputStream.skip(6);
                    while ((length = fileInputStream.read(myByte)) != -1) {
                        fileOutputStream.write(myByte, 0, length);
                    }
                }
                fileOutputStream.flush();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Segments are deleted only once the output opened, even if some of them failed to copy.
        deleteListRecord();
    }

    /**
     * Deletes each segment file that exists, then nulls the list; with no list it does nothing, so
     * a second call is a no-op.
     */
    private void deleteListRecord() {
        if (tempAmrFiles != null) {
            try {
                for (int i = 0; i < tempAmrFiles.size(); i++) {
                    File file = new File(tempAmrFiles.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempAmrFiles.clear();
            tempAmrFiles = null;
        }
    }

    /***
     * 录音完成保存文件
     * @param dbService
     */
    public synchronized NoteModel saveVoiceNote(DbService dbService) {
        // Returns null when no recording path was ever set. Otherwise builds a voice-type
        // NoteModel stamped with the current date and time, inserts it through dbService and
        // copies the returned row id, narrowed to int, into the model.
        NoteModel curNoteModel = null;
        Log.i("NoteVoiceActivity", "saveVoiceNote");
        if (mRecordAudioPath != null) {
            Log.i("NoteVoiceActivity", "录音成功并保存文件");
            String mCurrentDate = DateUtils.getYMD(0);
            String mCurrentTime =DateUtils.getHMS(0);
            String title = "Record " + DateUtils.getDMY(0) + " " + mCurrentTime;
            curNoteModel = new NoteModel();
            curNoteModel.setId(null);
            curNoteModel.setTitle(title);
            curNoteModel.setTime(mCurrentTime);
            curNoteModel.setDate(mCurrentDate);
            // Reads recordTime as it stands at this call; stopRecord and the error listener reset
            // it to 0.
            curNoteModel.setRecordTime(NoteUtils.timeMinSecond(recordTime));
            curNoteModel.setNoteType(DatabaseHelper.EASY_NOTE_VOICE);
            curNoteModel.setModifyTime(DateUtils.getModifyTime(0));
            curNoteModel.setFileName(mRecordAudioPath);


            long id = dbService.insert(curNoteModel.getDbData());
            curNoteModel.setId((int) id);

            Log.i("NoteVoiceActivity", "录音成功并保存文件 end");
        } else {
            Log.e("NoteVoiceActivity", "录音并保存文件 error");
        }
        return curNoteModel;
    }

    private void showBackupRecordingNotification(String timeStr) {
        // Fetched once and cached; removeBackupRecordingNotification depends on it having been set
        // here.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) NoteApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Log.e("NoteVoiceActivity", "show notification record");
        Intent contentIntent = new Intent(NoteApplication.getContext(), NoteVoiceActivity.class);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across ticks; a tap
        // opens NoteVoiceActivity, and SINGLE_TOP reuses it if it is already on top.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(NoteApplication.getContext(), 0,
                contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                NoteApplication.getContext());
        mBuilder.setContentTitle(NoteApplication.getContext().getResources().getString(R.string.recording)).setContentText(timeStr)
                .setContentIntent(contentPendingIntent)
                .setTicker(NoteApplication.getContext().getResources().getString(R.string.recording))
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true).setAutoCancel(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.notify_icon);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;// 消息点击过后不能被删除
        notification.flags |= Notification.FLAG_ONGOING_EVENT;// 消息正在运行
        notification.flags |= Notification.FLAG_INSISTENT;
        // Id 0 makes each tick replace the same notification rather than add one;
        // removeBackupRecordingNotification cancels that id.
        mNotificationManager.notify(0, notification);
    }

    private void removeBackupRecordingNotification() {
        try {
            // The manager is still null if no notification was shown yet, as when startRecord
            // fails early; the catch absorbs the resulting exception.
            mNotificationManager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
