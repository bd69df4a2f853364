/*
 * Creates and seeds the app's SQLite store, which holds a note table and a key/value setting
 * table. The constructor reads an asset file into data before any database is opened.
 * SQLiteOpenHelper calls onCreate the first time a database is requested, and onCreate builds the
 * note table, inserts a welcome note holding that asset text, then builds the setting table with
 * three default rows at fixed IDs 0, 1 and 2. The nested interfaces hold the table and column
 * names that DbService uses in its queries.
 */
package ej.easyfone.easynote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ej.easyfone.easynote.Utils.DateUtils;
import ej.easyfone.easynote.Utils.NoteUtils;
import ej.easyfone.easynote.Utils.PathUtils;
import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.model.NoteModel;

import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "EasyNote.db";
    public static final int DB_VERSION = 1;
    /**
     * Asset text read in the constructor and used as the welcome note body; if the asset cannot be
     * read it stays null and the welcome note is inserted with null content.
     */
    private String data;
    /**
     * Codes stored in the EASYNOTE_TYPE column; the text code 1 is also that column's default, so
     * a row inserted without a type counts as a text note.
     */
    public static final int EASY_NOTE_TEXT = 1;//文字类型
    public static final int EASY_NOTE_VOICE = 2;//人声类型

    /**
     * Hold the same strings as NoteDbColumns.TB_NAME and SettingColumns.TB_NAME; the create
     * methods use the interface constants.
     */
    public static final String TABLE_NAME_NOTE = "note_record";
    public static final String TABLE_NAME_SETTING = "setting";
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The asset name comes from NoteUtils; try-with-resources closes the stream, and an
        // IOException is only printed, so the helper is still built and data stays null.
        try (InputStream is = context.getAssets().open(NoteUtils.getBackgroundFileName())) {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            data = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database has no schema yet, and this runs after the constructor, so
        // data is already loaded; the note table and its welcome row are created before the
        // setting table.
        createNoteDatabase(db);
        createSettingDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 创建便笺数据库
     *
     * @param db
     */
    private void createNoteDatabase(SQLiteDatabase db) {
        // IF NOT EXISTS keeps the CREATE from failing on an existing table, but the welcome row
        // below is inserted every time this method runs.
        StringBuffer textSb = new StringBuffer();
        textSb.append("CREATE TABLE IF NOT EXISTS ");
        textSb.append(NoteDbColumns.TB_NAME);
        textSb.append("(");
        // AUTOINCREMENT gives each new note a larger ID than any before, which findAll uses to
        // break ties between equal modify times.
        textSb.append(NoteDbColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        textSb.append(NoteDbColumns.COLUMN_TITLE + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_DATE + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_TIME + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_TYPE + " INTEGER DEFAULT " + EASY_NOTE_TEXT + ",");
        textSb.append(NoteDbColumns.COLUMN_MODITY_TIME + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_TEXT_CONTENT + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_FILE_NAME + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_FILE_SIZE + " INTEGER,");
        textSb.append(NoteDbColumns.COLUMN_TEXT_START_END_COLOR + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_AUDIO_DATE + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_AUDIO_TIME + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_AUDIO_SIZE + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_AUDIO_RUNTIME + " TEXT,");
        textSb.append(NoteDbColumns.COLUMN_TAG + " TEXT");
        textSb.append(")");
        db.execSQL(textSb.toString());
        // The welcome note goes through NoteModel.getDbData, so its row uses the same column
        // mapping as notes saved by the app.
        NoteModel noteModel = new NoteModel();
        noteModel.setTitle("Welcome to EasyNote");
        noteModel.setTextContent(data);
        noteModel.setTime(DateUtils.getHMS(0));
        noteModel.setDate(DateUtils.getYMD(0));
        noteModel.setNoteType(EASY_NOTE_TEXT);
        noteModel.setFileName(PathUtils.EASYNOTE_TEXT_NOTE_PATH + "Welcome to EasyNote.txt" );
        noteModel.setModifyTime(DateUtils.getModifyTime(0));
        db.insert(NoteDbColumns.TB_NAME, null,noteModel.getDbData());
    }

    /**
     * 设置表的字段
     *
     * @param db
     */
    private void createSettingDatabase(SQLiteDatabase db) {
        StringBuffer textSb = new StringBuffer();
        textSb.append("CREATE TABLE IF NOT EXISTS ");
        textSb.append(SettingColumns.TB_NAME);
        textSb.append("(");
        textSb.append(SettingColumns.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        textSb.append(SettingColumns.SETTING_KEY + " TEXT,");
        textSb.append(SettingColumns.SETTING_VALUE + " TEXT");
        textSb.append(")");
        db.execSQL(textSb.toString());
        // IDs 0, 1 and 2 are set explicitly so DbService.updateSettingById, which uses replace
        // keyed on ID, overwrites these same rows; clear empties cv before each reuse.
        ContentValues cv = new ContentValues();
        cv.put(SettingColumns.COLUMN_ID, SettingColumns.SettingItem.COLUMN_FINGER_ID);
        cv.put(SettingColumns.SETTING_KEY, SettingColumns.SettingItem.COLUMN_FINGER);
        cv.put(SettingColumns.SETTING_VALUE, Constant.ON_OFF.OFF);
        db.insert(SettingColumns.TB_NAME, null, cv);
        cv.clear();
        cv.put(SettingColumns.COLUMN_ID, SettingColumns.SettingItem.BACKGROUND_PATH_ID);
        cv.put(SettingColumns.SETTING_KEY, SettingColumns.SettingItem.BACKGROUND_PATH);
        // An empty string rather than null, so getBackgroundPath returns "" until a path is
        // stored.
        cv.put(SettingColumns.SETTING_VALUE, "");
        db.insert(SettingColumns.TB_NAME, null, cv);
        cv.clear();
        cv.put(SettingColumns.COLUMN_ID,SettingColumns.SettingItem.THEME_STYLE_ID);
        cv.put(SettingColumns.SETTING_KEY,SettingColumns.SettingItem.THEME_STYLE);
        cv.put(SettingColumns.SETTING_VALUE,Constant.THEME_MODE.NORMAL);
        db.insert(SettingColumns.TB_NAME,null,cv);
    }

    /**
     * Column names for note_record; DbService sorts findAll on COLUMN_MODITY_TIME then COLUMN_ID
     * and findAllNoteByType on COLUMN_TIME.
     */
    public interface NoteDbColumns {
        String TB_NAME = "note_record";
        String COLUMN_ID = "ID";
        String COLUMN_TITLE = "EASYNOTE_TITLE";
        String COLUMN_DATE = "EASYNOTE_DATE";
        String COLUMN_TIME = "EASYNOTE_TIME";
        String COLUMN_TYPE = "EASYNOTE_TYPE";
        String COLUMN_MODITY_TIME = "EASYNOTE_MODITY_TIME";
        String COLUMN_TEXT_CONTENT = "TEXTNOTE_CONTENT";
        String COLUMN_FILE_NAME = "EASYNOTE_FILE_NAME";
        String COLUMN_FILE_SIZE = "EASYNOTE_FILE_SIZE";
        //text notes
        String COLUMN_TEXT_START_END_COLOR = "START_END_COLOR";
        //audio notes
        String COLUMN_AUDIO_DATE = "AUDIO_DATE";
        String COLUMN_AUDIO_TIME = "AUDIO_TIME";
        String COLUMN_AUDIO_SIZE = "AUDIO_SIZE";
        String COLUMN_AUDIO_RUNTIME = "AUDIO_RUNTIME";
        String COLUMN_TAG = "EASYNOTE_TAG";
    }

    public interface SettingColumns {
        String TB_NAME = "setting";
        String COLUMN_ID = "ID";
        String SETTING_KEY = "SETTING_KEY";
        String SETTING_VALUE = "SETTING_VALUE";

        /**
         * Pairs each setting key with the fixed row ID it is seeded at and later replaced under.
         */
        interface SettingItem {
            String COLUMN_FINGER = "FINGER_PRINT";
            Integer COLUMN_FINGER_ID = 0;
            String BACKGROUND_PATH = "BACKGROUND_PATH";
            Integer BACKGROUND_PATH_ID = 1;
            String THEME_STYLE = "THEME_STYLE";
            Integer THEME_STYLE_ID = 2;
        }
    }
}
