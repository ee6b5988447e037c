package com.obletec.bplusc.daoframework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.cache.DatabaseUpgrader;

/**
 * Upgrades an older database through DatabaseUpgrader's steps, then creates the tables that the
 * older version did not have.
 */
public class DevOpenHelper extends OpenHelper {

    public DevOpenHelper(Context context, String name) {
        super(context, name, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseUpgrader.onUpgrade(db, oldVersion, newVersion);
        // Runs after the upgrade steps. IF NOT EXISTS keeps their tables and rows and adds only
        // tables still absent.
        DaoMaster.createAllTables(db, true);
    }
}
