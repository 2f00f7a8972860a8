/*
 * Defines the SQLite database that holds a single table, tarihler. Its columns store a lifespan,
 * the birth year, month, day, hour and minute, and several activity values, all as text. Both
 * fragments open it through this helper and parse the strings into integers themselves.
 */
package com.vallevio.ank.lifecycle.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VTdatabase extends SQLiteOpenHelper{
    /**
     * Raising this value makes onUpgrade run on the next open, which discards every stored row.
     */
    public static final int DATABASE_VERSION = 1 ;
    public static final String DATABASE_NAME = "dogumDB" ;
    public static final String TABLE_TARIHLER = "tarihler" ;
    public static final String KEY_ID = "_id" ;
    public static final String KEY_LIFESPAN = "lifespan" ;
    public static final String KEY_YIL = "yil" ;
    public static final String KEY_AY = "ay" ;
    public static final String KEY_GUN = "gun" ;
    public static final String KEY_SAAT = "saat" ;
    public static final String KEY_SLEEP = "sleep" ;
    public static final String KEY_SHOWER = "shower" ;
    public static final String KEY_RUN = "run" ;
    public static final String KEY_TV = "tv" ;
    public static final String KEY_SPORT = "sport" ;
    public static final String KEY_SEX = "sex" ;
    public static final String KEY_DAKIKA = "dakika" ;


    public VTdatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is declared text, so readers must parse numbers; a non-numeric
        // value makes the fragments' Integer.parseInt calls throw.
        String CREATE_TABLE_TARIHLER = "create table " + TABLE_TARIHLER + "("
                + KEY_ID + " integer primary key," + KEY_LIFESPAN + " text,"
                + KEY_YIL + " text," + KEY_AY + " text," + KEY_GUN + " text,"
                + KEY_SAAT + " text," + KEY_SLEEP + " text," + KEY_SHOWER + " text,"
                + KEY_RUN + " text," + KEY_TV + " text," + KEY_SPORT + " text,"
                + KEY_SEX + " text," + KEY_DAKIKA + " text" + ")";
        db.execSQL(CREATE_TABLE_TARIHLER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and rebuilds the table with no migration, so an upgrade leaves it empty.
        db.execSQL("drop table if exists " + TABLE_TARIHLER);
        onCreate(db);
    }
}
