/*
 * SQLiteOpenHelper for shangpinku.db, version 1. onCreate builds table shangpin with one text
 * column per shangpin.FIELDS entry, keyed on code, plus table printcount. Each static helper opens
 * a fresh helper and closes the database before returning, so every call stands on its own.
 */
package com.example.jiayin.myapplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The product store (SQLite): table shangpin holds the downloaded products, printcount the prints. */
public class shangpinku extends SQLiteOpenHelper {

    public shangpinku(Context context) {
        super(context, "shangpinku.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("create table shangpin (");
        for (String field : shangpin.FIELDS) sql.append(field).append(" text,");
        // The loop leaves a trailing comma, and the primary key clause follows it.
        db.execSQL(sql.append("primary key (code))").toString());
        db.execSQL("create table printcount (code text primary key, count integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the whole store with these products. */
    public static void save_data(Context context, List<shangpin> list) {
        SQLiteDatabase db = new shangpinku(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction. If any insert throws,
            // endTransaction runs without setTransactionSuccessful and rolls back, keeping the old
            // products.
            db.delete("shangpin", null, null);
            for (shangpin sp : list) {
                ContentValues values = new ContentValues();
                for (String field : shangpin.FIELDS) values.put(field, sp.get(field));
                // replace is used instead of insert, so a duplicate code in the list overwrites
                // the earlier row rather than failing the save.
                db.replace("shangpin", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static List<shangpin> read_data(Context context) {
        return query(context, null, null);
    }

    /** The product with this bar code, or null. */
    public static shangpin find_data(Context context, String code) {
        List<shangpin> list = query(context, "code=?", new String[]{code});
        // code is the primary key, so at most one row can match.
        return list.isEmpty() ? null : list.get(0);
    }

    public static void delete_data(Context context) {
        SQLiteDatabase db = new shangpinku(context).getWritableDatabase();
        db.delete("shangpin", null, null);
        db.close();
    }

    private static List<shangpin> query(Context context, String where, String[] args) {
        List<shangpin> list = new ArrayList<shangpin>();
        SQLiteDatabase db = new shangpinku(context).getReadableDatabase();
        // Columns are requested in FIELDS order, so cursor index i matches FIELDS[i]. Ordering by
        // rowid keeps the order in which products were saved.
        Cursor cursor = db.query("shangpin", shangpin.FIELDS, where, args, null, null, "rowid");
        while (cursor.moveToNext()) {
            shangpin sp = new shangpin();
            for (int i = 0; i < shangpin.FIELDS.length; i++) sp.set(shangpin.FIELDS[i], cursor.getString(i));
            list.add(sp);
        }
        cursor.close();
        db.close();
        return list;
    }
}
