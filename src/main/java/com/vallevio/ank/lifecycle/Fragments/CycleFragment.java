/*
 * Shows how much of an expected lifespan has passed and how much remains, in years, months, weeks,
 * days, hours and minutes, as text counts and animated progress bars. onCreate reads the birth
 * date, time and lifespan from the tarihler table, computes the elapsed and remaining intervals,
 * and stores them in fields. onCreateView then only copies those fields into the layout, so it
 * depends on onCreate having run first. Remaining time comes from shifting the current moment back
 * by the lifespan in years and measuring from there to the birth moment. A host implementing
 * OnFragmentInteractionListener receives the URIs passed to onButtonPressed.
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

import com.vallevio.ank.lifecycle.CircularProgress;
import com.vallevio.ank.lifecycle.Database.VTdatabase;
import com.vallevio.ank.lifecycle.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CycleFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    VTdatabase vtdatabase ;
    /**
     * Seconds are not stored, so the birth moment is always taken at second zero.
     */
    public int birthSecond = 0;
    /**
     * Elapsed counts that become the bars' progress values.
     */
    public int progday, progweek ;
    /**
     * Each bar maximum is elapsed plus remaining in the same unit, which is the whole lifespan.
     * For example, 10,000 days lived and 19,000 days left give a day bar at 10,000 out of 29,000.
     */
    public int gunmax ,haftamax,dakikamax,progminut,progsaat;
    public String pgun,lgun,phafta,lhafta;
    public String born, die, lifespanst;
    public int birthYear, birthMonth, birthDay, birthHour, birthMinute, lifespanint;
    public String psaat,lsaat,pdakika,ldakika;
    /**
     * yumrumax is the total lifespan in hours, but yumruprog holds the remaining hours, so the
     * circular indicator is filled with time left rather than time lived.
     */
    public int yumrumax,yumruprog;
    public String pYil,lYil,pAy,lAy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vtdatabase = new VTdatabase(getContext());
        // Opening the database runs VTdatabase.onCreate first if the file does not exist yet, so
        // the query below always finds the table.
        SQLiteDatabase db = vtdatabase.getWritableDatabase();
        Cursor c = db.query("tarihler", null, null, null, null, null, null);
        // With no rows the loop is skipped. Every birth field and the lifespan keep their default
        // 0, born, die and lifespanst stay null, and the computations below run on those zeros.
        if(c.moveToFirst()){
            int lifespan = c.getColumnIndex("lifespan");
            int yil = c.getColumnIndex("yil");
            int ay = c.getColumnIndex("ay");
            int gun = c.getColumnIndex("gun");
            int saat = c.getColumnIndex("saat");
            int dakika = c.getColumnIndex("dakika");
            // Each row overwrites the same fields, so only the last row returned counts.
            do{
                // Integer.parseInt throws NumberFormatException on a null or non-numeric cell,
                // which aborts fragment creation.
                lifespanint = Integer.parseInt(c.getString(lifespan));
                birthYear = Integer.parseInt(c.getString(yil));
                birthMonth = Integer.parseInt(c.getString(ay));
                birthDay = Integer.parseInt(c.getString(gun));
                birthHour = Integer.parseInt(c.getString(saat));
                birthMinute = Integer.parseInt(c.getString(dakika));

                lifespanst = c.getString(lifespan);
                born = c.getString(yil);
                // Year of the expected end, found by adding the lifespan in years to the stored
                // birth year.
                die = String.valueOf(birthYear + lifespanint);
            }while(c.moveToNext());
        }
        c.close();
        // Closing the helper also closes db; nothing below touches the database.
        vtdatabase.close();

        // Groups digits in threes with no decimals, so 12345678 formats as 12,345,678 with the
        // locale's separator.
        DecimalFormat decimalFormat = new DecimalFormat ("###,###,###,###,###,###");

        Calendar simdi = Calendar.getInstance();
        int syil = simdi.get(Calendar.YEAR);
        int say = simdi.get(Calendar.MONTH);
        int sgun = simdi.get(Calendar.DAY_OF_MONTH);
        int ssaat = simdi.get(Calendar.HOUR_OF_DAY);
        int sdakika = simdi.get(Calendar.MINUTE);
        int ssaniye = simdi.get(Calendar.SECOND);

        Calendar dogum = Calendar.getInstance();
        Calendar mevcut = Calendar.getInstance();
        // Stored months are 1-based while Calendar months start at 0, so a stored 3 becomes index
        // 2.
        dogum.set(birthYear, birthMonth - 1, birthDay, birthHour, birthMinute, birthSecond);
        mevcut.set(syil, say, sgun, ssaat, sdakika, ssaniye);
        long dogumsaniye = dogum.getTimeInMillis();
        long zamanfarki = mevcut.getTimeInMillis() - dogumsaniye;
        // Integer division truncates: 100,000,000 ms gives 1,666 minutes, 27 hours and 1 day. All
        // the int divisors stay below Integer.MAX_VALUE, the largest being 604,800,000 for a week.
        long zamanfarkidakika = (zamanfarki / (1000 * 60));
        long zamanfarkisaat = (zamanfarki / (1000 * 60 * 60));
        long zamanfarkigun = (zamanfarki / (1000 * 60 * 60 * 24));
        long zamanfarkihafta = (zamanfarki / (1000 * 60 * 60 * 24 * 7));
        // Months are taken as 30 days and years as 52 weeks, so 10,000 days give 333 months and
        // 1,428 weeks give 27 years.
        long zamanfarkiay = zamanfarkigun/30;
        long zamanfarkisene = zamanfarkihafta/52;



        // Shifting the current moment back by the lifespan in years makes birth minus that moment
        // equal to birth plus lifespan minus now, which is the time left. The result goes negative
        // once the lifespan has passed.
        int zeroyil = syil - lifespanint;
        Calendar olum = Calendar.getInstance();
        olum.set(zeroyil, say, sgun, ssaat, sdakika, ssaniye);
        long olumsaniye = dogumsaniye - olum.getTimeInMillis();
        long lzamanfarkidakika = (olumsaniye / (1000 * 60));
        long lzamanfarkisaat = (olumsaniye / (1000 * 60 * 60));
        long lzamanfarkigun = (olumsaniye / (1000 * 60 * 60 * 24));
        long lzamanfarkihafta = (olumsaniye / (1000 * 60 * 60 * 24 * 7));
        long lzamanfarkiay = lzamanfarkigun/30;
        long lzamanfarkisene = lzamanfarkihafta/52;




        // The bars need int values; minute counts stay within int range for spans up to about
        // 4,000 years.
        int gun = (int) zamanfarkigun;
        progday = gun;
        int sa = (int) zamanfarkisaat;
        progsaat = sa;
        int dak = (int) zamanfarkidakika;
        progminut = dak;
        int week = (int) zamanfarkihafta;
        progweek = week;
        int yumsaat = (int) lzamanfarkisaat;
        yumruprog = yumsaat;
        // Totals across the whole lifespan serve as the bar maxima.
        yumrumax = sa+yumsaat;
        haftamax = week + (int) lzamanfarkihafta;
        gunmax = gun + (int) lzamanfarkigun;
        dakikamax = dak + (int) lzamanfarkidakika;


        phafta = decimalFormat.format(zamanfarkihafta);
        lhafta = decimalFormat.format(lzamanfarkihafta);
        pgun = decimalFormat.format(zamanfarkigun);
        psaat = decimalFormat.format(zamanfarkisaat);
        pdakika = decimalFormat.format(zamanfarkidakika);
        lgun = decimalFormat.format(lzamanfarkigun);
        lsaat = decimalFormat.format(lzamanfarkisaat);
        ldakika = decimalFormat.format(lzamanfarkidakika);

        // Years and months are shown without digit grouping, unlike the other counts.
        pYil = String.valueOf(zamanfarkisene);
        lYil = String.valueOf(lzamanfarkisene);
        pAy = String.valueOf(zamanfarkiay);
        lAy = String.valueOf(lzamanfarkiay);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only copies the values prepared in onCreate into the inflated layout and sets up the
        // bars; nothing is recomputed here.
        View cycleview = inflater.inflate(R.layout.fragment_cycle, container, false);
        TextView pbaslangic = (TextView) cycleview.findViewById(R.id.tvBorn);
        TextView pson = (TextView) cycleview.findViewById(R.id.tvDie);
        TextView phaftalar = (TextView) cycleview.findViewById(R.id.tvPweeks);
        TextView lhaftalar = (TextView) cycleview.findViewById(R.id.tvLweeks);
        TextView pgunler = (TextView) cycleview.findViewById(R.id.tvPdays);
        TextView lgunler = (TextView) cycleview.findViewById(R.id.tvLdays);
        TextView pdakikalar = (TextView) cycleview.findViewById(R.id.tvPdakikalar);
        TextView ldakikalar = (TextView) cycleview.findViewById(R.id.tvLdakikalar);
        TextView psaatlar = (TextView) cycleview.findViewById(R.id.tvPhours);
        TextView lsaatlar = (TextView) cycleview.findViewById(R.id.tvLhours);
        TextView lifespandis = (TextView) cycleview.findViewById(R.id.tvLifespandis);
        TextView pyears = (TextView) cycleview.findViewById(R.id.tvPyears);
        TextView lyears = (TextView) cycleview.findViewById(R.id.tvLyears);
        TextView pmonths = (TextView) cycleview.findViewById(R.id.tvPmonths);
        TextView lmonths = (TextView) cycleview.findViewById(R.id.tvLmonths);
        pbaslangic.setText(born);
        pson.setText(die);
        pgunler.setText(pgun);
        lgunler.setText(lgun);
        psaatlar.setText(psaat);
        lsaatlar.setText(lsaat);
        pdakikalar.setText(pdakika);
        ldakikalar.setText(ldakika);
        phaftalar.setText(phafta);
        lhaftalar.setText(lhafta);
        pyears.setText(pYil);
        lyears.setText(lYil);
        pmonths.setText(pAy);
        lmonths.setText(lAy);
        // The lifespan number is shown between two string resources.
        lifespandis.setText(getString(R.string.lsis) + lifespanst + getString(R.string.year));

        CircularProgress yuvarlak = (CircularProgress) cycleview.findViewById(R.id.yuvarlakana);
        int maxmin = yumrumax;
        yuvarlak.setMax(maxmin);
        int yminut = yumruprog;
        yuvarlak.setProgress(yminut);

        // Animates the "progress" property through the view's setProgress, from 0 to the final
        // value in 500 ms at constant speed, so the value set just above is replayed from empty.
        ObjectAnimator yuvarlakani = ObjectAnimator.ofInt(yuvarlak, "progress", 0, yminut);
        yuvarlakani.setDuration(500); // 0.5 second
        yuvarlakani.setInterpolator(new LinearInterpolator());
        yuvarlakani.start();


        ProgressBar haftabarı = (ProgressBar)cycleview.findViewById(R.id.pbWeeks) ;
        int maxhafta = haftamax;
        // setMax comes before setProgress because ProgressBar clamps progress to its current max.
        haftabarı.setMax(maxhafta);
        int bhafta = progweek;
        haftabarı.setProgress(bhafta);

        ObjectAnimator haftaani = ObjectAnimator.ofInt(haftabarı, "progress", 0, bhafta);
        haftaani.setDuration(500); // 0.5 second
        haftaani.setInterpolator(new LinearInterpolator());
        haftaani.start();






        ProgressBar pb = (ProgressBar)cycleview.findViewById(R.id.pbDays) ;
        int max = gunmax;
        pb.setMax(max);
        int gun = progday;
        pb.setProgress(gun);

        ObjectAnimator gunani = ObjectAnimator.ofInt(pb, "progress", 0, gun);
        gunani.setDuration(500); // 0.5 second
        gunani.setInterpolator(new LinearInterpolator());
        gunani.start();


        ProgressBar pbsaat = (ProgressBar)cycleview.findViewById(R.id.pbHours);
        // Uses the total-hours value, the same maximum as the circular indicator.
        int maxsaat = yumrumax;
        pbsaat.setMax(maxsaat);
        int saat = progsaat;
        pbsaat.setProgress(saat);

        ObjectAnimator saatani = ObjectAnimator.ofInt(pbsaat, "progress", 0, saat);
        saatani.setDuration(500); // 0.5 second
        saatani.setInterpolator(new LinearInterpolator());
        saatani.start();


        ProgressBar pbdakika = (ProgressBar)cycleview.findViewById(R.id.pbMinutes);
        int maxdakika = dakikamax;
        pbdakika.setMax(maxdakika);
        int dakika = progminut;
        pbdakika.setProgress(dakika);

        ObjectAnimator dakikaani = ObjectAnimator.ofInt(pbdakika, "progress", 0, dakika);
        dakikaani.setDuration(500); // 0.5 second
        dakikaani.setInterpolator(new LinearInterpolator());
        dakikaani.start();

        ProgressBar pbyear = (ProgressBar)cycleview.findViewById(R.id.pbYears);
        // The years, months and long bars are all driven by day counts, so each one fills to the
        // same ratio as the day bar.
        int maxyear = gunmax;
        pbyear.setMax(maxyear);
        int year = progday;
        pbyear.setProgress(year);

        ObjectAnimator yearani = ObjectAnimator.ofInt(pbyear, "progress", 0, year);
        yearani.setDuration(500); // 0.5 second
        yearani.setInterpolator(new LinearInterpolator());
        yearani.start();

        ProgressBar pbay =(ProgressBar)cycleview.findViewById(R.id.pbMonths);
        int maxay = gunmax;
        pbay.setMax(maxay);
        int ay = progday;
        pbay.setProgress(ay);

        ObjectAnimator ayani = ObjectAnimator.ofInt(pbay, "progress", 0, ay);
        ayani.setDuration(500); // 0.5 second
        ayani.setInterpolator(new LinearInterpolator());
        ayani.start();


        ProgressBar uprog = (ProgressBar)cycleview.findViewById(R.id.uzunprog) ;
        int maxuprog = gunmax;
        uprog.setMax(maxuprog);
        int uday = progday;
        uprog.setProgress(uday);

        ObjectAnimator uprogani = ObjectAnimator.ofInt(uprog, "progress", 0, uday);
        uprogani.setDuration(500); // 0.5 second
        uprogani.setInterpolator(new LinearInterpolator());
        uprogani.start();


        return cycleview;
    }

    /**
     * Forwards to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and button presses
        // are then ignored.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field drops the reference to the detached host.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
