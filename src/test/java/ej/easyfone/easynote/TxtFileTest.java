/*
 * Opens plain text files in the note editor the way another app would, with ACTION_VIEW and a
 * text/plain type, and checks what is shown and what is stored. Files are written to the cache
 * directory and passed as file URIs, or served through the shadow content resolver for a content
 * URI. Checks cover GBK and UTF-8 decoding, the title taken from the file name, read-only display
 * until editing starts, and the refusal of an oversized file, a missing file and a non-.txt name.
 */
package ej.easyfone.easynote;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.activity.NoteTextActivity;
import ej.easyjoy.easynote.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TxtFileTest extends AppDriver {

    /**
     * Files.write creates the file or truncates an existing one, so repeated names start empty.
     */
    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(NoteApplication.getContext().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * As another app opens a text file with this one.
     */
    private static NoteTextActivity view(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "text/plain");
        return launch(NoteTextActivity.class, intent).get();
    }

    @Test
    public void utf8AndGbkFilesShowReadOnlyAndEditSavesANote() throws Exception {
        // GBK-encoded Chinese text must come out as the same string, so the reader cannot treat
        // every file as UTF-8.
        NoteTextActivity gbk = view(write("Shopping.txt", "牛奶\n鸡蛋".getBytes(Charset.forName("GBK"))));
        assertEquals("牛奶\n鸡蛋", text(gbk, R.id.note_text_edit_text));

        // The upper-case .TXT extension is accepted. The screen title is the file name without its
        // extension, and the note title is the first line.
        NoteTextActivity viewer = view(write("Recipe.TXT", "Flour\nSugar".getBytes("UTF-8")));
        EditText body = viewer.findViewById(R.id.note_text_edit_text);
        assertEquals("Flour\nSugar", body.getText().toString());
        assertEquals("Recipe", text(viewer, R.id.title_text));
        assertEquals("Flour", text(viewer, R.id.note_title_text));
        assertFalse(body.isCursorVisible());
        assertFalse(body.getShowSoftInputOnFocus());

        // Once the left title area makes the body editable, appending a line saves a note holding
        // the whole file plus that line, listed first on the main screen.
        click(viewer, R.id.left_area);
        assertTrue(body.isCursorVisible());
        assertTrue(body.getShowSoftInputOnFocus());
        body.append("\nEggs");
        idleFor(200);

        EasyNoteActivity main = startMain();
        assertEquals("Flour", titles(main).get(0));
        assertEquals("Flour\nSugar\nEggs", db().findAll().get(0).getTextContent());
    }

    @Test
    public void aFileServedThroughAContentLinkShowsUnderItsName() throws Exception {
        // For a content link, the screen must stay open, show the registered text and be titled
        // Plan.
        Uri link = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FPlan.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(link, new ByteArrayInputStream("Monday\nGym".getBytes("UTF-8")));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(link, "text/plain");
        NoteTextActivity viewer = launch(NoteTextActivity.class, intent).get();

        assertFalse(viewer.isFinishing());
        assertEquals("Monday\nGym", text(viewer, R.id.note_text_edit_text));
        assertEquals("Plan", text(viewer, R.id.title_text));
    }

    @Test
    public void tooLargeMissingOrNonTxtFilesAreRefused() throws Exception {
        // A zero-filled file of 512001 bytes shows the size toast and an empty body but keeps the
        // screen open. A missing file or a .md name finishes the screen at once.
        NoteTextActivity large = view(write("big.txt", new byte[512001]));
        assertEquals(large.getString(R.string.text_read_file_size_str), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(large, R.id.note_text_edit_text));
        assertFalse(large.isFinishing());

        assertTrue(view(new File(NoteApplication.getContext().getCacheDir(), "missing.txt")).isFinishing());
        assertTrue(view(write("notes.md", "# notes".getBytes("UTF-8"))).isFinishing());
    }
}
