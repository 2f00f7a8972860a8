/*
 * Works as the first-launch screen. If a row in "tarihler" already has a non-null "yil", it starts
 * HomeActivity and finishes. Otherwise the user picks a birth date in a date picker, whose
 * listener stores the date and a lifespan as strings and shows the button. The button inserts one
 * row with a fixed time and default flags, then opens HomeActivity, which reads that row.
 */
package com.vallevio.ank.lifecycle;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallevio.ank.lifecycle.Database.VTdatabase;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    private DatePickerDialog.OnDateSetListener tarih;
    private TextView tvTarih;
    private Button countmytimeBtn;
    VTdatabase vtdatabase;
    /**
     * Every saved row gets hour "00" and minute "01", so HomeActivity counts from 00:01 on the
     * birth day.
     */
    String saatler = "00", dakikalar = "01", saniyeler = "0";
    String aylar, gunler, yillar, lifespann;

    /**
     * Every activity column is saved as "1".
     */
    String run = "1", sport = "1", tv = "1", shower = "1", sleep = "1", sex = "1";

    /**
     * life is the age threshold used in onDateSet to choose the lifespan.
     */
    Integer age, life = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        countmytimeBtn = findViewById(R.id.countmytimeBtn);
        // The button stays hidden until a date is chosen, so the insert never runs before the date
        // strings and lifespann are set.
        countmytimeBtn.setVisibility(View.GONE);

        vtdatabase = new VTdatabase(this);

        Cursor cursor = vtdatabase.getWritableDatabase().query("tarihler", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            int yearIndex = cursor.getColumnIndex("yil");
            do {
                String year = cursor.getString(yearIndex);
                // finish() does not end onCreate, so the listeners below are still set up after
                // HomeActivity is started.
                if (year != null) {
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();


        tvTarih = findViewById(R.id.tvTarih);
        tvTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog months are zero-based, so the dialog opens on 24 May 1994.
                int yyyy = 1994;
                int aaaa = 4;
                int appp = 24;

                Calendar cale = Calendar.getInstance();

                DatePickerDialog dialog = new DatePickerDialog(
                        MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, tarih, yyyy, aaaa,
                        appp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // The max date is set before cale is shifted. The same Calendar then goes back 120
                // years for the min date, so the order of these calls matters.
                dialog.getDatePicker().setMaxDate(cale.getTimeInMillis());

                cale.add(Calendar.YEAR, -120);
                dialog.getDatePicker().setMinDate(cale.getTimeInMillis());

                dialog.show();
            }
        });

        // The click listener above reads tarih only when clicked, by which point this assignment
        // has already run.
        tarih = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based. Adding 1 stores it one-based, and HomeActivity
                // undoes this.
                int aaaa = month + 1;
                String date = day + " / " + aaaa + " / " + year;
                tvTarih.setText(date);
                tvTarih.setTextSize(27);
                countmytimeBtn.setVisibility(View.VISIBLE);

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                // Age counts whole calendar years only. For example, someone born in December 2000
                // gets age 24 anywhere in 2024.
                age = currentYear - year;

                yillar = String.valueOf(year);
                aylar = String.valueOf(aaaa);
                gunler = String.valueOf(day);

                // Ages under 70 store a lifespan of "70". Otherwise the lifespan is age + 10: for
                // example, born 1940 in 2024 gives age 84, so lifespan 94.
                if (age >= life) {
                    lifespann = String.valueOf(age + 10);
                } else {
                    lifespann = "70";
                }
            }
        };

        countmytimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click inserts a new row. HomeActivity uses the values from the last row it
                // reads.
                SQLiteDatabase sqLiteDatabase = vtdatabase.getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put("lifespan", lifespann);
                cv.put("yil", yillar);
                cv.put("ay", aylar);
                cv.put("gun", gunler);
                cv.put("saat", saatler);
                cv.put("dakika", dakikalar);
                cv.put("sleep", sleep);
                cv.put("sport", sport);
                cv.put("shower", shower);
                cv.put("run", run);
                cv.put("tv", tv);
                cv.put("sex", sex);

                sqLiteDatabase.insert("tarihler", null, cv);
                startActivity(new Intent(getApplication(), HomeActivity.class));
                finish();
            }
        });


    }
}
