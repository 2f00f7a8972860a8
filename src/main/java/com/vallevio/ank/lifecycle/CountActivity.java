/*
 * Shows a live count of the time lived since the stored birth date and the time left until age 70,
 * in days, hours, minutes, seconds and estimated heartbeats. onCreate binds ten TextViews, creates
 * VTdatabase and starts a ticker thread. About every 100 ms the ticker posts a task that rereads
 * the birth row, recomputes both intervals from the current time and rewrites every TextView.
 * onDestroy interrupts the ticker and closes the database.
 */
package com.vallevio.ank.lifecycle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.vallevio.ank.lifecycle.Database.VTdatabase;
import com.vallevio.ank.lifecycle.Fragments.HeartFragment;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CountActivity extends AppCompatActivity {
    /**
     * The Pass views hold elapsed time and the Left views hold remaining time, one view for each
     * unit plus heartbeats.
     */
    private TextView tvPass, tvLeft, tvPassHours, tvLeftHours, tvPassMinutes, tvLeftMinutes, tvPassSeconds, tvLeftSeconds, tvPassHeart, tvLeftHeart;
    VTdatabase vtdatabase;
    Thread thread;
    /**
     * birthSecond stays 0, so the birth moment is the whole minute. The other birth fields are
     * refilled from the database on every tick.
     */
    public int birthSecond = 0;
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    public int birthHour;
    public int birthMinute;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);

        tvPass = (TextView) findViewById(R.id.tvPass);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvPassHours = (TextView) findViewById(R.id.tvPassHours);
        tvLeftHours = (TextView) findViewById(R.id.tvLeftHours);
        tvPassMinutes = (TextView) findViewById(R.id.tvPassMinutes);
        tvLeftMinutes = (TextView) findViewById(R.id.tvLeftMinutes);
        tvPassSeconds = (TextView) findViewById(R.id.tvPassSeconds);
        tvLeftSeconds = (TextView) findViewById(R.id.tvLeftSeconds);
        tvPassHeart = (TextView) findViewById(R.id.tvPassHeart);
        tvLeftHeart = (TextView) findViewById(R.id.tvLeftHeart);
        // A single helper instance is shared by every tick and is closed only in onDestroy.
        vtdatabase = new VTdatabase(CountActivity.this);

        // The background thread only sleeps. All database and view work is posted to the UI
        // thread, because TextViews may only be touched there. The loop stops when onDestroy
        // interrupts this thread.
        thread = new Thread() {
            @Override
            public void run() {
                // Inside this Thread subclass, interrupted() is the static Thread.interrupted,
                // which also clears the flag. An interrupt between sleeps ends the loop here, and
                // one during sleep ends it through the catch.
                while(!interrupted()) {
                    try {
                        // runOnUiThread only queues the task, so the loop does not wait for it to
                        // finish before sleeping again.
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar currentCalendar = Calendar.getInstance();
                                int currentYear = currentCalendar.get(Calendar.YEAR);
                                int currentMonth = currentCalendar.get(Calendar.MONTH);
                                int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
                                int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
                                int currentMinute = currentCalendar.get(Calendar.MINUTE);
                                int currentSecond = currentCalendar.get(Calendar.SECOND);
                                // The stored birthMonth is 1-based, so 1 is taken off it for
                                // Calendar.set, whose months are 0-based like currentMonth.
                                SQLiteDatabase sqLiteDatabase= vtdatabase.getWritableDatabase();
                                Cursor cursor= sqLiteDatabase.query("tarihler",null,null,null,null,null,null);
                                // Each row overwrites the birth fields, so the last row decides.
                                // With no rows the values from the previous tick remain, or 0 at
                                // first. parseInt throws on a null or non-numeric cell, and
                                // nothing here catches it.
                                if (cursor.moveToFirst()){
                                    int yilIndex = cursor.getColumnIndex("yil");
                                    int ayIndex = cursor.getColumnIndex("ay");
                                    int gunIndex = cursor.getColumnIndex("gun");
                                    int saatIndex = cursor.getColumnIndex("saat");
                                    int dakikaIndex = cursor.getColumnIndex("dakika");
                                    do {
                                        String yil = cursor.getString(yilIndex);
                                        String ay = cursor.getString(ayIndex);
                                        String gun = cursor.getString(gunIndex);
                                        String saat = cursor.getString(saatIndex);
                                        String dakika = cursor.getString(dakikaIndex);
                                        birthYear = Integer.parseInt(yil);
                                        birthMonth = Integer.parseInt(ay);
                                        birthDay = Integer.parseInt(gun);
                                        birthHour = Integer.parseInt(saat);
                                        birthMinute = Integer.parseInt(dakika);

                                    }while (cursor.moveToNext());
                                }
                                // Only the cursor is closed here, and the database stays open for
                                // the next tick.
                                cursor.close();
                                //Yaşanılan süreyi mileseconsd olarak hesapladım
                                Calendar birthCalendarTam = Calendar.getInstance();
                                Calendar nowCalendarTam = Calendar.getInstance();
                                birthCalendarTam.set(birthYear,birthMonth - 1,birthDay,birthHour,birthMinute,birthSecond);
                                nowCalendarTam.set(currentYear,currentMonth,currentDay,currentHour,currentMinute,currentSecond);
                                long birthDate = birthCalendarTam.getTimeInMillis();
                                long nowDate = nowCalendarTam.getTimeInMillis();
                                long diff = nowDate - birthDate;
                                // Heartbeats are estimated at 1.2 per second: diff plus a fifth of
                                // it, converted to seconds. One day, 86,400,000 ms, gives
                                // 103,680,000 ms and so 103,680 beats. Each unit below divides the
                                // same diff on its own, so the values are totals, not a
                                // days-hours-minutes breakdown.
                                long kalp =   (diff + ( diff * 20/100 )) / 1000;
                                long saniye = diff / 1000;
                                long dakika = diff / (60 * 1000);
                                long saat = diff / (60 * 60 * 1000);
                                long gun = diff / (24 * 60 * 60 * 1000);
                                // Digits are grouped by three with the locale's separator and no
                                // fraction is shown, so 1234567 becomes 1,234,567 in an English
                                // locale.
                                DecimalFormat format = new DecimalFormat("###,###,###,###,###,###");
                                tvPass.setText(" Days:\n\n"+format.format(gun));
                                tvPassHours.setText(" Hours:\n\n"+format.format(saat));
                                tvPassMinutes.setText(" Minutes:\n\n"+format.format(dakika));
                                tvPassSeconds.setText(" Seconds:\n\n"+format.format(saniye));
                                tvPassHeart.setText("Heart Beat:\n\n"+format.format(kalp));
                                //Yasamasi Beklenen süreyi sanye olarak hesapladim
                                Calendar birthLeftCalendar = Calendar.getInstance();
                                Calendar lifespanCalendar = Calendar.getInstance();
                                birthLeftCalendar.set(birthYear,birthMonth - 1,birthDay,birthHour,birthMinute,birthSecond);
                                // The lifespan is fixed at 70 years here. The current time moved
                                // back 70 years, subtracted from the birth time, gives the time
                                // until the 70th birthday: someone born 30 years ago gets about 40
                                // years.
                                lifespanCalendar.set(currentYear-70,currentMonth,currentDay,currentHour,currentMinute,currentSecond);
                                long birthLeftDate = birthLeftCalendar.getTimeInMillis();
                                long lifespantimes = lifespanCalendar.getTimeInMillis();
                                long diffLeft = birthLeftDate - lifespantimes;
                                // The same 1.2-per-second estimate and the same truncating
                                // divisions as for elapsed time are applied to the remaining time.
                                long kalpLeft =   (diffLeft + ( diffLeft * 20/100 )) / 1000;
                                long saniyeLeft = diffLeft / 1000;
                                long dakikaLeft = diffLeft / (60 * 1000);
                                long saatLeft = diffLeft / (60 * 60 * 1000);
                                long gunLeft = diffLeft / (24 * 60 * 60 * 1000);
                                tvLeft.setText(" Days:\n\n"+format.format(gunLeft));
                                tvLeftHours.setText(" Hours:\n\n"+format.format(saatLeft));
                                tvLeftMinutes.setText(" Minutes:\n\n"+format.format(dakikaLeft));
                                tvLeftSeconds.setText(" Seconds:\n\n"+format.format(saniyeLeft));
                                tvLeftHeart.setText("Heart Beat:\n\n"+format.format(kalpLeft));
                                // On each tick, the current year, as a string under the key
                                // params, becomes the arguments of a new HeartFragment.
                                String params = String.valueOf(currentYear);
                                Bundle bundle = new Bundle();
                                bundle.putString("params", params);
                                HeartFragment fragment= new HeartFragment();
                                fragment.setArguments(bundle);

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt ends the ticker loop, either through the sleep's InterruptedException and
        // the break, or at the next interrupted() check.
        thread.interrupt();
        vtdatabase.close();
    }


}
