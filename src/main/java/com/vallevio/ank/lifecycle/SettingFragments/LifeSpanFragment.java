/*
 * Shows the stored lifespan and lets the user choose and save a new one in whole years.
 * onCreateView reads the lifespan and birth year and sets the lowest choosable value to the
 * current age in calendar years. Tapping the change text opens a dialog holding a NumberPicker
 * bounded by that age and 120. Confirming the dialog keeps the choice in newlifespan and reveals
 * the save button. Save writes the value into the row with _id 1 and replaces the fragment with a
 * fresh instance that re-reads the table.
 */
package com.vallevio.ank.lifecycle.SettingFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevio.ank.lifecycle.Database.VTdatabase;
import com.vallevio.ank.lifecycle.Fragments.SettingsFragment;
import com.vallevio.ank.lifecycle.R;

import java.util.Calendar;

public class LifeSpanFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    VTdatabase vtdatabase;
    /**
     * span is the stored lifespan, and nummin and nummax are the picker bounds; all three are set
     * while reading the table.
     */
    int span, nummin, nummax;
    /**
     * Null until a value is scrolled to or OK is pressed. Because it is a field, a choice survives
     * closing and reopening the dialog.
     */
    String newlifespan = null;

    public LifeSpanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View lsview = inflater.inflate(R.layout.fragment_life_span, container, false);
        // Each button begins its own transaction, as a transaction can be committed only
        // once.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        final TextView lifespan = lsview.findViewById(R.id.showlifespanSetting);
        final TextView changelifespan = lsview.findViewById(R.id.changelifespan);
        final Button saveLSbtn = lsview.findViewById(R.id.saveLSbtn);
        // Hidden until the dialog's OK button shows it.
        saveLSbtn.setVisibility(View.GONE);

        String seventh = getString(R.string.ifyouwantlifespan) + "\n \n" + getString(R.string.seventh);
        changelifespan.setText(seventh);

        Button gobackbtn = lsview.findViewById(R.id.gobackbtn);
        gobackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.beginTransaction().replace(R.id.yestest, new SettingsFragment()).commit();
            }
        });

        vtdatabase = new VTdatabase(getActivity());
        // Kept because the save listener writes through it on later clicks.
        final SQLiteDatabase db = vtdatabase.getWritableDatabase();
        final Cursor cursor = db.query("tarihler", null, null, null, null, null, null);
        final ContentValues contentValues = new ContentValues();

        // With several rows, the last row's values win; with no rows, span, nummin and nummax stay
        // 0.
        if (cursor.moveToFirst()) {
            int lifespanofuser = cursor.getColumnIndex("lifespan");
            int yearofuser = cursor.getColumnIndex("yil");
            do {
                String life_span = cursor.getString(lifespanofuser);
                String lifespantvtext = getString(R.string.lsis) + life_span + getString(R.string.years);
                lifespan.setText(lifespantvtext);

                span = Integer.parseInt(life_span);

                String year = cursor.getString(yearofuser);
                int uyear = Integer.parseInt(year);
                int thisyear = Calendar.getInstance().get(Calendar.YEAR);
                // Age in calendar years, from the year alone. A birth year 30 below the current
                // year gives 30 whatever the month, and this is the smallest lifespan the picker
                // offers.
                nummin = thisyear - uyear;
                nummax = 120; //highest selectable lifespan is 120 years
            } while (cursor.moveToNext());
        }
        cursor.close();

        changelifespan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth); //set width
                NumberPicker numberPicker = new NumberPicker(getActivity()); //numberPicker widget
                numberPicker.setMinValue(nummin); //set user's age
                numberPicker.setMaxValue(nummax); //set 120 years
                numberPicker.setValue(span); //set display default span
                // Blocking descendant focus keeps the picker's text field from taking focus, so
                // the value changes only by scrolling and no keyboard opens.
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Without wrapping, scrolling stops at nummax instead of cycling back to nummin.
                numberPicker.setWrapSelectorWheel(false);

                // Fires only when the user changes the value, so opening and confirming without
                // scrolling leaves newlifespan as it was.
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        newlifespan = String.valueOf(newVal);
                    }
                });

                FrameLayout frameLayout = new FrameLayout(getActivity()); //place numberPicker fullscreen
                frameLayout.addView(numberPicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                alertDialog.setView(frameLayout);
                // OK never saves. It shows the choice and reveals the save button, and if nothing
                // was picked it fills newlifespan with the old span, so a save then rewrites the
                // same value.
                alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    public void onClick(DialogInterface dialog, int id) {
                        if (newlifespan == null) {
                            newlifespan = String.valueOf(span); //If the user has pressed OK button and the variable still null, just set the old data!
                        }
                        String youSelect = getString(R.string.youselected) + newlifespan + getString(R.string.year);
                        String iywlsit = youSelect + "\n" + getString(R.string.iywtstls) + "\n" + getString(R.string.orclickhere) + "\n \n" + getString(R.string.seventh);
                        changelifespan.setText(iywlsit);
                        saveLSbtn.setVisibility(View.VISIBLE);
                    }
                });
                // Close passes a null listener, so the dialog just dismisses. A value scrolled to
                // before closing still stays in newlifespan.
                alertDialog.setNegativeButton(R.string.close,null);
                alertDialog.show();
            }
        });

        saveLSbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newlifespan == null) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.lstoast), Toast.LENGTH_SHORT).show();
                } else {
                    // Stores the chosen years as text in the lifespan column of the row with _id
                    // 1.
                    contentValues.put("lifespan", newlifespan);
                    db.update("tarihler", contentValues, "_id= ?", new String[]{"1"});
                    // A fresh instance re-reads the table, showing the new lifespan and hiding the
                    // save button again.
                    fragmentManager.beginTransaction().replace(R.id.yestest, new LifeSpanFragment()).commit();
                }
            }
        });

        return lsview;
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
