/*
 * Covers voice notes: the hint shown without permission, recording with pause and continue, a busy
 * or silent microphone, playback with seeking and renaming, an unreadable recording, reopening a
 * running recording from the list, and the file check service. The recorder shadow registered
 * through Config lets tests make the microphone fail, and the final file's bytes show which
 * segments were merged. Its static flags are reset before each test, and the player shadow reports
 * five seconds for every source. RecordService's shared instance is read directly to see whether
 * it is recording or paused and which file it writes.
 */
package ej.easyfone.easynote;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.activity.NoteVoiceActivity;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.service.FileCheckService;
import ej.easyfone.easynote.service.RecordService;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = VoiceNoteTest.Microphone.class)
public class VoiceNoteTest extends AppDriver {

    /**
     * Robolectric's recorder writes no file; this one writes what a device does on start: the
     * 6-byte AMR header, then one frame byte per segment (a, b, c...). Busy, it fails to start as
     * a device does when another app holds the microphone; silent, its segment stays empty and
     * stop throws. Like a device's, it can't stop what it never started.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Next frame byte to write. Tests reset it to 'a' before recording, so the merged file's
         * tail spells the order of its segments.
         */
        private static char frame = 'a';
        /**
         * These static flags outlive a test, which is why microphoneWorks clears them before each
         * one.
         */
        private static boolean busy;
        private static boolean silent;

