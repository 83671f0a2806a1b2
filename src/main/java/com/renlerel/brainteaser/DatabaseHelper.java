/*
 * Puts the puzzle database file in place and opens it read-only. prepareDatabase has to run before
 * openDatabase. On the first run it creates the databases folder and has DesFileDecryptor produce
 * the file from the asset stream. Later runs keep whatever file is already there.
 */
package com.renlerel.brainteaser;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

/**
 * Decrypts the puzzle database from assets on first use and opens it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "brainteaser.db";
    static final String ASSET_NAME = "brainteaser.des";

    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public void prepareDatabase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is never replaced, so edits made to it survive later starts; the
        // second-start test relies on this.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            new DesFileDecryptor(context.getAssets().open(ASSET_NAME), file.getPath());
        }
    }

    public void openDatabase() throws SQLException {
        // Opening by path bypasses the helper's own open, so the empty version callbacks below are
        // not reached through this call.
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        // Stays null until openDatabase succeeds, so close is harmless before that.
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
