package ej.easyfone.easynote.database;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context DatabaseHelper opens EasyNote.db through.
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }
}
