package com.vallevio.ank.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Picks a birth date on the first-run screen and taps the button; returns the saved lifespan. */
    private String setUp(MainActivity activity, int year) {
        activity.findViewById(R.id.tvTarih).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(1994, picker.getYear());
        assertEquals(4, picker.getMonth());
        assertEquals(24, picker.getDayOfMonth());
        picker.updateDate(year, 2, 7);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7 / 3 / " + year, ((TextView) activity.findViewById(R.id.tvTarih)).getText().toString());

        activity.findViewById(R.id.countmytimeBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Cursor row = TestRows.query(activity);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(String.valueOf(year), row.getString(row.getColumnIndex("yil")));
        assertEquals("3", row.getString(row.getColumnIndex("ay")));
        assertEquals("7", row.getString(row.getColumnIndex("gun")));
        return row.getString(row.getColumnIndex("lifespan"));
    }

    @Test
    public void firstRunSavesTheBirthDateAndOpensHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("70", setUp(activity, 1994));
    }

    @Test
    public void lifespanIsAgePlusTenFromSeventyOn() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("80", setUp(Robolectric.setupActivity(MainActivity.class), thisYear - 70));
    }

    @Test
    public void laterStartGoesStraightHome() {
        TestRows.insert(1990, 70);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
