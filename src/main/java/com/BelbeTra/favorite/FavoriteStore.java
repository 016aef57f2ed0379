/*
 * Stores favourite ads in SQLite as Gson JSON keyed by the ad's id, which gives one row per ad.
 * addFavorite writes a row, removeFavorite deletes by id, and getFavorites parses every row in
 * rowid order. getFavoriteIds returns just the ids, without parsing any JSON.
 */
package com.BelbeTra.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BelbeTra.util.AdModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The favourite ads, kept in SQLite as JSON under the ad's id, in the order added.
 */
public class FavoriteStore extends SQLiteOpenHelper {

    public FavoriteStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (ad_id TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // an ad already stored is replaced
    public void addFavorite(AdModel ad) {
        ContentValues values = new ContentValues();
        values.put("ad_id", ad.id);
        values.put("json", new Gson().toJson(ad));
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so a re-added favourite gets
        // a rowid above all others and moves to the end of getFavorites.
        getWritableDatabase().insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(AdModel ad) {
        getWritableDatabase().delete("favorite", "ad_id = ?", new String[]{ad.id});
    }

    public List<AdModel> getFavorites() {
        List<AdModel> ads = new ArrayList<>();
        Gson gson = new Gson();
        // The table's key is text, so the implicit rowid is what gives insertion order.
        Cursor cursor = getReadableDatabase().query("favorite", new String[]{"json"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            // The favorite flag comes back as it was when the ad was stored.
            ads.add(gson.fromJson(cursor.getString(0), AdModel.class));
        }
        cursor.close();
        return ads;
    }

    // the favourite ads' ids, each mapped to its row id
    public HashMap<String, Integer> getFavoriteIds() {
        HashMap<String, Integer> ids = new HashMap<>();
        Cursor cursor = getReadableDatabase().query("favorite", new String[]{"ad_id", "rowid"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // ad_id is the primary key, so no map entry is overwritten.
            ids.put(cursor.getString(0), cursor.getInt(1));
        }
        cursor.close();
        return ids;
    }
}