        @Implementation
        @Override
        protected void start() {
            // Throwing before super.start keeps the shadow state out of recording, so a later stop
            // on that recorder also throws.
            if (busy) {
                throw new IllegalStateException("start failed");
            }
            super.start();
            try {
                // Each successful start writes its output file anew: six header bytes plus one
                // frame byte, or no bytes when silent.
                Files.write(new File(getOutputPath()).toPath(), silent ? new byte[0] : ("#!AMR\n" + frame++).getBytes("US-ASCII"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        @Override
        protected void stop() {
            // Stop throws when silent even though start succeeded, and also whenever the recorder
            // is not recording.
            if (silent || getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop failed");
            }
            super.stop();
        }
    }

    @Before
    public void fiveSecondRecordings() {
        // A stored voice note shows 00:05 and its playback ends after five seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Before
    public void microphoneWorks() {
        Microphone.busy = false;
        Microphone.silent = false;
    }

    private static void allowRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * With the microphone allowed, opens a new voice note from the main screen.
     */
    private static NoteVoiceActivity openRecorder() throws Exception {
        allowRecording();
        EasyNoteActivity main = startMain();
        click(main, R.id.new_voice_note);
        return openNext(main);
    }

    private static int icon(NoteVoiceActivity screen, int id) {
        // Identifies the drawable by the resource id it was created from, so icons compare by
        // R.mipmap ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(NoteVoiceActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    private static List<String> voiceFiles() {
        String[] names = new File(PathUtils.EASYNOTE_VOICE_NOTE_PATH).list();
        // A null list means the folder does not exist yet. The result is mutable so callers can
        // removeAll the files present earlier.
        return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
    }

    /**
     * The screen's redraws move the clock a little, so time passes one second at a time.
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            idleFor(1000);
        }
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void withoutRecordPermissionTheHintOpensAppSettings() throws Exception {
        EasyNoteActivity main = startMain();
        click(main, R.id.new_voice_note);
        NoteVoiceActivity screen = openNext(main);
        // Without RECORD_AUDIO, the record tap shows a hint popup. Its right button opens this
        // app's details settings, and no recording starts.
        click(screen, R.id.voice_record_title);

        PopupWindow hint = latestPopup();
        assertTrue(hint.isShowing());
        assertEquals(screen.getString(R.string.no_record_permission),
                ((TextView) hint.getContentView().findViewById(R.id.delete_text)).getText().toString());
        click(hint.getContentView().findViewById(R.id.right_button));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(RecordService.getRecordService().isRecording());
    }

    @Test
    public void recordPauseContinueAndStopSavesOneMergedNote() throws Exception {
        NoteVoiceActivity screen = openRecorder();
        List<String> before = voiceFiles();
        Microphone.frame = 'a';

        // Starting swaps the record title for the pause/stop controls. The ongoing notification
        // carries the same elapsed time as the screen.
        click(screen, R.id.voice_record_title);
        assertTrue(shown(screen, R.id.pause_stop_layout));
        assertFalse(shown(screen, R.id.voice_record_title));
        seconds(2);
        assertEquals("00:02", text(screen, R.id.play_time_show));
        Notification notification = notifications().get(0);
        assertEquals(screen.getString(R.string.recording), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("00:02", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // While paused, three seconds pass without the clock moving and the icon is record_play;
        // continuing switches it back to record_pause.
        click(screen, R.id.contuine_pause);
        assertEquals(R.mipmap.record_play, icon(screen, R.id.contuine_pause));
        seconds(3);
        assertEquals("00:02", text(screen, R.id.play_time_show));
        click(screen, R.id.contuine_pause);
        assertEquals(R.mipmap.record_pause, icon(screen, R.id.contuine_pause));
        seconds(1);

        // The service's file path is taken before stopping so it can be matched against the file
        // on disk and the saved note.
        String path = RecordService.getRecordService().getFilePath();
        click(screen, R.id.stop);
        // Segment a from the start and segment b from continuing end up behind a single "#!AMR\n"
        // header, so the second segment's own header was dropped.
        assertEquals("#!AMR\nab", new String(Files.readAllBytes(new File(path).toPath()), "US-ASCII"));
        // Exactly one new file remains in the voice folder, the recording itself, and the
        // notification is gone.
        List<String> added = voiceFiles();
        added.removeAll(before);
        assertEquals(Arrays.asList(new File(path).getName()), added);
        assertTrue(notifications().isEmpty());

        NoteModel note = db().findAll().get(0);
        assertEquals(2, note.getNoteType());
        assertEquals(path, note.getFileName());
        // The title is "Record ", the getDMY(0) date, a space and the note's time. The length is
        // 00:03: two seconds before the pause plus one after it.
        assertEquals("Record " + DateUtils.getDMY(0) + " " + note.getTime(), note.getTitle());
        assertEquals("00:03", note.getRecordTime());
        assertTrue(shown(screen, R.id.record_play_pause));
        assertEquals(note.getTitle(), text(screen, R.id.edit_record_title));
    }

    @Test
    public void aBusyMicrophoneNeitherStartsNorContinuesAndRecordingGoesOnAfter() throws Exception {
        NoteVoiceActivity screen = openRecorder();
        Microphone.frame = 'a';
        Microphone.busy = true;
        // A failed start leaves the service idle and the record title showing. A second tap with
        // the microphone free starts normally.
        click(screen, R.id.voice_record_title);
        assertFalse(RecordService.getRecordService().isRecording());
        assertTrue(shown(screen, R.id.voice_record_title));

        Microphone.busy = false;
        click(screen, R.id.voice_record_title);
        assertTrue(shown(screen, R.id.pause_stop_layout));
        seconds(1);
        click(screen, R.id.contuine_pause);
        // When continuing fails, the service stays paused with the record_play icon. Stop still
        // saves a note whose file holds only the first segment.
        Microphone.busy = true;
        click(screen, R.id.contuine_pause);
        assertTrue(RecordService.getRecordService().isRecordingPause());
        assertEquals(R.mipmap.record_play, icon(screen, R.id.contuine_pause));

        String path = RecordService.getRecordService().getFilePath();
        click(screen, R.id.stop);
        assertEquals("#!AMR\na", new String(Files.readAllBytes(new File(path).toPath()), "US-ASCII"));
        assertEquals(path, db().findAll().get(0).getFileName());
    }

    @Test
    public void stoppingBeforeTheMicrophoneGaveDataStillEndsTheRecording() throws Exception {
        NoteVoiceActivity screen = openRecorder();
        // With a silent recorder, stop throws, yet recording must end, no notification may remain,
        // and the note is saved with the service's path.
        Microphone.silent = true;
        click(screen, R.id.voice_record_title);
        String path = RecordService.getRecordService().getFilePath();
        click(screen, R.id.stop);

        assertFalse(RecordService.getRecordService().isRecording());
        assertTrue(notifications().isEmpty());
        assertEquals(path, db().findAll().get(0).getFileName());
        assertTrue(shown(screen, R.id.record_play_pause));
    }

    @Test
    public void playbackFollowsProgressSeeksAndRenames() throws Exception {
        // storeNote returns the new row's id, used later to read the stored title back.
        int id = storeNote("Interview", 2, DateUtils.getModifyTime(0));
        EasyNoteActivity main = startMain();
        click(rows(main).get(0));
        NoteVoiceActivity screen = openNext(main);
        assertEquals("Interview", text(screen, R.id.edit_record_title));
        assertEquals("00:05", text(screen, R.id.play_time_show));

        // Play shows paly_record_pause. After two seconds the progress is 2000 ms within 200, and
        // the time shows what remains of 5000 ms.
        click(screen, R.id.record_play_pause);
        assertEquals(R.mipmap.paly_record_pause, icon(screen, R.id.record_play_pause));
        idleFor(2000);
        SeekBar seekBar = screen.findViewById(R.id.play_progressBar);
        assertEquals(2000, seekBar.getProgress(), 200);
        assertEquals(NoteUtils.timeMinSecond(5000 - seekBar.getProgress()), text(screen, R.id.play_time_show));
        // Calls the seek listener directly as a user drag to 4000 ms. 200 ms later the progress is
        // about 4200. The next 1500 ms passes 5000, so playback ends and resets the progress to 0,
        // the time to 00:05 and the icon to play.
        screen.onProgressChanged(seekBar, 4000, true);
        idleFor(200);
        assertEquals(4200, seekBar.getProgress(), 200);
        idleFor(1500);
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:05", text(screen, R.id.play_time_show));
        assertEquals(R.mipmap.paly_record_play, icon(screen, R.id.record_play_pause));

        // A title of only spaces is not stored, so "Interview" stays. A real title is stored
        // within 300 ms and is listed after back.
        click(screen, R.id.left_area);
        ((TextView) screen.findViewById(R.id.edit_record_title)).setText("  ");
        idleFor(300);
        assertEquals("Interview", db().findById(id).getTitle());
        ((TextView) screen.findViewById(R.id.edit_record_title)).setText("Interview with Bo");
        idleFor(300);
        assertEquals("Interview with Bo", db().findById(id).getTitle());
        pressBack(screen);
        assertEquals("Interview with Bo", titles(main).get(0));
    }

    @Test
    public void anUnreadableRecordingOpensAndPlayDoesNothing() throws Exception {
        int id = storeNote("Lost", 2, DateUtils.getModifyTime(0));
        // Makes setting this note's file as a data source throw IOException. The screen must still
        // open, and play keeps the play icon.
        ShadowMediaPlayer.addException(DataSource.toDataSource(db().findById(id).getFileName()), new IOException("gone"));
        EasyNoteActivity main = startMain();
        click(rows(main).get(0));
        NoteVoiceActivity screen = openNext(main);
        click(screen, R.id.record_play_pause);
        assertEquals(R.mipmap.paly_record_play, icon(screen, R.id.record_play_pause));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tappingAVoiceNoteWhileRecordingOffersTheRecording() throws Exception {
        allowRecording();
        storeNote("Old recording", 2, DateUtils.getModifyTime(-1));
        EasyNoteActivity main = startMain();
        click(main, R.id.new_voice_note);
        NoteVoiceActivity recorder = openNext(main);
        // Records for one second, pauses, and leaves while the paused recording stays in the
        // service.
        click(recorder, R.id.voice_record_title);
        seconds(1);
        click(recorder, R.id.contuine_pause);
        pressBack(recorder);

        // Tapping a voice note in the list during that recording shows the recording_click hint.
        // Its right button reopens the recorder, still paused at 00:01.
        click(rows(main).get(1));
        PopupWindow hint = latestPopup();
        assertEquals(main.getString(R.string.recording_click),
                ((TextView) hint.getContentView().findViewById(R.id.delete_text)).getText().toString());
        click(hint.getContentView().findViewById(R.id.right_button));
        NoteVoiceActivity again = openNext(main);
        assertTrue(shown(again, R.id.pause_stop_layout));
        assertEquals(R.mipmap.record_play, icon(again, R.id.contuine_pause));
        assertEquals("00:01", text(again, R.id.play_time_show));
        click(again, R.id.stop);
        // Stopping saves the recording as a third row, listed first by findAll with type 2.
        assertEquals(2, db().findAll().get(0).getNoteType());
        assertEquals(3, db().findAll().size());
    }

    @Test
    public void fileCheckServiceStartedByTheAppDeletesStrayVoiceFiles() throws Exception {
        // The application starts FileCheckService on launch; that same intent is replayed here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileCheckService.class.getName(), started.getComponent().getClassName());

        File folder = new File(PathUtils.EASYNOTE_VOICE_NOTE_PATH);
        folder.mkdirs();
        // After the run, the file without the easynote prefix must be gone and the prefixed one
        // must remain.
        File stray = new File(folder, "20261217101010000.amr");
        File note = new File(folder, "easynote20261217101010000.amr");
        Files.write(stray.toPath(), new byte[]{1});
        Files.write(note.toPath(), new byte[]{1});
        // handleIntent runs the service's onHandleIntent on the test thread, so the files can be
        // checked immediately afterwards.
        Robolectric.buildIntentService(FileCheckService.class, started).handleIntent();
        assertFalse(stray.exists());
        assertTrue(note.exists());
    }
}
