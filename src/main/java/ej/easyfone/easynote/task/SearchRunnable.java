package ej.easyfone.easynote.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.model.NoteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the notes whose title contains the key word (case-sensitive) and sends them as
 * SEARCH_DONE with the Bundle entry "search_data".
 */
public class SearchRunnable implements Runnable {

    private final Handler handler;
    private final String keyWord;
    private final List<NoteModel> notes;

    public SearchRunnable(Handler handler, String keyWord, List<NoteModel> notes) {
        this.handler = handler;
        this.keyWord = keyWord;
        // Copied here, on the caller's thread, as the caller keeps changing its list.
        this.notes = new ArrayList<>(notes);
    }

    @Override
    public void run() {
        ArrayList<NoteModel> result = new ArrayList<>();
        for (NoteModel note : notes) {
            if (note.getTitle() != null && note.getTitle().contains(keyWord)) {
                result.add(note);
            }
        }
        Message msg = handler.obtainMessage(EasyNoteActivity.SEARCH_DONE);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("search_data", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
