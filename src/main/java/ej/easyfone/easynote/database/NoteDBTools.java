package ej.easyfone.easynote.database;

import ej.easyfone.easynote.common.Constant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes note changes made on one screen to the listeners on others.
 */
public class NoteDBTools {

    private static NoteDBTools noteDBTools;
    private final List<NoteListener> listeners = new CopyOnWriteArrayList<>();

    private NoteDBTools() {
    }

    public synchronized static NoteDBTools getInstance() {
        if (noteDBTools == null) {
            noteDBTools = new NoteDBTools();
        }
        return noteDBTools;
    }

    public void addNoteCallback(NoteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAllCallback() {
        listeners.clear();
    }

    public void setTaskNoteChanged(Integer id) {
        notifyListeners(id, Constant.NOTEAction.NOTE_CHANGED);
    }

    public void setTaskNoteDelete(Integer id) {
        notifyListeners(id, Constant.NOTEAction.NOTE_DELETE);
    }

    private void notifyListeners(Object info, int action) {
        for (NoteListener listener : listeners) {
            listener.onNoteChanged(info, action);
        }
    }
}
