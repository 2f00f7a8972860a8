/*
 * Works out, from the stored birth date and chosen lifespan, how many days a person has lived and
 * has left, and derives four activity totals from each figure. onCreate reads the table, does all
 * the arithmetic and leaves formatted strings and two progress values in public fields.
 * onCreateView, which the framework runs after onCreate, only writes those fields into text views
 * and animates four progress bars that share one scale. The view step never recomputes anything,
 * so it depends on that call order.
 */
package com.vallevio.ank.lifecycle.Fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallevio.ank.lifecycle.Database.VTdatabase;
import com.vallevio.ank.lifecycle.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class SleepFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    VTdatabase vtdatabase;
    /**
     * progstep is the days lived and progmax the days in the whole lifespan; all four progress
     * bars share both. lifespanint is the stored lifespan in years.
     */
    public int progmax, progstep, lifespanint;
    // birth year, month, day, hour, minute and second
    public int birthYear, birthMonth, birthDay, birthHour, birthMinute;
    public int birthSecond = 0;
    // "p" values are for the time already lived, "l" values for the time left
    public String psleep, pshower, prun, ptv;
    public String lsleep, lshower, lrun, ltv;

    public SleepFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vtdatabase = new VTdatabase(getContext());
        SQLiteDatabase db = vtdatabase.getWritableDatabase();
        // Reads every row and column. With more than one row, the loop leaves the last row's
        // values in the fields; with no rows, they keep their default zeros.
        Cursor cursor = db.query("tarihler", null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, outside the loop, since they are the same for
            // every row.
            int lifespanOfUser = cursor.getColumnIndex("lifespan");
            int usersYear = cursor.getColumnIndex("yil");
            int usersMonth = cursor.getColumnIndex("ay");
            int usersDay = cursor.getColumnIndex("gun");
            int usersHour = cursor.getColumnIndex("saat");
            int usersMinute = cursor.getColumnIndex("dakika");
            
            do {
                String user_lifespan = cursor.getString(lifespanOfUser);
                String user_year = cursor.getString(usersYear);
                String user_month = cursor.getString(usersMonth);
                String user_day = cursor.getString(usersDay);
                String user_hour = cursor.getString(usersHour);
                String user_minute = cursor.getString(usersMinute);
                
                // Every column must hold a decimal integer as text, or parseInt throws
                // NumberFormatException and the fragment fails to create.
                lifespanint = Integer.parseInt(user_lifespan);
                birthYear = Integer.parseInt(user_year);
                birthMonth = Integer.parseInt(user_month);
                birthDay = Integer.parseInt(user_day);
                birthHour = Integer.parseInt(user_hour);
                birthMinute = Integer.parseInt(user_minute);
            } while (cursor.moveToNext());
        }
        // Closed before the arithmetic, since nothing below reads the database again.
        cursor.close();
        vtdatabase.close();

        // Groups digits in threes with the locale's separator and drops any fraction. For example,
        // 12345 days shows as 12,345 where the separator is a comma.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###,###");

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        int currentSecond = now.get(Calendar.SECOND);

        // Calendar.MONTH is zero-based, as Calendar.set takes it; the stored birth month is
        // one-based, so 1 is taken off it below.
        Calendar calendarMyBorn = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        // birthSecond is always 0 here, so the birth time has zero seconds.
        calendarMyBorn.set(birthYear,birthMonth - 1,birthDay,birthHour,birthMinute,birthSecond);
        calendarNow.set(currentYear,currentMonth,currentDay,currentHour,currentMinute,currentSecond);

        long born_timemillis = calendarMyBorn.getTimeInMillis();
        long nowTimeInMillis = calendarNow.getTimeInMillis();
        // Whole days lived: the millisecond gap is divided by 86,400,000 and truncated, so
        // 10,000.9 days counts as 10,000.
        long dnev = (nowTimeInMillis-born_timemillis)/(24*60*60*1000);
        // Multiplying before dividing keeps precision. With dnev 10,000, sleeping is 80,000 / 24 =
        // 3,333, whereas dividing first would give 416 * 8 = 3,328. Showering gives 416 and tv
        // 2,083. Running is dnev times 6, which is 60,000, and it is shown with the km string
        // rather than days.
        long sleeping = dnev * 8 / 24;
        long showering = dnev * 1 / 24;
        long running = dnev * 6 / 1;
        long tv = dnev * 5 / 24;

        // A year lifespanint years before the current one, so calendarDeathTime lies exactly
        // lifespanint years before the current moment.
        final int deathtime_Int = currentYear-lifespanint;

        Calendar calendarDeathTime = Calendar.getInstance();
        calendarDeathTime.set(deathtime_Int,currentMonth,currentDay,currentHour,currentMinute,currentSecond);
        long deathtime = calendarDeathTime.getTimeInMillis();

        // Born minus (now minus lifespan) equals lifespan minus time lived, so this is the days
        // still left. With 10,000 days lived and an 80-year lifespan of about 29,220 days, it
        // gives about 19,220. It becomes negative once the time lived exceeds the lifespan.
        long life_remained = (born_timemillis - deathtime)/(24*60*60*1000);
        // The same fractions as for the time lived, applied to the days left, with the same
        // truncation.
        long sleeping_remained = life_remained * 8 / 24;
        long showering_remained = life_remained * 1 / 24;
        long running_remained = life_remained * 6 / 1;
        long tv_remained = life_remained * 5 / 24;

        // Narrowed to int because ProgressBar takes int values. progmax is dnev plus the days
        // left, which is the lifespan in days.
        progstep = (int)dnev;
        progmax = (int)(dnev+life_remained);

        // Formatted here so the view step only has to concatenate strings.
        psleep = decimalFormat.format(sleeping);
        pshower = decimalFormat.format(showering);
        prun = decimalFormat.format(running);
        ptv = decimalFormat.format(tv);

        lsleep = decimalFormat.format(sleeping_remained);
        lshower = decimalFormat.format(showering_remained);
        lrun = decimalFormat.format(running_remained);
        ltv = decimalFormat.format(tv_remained);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sleep, container, false);

        TextView tvPsleep = view.findViewById(R.id.tvPsleep);
        // Sleep, shower and tv values get the days string appended; run values get the km string.
        tvPsleep.setText(psleep + getString(R.string.days));
        TextView tvLsleep = view.findViewById(R.id.tvLsleep);
        tvLsleep.setText(lsleep + getString(R.string.days));

        TextView pduw = view.findViewById(R.id.tvPduw);
        pduw.setText(pshower + getString(R.string.days));
        TextView lduw = view.findViewById(R.id.tvLduw);
        lduw.setText(lshower + getString(R.string.days));

        TextView tvPrun = view.findViewById(R.id.tvPrun);
        tvPrun.setText(prun + getString(R.string.km));
        TextView tvLrun = view.findViewById(R.id.tvLrun);
        tvLrun.setText(lrun + getString(R.string.km));

        TextView tvPtv = view.findViewById(R.id.tvPtv);
        tvPtv.setText(ptv + getString(R.string.days));
        TextView tvLtv = view.findViewById(R.id.tvLtv);
        tvLtv.setText(ltv + getString(R.string.days));

        ProgressBar sleepprog = view.findViewById(R.id.sleepprog);
        // Max is set before progress because ProgressBar clamps progress to its current max.
        sleepprog.setMax(progmax);
        sleepprog.setProgress(progstep);
        // Animates the progress property from 0 up to progstep over 500 ms at constant speed. The
        // first frame replaces the value set just above with 0.
        ObjectAnimator animationsleep = ObjectAnimator.ofInt(sleepprog, "progress", 0, progstep);
        animationsleep.setDuration(500);
        animationsleep.setInterpolator(new LinearInterpolator());
        animationsleep.start();

        // The other three bars repeat the same max, progress and animation, so all four show the
        // same fraction of the lifespan.
        ProgressBar showerprog = view.findViewById(R.id.showerprog);
        showerprog.setMax(progmax);
        showerprog.setProgress(progstep);
        ObjectAnimator animationshower = ObjectAnimator.ofInt(showerprog, "progress", 0, progstep);
        animationshower.setDuration(500);
        animationshower.setInterpolator(new LinearInterpolator());
        animationshower.start();

        ProgressBar runprog = view.findViewById(R.id.runprog);
        runprog.setMax(progmax);
        runprog.setProgress(progstep);
        ObjectAnimator animationrun = ObjectAnimator.ofInt(runprog, "progress", 0, progstep);
        animationrun.setDuration(500);
        animationrun.setInterpolator(new LinearInterpolator());
        animationrun.start();

        ProgressBar tvprog = view.findViewById(R.id.tvprog);
        tvprog.setMax(progmax);
        tvprog.setProgress(progstep);
        ObjectAnimator animationtv = ObjectAnimator.ofInt(tvprog, "progress", 0, progstep);
        animationtv.setDuration(500);
        animationtv.setInterpolator(new LinearInterpolator());
        animationtv.start();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only when the host implements the interface; otherwise
        // onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
