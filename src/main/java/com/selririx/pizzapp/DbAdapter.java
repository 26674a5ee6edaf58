/*
 * Wraps SQLiteOpenHelper around one recipes table and exposes insert, update, delete and query
 * calls on it. Each of these calls uses the database field, which only open() assigns. Callers
 * therefore need open() first and close() when done. The query methods hand back cursors that the
 * caller has to close.
 */
package com.selririx.pizzapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recipe store: one SQLite table of recipes with their note and the "preferita" flag (1 for
 * the saved recipe, 0 for the others). open() leaves the database open until close(), so calls in
 * between need no open() of their own.
 */
public class DbAdapter {
    private static final String DATABASE_NAME = "pizzapp.db";
    /**
     * onCreate runs only when the database file does not exist yet. onUpgrade is empty, so an
     * existing file keeps its table as it is.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "recipes";
    public static final String KEY_ID = "_id";
    public static final String KEY_PREFERITA = "preferita";
    public static final String KEY_RICETTA = "ricetta";
    public static final String KEY_NOTE = "note";

    private final DatabaseHelper dbHelper;
    /**
     * Null until open() is called, and set again on each later open().
     */
    private SQLiteDatabase database;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All three data columns are NOT NULL, so an insert with a null ricetta or note fails.
            // In that case insert returns -1.
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_PREFERITA + " INTEGER NOT NULL, " + KEY_RICETTA + " TEXT NOT NULL, "
                    + KEY_NOTE + " TEXT NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DbAdapter(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns this, so a caller can write new DbAdapter(ctx).open() in one expression.
     */
    public DbAdapter open() {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    private ContentValues values(int preferita, String ricetta, String note) {
        ContentValues values = new ContentValues();
        values.put(KEY_PREFERITA, preferita);
        values.put(KEY_RICETTA, ricetta);
        values.put(KEY_NOTE, note);
        return values;
    }

    /**
     * Returns the new row's _id, or -1 if SQLite rejects the insert.
     */
    public long createRecipe(int preferita, String ricetta, String note) {
        return database.insert(TABLE, null, values(preferita, ricetta, note));
    }

    /**
     * Overwrites all three columns of the row, not only the changed ones. It returns true when a
     * row with that id existed.
     */
    public boolean updateRecipe(int id, int preferita, String ricetta, String note) {
        return database.update(TABLE, values(preferita, ricetta, note), KEY_ID + "=?",
                new String[]{Integer.toString(id)}) > 0;
    }

    public boolean deleteRecipe(int id) {
        return database.delete(TABLE, KEY_ID + "=?", new String[]{Integer.toString(id)}) > 0;
    }

    /**
     * AUTOINCREMENT keeps counting after this, so ids of rows inserted later do not restart at 1.
     */
    public void deleteAll() {
        database.delete(TABLE, null, null);
    }

    // Rows come in insertion order; LastRecipes walks them from the last.
    public Cursor fetchAllRecipe() {
        return database.query(TABLE, null, null, null, null, null, KEY_ID);
    }

    /**
     * Filters by flag, 1 or 0, and returns matches in ascending id order.
     */
    public Cursor fetchRecipesByPreference(int preferita) {
        return database.query(TABLE, null, KEY_PREFERITA + "=?",
                new String[]{Integer.toString(preferita)}, null, null, KEY_ID);
    }

    /**
     * Returns at most one row, because _id is the primary key.
     */
    public Cursor fetchRecipeById(int id) {
        return database.query(TABLE, null, KEY_ID + "=?", new String[]{Integer.toString(id)},
                null, null, null);
    }
}
