/*
 * IntentService that removes anything not named as a note from the voice-note folder; its
 * lifecycle overrides only log.
 */
package ej.easyfone.easynote.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.common.Constant;

import java.io.File;

public class FileCheckService extends IntentService {

    /**
     * The name passed to super labels the worker thread.
     */
    public FileCheckService() {
        super("FileCheckService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the IntentService worker thread. It deletes every entry in the voice-note folder
        // whose name lacks FILE_TITLE.
        File file = new File(PathUtils.EASYNOTE_VOICE_NOTE_PATH);
        // A missing path, or a plain file at that path, leaves everything untouched.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // Subfolders are judged by name too, and File.delete removes a directory only when it
            // is empty.
            for (File f : files) {
                // This is a substring test, so FILE_TITLE anywhere in the name keeps the entry.
                if (f.getName().contains(Constant.FILE_TITLE)) {
                    Log.i("FileCheckService", "is note");
                } else {
                    Log.e("FileCheckService", "is not note");
                    f.delete();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FileCheckService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FileCheckService", "onDestroy");
    }
}
