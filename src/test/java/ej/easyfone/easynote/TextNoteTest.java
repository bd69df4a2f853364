/*
 * Exercises the text note editor: saving while typing, the list entry it creates, blank notes, a
 * title taken from the first body line, read-only opening of stored notes, editing in place, and
 * deleting by clearing. Helpers type into the editor's fields, read note files from disk and count
 * files in the text note folder. db() provides the stored rows to compare. The short idleFor
 * pauses let the editor's posted save run before the database or files are read.
 */
package ej.easyfone.easynote;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.activity.NoteTextActivity;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyfone.easynote.view.NoteItem;
import ej.easyjoy.easynote.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TextNoteTest extends AppDriver {

    /**
     * setText fires the field's text watchers just as typing does, which is what the tests rely on
     * to trigger saving.
     */
    private static void type(NoteTextActivity editor, int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    /**
     * Asks the shadow input method manager whether the soft keyboard is shown.
     */
    private static boolean keyboardShown(NoteTextActivity editor) {
        return shadowOf((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /**
     * Reads the whole file as UTF-8, the encoding the tests expect note files to hold.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes a new note from the main screen and goes back to it.
     */
    private static NoteModel write(EasyNoteActivity main, String title, String body) throws Exception {
        // After typing, the 200 ms idle lets the save run before back is pressed. The new note is
        // then the first row findAll returns.
        click(main, R.id.new_note);
        NoteTextActivity writer = openNext(main);
        type(writer, R.id.note_title_text, title);
        type(writer, R.id.note_text_edit_text, body);
        idleFor(200);
        pressBack(writer);
        return db().findAll().get(0);
    }

    private static int textFiles() {
        // File.list returns null while the folder does not exist yet, and that counts as zero
        // files.
        String[] files = new File(PathUtils.EASYNOTE_TEXT_NOTE_PATH).list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void newNoteIsSavedAfterTypingAndListedFirst() throws Exception {
        EasyNoteActivity main = startMain();
        click(main, R.id.new_note);
        NoteTextActivity editor = openNext(main);
        // Waits 300 ms before expecting the keyboard to be up on a new note.
        idleFor(300);
        assertTrue(keyboardShown(editor));

        type(editor, R.id.note_title_text, "Shopping");
        type(editor, R.id.note_text_edit_text, "milk\neggs");
        idleFor(200);
        // Before back is pressed, the note is already stored with type 1, today's date, and a file
        // under EASYNOTE_TEXT_NOTE_PATH holding exactly the body.
        NoteModel saved = db().findAll().get(0);
        assertEquals("Shopping", saved.getTitle());
        assertEquals(1, saved.getNoteType());
        assertEquals(DateUtils.getYMD(0), saved.getDate());
        assertTrue(saved.getFileName().startsWith(PathUtils.EASYNOTE_TEXT_NOTE_PATH));
        assertEquals("milk\neggs", read(saved.getFileName()));

        pressBack(editor);
        assertTrue(editor.isFinishing());
        idle();
        // The new note is listed above the welcome note. text_len_time shows 9, the length of
        // "milk\neggs" with the newline counted. The list time is characters 11 to 16 of the
        // modify time, with any slash turned into a colon.
        assertEquals(Arrays.asList("Shopping", "Welcome to EasyNote"), titles(main));
        NoteItem first = rows(main).get(0);
        assertEquals("9", ((TextView) first.findViewById(R.id.text_len_time)).getText().toString());
        assertEquals(saved.getModifyTime().substring(11, 16).replace('/', ':'), ((TextView) first.findViewById(R.id.time_date)).getText().toString());
        assertEquals("2", count(main));
    }

    @Test
    public void blankNoteIsNotStoredAndBlankTitleComesFromTheBody() throws Exception {
        EasyNoteActivity main = startMain();
        // Back from an untouched editor must leave both the row count and the folder's file count
        // unchanged.
        int files = textFiles();
        click(main, R.id.new_note);
        NoteTextActivity blank = openNext(main);
        idleFor(300);
        pressBack(blank);
        assertEquals(1, db().findAll().size());
        assertEquals(files, textFiles());

        click(main, R.id.new_note);
        NoteTextActivity firstLine = openNext(main);
        // With no title typed, the title becomes the body's first line, "call Ann". A body with no
        // newline becomes the whole title.
        type(firstLine, R.id.note_text_edit_text, "call Ann\nat noon");
        idleFor(200);
        click(firstLine, R.id.left_area);
        assertEquals("call Ann", db().findAll().get(0).getTitle());
        pressBack(firstLine);

        click(main, R.id.new_note);
        NoteTextActivity oneLine = openNext(main);
        type(oneLine, R.id.note_text_edit_text, "one line only");
        idleFor(200);
        assertEquals("one line only", db().findAll().get(0).getTitle());
    }

    @Test
    public void storedNoteOpensReadOnlyAndEditSavesToTheSameFileAndRow() throws Exception {
        EasyNoteActivity main = startMain();
        NoteModel stored = write(main, "Plan", "step one");

        // A stored note opens with its body but without a cursor or keyboard on focus. The left
        // title area turns editing on.
        click(rows(main).get(0));
        NoteTextActivity reader = openNext(main);
        idleFor(300);
        EditText body = reader.findViewById(R.id.note_text_edit_text);
        assertEquals("step one", body.getText().toString());
        assertFalse(body.isCursorVisible());
        assertFalse(body.getShowSoftInputOnFocus());

        click(reader, R.id.left_area);
        idleFor(100);
        assertTrue(body.isCursorVisible());
        assertTrue(body.getShowSoftInputOnFocus());
        // Editing keeps the row id and overwrites the same file, so there are still two rows: the
        // welcome note and this one.
        type(reader, R.id.note_title_text, "Plan B");
        type(reader, R.id.note_text_edit_text, "step two");
        idleFor(200);
        pressBack(reader);

        List<NoteModel> notes = db().findAll();
        assertEquals(2, notes.size());
        assertEquals(stored.getId(), notes.get(0).getId());
        assertEquals("Plan B", notes.get(0).getTitle());
        assertEquals("step two", read(stored.getFileName()));
        assertEquals("Plan B", titles(main).get(0));
    }

    @Test
    public void clearingAStoredNoteRemovesItsFileRowAndListItem() throws Exception {
        EasyNoteActivity main = startMain();
        NoteModel stored = write(main, "Old", "gone soon");

        click(rows(main).get(0));
        NoteTextActivity editor = openNext(main);
        click(editor, R.id.left_area);
        // Clearing both fields of a stored note must delete its row and its file and drop it from
        // the list, leaving only the welcome note.
        type(editor, R.id.note_title_text, "");
        type(editor, R.id.note_text_edit_text, "");
        idleFor(200);
        pressBack(editor);
        idleFor(300);
        finishTasks();

        assertNull(db().findById(stored.getId()));
        assertFalse(new File(stored.getFileName()).exists());
        assertEquals(Arrays.asList("Welcome to EasyNote"), titles(main));
        assertEquals("1", count(main));
    }
}
