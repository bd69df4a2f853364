/*
 * Tests for the main note list. Each test stores notes straight into the database, starts the main
 * screen and then uses the search field, the title menu, the long-press popups, select mode and
 * the back key as a user would. The checks cover the titles shown, the count text, the popups, the
 * database rows and the stored pin list. A fresh start adds the welcome note, which is the newest,
 * so it comes first in date order.
 */
package ej.easyfone.easynote;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.activity.NoteTextActivity;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoteListTest extends AppDriver {

    /**
     * Title of the note the app adds on first start; its text must equal the welcome_note.txt
     * asset.
     */
    private static final String WELCOME = "Welcome to EasyNote";

    /**
     * Welcome (today), then Trip plan, Shop talk (voice), Shopping list, older day by day.
     */
    private static int[] storeFourNotes() {
        // The notes are one, two and three days old, so the start order is Welcome, Trip plan,
        // Shop talk, Shopping list. The ids come back in that store order, so ids[1] is the voice
        // note (type 2).
        return new int[]{
                storeNote("Trip plan", 1, DateUtils.getModifyTime(-1)),
                storeNote("Shop talk", 2, DateUtils.getModifyTime(-2)),
                storeNote("Shopping list", 1, DateUtils.getModifyTime(-3))};
    }

    private static View longPress(EasyNoteActivity main, int row) {
        // Opens the row's long-press popup and returns its content view, whose buttons the tests
        // then click.
        rows(main).get(row).performLongClick();
        idle();
        return latestPopup().getContentView();
    }

    private static void search(EasyNoteActivity main, String keyword) throws InterruptedException {
        ((EditText) main.findViewById(R.id.search_edit_text)).setText(keyword);
        // Runs main-thread work delayed by up to 100 ms after the text change; finishTasks then
        // waits for the worker search and applies its result.
        idleFor(100);
        finishTasks();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstStartListsTheWelcomeNoteWithItsAssetText() throws Exception {
        EasyNoteActivity main = startMain();
        assertEquals(Arrays.asList(WELCOME), titles(main));
        assertEquals("1", count(main));
        assertEquals(main.getString(R.string.app_name), text(main, R.id.title_text));
        try (InputStream asset = main.getAssets().open("welcome_note.txt")) {
            assertEquals(new Scanner(asset, "UTF-8").useDelimiter("\\A").next(), db().findAll().get(0).getTextContent());
        }
    }

    /**
     * Matching is case-sensitive and keeps the date order, and a cleared search falls back to the
     * type filter, not to all notes.
     */
    @Test
    public void searchListsAndColoursMatchesAndClearingRestoresTheFilter() throws Exception {
        storeFourNotes();
        EasyNoteActivity main = startMain();
        ((EditText) main.findViewById(R.id.search_edit_text)).setText("S");
        // An earlier keyword is typed first, so the list checked below must come from the later
        // search.
        search(main, "Shop");
        // Welcome and Trip plan lack "Shop"; Shop talk, two days old, comes before Shopping list,
        // three days old.
        assertEquals(Arrays.asList("Shop talk", "Shopping list"), titles(main));
        assertEquals("2", count(main));
        Spanned title = (Spanned) ((TextView) rows(main).get(0).findViewById(R.id.title)).getText();
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, title.getSpanStart(span));
        // The coloured span runs from 0 to 4, which is exactly the "Shop" match in "Shop talk".
        assertEquals(4, title.getSpanEnd(span));
        assertEquals(main.getResources().getColor(R.color.search_color), span.getForegroundColor());

        // The lowercase key matches no title, so the no-result view replaces the list.
        search(main, "shop");
        assertTrue(shown(main.findViewById(R.id.search_no_result)));
        assertFalse(shown(main.findViewById(R.id.note_list)));

        click(main, R.id.title_right_btn);
        click(latestPopup().getContentView().findViewById(R.id.record));
        // With the voice filter chosen, clearing the search leaves only the type-2 note, Shop
        // talk.
        search(main, "");
        assertTrue(shown(main.findViewById(R.id.note_list)));
        assertEquals(Arrays.asList("Shop talk"), titles(main));
        assertEquals("1", count(main));
    }

    /**
     * A pin stays first when the date order is reversed, and the type filters keep that reversed
     * order.
     */
    @Test
    public void menuReversesTheDateOrderAndFiltersByType() throws Exception {
        storeFourNotes();
        EasyNoteActivity main = startMain();
        // Row 2 is Shop talk; after it is pinned, the reversed order below lists it first, then
        // Shopping list, Trip plan and Welcome, oldest first.
        click(longPress(main, 2).findViewById(R.id.top_button_area));
        click(main, R.id.title_right_btn);
        View menu = latestPopup().getContentView();
        click(menu.findViewById(R.id.date));
        assertEquals(Arrays.asList("Shop talk", "Shopping list", "Trip plan", WELCOME), titles(main));
        // Choosing a menu item dismisses the popup.
        assertFalse(latestPopup().isShowing());

        click(main, R.id.title_right_btn);
        // The content view from the first opening is used for every later click on this menu.
        click(menu.findViewById(R.id.documents));
        // The Documents filter keeps type 1 only, still oldest first, so the pinned voice note
        // drops out and the count reads 3.
        assertEquals(Arrays.asList("Shopping list", "Trip plan", WELCOME), titles(main));
        assertEquals("3", count(main));
        // The chosen filter's background comes from a different drawable than the unchosen ones.
        assertEquals(R.drawable.note_item_baground_top, shadowOf(menu.findViewById(R.id.documents).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.title_background_light, shadowOf(menu.findViewById(R.id.all_files).getBackground()).getCreatedFromResId());

        click(main, R.id.title_right_btn);
        click(menu.findViewById(R.id.record));
        assertEquals(Arrays.asList("Shop talk"), titles(main));
        assertEquals("1", count(main));

        click(main, R.id.title_right_btn);
        click(menu.findViewById(R.id.all_files));
        assertEquals("4", count(main));
    }

    /**
     * Taxes is pinned, so reversing gives Taxes, Rent, Welcome. Deleting row 0 removes the pinned
     * note, and select mode afterwards must show the two remaining rows with none checked.
     */
    @Test
    public void deletingAPinWhileTheDateOrderIsReversedLeavesSelectModeWorking() throws Exception {
        storeNote("Rent", 1, DateUtils.getModifyTime(-1));
        storeNote("Taxes", 1, DateUtils.getModifyTime(-2));
        EasyNoteActivity main = startMain();
        click(longPress(main, 2).findViewById(R.id.top_button_area));
        click(main, R.id.title_right_btn);
        click(latestPopup().getContentView().findViewById(R.id.date));
        assertEquals(Arrays.asList("Taxes", "Rent", WELCOME), titles(main));
        click(longPress(main, 0).findViewById(R.id.three_button_area));
        click(latestPopup().getContentView().findViewById(R.id.left_button));
        finishTasks();
        assertEquals("2", count(main));

        click(main, R.id.select_delete);
        // Gives delayed main-thread work up to 500 ms to run before select mode is checked.
        idleFor(500);
        assertEquals(Arrays.asList("Rent", WELCOME), titles(main));
        // In select mode the count shows how many notes are checked, starting at 0.
        assertEquals("0", count(main));
        for (View row : rows(main)) {
            assertFalse(((CheckBox) row.findViewById(R.id.delete_selector)).isChecked());
        }
    }

    /**
     * Reversed, the order is Taxes, Rent, Welcome; deleting row 0 must remove Taxes, not the note
     * at that index in date order.
     */
    @Test
    public void deletingWhileTheDateOrderIsReversedTakesOutItsOwnRow() throws Exception {
        storeNote("Rent", 1, DateUtils.getModifyTime(-1));
        storeNote("Taxes", 1, DateUtils.getModifyTime(-2));
        EasyNoteActivity main = startMain();
        click(main, R.id.title_right_btn);
        click(latestPopup().getContentView().findViewById(R.id.date));
        click(longPress(main, 0).findViewById(R.id.three_button_area));
        click(latestPopup().getContentView().findViewById(R.id.left_button));
        finishTasks();
        assertEquals(Arrays.asList("Rent", WELCOME), titles(main));
        assertEquals("2", count(main));
    }

    /**
     * Each new pin goes first. A third pin pushes out the oldest one, Shopping list, which drops
     * back to its date place at the end. The stored list holds the two pinned ids, newest first.
     */
    @Test
    public void topPinsAtMostTwoNewestFirstKeptAcrossRestartsAndCancelTopUnpins() throws Exception {
        int[] ids = storeFourNotes();
        EasyNoteActivity main = startMain();
        click(longPress(main, 3).findViewById(R.id.top_button_area));
        assertEquals(Arrays.asList("Shopping list", WELCOME, "Trip plan", "Shop talk"), titles(main));
        click(longPress(main, 2).findViewById(R.id.top_button_area));
        assertEquals(Arrays.asList("Trip plan", "Shopping list", WELCOME, "Shop talk"), titles(main));
        click(longPress(main, 3).findViewById(R.id.top_button_area));
        assertEquals(Arrays.asList("Shop talk", "Trip plan", WELCOME, "Shopping list"), titles(main));
        assertEquals(Arrays.asList(ids[1], ids[0]), NoteUtils.readOverHeadList(main));

        // A second main screen reads the pins back from storage, so it shows the same order.
        EasyNoteActivity restarted = startMain();
        assertEquals(Arrays.asList("Shop talk", "Trip plan", WELCOME, "Shopping list"), titles(restarted));
        View menu = longPress(restarted, 0);
        // A pinned row's popup offers cancel-top instead of top.
        assertEquals(restarted.getString(R.string.cancel_top), ((TextView) menu.findViewById(R.id.top_button)).getText().toString());
        click(menu.findViewById(R.id.top_button_area));
        // Unpinning Shop talk leaves Trip plan pinned and puts Shop talk back between Welcome and
        // Shopping list by date.
        assertEquals(Arrays.asList("Trip plan", WELCOME, "Shop talk", "Shopping list"), titles(restarted));
    }

    @Test
    public void longPressEditOpensTheEditorEditableAndIsHiddenForVoiceNotes() throws Exception {
        storeFourNotes();
        EasyNoteActivity main = startMain();
        // Row 2 is the voice note, whose popup hides the edit button.
        assertFalse(shown(longPress(main, 2).findViewById(R.id.two_button_area)));
        View menu = longPress(main, 1);
        assertTrue(shown(menu.findViewById(R.id.two_button_area)));
        click(menu.findViewById(R.id.two_button_area));
        NoteTextActivity editor = openNext(main);
        assertEquals("Trip plan", text(editor, R.id.note_title_text));
        // The editor opens with its field able to show the keyboard on focus, so the note can be
        // edited at once.
        assertTrue(((EditText) editor.findViewById(R.id.note_text_edit_text)).getShowSoftInputOnFocus());
    }

    @Test
    public void renameSavesANewNameButNotABlankOne() throws Exception {
        int[] ids = storeFourNotes();
        EasyNoteActivity main = startMain();
        click(longPress(main, 1).findViewById(R.id.four_button_area));
        View rename = latestPopup().getContentView();
        EditText name = rename.findViewById(R.id.rename_note_edittext);
        assertEquals("Trip plan", name.getText().toString());
        // A title of spaces only is rejected, so the stored title stays unchanged.
        name.setText("   ");
        click(rename.findViewById(R.id.confirm_rename));
        assertEquals("Trip plan", db().findById(ids[0]).getTitle());

        // The second opening reuses the same rename view and EditText, which is why name is still
        // valid here.
        click(longPress(main, 1).findViewById(R.id.four_button_area));
        name.setText("Trip to Rome");
        click(rename.findViewById(R.id.confirm_rename));
        assertFalse(latestPopup().isShowing());
        assertEquals("Trip to Rome", db().findById(ids[0]).getTitle());
        // After the rename the note is listed first, ahead of the welcome note.
        assertEquals("Trip to Rome", titles(main).get(0));
    }

    @Test
    public void deleteAsksThenRemovesTheFileRowAndListItem() throws Exception {
        int[] ids = storeFourNotes();
        File file = new File(db().findById(ids[0]).getFileName());
        // A real file is created at the stored path so the delete can be shown to remove it.
        assertTrue(file.createNewFile());
        EasyNoteActivity main = startMain();
        click(longPress(main, 1).findViewById(R.id.three_button_area));
        View ask = latestPopup().getContentView();
        assertEquals(main.getString(R.string.delete_note), ((TextView) ask.findViewById(R.id.delete_text)).getText().toString());
        click(ask.findViewById(R.id.left_button));
        // Waits for the worker delete and runs the handling it posts back to the main thread.
        finishTasks();

        assertFalse(file.exists());
        assertNull(db().findById(ids[0]));
        assertEquals(Arrays.asList(WELCOME, "Shop talk", "Shopping list"), titles(main));
        assertEquals("3", count(main));
    }

    /**
     * Trip plan is pinned, so the order is Trip plan, Welcome, Shop talk, Shopping list, and rows
     * 0 and 2 are Trip plan and Shop talk.
     */
    @Test
    public void selectModeDeletesTheCheckedNotesAndCancelDeletesNothing() throws Exception {
        int[] ids = storeFourNotes();
        EasyNoteActivity main = startMain();
        click(longPress(main, 1).findViewById(R.id.top_button_area));
        click(main, R.id.select_delete);
        idleFor(500);
        assertEquals(main.getString(R.string.select), text(main, R.id.title_text));
        assertEquals("0", count(main));
        // The delete button stays disabled until at least one note is checked.
        assertFalse(main.findViewById(R.id.right_area).isEnabled());
        click(rows(main).get(0));
        click(rows(main).get(2));
        assertEquals("2", count(main));
        assertTrue(main.findViewById(R.id.right_area).isEnabled());

        click(main, R.id.left_area);
        assertTrue(shown(main.findViewById(R.id.new_note_area)));
        // Cancel deleted nothing: the three stored notes plus the welcome note remain.
        assertEquals(4, db().findAll().size());

        click(main, R.id.select_delete);
        click(rows(main).get(0));
        click(rows(main).get(2));
        click(main, R.id.right_area);
        View ask = latestPopup().getContentView();
        assertEquals(main.getString(R.string.delete_notes), ((TextView) ask.findViewById(R.id.delete_text)).getText().toString());
        click(ask.findViewById(R.id.left_button));
        finishTasks();
        idleFor(500);

        assertNull(db().findById(ids[0]));
        assertNull(db().findById(ids[1]));
        // The pin list is empty because the pinned Trip plan was among the deleted notes.
        assertTrue(NoteUtils.readOverHeadList(main).isEmpty());
        assertEquals(Arrays.asList(WELCOME, "Shopping list"), titles(main));
        // Outside select mode the count is back to the number of listed notes.
        assertEquals("2", count(main));
        assertEquals(main.getString(R.string.app_name), text(main, R.id.title_text));
        assertTrue(shown(main.findViewById(R.id.new_note_area)));
    }

    /**
     * Under the Documents filter the rows are Welcome, Trip plan, Shopping list; after row 1 is
     * deleted, Shop talk must not come back.
     */
    @Test
    public void selectModeDeleteKeepsTheTypeFilter() throws Exception {
        storeFourNotes();
        EasyNoteActivity main = startMain();
        click(main, R.id.title_right_btn);
        click(latestPopup().getContentView().findViewById(R.id.documents));
        click(main, R.id.select_delete);
        click(rows(main).get(1));
        click(main, R.id.right_area);
        click(latestPopup().getContentView().findViewById(R.id.left_button));
        finishTasks();
        idleFor(500);

        assertEquals(Arrays.asList(WELCOME, "Shopping list"), titles(main));
        assertEquals("2", count(main));
    }

    /**
     * Each back press undoes one layer: first the popup, then select mode. On the list, a first
     * press shows the exit tip and only a quick second press finishes.
     */
    @Test
    public void backClosesThePopupThenSelectModeThenExitsOnASecondPress() throws Exception {
        EasyNoteActivity main = startMain();
        click(main, R.id.title_right_btn);
        PopupWindow menu = latestPopup();
        pressBack(main);
        assertFalse(menu.isShowing());

        click(main, R.id.select_delete);
        pressBack(main);
        assertTrue(shown(main.findViewById(R.id.new_note_area)));

        pressBack(main);
        assertEquals(main.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
        // Real time passes, not looper time, so the next press counts as a first press again and
        // the screen stays open.
        Thread.sleep(1600);
        pressBack(main);
        assertFalse(main.isFinishing());
        // Follows at once, so this second press finishes the activity.
        pressBack(main);
        assertTrue(main.isFinishing());
    }
}
