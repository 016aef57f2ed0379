/*
 * Keeps the chosen cities in a SQLite table of autoincrement ids and names. add appends a row,
 * getAll reads the names back ordered by id, clear empties the table, and remove deletes by name.
 * Only names are stored, so items read back always have selected false.
 */
package com.BelbeTra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BelbeTra.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen cities, kept in SQLite in the order added.
 */
public class CityStore extends SQLiteOpenHelper {

    public CityStore(Context context) {
        super(context, "cities.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clear() {
        getWritableDatabase().delete("city", null, null);
    }

    public void add(CityItem city) {
        ContentValues values = new ContentValues();
        values.put("name", city.name);
        // Nothing rejects a name already stored; a duplicate comes back from getAll as a separate
        // item.
        getWritableDatabase().insert("city", null, values);
    }

    public List<CityItem> getAll() {
        List<CityItem> cities = new ArrayList<>();
        // Ids autoincrement, so ordering by id gives the order cities were added.
        Cursor cursor = getReadableDatabase().query("city", new String[]{"name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            cities.add(new CityItem(cursor.getString(0)));
        }
        cursor.close();
        return cities;
    }

    // removes every stored city of that name
    public void remove(CityItem city) {
        getWritableDatabase().delete("city", "name = ?", new String[]{city.name});
    }
}
