package com.vallevio.ank.lifecycle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vallevio.ank.lifecycle.Database.VTdatabase;

import org.robolectric.RuntimeEnvironment;

/** Reads and writes the app's one "tarihler" row as the app stores it. */
final class TestRows {
    static Cursor query(Context context) {
        // Returns all columns of every row, unordered; callers read only the first row.
        return new VTdatabase(context).getReadableDatabase().query("tarihler", null, null, null, null, null, null);
    }

    /** Stores a birth at 00:01 on the 1st of the current month of the given year. */
    static void insert(int year, int lifespan) {
        ContentValues cv = new ContentValues();
        cv.put("lifespan", String.valueOf(lifespan));
        cv.put("yil", String.valueOf(year));
        // Every value is stored as a string, as the app stores them. LocalDate months are 1-based.
        cv.put("ay", String.valueOf(java.time.LocalDate.now().getMonthValue()));
        cv.put("gun", "1");
        cv.put("saat", "00");
        cv.put("dakika", "01");
        // Each call adds another row; nothing is cleared first.
        new VTdatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tarihler", null, cv);
    }
}
