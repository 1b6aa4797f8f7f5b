/*
 * Stand-in for the phone's contacts and call-log providers, which Robolectric doesn't have. The
 * start example and the tests register it for ContactsContract.AUTHORITY and CallLog.AUTHORITY:
 * it keeps in SQLite what is inserted under each path (data/phones, data/emails, calls) and answers
 * a query on that path with its selection and sort order.
 */
package com.branevan.covericontact.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneProviderStandIn extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri, values.keySet());
        return ContentUris.withAppendedId(uri, database.insert(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri, projection == null ? new ArrayList<String>() : Arrays.asList(projection));
        return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** The table of the uri's path, made or widened so that it has the given columns. */
    private String table(Uri uri, Iterable<String> columns) {
        String table = "\"" + TextUtils.join("_", uri.getPathSegments()) + "\"";
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
        List<String> existing = new ArrayList<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            existing.add(cursor.getString(1));
        }
        cursor.close();
        for (String column : columns) {
            if (!existing.contains(column)) {
                database.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"");
            }
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, unlike the platform providers, which return a MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports 0, whereas the platform providers delete the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0, whereas the platform providers update the matching rows.
        return 0;
    }
}
