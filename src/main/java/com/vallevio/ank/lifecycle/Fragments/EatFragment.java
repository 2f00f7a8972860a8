/*
 * Estimates lifetime totals of water, eaten amount, calories, hair, dirnaq, koja and pot, both for
 * time already lived and for time remaining. It shows them as text with unit suffixes and as
 * animated progress bars. onCreate reads the birth date, time and lifespan from the tarihler
 * table, reduces elapsed and remaining time to whole days, and multiplies each by a fixed per-day
 * rate. It stores the formatted strings and integer bar values in fields, which onCreateView only
 * copies into the layout, so onCreate must run first. Each bar's maximum is the lived amount plus
 * the remaining amount.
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

public class EatFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    VTdatabase vtdatabase ;
    /**
     * No seconds are stored, so the birth moment is fixed at second zero.
     */
    public int birthSecond = 0;
    /**
     * Maxima are lived plus remaining amounts; the progress values hold only the lived amount.
     */
    public int progcaloriesmax,proghairmax,progdirnaqmax,progkojamax;
    public int progwatermax, progeatmax, progpotmax;
    public int progwater,progeat,progcalories,proghair,progdirnaq,progkoja,progpot;
    public String pwater, lwater, peat, leat,pcalories,lcalories,phairs ,lhairs,pbarmaq,lbarmaq,pkoja,lkoja,ppot,lpot;
    public int birthYear, birthMonth, birthDay, birthHour, birthMinute, lifespanint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vtdatabase = new VTdatabase(getContext());
        SQLiteDatabase db = vtdatabase.getWritableDatabase();
        Cursor c = db.query("tarihler", null, null, null, null, null, null);
        // An empty table skips the loop and leaves all birth fields and the lifespan at 0. When
        // several rows exist, the last one wins.
        if(c.moveToFirst()){
            int lifespan = c.getColumnIndex("lifespan");
            int yil = c.getColumnIndex("yil");
            int ay = c.getColumnIndex("ay");
            int gun = c.getColumnIndex("gun");
            int saat = c.getColumnIndex("saat");
            int dakika = c.getColumnIndex("dakika");
            do{
                // A null or non-numeric cell makes Integer.parseInt throw, which aborts creation.
                lifespanint = Integer.parseInt(c.getString(lifespan));
                birthYear = Integer.parseInt(c.getString(yil));
                birthMonth = Integer.parseInt(c.getString(ay));
                birthDay = Integer.parseInt(c.getString(gun));
                birthHour = Integer.parseInt(c.getString(saat));
                birthMinute = Integer.parseInt(c.getString(dakika));
            }while(c.moveToNext());
        }
        c.close();
        vtdatabase.close();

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
        // Stored months count from 1 and Calendar months from 0, hence the minus one.
        dogum.set(birthYear, birthMonth - 1, birthDay, birthHour, birthMinute, birthSecond);
        mevcut.set(syil, say, sgun, ssaat, sdakika, ssaniye);
        long dogumsaniye = dogum.getTimeInMillis();
        long zamanfarki = mevcut.getTimeInMillis() - dogumsaniye;
        // Whole days lived; integer division drops any partial day.
        long zamanfarkigun = (zamanfarki / (1000 * 60 * 60 * 24));
        // A float copy, so the fractional rates below multiply in floating point.
        float fzfark = zamanfarkigun;

        // The per-day rates are 1.9 eaten, 2 water, 2500 calories, 0.7 pot, 0.32 hair, 0.123
        // dirnaq and one koja per 36 days. For example, 10,000 days give 19,000, 20,000,
        // 25,000,000, 7,000, 3,200, 1,230 and 277.
        double pemax = fzfark * 1.9f;
        long wmax = zamanfarkigun * 2;
        long calmax = zamanfarkigun * 2500;
        double ppmax = fzfark * 0.7f;
        double hmax = fzfark * 0.32f;
        double nmax = fzfark * 0.123f;
        // The division is done on the long before widening to float, so the fraction is lost:
        // 10,000 / 36 yields 277.0, not 277.78.
        float kmax = zamanfarkigun / 36;


        int zeroyil = syil - lifespanint;
        Calendar olum = Calendar.getInstance();

        olum.set(zeroyil, say, sgun, ssaat, sdakika, ssaniye);
        long olumsaniye = dogumsaniye - olum.getTimeInMillis();
        // Remaining days come from shifting the current moment back by the lifespan in years.
        // Birth minus that moment equals birth plus lifespan minus now, which turns negative once
        // the lifespan is exceeded.
        long lzamanfarkigun = olumsaniye / (1000 * 60 * 60 * 24);

        // Remaining amounts use the same per-day rates as the lived ones.
        double ppmin = lzamanfarkigun * 0.7f;
        double hmin = lzamanfarkigun * 0.32f;
        double nmin = lzamanfarkigun * 0.123f;

        long wmin = lzamanfarkigun * 2;
        double emin = lzamanfarkigun * 1.9f;
        long fmin = lzamanfarkigun * 2500;
        // Uses the same long division as kmax, so the leftover days are discarded.
        float kmin = lzamanfarkigun / 36;



        // The cast binds to the day count, so the multiplications by 2 here and by 2500 below run
        // in int.
        progwater = (int) zamanfarkigun * 2;
        // Fractional products are truncated toward zero when narrowed to int.
        progeat = (int) (zamanfarkigun * 1.9f);
        progpot = (int)(fzfark * 0.7f);
        progcalories = (int) zamanfarkigun * 2500;
        proghair = (int) (fzfark * 0.32f);
        progdirnaq = (int) (fzfark * 0.123f);
        progkoja = (int) (zamanfarkigun / 36);

        // Lived and remaining amounts are summed before truncating, so hair at 3,200.0 + 3,200.0
        // gives a max of 6,400.
        progwatermax = (int) (wmax + wmin);
        progeatmax = (int) (pemax + emin);
        progcaloriesmax = (int) (calmax + fmin);
        proghairmax = (int) (hmax + hmin);
        progdirnaqmax = (int) (nmax + nmin);
        progkojamax = (int) (kmax + kmin);
        progpotmax = (int) (ppmax + ppmin);

        // DecimalFormat rounds to no fraction digits while the bar values truncate. A product of
        // 1,234.6 therefore reads 1,235 but moves the bar only to 1,234.
        pwater = decimalFormat.format(zamanfarkigun * 2);
        peat = decimalFormat.format(zamanfarkigun * 1.9f);
        pcalories = decimalFormat.format(zamanfarkigun * 2500);
        phairs = decimalFormat.format(fzfark * 0.32f);
        pbarmaq = decimalFormat.format(fzfark * 0.123f);
        pkoja = decimalFormat.format((zamanfarkigun / 36));
        ppot = decimalFormat.format(fzfark * 0.7f);

        // lwater, leat and lcalories recompute their products inline, while the other remaining
        // strings reuse the precomputed values, which hold the same numbers.
        lwater = decimalFormat.format(lzamanfarkigun * 2);
        leat = decimalFormat.format(lzamanfarkigun * 1.9f);
        lcalories = decimalFormat.format(lzamanfarkigun * 2500);
        lhairs = decimalFormat.format(hmin);
        lbarmaq = decimalFormat.format(nmin);
        lkoja = decimalFormat.format(kmin);
        lpot = decimalFormat.format(ppmin);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only fills the views from fields set in onCreate; nothing is recomputed.
        View eatview = inflater.inflate(R.layout.fragment_eat, container, false);
        TextView pw = (TextView) eatview.findViewById(R.id.tvPwater);
        TextView lw = (TextView) eatview.findViewById(R.id.tvLwater);
        TextView pe = (TextView) eatview.findViewById(R.id.tvPeat);
        TextView le = (TextView) eatview.findViewById(R.id.tvLeat);
        TextView pcaloris = (TextView) eatview.findViewById(R.id.tvPcaloris);
        TextView lcaloris = (TextView) eatview.findViewById(R.id.tvLcaloris);
        TextView phair = (TextView) eatview.findViewById(R.id.tvPhair);
        TextView lhair = (TextView) eatview.findViewById(R.id.tvLhair);
        TextView pdirnaq = (TextView) eatview.findViewById(R.id.tvPdirnaq);
        TextView ldirnaq = (TextView) eatview.findViewById(R.id.tvLdirnaq);
        TextView pkoja = (TextView) eatview.findViewById(R.id.tvPkoja);
        TextView lkoja = (TextView) eatview.findViewById(R.id.tvLkoja);
        TextView ppot = (TextView) eatview.findViewById(R.id.tvPpot);
        TextView lpot = (TextView) eatview.findViewById(R.id.tvLpot);
        // Each number gets a unit suffix taken from string resources.
        pw.setText(pwater + getString(R.string.lt));
        lw.setText(lwater + getString(R.string.lt));
        pe.setText(peat + getString(R.string.kg));
        le.setText(leat + getString(R.string.kg));
        pcaloris.setText(pcalories + getString(R.string.cl));
        lcaloris.setText(lcalories + getString(R.string.cl));
        phair.setText(phairs + getString(R.string.cm));
        lhair.setText(lhairs + getString(R.string.cm));
        pdirnaq.setText(pbarmaq + getString(R.string.cm));
        ldirnaq.setText(lbarmaq + getString(R.string.cm));
        // The local TextViews named pkoja, lkoja, ppot and lpot shadow the string fields, so this.
        // is needed to reach the text. Without it, the view itself would be concatenated into the
        // string.
        pkoja.setText(this.pkoja + getString(R.string.times));
        lkoja.setText(this.lkoja + getString(R.string.times));
        ppot.setText(this.ppot + getString(R.string.lt));
        lpot.setText(this.lpot + getString(R.string.lt));

        ProgressBar waterprog = (ProgressBar)eatview.findViewById(R.id.waterprog) ;
        int maxwater = progwatermax;
        // Max is set before progress because ProgressBar clamps progress to its current max.
        waterprog.setMax(maxwater);
        int water = progwater;
        waterprog.setProgress(water);

        // Replays the fill from 0 to the lived amount over 500 ms at constant speed through the
        // bar's setProgress.
        ObjectAnimator waterdrop = ObjectAnimator.ofInt(waterprog, "progress", 0, water);
        waterdrop.setDuration(500); // 0.5 second
        waterdrop.setInterpolator(new LinearInterpolator());
        waterdrop.start();


        ProgressBar eatprog = (ProgressBar)eatview.findViewById(R.id.eatprog) ;
        int maxeat = progeatmax;
        eatprog.setMax(maxeat);
        int eat = progeat;
        eatprog.setProgress(eat);

        ObjectAnimator eateat = ObjectAnimator.ofInt(eatprog, "progress", 0, eat);
        eateat.setDuration(500); // 0.5 second
           eateat.setInterpolator(new LinearInterpolator());
        eateat.start();


        ProgressBar calorisprog = (ProgressBar)eatview.findViewById(R.id.coloriesprog) ;
        int maxcal = progcaloriesmax;
        calorisprog.setMax(maxcal);
        int calori = progcalories;
        calorisprog.setProgress(calori);

        ObjectAnimator caloricatma = ObjectAnimator.ofInt(calorisprog, "progress", 0, calori);
        caloricatma.setDuration(500); // 0.5 second
        caloricatma.setInterpolator(new LinearInterpolator());
        caloricatma.start();


        ProgressBar hairprog = (ProgressBar)eatview.findViewById(R.id.hairprog) ;
        int maxhair = proghairmax;
        hairprog.setMax(maxhair);
        int hair = proghair;
        hairprog.setProgress(hair);

        ObjectAnimator hairburn = ObjectAnimator.ofInt(hairprog, "progress", 0, hair);
        hairburn.setDuration(500); // 0.5 second
        hairburn.setInterpolator(new LinearInterpolator());
        hairburn.start();



        ProgressBar dirnaqprog = (ProgressBar)eatview.findViewById(R.id.dirnaqprog) ;
        int maxdirnaq = progdirnaqmax;
        dirnaqprog.setMax(maxdirnaq);
        int dirnaq = progdirnaq;
        dirnaqprog.setProgress(dirnaq);

        ObjectAnimator dirnaqburn = ObjectAnimator.ofInt(dirnaqprog, "progress", 0, dirnaq);
        dirnaqburn.setDuration(500); // 0.5 second
        dirnaqburn.setInterpolator(new LinearInterpolator());
        dirnaqburn.start();


        ProgressBar kojaprog = (ProgressBar)eatview.findViewById(R.id.kojaprog) ;
        int maxkoja = progkojamax;
        kojaprog.setMax(maxkoja);
        int koja = progkoja;
        kojaprog.setProgress(koja);

        ObjectAnimator kojaburn = ObjectAnimator.ofInt(kojaprog, "progress", 0, koja);
        kojaburn.setDuration(500); // 0.5 second
        kojaburn.setInterpolator(new LinearInterpolator());
        kojaburn.start();

        ProgressBar potprog = (ProgressBar)eatview.findViewById(R.id.potprog) ;
        int maxpot = progpotmax;
        potprog.setMax(maxpot);
        int pot = progpot;
        potprog.setProgress(pot);

        ObjectAnimator potburn = ObjectAnimator.ofInt(potprog, "progress", 0, pot);
        potburn.setDuration(500); // 0.5 second
        potburn.setInterpolator(new LinearInterpolator());
        potburn.start();

        return eatview;
    }


    /**
     * Does nothing unless a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment keeps no reference to a detached host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
