/*
 * Base class for Robolectric tests that drive the real screens. Its static helpers start
 * activities, click, press back and read views, and after each step they run the main looper
 * through idle so posted work is done before the test asserts. finishTasks also waits for the
 * app's single worker thread. Started screens are tracked so that finished ones can be closed, and
 * the @After hook resets the shared singletons between tests.
 */
package ej.easyfone.easynote;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.database.DbService;
import ej.easyfone.easynote.database.NoteDBTools;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.service.MediaService;
import ej.easyfone.easynote.service.RecordService;
import ej.easyfone.easynote.task.TaskManager;
import ej.easyfone.easynote.view.NoteItem;
import ej.easyjoy.easynote.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: starts screens the way the app starts them, clicks, types,
 * waits for the worker thread and reads what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /**
     * Every screen started through launch is added here; idle removes the ones that finish, and
     * the list is emptied after each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * The database helper and the record and media services are process-wide singletons, so
     * callbacks, a recording or a loaded player from one test would otherwise carry into the next.
     */
    @After
    public void releaseSingletons() {
        screens.clear();
        NoteDBTools.getInstance().removeAllCallback();
        RecordService.getRecordService().stopRecord(false);
        RecordService.getRecordService().removeAllRecordListener();
        MediaService.getMediaService().onRelease();
    }

    protected static DbService db() {
        return NoteApplication.getmInstance().getDbService();
    }

    /**
     * Runs what is due on the main thread, and ends the screens that finished as the system does.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Loops over a copy because finished screens are removed from the list inside the loop.
        for (ActivityController<?> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                // Closing the controller takes the finished activity through the rest of its
                // lifecycle, as the system does after finish.
                screen.close();
            }
        }
    }

    protected static void idleFor(long ms) {
        // Moves the paused main-looper clock forward by ms and runs work delayed up to then; the
        // idle that follows closes any screen that finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    /**
     * Waits until the worker thread has run every task given so far, then runs what they posted.
     */
    protected static void finishTasks() throws InterruptedException {
        // TaskManager runs tasks in order on one thread, so this latch counts down only after
        // every earlier task has run. The result of the 10-second await is not checked, so a stuck
        // task shows up as a later assertion failing.
        CountDownLatch done = new CountDownLatch(1);
        TaskManager.getManager().executeTask(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        idle();
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and makes it visible before it is
        // tracked.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        idle();
        return controller;
    }

    protected static EasyNoteActivity startMain() {
        return launch(EasyNoteActivity.class, null).get();
    }

    /**
     * Starts the screen that the activity asked for last.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Activity from) throws ClassNotFoundException {
        // Reads the intent the activity last passed to startActivity, and the class named in its
        // component is started with that same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent).get();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // performClick runs the click listener at once; idle then runs what the listener posted.
        view.performClick();
        idle();
    }

    protected static void pressBack(Activity activity) {
        // Sends both the down and the up event, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected static PopupWindow latestPopup() {
        // This may be a popup that has since been dismissed, which is why tests check isShowing on
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static List<NoteItem> rows(EasyNoteActivity main) {
        RecyclerView list = main.findViewById(R.id.note_list);
        List<NoteItem> rows = new ArrayList<>();
        // Only the laid-out children of the RecyclerView are read, so rows scrolled out of view
        // are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((NoteItem) list.getChildAt(i));
        }
        return rows;
    }

    protected static List<String> titles(EasyNoteActivity main) {
        List<String> titles = new ArrayList<>();
        for (NoteItem row : rows(main)) {
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static String count(Activity activity) {
        return text(activity, R.id.number_text);
    }

    /**
     * A note stored as the editors store it; later notes sort first.
     */
    protected static int storeNote(String title, int type, String modifyTime) {
        NoteModel note = new NoteModel();
        note.setTitle(title);
        note.setTextContent(title);
        note.setNoteType(type);
        // Expects the first 10 characters of modifyTime to be the date and everything after index
        // 11 to be the time, whose '/' separators become ':'.
        note.setDate(modifyTime.substring(0, 10));
        note.setTime(modifyTime.substring(11).replace('/', ':'));
        note.setModifyTime(modifyTime);
        note.setRecordTime("00:05");
        // The path points into the app's files directory under the title; no file is created here.
        note.setFileName(NoteApplication.getContext().getFilesDir() + "/" + title);
        // insert returns the new row id as a long, cast to the int ids the app uses.
        return (int) db().insert(note.getDbData());
    }
}
