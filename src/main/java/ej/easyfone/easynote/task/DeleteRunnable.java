package ej.easyfone.easynote.task;

import android.os.Handler;

import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.model.NoteModel;

import java.util.Iterator;
import java.util.List;

/**
 * Takes a note out of the full list and sends DELETE_ITEM with its id as arg1 and its position
 * in the shown list as arg2 (-1 when not shown); the handler deletes the file, row and list item.
 */
public class DeleteRunnable implements Runnable {

    private final Handler handler;
    private final int noteId;
    private final List<NoteModel> allNotes;
    private final List<NoteModel> shownNotes;

    public DeleteRunnable(Handler handler, int noteId, List<NoteModel> allNotes, List<NoteModel> shownNotes) {
        this.handler = handler;
        this.noteId = noteId;
        this.allNotes = allNotes;
        this.shownNotes = shownNotes;
    }

    @Override
    public void run() {
        Iterator<NoteModel> it = allNotes.iterator();
        while (it.hasNext()) {
            if (it.next().getId() == noteId) {
                it.remove();
            }
        }
        int position = -1;
        for (int i = 0; i < shownNotes.size(); i++) {
            if (shownNotes.get(i).getId() == noteId) {
                position = i;
                break;
            }
        }
        handler.sendMessage(handler.obtainMessage(EasyNoteActivity.DELETE_ITEM, noteId, position));
    }
}
