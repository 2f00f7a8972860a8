/*
 * Shows the stored birth date and lets the user pick and save a new one. When the change text is
 * tapped, onCreateView opens a date picker dialog preset to the stored date and keeps the picked
 * day, month and year as strings. Save writes them into the row with _id 1 and replaces this
 * fragment with a fresh instance, so the new date is read back and shown. The save button stays
 * hidden until a date has been picked, and the back button swaps in SettingsFragment.
 */
package com.vallevio.ank.lifecycle.SettingFragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevio.ank.lifecycle.Database.VTdatabase;
import com.vallevio.ank.lifecycle.Fragments.SettingsFragment;
import com.vallevio.ank.lifecycle.R;

import java.util.Calendar;

public class DenRojdenieFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned in onCreateView after the click listener that passes it to the dialog. This works
     * because the listener reads the field only when the text is tapped, and by then it is set.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    VTdatabase vtdatabase;
    /**
     * The new* strings stay null until a date is picked; save checks newYear to tell whether that
     * has happened.
     */
    String newDay, newMonth, newYear, fullborndate;
    /**
     * The last birth date read from the table, with a one-based month; it presets the picker.
     */
    int bornYear, bornMonth, bornDay;

    public DenRojdenieFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_den_rojdenie, container, false);
        // Each button begins its own transaction, as a transaction can be committed only
        // once.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        final TextView ssborndate = view.findViewById(R.id.showborndateSetting);
        final TextView changeBornDate = view.findViewById(R.id.changeborndatetv);

        Button gobackbtn = view.findViewById(R.id.gobackbtn);

        final Button saveBDbtn = view.findViewById(R.id.saveBDbtn);
        // Hidden until onDateSet shows it, so saving is offered only after a pick.
        saveBDbtn.setVisibility(View.GONE);

        gobackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever is in the yestest container without adding to the back stack.
                fragmentManager.beginTransaction().replace(R.id.yestest, new SettingsFragment()).commit();
            }
        });

        vtdatabase = new VTdatabase(getActivity());
        // The handle is captured by the save listener and used on later clicks.
        final SQLiteDatabase db = vtdatabase.getWritableDatabase();
        // One ContentValues is reused for every save. Each save puts the same three keys,
        // overwriting the earlier values.
        final ContentValues contentValues = new ContentValues();
        final Cursor cursor = db.query("tarihler", null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            int usersYear = cursor.getColumnIndex("yil");
            int usersMonth = cursor.getColumnIndex("ay");
            int usersDay = cursor.getColumnIndex("gun");
            do {
                String user_year = cursor.getString(usersYear);
                String user_month = cursor.getString(usersMonth);
                String user_day = cursor.getString(usersDay);

                bornYear = Integer.parseInt(user_year);
                bornMonth = Integer.parseInt(user_month);
                bornDay = Integer.parseInt(user_day);

                String months;

                // Only the month is padded to two digits, while the day keeps its stored text. A
                // stored month 3 shows as 03, so the display reads like 7 - 03 - year.
                if (bornMonth < 10) {
                    months = "0" + bornMonth;
                } else {
                    months = String.valueOf(bornMonth);
                }

                fullborndate = user_day + " - " + months + " - " + user_year;
                ssborndate.setText(fullborndate);
            } while (cursor.moveToNext());
        }
        cursor.close();


        changeBornDate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                // DatePickerDialog takes a zero-based month, so the stored month is lowered by
                // one. A stored 3 is passed as 2, which the picker shows as the third month.
                DatePickerDialog dialog = new DatePickerDialog(
                        getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        dateSetListener,
                        bornYear, bornMonth - 1, bornDay);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Dates range from today back to 120 years earlier. The max must be read before
                // calendar is moved back, so this order matters.
                dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                calendar.add(Calendar.YEAR, -120);
                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

                dialog.show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker gives a zero-based month, so one is added for display and storage.
                // Here the month is not zero-padded, unlike the stored-date display.
                String date = day + " - " + (month + 1) + " - " + year;
                changeBornDate.setText(getString(R.string.newdate) + date + "\n \n" +
                        getString(R.string.ifyouwantsave) + "\n" + getString(R.string.orclick));
                saveBDbtn.setVisibility(View.VISIBLE);

                // Kept as strings, like the existing columns. A later pick overwrites an earlier
                // one before save.
                newYear = String.valueOf(year);
                newMonth = String.valueOf(month + 1);
                newDay = String.valueOf(day);

            }
        };

        saveBDbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDateSet sets newYear together with the other two values, so checking it alone
                // covers all three.
                if (newYear == null) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.newdatenotset), Toast.LENGTH_SHORT).show();
                } else {
                    contentValues.put("gun", newDay);
                    contentValues.put("ay", newMonth);
                    contentValues.put("yil", newYear);

                    // Only the row with _id 1 is updated; if no such row exists, nothing is
                    // written.
                    db.update("tarihler", contentValues, "_id= ?", new String[]{"1"});

                    // A fresh instance re-reads the table, so the saved date appears and the save
                    // button is hidden again.
                    fragmentManager.beginTransaction().replace(R.id.yestest, new DenRojdenieFragment()).commit();
                }
            }
        });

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
