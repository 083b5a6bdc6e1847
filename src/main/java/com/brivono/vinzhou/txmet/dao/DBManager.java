/*
 * Prepares the app's bundled SQLite data on first use and publishes its folder for the DAOs.
 * Constructing a DBManager sets the static DB_PATH, so one must be built before any DAO opens the
 * file; openDatabase then fills the file from the raw SQL script only when it does not yet exist.
 */
package com.brivono.vinzhou.txmet.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivono.vinzhou.txmet.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Owns the local database txmet.db (tables JOB, IDENTITY and REGION) that the DAOs open under
 * DB_PATH. openDatabase builds it from res/raw/txmet.sql when it is not there yet.
 */
public class DBManager {
    public static final String DB_NAME = "txmet.db";
    /**
     * Static and set only by the constructor; DAOs join it with "/txmet.db" to open the file.
     */
    public static String DB_PATH;
    private final Context context;

    public DBManager(Context context) {
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent();
    }

    public void openDatabase() {
        java.io.File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            // Once the file exists the script is not read again, so later edits to txmet.sql reach
            // only fresh installs.
            return;
        }
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // All statements run in one transaction, so an error part way through leaves none of the
        // rows committed.
        db.beginTransaction();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.txmet), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines starting with "--" count as comments; a comment after code on the
                // same line stays in the statement.
                if (line.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // A statement runs when a trimmed line ends in ";", so "insert into JOB" on one
                // line and "values (1, 'a');" on the next run together as one statement.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new IllegalStateException("can't read txmet.sql", e);
        } finally {
            // Without setTransactionSuccessful having run, ending the transaction rolls back every
            // statement executed so far.
            db.endTransaction();
            db.close();
        }
    }
}
