package com.obletec.bplusc.daoframework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database at DaoMaster's schema version and creates every table on first use.
 */
public abstract class OpenHelper extends SQLiteOpenHelper {

    /**
     * Raising DaoMaster.SCHEMA_VERSION makes SQLiteOpenHelper call onUpgrade, which subclasses
     * must supply.
     */
    public OpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only for a database with no schema yet. Passing false makes an existing table
        // an error rather than silently skipped.
        DaoMaster.createAllTables(db, false);
    }
}
