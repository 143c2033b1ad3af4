/*
 * Keeps a running print total for each product code in table printcount, and reads all the totals
 * back as "code,count" strings sorted by code.
 */
package com.example.jiayin.myapplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Print counts per product code, kept in the product store's database. */
public class saveData {

    public static void save_to_database(Context context, String code, int count) {
        SQLiteDatabase db = new shangpinku(context).getWritableDatabase();
        // The insert creates a zero row only for a new code and is ignored otherwise, so the
        // update always finds a row. Printing 3 and then 2 copies of one code leaves 5.
        db.execSQL("insert or ignore into printcount values (?, 0)", new Object[]{code});
        db.execSQL("update printcount set count = count + ? where code = ?", new Object[]{count, code});
        db.close();
    }

    /** Each entry is "code,count", the form the data server takes. */
    public static String[] read_from_database(Context context) {
        SQLiteDatabase db = new shangpinku(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select code, count from printcount order by code", null);
        // The array is sized by the row count and filled in cursor order.
        String[] counts = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) counts[i] = cursor.getString(0) + "," + cursor.getInt(1);
        cursor.close();
        db.close();
        return counts;
    }
}
