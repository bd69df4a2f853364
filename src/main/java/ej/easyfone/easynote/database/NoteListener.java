package ej.easyfone.easynote.database;

/**
 * Told of note changes; action is one of Constant.NOTEAction.
 */
public interface NoteListener {

    void onNoteChanged(Object info, int action);
}
