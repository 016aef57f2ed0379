/*
 * Persists saved searches as JSON text rows with autoincrement ids. save inserts the caller's
 * JSON, and getAll parses each row with Gson and stamps the row id onto the object. deleteSearch
 * removes a row by that id, so it expects ids taken from getAll.
 */
package com.BelbeTra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BelbeTra.model.SavedSearch;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The saved searches, kept in SQLite as JSON in the order saved.
 */
public class SavedSearchStore extends SQLiteOpenHelper {

    public SavedSearchStore(Context context) {
        super(context, "saved_searches.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // keeps json, the search as the caller serialised it
    public void save(SavedSearch search, String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        getWritableDatabase().insert("search", null, values);
    }

    public ArrayList<SavedSearch> getAll() {
        ArrayList<SavedSearch> searches = new ArrayList<>();
        Gson gson = new Gson();
        Cursor cursor = getReadableDatabase().query("search", new String[]{"id", "json"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            SavedSearch search = gson.fromJson(cursor.getString(1), SavedSearch.class);
            // Replaces whatever id the JSON held with the row id; AUTOINCREMENT never reuses an
            // id, so a deleted search's id stays unused.
            search.id = cursor.getInt(0);
            searches.add(search);
        }
        cursor.close();
        return searches;
    }

    public void deleteSearch(int id) {
        // The id is passed as text, but the INTEGER column's affinity makes "3" compare equal to
        // 3.
        getWritableDatabase().delete("search", "id = ?", new String[]{String.valueOf(id)});
    }
}
