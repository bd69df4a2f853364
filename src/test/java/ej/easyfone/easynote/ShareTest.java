/*
 * Checks the share popup of text and voice notes: which installed apps appear in each row, which
 * comes first, and what a chosen row sends. Before each test, four fake apps are installed through
 * the shadow package manager, each answering ACTION_SEND for some MIME types, so the rows can be
 * compared with known labels. After a row is tapped, the next started activity is read; its
 * component and extras show what was shared.
 */
package ej.easyfone.easynote;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.activity.NoteTextActivity;
import ej.easyfone.easynote.activity.NoteVoiceActivity;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppDriver {

    /**
     * Package names of the fake apps; the tests expect the last one at the head of every row where
     * it appears.
     */
    private static final String MAIL = "org.example.mail";
    private static final String GALLERY = "org.example.gallery";
    private static final String PLAYER = "org.example.player";
    private static final String WHATSAPP = "com.whatsapp";

    /**
     * Installs an app whose activity answers ACTION_SEND of these types.
     */
    private static void install(String pkg, String label, String... types) throws Exception {
        // The activity is named pkg.Send and labelled with label. The filter carries
        // CATEGORY_DEFAULT because implicit activity intents match only filters with that
        // category.
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : types) {
            filter.addDataType(type);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Before
    public void installApps() throws Exception {
        install(MAIL, "Mail", "text/plain");
        install(GALLERY, "Gallery", "image/*");
        install(PLAYER, "Player", "audio/*");
        install(WHATSAPP, "WhatsApp", "text/plain", "image/*", "audio/*");
        // Every media source reports 5000 ms, so a voice note's player can be prepared without a
        // real recording.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Collects the share_title text of each child of the row container in display order.
     */
    private static List<String> apps(View popup, int row) {
        ViewGroup container = popup.findViewById(row);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.share_title)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the right title area and returns the content view of the newest popup, which holds the
     * share rows.
     */
    private static View share(android.app.Activity screen) {
        click(screen, R.id.right_area);
        return latestPopup().getContentView();
    }

    /**
     * Clicks the app-th child of a row and returns the activity that click started, or null when
     * it started none.
     */
    private static Intent choose(android.app.Activity screen, View popup, int row, int app) {
        click(((ViewGroup) popup.findViewById(row)).getChildAt(app));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static NoteTextActivity newTextNote() throws Exception {
        EasyNoteActivity main = startMain();
        click(main, R.id.new_note);
        return openNext(main);
    }

    @Test
    public void textNoteRowsSendTheTextTheFileAndAPicture() throws Exception {
        NoteTextActivity editor = newTextNote();
        ((EditText) editor.findViewById(R.id.note_title_text)).setText("Menu");
        ((EditText) editor.findViewById(R.id.note_text_edit_text)).setText("soup\nbread");
        // The text row holds the text/plain apps, WhatsApp before Mail. The file row holds every
        // app with WhatsApp first but the rest in no fixed order, hence the set comparison. The
        // picture row holds the image apps.
        View popup = share(editor);
        assertEquals(Arrays.asList("WhatsApp", "Mail"), apps(popup, R.id.line_one_container));
        List<String> fileApps = apps(popup, R.id.line_two_container);
        assertEquals("WhatsApp", fileApps.get(0));
        assertEquals(new HashSet<>(Arrays.asList("WhatsApp", "Mail", "Gallery", "Player")), new HashSet<>(fileApps));
        assertEquals(Arrays.asList("WhatsApp", "Gallery"), apps(popup, R.id.line_three_container));

        // Index 1 of the text row is Mail. Its intent is an explicit ACTION_SEND carrying the
        // body, not the title, as EXTRA_TEXT.
        Intent text = choose(editor, popup, R.id.line_one_container, 1);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals(new ComponentName(MAIL, MAIL + ".Send"), text.getComponent());
        assertEquals("soup\nbread", text.getStringExtra(Intent.EXTRA_TEXT));

        // The file row sends, as a file URI, the file of the first note findAll returns, which is
        // the note just typed.
        Intent file = choose(editor, popup, R.id.line_two_container, 0);
        assertEquals(WHATSAPP, file.getComponent().getPackageName());
        assertEquals(Uri.fromFile(new File(db().findAll().get(0).getFileName())), file.getParcelableExtra(Intent.EXTRA_STREAM));

        // The picture row writes EASYNOTE_SHARE_TEMP_PIC plus ".jpg". Its first bytes FF D8 are
        // the JPEG start-of-image marker, so a real JPEG was written.
        Intent picture = choose(editor, popup, R.id.line_three_container, 1);
        assertEquals(GALLERY, picture.getComponent().getPackageName());
        File jpeg = new File(PathUtils.EASYNOTE_SHARE_TEMP_PIC + ".jpg");
        assertEquals(Uri.fromFile(jpeg), picture.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void voiceNoteShowsOnlyAudioAppsAndSendsTheRecording() throws Exception {
        // Type 2 makes the stored note a voice note. Its share popup hides the second and third
        // rows and lists only the audio apps.
        storeNote("Song", 2, DateUtils.getModifyTime(0));
        EasyNoteActivity main = startMain();
        click(rows(main).get(0));
        NoteVoiceActivity player = openNext(main);
        View popup = share(player);
        assertEquals(View.GONE, popup.findViewById(R.id.share_second_line).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.share_third_line).getVisibility());
        assertEquals(Arrays.asList("WhatsApp", "Player"), apps(popup, R.id.line_one_container));

        Intent audio = choose(player, popup, R.id.line_one_container, 1);
        assertEquals(new ComponentName(PLAYER, PLAYER + ".Send"), audio.getComponent());
        assertEquals(Uri.fromFile(new File(db().findAll().get(0).getFileName())), audio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void blankNewNoteSendsNoTextAndNoFile() throws Exception {
        // A new note with no text shares nothing from the text row or the file row, so neither
        // click starts an activity.
        NoteTextActivity editor = newTextNote();
        View popup = share(editor);
        assertNull(choose(editor, popup, R.id.line_one_container, 0));
        assertNull(choose(editor, popup, R.id.line_two_container, 0));
    }
}
