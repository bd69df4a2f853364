/*
 * Runs every read and write on the note and setting tables that DatabaseHelper creates. Each
 * public method obtains a database from the helper, runs one query or statement, closes its cursor
 * (and in most methods the database), and returns a list, model, string or row count; when no
 * database is obtained, value-returning methods give null, false or 0. The three batch methods
 * each run inside one transaction, so a batch is stored whole or not at all. Settings are read by
 * their key and written by their fixed row ID through replace.
 */
package ej.easyfone.easynote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import ej.easyfone.easynote.common.Constant;
import ej.easyfone.easynote.model.NoteModel;

import java.util.ArrayList;
import java.util.List;

public class DbService {

    /**
     * One helper per DbService instance, built in the constructor over a DatabaseContext wrapping
     * the caller's context.
     */
    private DatabaseHelper databaseHelper;

    public DbService(Context ctx) {
        DatabaseContext dbContext = new DatabaseContext(ctx);
        databaseHelper = new DatabaseHelper(dbContext);
    }

    /**
     * Synchronized on this DbService, so threads sharing one instance obtain the database one at a
     * time; the lock is held only while obtaining it.
     */
    private synchronized SQLiteDatabase getReadableDatabase() {
        return databaseHelper.getReadableDatabase();
    }

    private synchronized SQLiteDatabase getWritableDatabase() {
        return databaseHelper.getReadableDatabase();
    }

