/*
 * Runs a full-screen screen whose bottom navigation bar swaps fragments into the R.id.yestest
 * container. A background thread calls Hesaplama on the UI thread about every 100 ms; Hesaplama
 * reads the saved birth date and lifespan from the "tarihler" table and formats counters into
 * public string fields. Selecting a tab cancels the running AsyncTasks of the other tabs and
 * starts that tab's own task. Each task builds its fragment with those strings as Bundle arguments
 * and replaces the container. HeartTask repeats this every 100 ms, so its fragment shows fresh
 * values, while the other tasks replace the fragment only once. onPause and onStop cancel all four
 * tasks, and onDestroy interrupts the thread.
 */
package com.vallevio.ank.lifecycle;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.vallevio.ank.lifecycle.Database.VTdatabase;
import com.vallevio.ank.lifecycle.Fragments.CycleFragment;
import com.vallevio.ank.lifecycle.Fragments.EatFragment;
import com.vallevio.ank.lifecycle.Fragments.HeartFragment;
import com.vallevio.ank.lifecycle.Fragments.SettingsFragment;
import com.vallevio.ank.lifecycle.Fragments.SleepFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends AppCompatActivity {

    private static FragmentManager fragmentManager;
    VTdatabase vtdatabase;
    /**
     * Each field holds the latest instance of its task. The Start methods always create a new
     * object, because an AsyncTask instance can execute only once.
     */
    EatTask eatTask;
    HeartTask heartTask;
    SleepTask sleepTask;
    CycleTask cycleTask;
    Thread thread;
    public int birthSecond = 0;
    /**
     * photonsp, penergy and pkalp are derived from the time since birth, and photonsl, lenergy and
     * lkalp from remainingDiff. Hesaplama writes these fields, and the tasks copy them into
     * fragment arguments.
     */
    public String photonsp, photonsl, penergy, lenergy, pkalp, lkalp, su, sul, uyku, uykul;
    /**
     * Hesaplama overwrites these fields on every run from the last row of "tarihler".
     */
    public int birthYear, birthMonth, birthDay, birthHour, birthMinute, lifespanint;
    /**
     * Each tab first cancels the other tabs' running tasks and then starts its own task. Returning
     * true marks the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_cycle:
                    if (heartTask.getStatus() == AsyncTask.Status.RUNNING) {
                        HeartTaskStop();
                    }
                    if (eatTask.getStatus() == AsyncTask.Status.RUNNING) {
                        EatTaskStop();
                    }
                    if (sleepTask.getStatus() == AsyncTask.Status.RUNNING) {
                        SleepTaskStop();
                    }
                    // An empty branch leaves a running task alone, so no second copy starts. A
                    // finished or cancelled task is replaced by a new one; for example, CycleTask
                    // ends after one replacement, so selecting this tab again starts a fresh
                    // CycleTask.
                    if (cycleTask.getStatus() == AsyncTask.Status.RUNNING) {
                    } else {
                        CycleTaskStart();
                    }
                    return true;
                case R.id.navigation_eat:
                    if (cycleTask.getStatus() == AsyncTask.Status.RUNNING) {
                        CycleTaskStop();
                    }
                    if (heartTask.getStatus() == AsyncTask.Status.RUNNING) {
                        HeartTaskStop();
                    }
                    if (sleepTask.getStatus() == AsyncTask.Status.RUNNING) {
                        SleepTaskStop();
                    }
                    if (eatTask.getStatus() == AsyncTask.Status.RUNNING) {
                    } else {
                        EatTaskStart();
                    }
                    return true;
                case R.id.navigation_heart:
                    if (cycleTask.getStatus() == AsyncTask.Status.RUNNING) {
                        CycleTaskStop();
                    }
                    if (eatTask.getStatus() == AsyncTask.Status.RUNNING) {
                        EatTaskStop();
                    }
                    if (sleepTask.getStatus() == AsyncTask.Status.RUNNING) {
                        SleepTaskStop();
                    }
                    if (heartTask.getStatus() == AsyncTask.Status.RUNNING) {
                    } else {
                        HeartTaskStart();
                    }
                    return true;
                case R.id.navigation_sleep:
                    if (cycleTask.getStatus() == AsyncTask.Status.RUNNING) {
                        CycleTaskStop();
                    }
                    if (heartTask.getStatus() == AsyncTask.Status.RUNNING) {
                        HeartTaskStop();
                    }
                    if (eatTask.getStatus() == AsyncTask.Status.RUNNING) {
                        EatTaskStop();
                    }
                    if (sleepTask.getStatus() == AsyncTask.Status.RUNNING) {
                    } else {
                        SleepTaskStart();
                    }
                    return true;
                case R.id.navigation_settings:
                    if (cycleTask.getStatus() == AsyncTask.Status.RUNNING) {
                        CycleTaskStop();
                    }
                    if (heartTask.getStatus() == AsyncTask.Status.RUNNING) {
                        HeartTaskStop();
                    }
                    if (sleepTask.getStatus() == AsyncTask.Status.RUNNING) {
                        SleepTaskStop();
                    }
                    if (eatTask.getStatus() == AsyncTask.Status.RUNNING) {
                        EatTaskStop();
                    }
                    // Settings has no task; its fragment is replaced directly on the UI thread
                    // after all four tasks are cancelled.
                    getSupportFragmentManager().beginTransaction().replace(R.id.yestest, new SettingsFragment()).commit();
                    return true;
            }
            // For an id not listed above, returning false leaves the item unselected.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        fragmentManager = getSupportFragmentManager();

        // Hesaplama queries through this helper on every tick.
        vtdatabase = new VTdatabase(this);

        // Re-runs Hesaplama about every 100 ms. runOnUiThread is used so the database query and
        // the field writes happen on the UI thread that the tasks read from. onDestroy interrupts
        // it.
        thread = new Thread() {
            @Override
            public void run() {
                while (!interrupted()) {
                    try {
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Hesaplama();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        // The first Hesaplama runs only after the first 100 ms sleep. Until then, the string
        // fields are still null when the tasks read them.
        thread.start();

        // Start every task once, then leave only the cycle task running
        CycleTaskStart();
        HeartTaskStart();
        SleepTaskStart();
        EatTaskStart();
        // This second start replaces the cycleTask reference, so only this instance can be reached
        // by CycleTaskStop.
        CycleTaskStart();
        HeartTaskStop();
        SleepTaskStop();
        EatTaskStop();
    }

    /**
     * The null check covers calls made before the task exists. cancel(true) sets isCancelled and
     * interrupts the worker thread, which ends HeartTask's and CycleTask's sleep with
     * InterruptedException.
     */
    private void CycleTaskStop() {
        if (cycleTask == null) {
            return;
        }
        cycleTask.cancel(true);
    }

    private void CycleTaskStart() {
        cycleTask = new CycleTask();
        cycleTask.execute();
    }

    private void HeartTaskStop() {
        if (heartTask == null) {
            return;
        }
        heartTask.cancel(true);
    }

    private void HeartTaskStart() {
        heartTask = new HeartTask();
        heartTask.execute();
    }

    private void SleepTaskStop() {
        if (sleepTask == null) {
            return;
        }
        sleepTask.cancel(true);
    }

    private void SleepTaskStart() {
        sleepTask = new SleepTask();
        sleepTask.execute();
    }

    private void EatTaskStop() {
        if (eatTask == null) {
            return;
        }
        eatTask.cancel(true);
    }

    private void EatTaskStart() {
        eatTask = new EatTask();
        eatTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CycleTaskStop();
        HeartTaskStop();
        SleepTaskStop();
        EatTaskStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CycleTaskStop();
        HeartTaskStop();
        SleepTaskStop();
        EatTaskStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
    }

    public void Hesaplama() {
        // All rows are read, and each one overwrites the birth fields, so the last row wins. If
        // the table is empty, the fields keep their earlier values, starting at 0. A null or
        // non-numeric column makes Integer.parseInt throw NumberFormatException.
        Cursor cursor = vtdatabase.getWritableDatabase().query("tarihler", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            int lifespanIndex = cursor.getColumnIndex("lifespan");
            int yearint = cursor.getColumnIndex("yil");
            int monthint = cursor.getColumnIndex("ay");
            int dayint = cursor.getColumnIndex("gun");
            int hourint = cursor.getColumnIndex("saat");
            int minuteint = cursor.getColumnIndex("dakika");
            do {
                lifespanint = Integer.parseInt(cursor.getString(lifespanIndex));
                birthYear = Integer.parseInt(cursor.getString(yearint));
                birthMonth = Integer.parseInt(cursor.getString(monthint));
                birthDay = Integer.parseInt(cursor.getString(dayint));
                birthHour = Integer.parseInt(cursor.getString(hourint));
                birthMinute = Integer.parseInt(cursor.getString(minuteint));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Groups digits in threes with no decimals, using the default locale's separator. For
        // example, 1234567 becomes "1,234,567", and a float such as 87.6 is rounded to "88".
        DecimalFormat decim = new DecimalFormat("###,###,###,###,###,###");
        Calendar calendar = Calendar.getInstance();
        int yillar = calendar.get(Calendar.YEAR);
        int aylar = calendar.get(Calendar.MONTH);
        int gunler = calendar.get(Calendar.DAY_OF_MONTH);
        int saatler = calendar.get(Calendar.HOUR_OF_DAY);
        int dakikalar = calendar.get(Calendar.MINUTE);
        int saniyeler = calendar.get(Calendar.SECOND);

        // The stored month "ay" is one-based, because MainActivity saves month + 1, so 1 is taken
        // off it for Calendar.set, whose months are zero-based like aylar.
        Calendar birday = Calendar.getInstance();
        Calendar nowday = Calendar.getInstance();
        // birthSecond is always 0, so the birth instant falls on whole minutes.
        birday.set(birthYear, birthMonth - 1, birthDay, birthHour, birthMinute, birthSecond);
        // Now is rebuilt field by field, matching the way birday is built, so both instants go
        // through Calendar.set.
        nowday.set(yillar, aylar, gunler, saatler, dakikalar, saniyeler);
        long bday = birday.getTimeInMillis();
        long now = nowday.getTimeInMillis();
        long diff = now - bday;
        // This adds 20% and then converts to seconds. For example, diff = 1,000,000 ms gives
        // passedKal = 1,200.
        long passedKal = (diff + (diff * 20 / 100)) / 1000;

        long diffSeconds = diff / 1000;

        float pikal = diffSeconds;

        // Each second counts as 500. For example, diffSeconds = 1,000 gives "500,000".
        photonsp = decim.format(diffSeconds * 500);

        // The float keeps about seven significant digits, so large second counts lose their lowest
        // digits. For example, 1,000,000,000 s × 0.08716435 ≈ 87,164,350.
        pikal = (float) (pikal * 0.08716435);


        // The anchor is the current date and time moved back lifespanint years. Because now −
        // anchor equals the lifespan, bday − anchor is the lifespan minus the time already lived.
        // For example, someone born in 1994 with lifespan 70, in 2024, gets an anchor in 1954 and
        // about 40 years remaining.
        int anchorYear = yillar - lifespanint;
        Calendar anchorDay = Calendar.getInstance();
        anchorDay.set(anchorYear, aylar, gunler, saatler, dakikalar, saniyeler);
        long anchor = anchorDay.getTimeInMillis();

        long remainingDiff = bday - anchor;

        // The same 20% increase and seconds conversion as for passedKal, applied to the span left.
        long remainingKal = (remainingDiff + (remainingDiff * 20 / 100)) / 1000;

        long remainingSeconds = remainingDiff / 1000;

        float lkal = remainingSeconds;
        photonsl = decim.format(remainingSeconds * 500);
        pkalp = decim.format(passedKal);
        lkalp = decim.format(remainingKal);
        penergy = decim.format(pikal);
        // The remaining span uses the same 0.08716435 factor as penergy, with the same float
        // rounding.
        lenergy = decim.format((float) (lkal * 0.08716435));
    }

    /**
     * Reads the strings once, when it runs, and replaces the container once with EatFragment.
     * Later Hesaplama updates are not passed to that fragment.
     */
    class EatTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            Fragment fragment = new EatFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_PWATER", su);
            bundle.putString("KEY_PPRODUCTS", pkalp);
            bundle.putString("KEY_LWATER", sul);
            bundle.putString("KEY_LPRODUCTS", lkalp);
            fragment.setArguments(bundle);
            fragmentManager1.beginTransaction().replace(R.id.yestest, fragment).commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Like EatTask, this replaces the container once with SleepFragment, passing only the two
     * sleep strings.
     */
    class SleepTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            Fragment fragment = new SleepFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_PDREAM", uyku);
            bundle.putString("KEY_LDREAM", uykul);
            fragment.setArguments(bundle);
            fragmentManager1.beginTransaction().replace(R.id.yestest, fragment).commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * The only task that keeps refreshing its fragment. Each pass sleeps 100 ms and then posts a
     * new HeartFragment with the current six strings.
     */
    class HeartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            // The loop counter only bounds the run. In practice the loop ends when cancel(true)
            // interrupts the sleep. An interrupt that arrives outside the sleep stays pending and
            // makes the next sleep throw at once.
            while (i < 999999999) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                    // The strings are read and the fragment is replaced on the UI thread, where
                    // Hesaplama writes them and the tabs cancel this task; a refresh queued
                    // before the cancel replaces nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isCancelled()) {
                                return;
                            }
                            FragmentManager fragmentManager1 = getSupportFragmentManager();
                            Fragment fragment = new HeartFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_PKALP", pkalp);
                            bundle.putString("KEY_LKALP", lkalp);
                            bundle.putString("KEY_PPHOTONS", photonsp);
                            bundle.putString("KEY_LPHOTONS", photonsl);
                            bundle.putString("KEY_PENERGY", penergy);
                            bundle.putString("KEY_LENERGY", lenergy);
                            fragment.setArguments(bundle);
                            fragmentManager1.beginTransaction().replace(R.id.yestest, fragment).commit();
                        }
                    });
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * The loop runs exactly once: after a 100 ms sleep it replaces the container with
     * CycleFragment and finishes. A cancel during that sleep breaks out before the replacement.
     */
    class CycleTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            while (i < 1) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                    getSupportFragmentManager().beginTransaction().replace(R.id.yestest, new CycleFragment()).commit();
                    i++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
