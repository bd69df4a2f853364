package ej.easyfone.easynote.Utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import ej.easyfone.easynote.model.NoteModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Folders and files of the notes, under EasyNote on the external storage.
 */
public class PathUtils {

    public static final String EASYNOTE_PATH = Environment.getExternalStorageDirectory().getPath() + "/EasyNote/";
    public static final String EASYNOTE_TEXT_NOTE_PATH = EASYNOTE_PATH + "text/";
    public static final String EASYNOTE_VOICE_NOTE_PATH = EASYNOTE_PATH + "voice/";
    /**
     * Callers add the extension.
     */
    public static final String EASYNOTE_SHARE_TEMP_PIC = EASYNOTE_PATH + "share_temp";
    public static final String EASYNOTE_BACKGROUND_PIC = EASYNOTE_PATH + "background";

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /**
     * Writes content as UTF-8 to the note's file.
     */
    public static void saveTextNoteToSdCard(NoteModel noteModel, String content) {
        File file = new File(noteModel.getFileName());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("PathUtils", "can't write " + file, e);
        }
    }
}