    /**
     * Returns the notes whose EASYNOTE_TYPE equals type, newest EASYNOTE_TIME first, with
     * isShowDate marking the first note of each run of equal dates; null if no database, empty
     * list if nothing matches.
     */
    public List<NoteModel> findAllNoteByType(int type) {
        SQLiteDatabase sdb = getWritableDatabase();
        List<NoteModel> dataList = null;
        StringBuffer sb;
        if (null != sdb) {
            sb = new StringBuffer();
            sb.append(" SELECT * FROM ");
            sb.append(DatabaseHelper.NoteDbColumns.TB_NAME);
            sb.append(" WHERE ");
            sb.append(DatabaseHelper.NoteDbColumns.COLUMN_TYPE);
            sb.append(" = ? ");
            sb.append(" ORDER BY ");
            sb.append(DatabaseHelper.NoteDbColumns.COLUMN_TIME);
            sb.append(" DESC ");
            NoteModel model;
            //type --> easynote_type
            Cursor cursor = sdb.rawQuery(sb.toString(), new String[]{String.valueOf(type)});
            // Created before the loop, so a query with no rows still yields an empty list rather
            // than null.
            dataList = new ArrayList<NoteModel>();
            Log.i("findAllNoteText","-----------------我是分割线------------------");
            String currentDate ="";
            while (cursor != null && cursor.moveToNext()) {
                model = new NoteModel().setModelData(cursor);
                if (model != null) {
                    // currentDate starts as "", so the first model always shows its date; for
                    // dates A, A, B the flags come out true, false, true, and a later return to A
                    // would show A again.
                    if(!currentDate.equals(model.getDate())){
                        model.setIsShowDate(true);
                        currentDate = model.getDate();
                    }else{
                        model.setIsShowDate(false);
                    }
                    dataList.add(model);
                    Log.i("findAllNoteByType",model.toString());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }


    /**
     * Returns every note, newest EASYNOTE_MODITY_TIME first; notes with equal modify times are
     * ordered by descending ID, so the later-inserted one comes first.
     */
    public List<NoteModel> findAll() {
        SQLiteDatabase sdb = getReadableDatabase();
        NoteModel model;
        StringBuffer sb;
        List<NoteModel> modelList;
        if (null == sdb) {
            modelList = null;
        } else {
            modelList = new ArrayList<>();
            sb = new StringBuffer();
            sb.append("SELECT * FROM ");
            sb.append(DatabaseHelper.NoteDbColumns.TB_NAME);
            //根据修改时间降序，id号降序排列
            sb.append(" ORDER BY ");
            sb.append(DatabaseHelper.NoteDbColumns.COLUMN_MODITY_TIME);
            sb.append(" DESC ,");
            sb.append(DatabaseHelper.NoteDbColumns.COLUMN_ID);
            sb.append(" DESC ");
            Cursor cursor = sdb.rawQuery(sb.toString(), null);
            //处理查询的条目
            while (cursor != null && cursor.moveToNext()) {
                model = new NoteModel().setModelData(cursor);
                modelList.add(model);
            }
            if (cursor != null) {
                cursor.close();
            }
            sdb.close();
        }
        return modelList;
    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, which is -1 when the insert fails, or 0
     * when no database is obtained.
     */
    public long insert(ContentValues contentValues) {
        SQLiteDatabase sdb = getWritableDatabase();
        long rowId;
        if (null == sdb) {
            rowId = 0L;
        } else {
            rowId = sdb.insert(DatabaseHelper.NoteDbColumns.TB_NAME, null, contentValues);
            sdb.close();
        }
        return rowId;
    }

    /**
     * All inserts run in one transaction and the count of rows is returned. If any insert fails,
     * setTransactionSuccessful is skipped, endTransaction rolls back every row in the batch and 0
     * is returned.
     */
    public long batchInsert(List<ContentValues> contentValuesList) {
        SQLiteDatabase sdb = getWritableDatabase();
        long count = 0L;
        if (null == sdb) {
            count = 0L;
        } else {
            //做批量插入数据
            sdb.beginTransaction();
            try {
                for (int i = 0; i < contentValuesList.size(); ++i) {
                    // insertOrThrow is used so a failed row raises an exception and reaches the
                    // rollback path instead of returning -1 silently.
                    sdb.insertOrThrow(DatabaseHelper.NoteDbColumns.TB_NAME, null, contentValuesList.get(i));
                    // Incremented only after a successful insert, so on commit count equals
                    // contentValuesList.size().
                    count++;
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                count = 0L;
            } finally {
                // In finally so the transaction always ends; it commits only if
                // setTransactionSuccessful was reached.
                sdb.endTransaction();
                sdb.close();
            }
        }
        return count;
    }

    /**
     * Updates the note row whose ID equals id and returns how many rows changed (0 or 1 since ID
     * is the key); null arguments, a missing row or an exception all give 0.
     */
    public long updateById(ContentValues contentValues, Integer id) {
        long count = 0L;
        if (contentValues != null && id != null) {
            SQLiteDatabase sdb = getWritableDatabase();
            Log.i("DbService", "updateById：" + id);
            if (null != sdb) {
                try {
                    count = sdb.update(DatabaseHelper.NoteDbColumns.TB_NAME, contentValues,
                            DatabaseHelper.NoteDbColumns.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sdb.close();
            }
        }
        return count;
    }

    /**
     * Each model overwrites its row (matched by getId) with the full getDbData. Any exception
     * rolls back the whole batch and gives 0.
     */
    public long batchUpdate(List<NoteModel> modelList) {
        SQLiteDatabase sdb = getWritableDatabase();
        long count = 0L;
        if (null != sdb) {
            sdb.beginTransaction();
            try {
                for (int i = 0; i < modelList.size(); ++i) {
                    NoteModel model = modelList.get(i);
                    // update returns the rows matched, so a model whose ID is absent adds 0
                    // without failing the batch; count sums the hits.
                    count += sdb.update(DatabaseHelper.NoteDbColumns.TB_NAME, model.getDbData(),
                            DatabaseHelper.NoteDbColumns.COLUMN_ID + "=?",
                            new String[]{String.valueOf(model.getId())});
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                count = 0L;
            } finally {
                sdb.endTransaction();
            }
            // Closed only after endTransaction in finally has committed or rolled back.
            sdb.close();
        }
        return count;
    }

    /**
     * All deletes share one transaction. A null element in idList throws on toString, and the
     * catch then rolls back every delete and gives 0.
     */
    public long batchDelete(List<Integer> idList) {
        SQLiteDatabase sdb = getWritableDatabase();
        long count = 0L;
        if (null == sdb) {
            count = 0L;
        } else {
            sdb.beginTransaction();
            try {
                for (int i = 0; i < idList.size(); ++i) {
                    // An ID with no row adds 0 and the batch continues; count is the total rows
                    // removed.
                    count += sdb.delete(DatabaseHelper.NoteDbColumns.TB_NAME,
                            DatabaseHelper.NoteDbColumns.COLUMN_ID + " =? ",
                            new String[]{idList.get(i).toString()});
                }
                sdb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                count = 0L;
            } finally {
                sdb.endTransaction();
            }
            sdb.close();
        }
        return count;
    }

    /**
     * The ID is written into the where clause; a null id gives "ID = null", which matches no row,
     * so 0 is returned.
     */
    public long deleteById(Integer id) {
        SQLiteDatabase sdb = getWritableDatabase();
        long count = 0L;
        if (sdb == null) {
            count = 0L;
        } else {
            count = sdb.delete(DatabaseHelper.NoteDbColumns.TB_NAME,
                    DatabaseHelper.NoteDbColumns.COLUMN_ID + " = " + id, null);
            sdb.close();
        }
        return count;
    }

    /**
     * A null or empty condition is refused, so this method cannot fall back to deleting every row;
     * args fill the ? placeholders in condition, and an exception leaves count at 0.
     */
    public long deleteByCondition(String condition, String[] args) {
        long count = 0;
        if (!TextUtils.isEmpty(condition)) {
            SQLiteDatabase sdb = getWritableDatabase();
            if (null != sdb) {
                try {
                    count = sdb.delete(DatabaseHelper.NoteDbColumns.TB_NAME, condition, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sdb.close();
            }
        }
        return count;
    }

    /**
     * Removes every note of one type, for example EASY_NOTE_VOICE (2) removes all voice notes and
     * keeps text notes.
     */
    public long deleteByNoteType(Integer easyNoteType) {
        SQLiteDatabase sdb = getWritableDatabase();
        long count = 0;
        if (sdb == null) {
            count = 0L;
        } else {
            count = sdb.delete(DatabaseHelper.NoteDbColumns.TB_NAME,
                    DatabaseHelper.NoteDbColumns.COLUMN_TYPE + "=?",
                    new String[]{String.valueOf(easyNoteType)});
            sdb.close();
        }
        return count;
    }

    public long deleteAll() {
        SQLiteDatabase sdb = getWritableDatabase();
        long count = 0L;
        if (sdb == null) {
            count = 0L;
        } else {
            // With a null where clause every row of note_record is removed; the setting table is
            // not touched.
            count = sdb.delete(DatabaseHelper.NoteDbColumns.TB_NAME, null, null);
            sdb.close();
        }
        return count;
    }

    /**
     * Returns the note with this ID, or null when there is no such row or no database; since ID is
     * the primary key, moveToFirst sees at most one row.
     */
    public NoteModel findById(Integer id) {
        SQLiteDatabase sdb = getReadableDatabase();
        NoteModel model = null;
        if (null != sdb) {
            //select * from note_record where id = ?
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT *");
            sb.append(" FROM ");
            sb.append(DatabaseHelper.NoteDbColumns.TB_NAME);
            sb.append(" WHERE ");
            sb.append(DatabaseHelper.NoteDbColumns.COLUMN_ID + " = " + id);
            Cursor cursor = sdb.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                model = new NoteModel().setModelData(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            sdb.close();
        }
        return model;
    }

    /**
     * Reads the FINGER_PRINT setting row; each early return closes the cursor and database first.
     */
    public boolean getFingerPrintState() {
        boolean isFingerPrintOpen = false;
        SQLiteDatabase sdb = getReadableDatabase();
        if (sdb != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(" SELECT * FROM ");
            sb.append(DatabaseHelper.SettingColumns.TB_NAME);
            sb.append(" WHERE ");
            sb.append(DatabaseHelper.SettingColumns.SETTING_KEY);
            sb.append(" =? ");
            Cursor cursor = sdb.rawQuery(sb.toString(), new String[]{DatabaseHelper.SettingColumns.SettingItem.COLUMN_FINGER});
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getColumnIndex(DatabaseHelper.SettingColumns.SETTING_VALUE);
                if (id != -1) {
                    String fingerState = cursor.getString(id);
                    Log.i("Finger_print", "fingerState:" + fingerState);
                    // Only a value exactly equal to Constant.ON_OFF.ON gives true; a missing row,
                    // a missing column or a null value all fall through to false.
                    if (fingerState != null && fingerState.equals(Constant.ON_OFF.ON)) {
                        cursor.close();
                        sdb.close();
                        return true;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            sdb.close();
            return false;
        }
        return isFingerPrintOpen;
    }

    /**
     * Returns the stored THEME_STYLE value (seeded as Constant.THEME_MODE.NORMAL), or null when
     * the row or column is missing or no database is obtained.
     */
    public String getThemeMode(){
        String themeMode = null;
        SQLiteDatabase sdb = getReadableDatabase();
        if(sdb !=null){
            StringBuffer sb = new StringBuffer();
            sb.append(" SELECT * FROM ");
            sb.append(DatabaseHelper.SettingColumns.TB_NAME);
            sb.append(" WHERE ");
            sb.append(DatabaseHelper.SettingColumns.SETTING_KEY);
            sb.append(" =? ");
            Cursor cursor = sdb.rawQuery(sb.toString(),new String[]{DatabaseHelper.SettingColumns.SettingItem.THEME_STYLE});
            if(cursor !=null && cursor.moveToFirst()){
                int id = cursor.getColumnIndex(DatabaseHelper.SettingColumns.SETTING_VALUE);
                if(id != -1){
                    themeMode = cursor.getString(id);
                    Log.i("Finger_print", "themeMode:" + themeMode);
                    cursor.close();
                    sdb.close();
                    return themeMode;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            sdb.close();
        }
        return themeMode;
    }

    /**
     * Returns the BACKGROUND_PATH value, which is "" until a path is stored, or null when the row
     * is missing.
     */
    public String getBackgroundPath() {
        String backgroundPath = null;
        SQLiteDatabase sdb = getReadableDatabase();
        if (sdb != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(" SELECT * FROM ");
            sb.append(DatabaseHelper.SettingColumns.TB_NAME);
            sb.append(" WHERE ");
            sb.append(DatabaseHelper.SettingColumns.SETTING_KEY);
            sb.append(" =? ");
            Cursor cursor = sdb.rawQuery(sb.toString(), new String[]{DatabaseHelper.SettingColumns.SettingItem.BACKGROUND_PATH});
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DatabaseHelper.SettingColumns.SETTING_VALUE);
                if (index != -1) {
                    backgroundPath = cursor.getString(index);
                    Log.i("BackgroundPath", "path:" + backgroundPath);
                    cursor.close();
                    sdb.close();
                    return backgroundPath;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            sdb.close();
        }
        return backgroundPath;
    }

    public void updateSettingById(ContentValues contentValues) {
        if (contentValues != null) {
            SQLiteDatabase sdb = getWritableDatabase();
            if (sdb != null) {
                try {
                    // replace deletes any row with the same ID before inserting, so contentValues
                    // must carry the ID; without one, a new row with a fresh ID is added and the
                    // old setting stays.
                    sdb.replace(DatabaseHelper.SettingColumns.TB_NAME, null, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sdb.close();
            }
        }
    }

    public void updateThemeMode(String themeMode){
        ContentValues cv = new ContentValues();
        // THEME_STYLE_ID is 2, the ID the row was seeded at, so replace overwrites that row and
        // does not add a second one.
        cv.put(DatabaseHelper.SettingColumns.COLUMN_ID, DatabaseHelper.SettingColumns.SettingItem.THEME_STYLE_ID);
        cv.put(DatabaseHelper.SettingColumns.SETTING_KEY, DatabaseHelper.SettingColumns.SettingItem.THEME_STYLE);
        cv.put(DatabaseHelper.SettingColumns.SETTING_VALUE, themeMode);
        updateSettingById(cv);
    }

    /**
     * Reads only EASYNOTE_FILE_NAME of the note with this ID; null when the note, the column or
     * the database is missing.
     */
    public String getFilePathById(int id) {
        String path = null;
        SQLiteDatabase sdb = getReadableDatabase();
        if (sdb != null) {
            //select * from note_record where id = ?
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT *");
            sb.append(" FROM ");
            sb.append(DatabaseHelper.NoteDbColumns.TB_NAME);
            sb.append(" WHERE ");
            sb.append(DatabaseHelper.NoteDbColumns.COLUMN_ID + " = " + id);
            Cursor cursor = sdb.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DatabaseHelper.NoteDbColumns.COLUMN_FILE_NAME);
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                    cursor.close();
                    sdb.close();
                    return path;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            sdb.close();
        }
        return path;
    }
}
