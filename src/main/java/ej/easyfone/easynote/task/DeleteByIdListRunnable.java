/*
 * Runs a bulk delete: for each id it reads the note's file path from the database and deletes that
 * file, then removes the id from the adapter's pinned list. After the loop it deletes every row in
 * one batch and sends DELETE_DONE to the handler.
 */
package ej.easyfone.easynote.task;

import android.os.Handler;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.activity.EasyNoteActivity;
import ej.easyfone.easynote.adapter.NoteListAdapter;
import ej.easyfone.easynote.database.DbService;

import java.util.List;

/**
 * Deletes the files and rows of the given notes and drops their pins, then sends DELETE_DONE.
 */
public class DeleteByIdListRunnable implements Runnable {

    private final Handler handler;
    private final List<Integer> ids;
    private final NoteListAdapter adapter;

    public DeleteByIdListRunnable(Handler handler, List<Integer> ids, NoteListAdapter adapter) {
        this.handler = handler;
        this.ids = ids;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        DbService dbService = NoteApplication.getmInstance().getDbService();
        for (Integer id : ids) {
            PathUtils.deleteFile(dbService.getFilePathById(id));
            adapter.deleteOverHeadList(id);
        }
        // The rows are deleted only after the loop because each file path is read from its row.
        dbService.batchDelete(ids);
        handler.sendEmptyMessage(EasyNoteActivity.DELETE_DONE);
    }
}
