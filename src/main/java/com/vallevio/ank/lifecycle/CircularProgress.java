/*
 * Draws a progress bar with the share of an expected lifespan still left written at its centre.
 * Each draw reads the birth date and lifespan from the tarihler table and works out hours lived
 * and hours left as of now. It then formats the percentage into percentLeft, paints it with a
 * label, and lets ProgressBar draw itself rotated underneath.
 */
package com.vallevio.ank.lifecycle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.vallevio.ank.lifecycle.Database.VTdatabase;

import java.util.Calendar;

public class CircularProgress extends ProgressBar {
    VTdatabase vtdatabase;
    public CircularProgress(Context context) {
        super(context);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String percentLeft;
    public int birthSecond = 0;
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    public int birthHour;
    public int birthMinute;
    public int lifespanint;

    @Override
    public void draw(Canvas canvas) {
        // A new VTdatabase is opened on every draw call, so each redraw of the view hits the
        // database; it is closed once the row is read.
        vtdatabase= new VTdatabase(getContext());
        SQLiteDatabase sqLiteDatabase= vtdatabase.getWritableDatabase();
        Cursor cursor= sqLiteDatabase.query("tarihler",null,null,null,null,null,null);
        // With several rows each one overwrites the fields, so the last row wins. With no rows the
        // fields keep their earlier values, which are 0 before the first read. parseInt throws
        // NumberFormatException on a null or non-numeric cell.
        if (cursor.moveToFirst()){
            int lifespanIndex = cursor.getColumnIndex("lifespan");
            int yilIndex = cursor.getColumnIndex("yil");
            int ayIndex = cursor.getColumnIndex("ay");
            int gunIndex = cursor.getColumnIndex("gun");
            int saatIndex = cursor.getColumnIndex("saat");
            int dakikaIndex = cursor.getColumnIndex("dakika");
            do {

                lifespanint = Integer.parseInt(cursor.getString(lifespanIndex));
                birthYear = Integer.parseInt(cursor.getString(yilIndex));
                birthMonth = Integer.parseInt(cursor.getString(ayIndex));
                birthDay = Integer.parseInt(cursor.getString(gunIndex));
                birthHour = Integer.parseInt(cursor.getString(saatIndex));
                birthMinute = Integer.parseInt(cursor.getString(dakikaIndex));
            }while (cursor.moveToNext());
        }
        cursor.close();
        vtdatabase.close();
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear  = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCalendar.get(Calendar.MINUTE);
        int currentSecond = currentCalendar.get(Calendar.SECOND);
        // The stored month is 1-based, so 1 is taken off it for Calendar.set, whose months are
        // 0-based like currentMonth.

        //Yaşanılan süreyi saat olarak hesapladım
        Calendar birthCalendarTam = Calendar.getInstance();
        Calendar nowCalendarTam = Calendar.getInstance();
        // Seconds come from birthSecond, which is always 0 here, so the birth time is set to the
        // whole minute.
        birthCalendarTam.set(birthYear,birthMonth - 1,birthDay,birthHour,birthMinute,birthSecond);
        nowCalendarTam.set(currentYear,currentMonth,currentDay,currentHour,currentMinute,currentSecond);
        long birthDate = birthCalendarTam.getTimeInMillis();
        long nowDate = nowCalendarTam.getTimeInMillis();
        long diff = nowDate - birthDate;
        // Whole hours lived, truncated by long division: a diff of 7,199,999 ms gives 1.
        long saat = diff / (60 * 60 * 1000);

        //Yasamasi Beklenen süreyi saat olarak hesapladim
        int lifespanYear = (currentYear - lifespanint);
        Calendar nowCalendarLeft = Calendar.getInstance();
        nowCalendarLeft.set(lifespanYear, currentMonth, currentDay, currentHour, currentMinute, currentSecond);
        long diffLeftToBirth = (birthDate - nowCalendarLeft.getTimeInMillis()) / (60 * 60 * 1000);
        // 100 / ((lived + left) / left) equals 100 * left / (lived + left), so 35 years lived and
        // 35 left give 50.00. %.2f follows the default locale, so the decimal mark can be a comma.
        percentLeft = String.format("%.2f", 100 / ((float) (saat + diffLeftToBirth) / diffLeftToBirth));
        int width = this.getWidth();
        int height = this.getHeight();
        Paint paintText = new Paint();
        paintText.setARGB(255,0,0,0);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(55);
        Paint paintText2 = new Paint();
        paintText2.setARGB(255,0,0,0);
        paintText2.setTextAlign(Paint.Align.CENTER);
        paintText2.setTextSize(31);

        int xPos = (canvas.getWidth() / 2);
        // Paint.ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // by about half the text height and centres the 55 px text vertically.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paintText.descent() + paintText.ascent()) / 2)) ;
        canvas.drawText("% "+percentLeft, xPos, yPos-20, paintText);
        canvas.drawText(getContext().getString(R.string.timeleft), xPos, yPos+30, paintText2);
        // The text is drawn before save and rotate, so it stays upright while only ProgressBar's
        // own drawing turns a quarter turn counter-clockwise about the centre.
        canvas.save();
        canvas.rotate(-90, width / 2, height / 2);
        super.draw(canvas);
        canvas.restore();


    }


}
