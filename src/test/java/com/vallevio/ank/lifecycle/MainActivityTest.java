/*
 * Robolectric tests for the first-run screen. They pick a date through its DatePickerDialog and
 * tap the revealed button, then check that HomeActivity is requested and that exactly one stored
 * row holds the pick and a lifespan. Other tests check the picker's default date and limits, and
 * that an existing row makes the screen forward to HomeActivity and finish.
 */
package com.vallevio.ank.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Each test builds its own MainActivity with setupActivity, which takes it through create, start
 * and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps the date text and picks 7 March of the year in the picker that opens. */
    private static void pick(MainActivity activity, int year) {
        activity.findViewById(R.id.tvTarih).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // Month 2 is March, because DatePicker months start at zero.
        picker.updateDate(year, 2, 7);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the date listener posted before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button; checks that HomeActivity starts and returns the saved row. */
    private static Cursor save(MainActivity activity) {
        activity.findViewById(R.id.countmytimeBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Reads through a fresh database helper, so the check covers what was persisted, not the
        // activity's state.
        Cursor row = TestRows.query(activity);
        // Exactly one row is expected after a single save.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        return row;
    }

    @Test
    public void firstRunSavesTheBirthDateAndOpensHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.countmytimeBtn).getVisibility());
        pick(activity, 1994);
        // Shown as day, one-based month and year, so picker month 2 displays as 3.
        assertEquals("7 / 3 / 1994", ((TextView) activity.findViewById(R.id.tvTarih)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countmytimeBtn).getVisibility());
        Cursor row = save(activity);
        assertEquals("1994", row.getString(row.getColumnIndex("yil")));
        assertEquals("3", row.getString(row.getColumnIndex("ay")));
        assertEquals("7", row.getString(row.getColumnIndex("gun")));
        assertEquals("70", row.getString(row.getColumnIndex("lifespan")));
    }

    @Test
    public void pickerOpensAtTheDefaultDateWithinTheLast120Years() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tvTarih).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(1994, picker.getYear());
        // Picker month 4 is May, so the default is 24 May 1994.
        assertEquals(4, picker.getMonth());
        assertEquals(24, picker.getDayOfMonth());
        Calendar earliest = Calendar.getInstance();
        earliest.setTimeInMillis(picker.getMinDate());
        // The earliest allowed year is 120 years before this one. The latest date is now, within a
        // minute.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 120, earliest.get(Calendar.YEAR));
        assertEquals(System.currentTimeMillis(), picker.getMaxDate(), 60000);
    }

    @Test
    public void lifespanIsAgePlusTenFromSeventyOnWhateverWasPickedBefore() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        pick(activity, thisYear - 90);
        pick(activity, thisYear - 70);
        Cursor row = save(activity);
        // The second pick, 70 years back by year, must be the one saved, so 70 plus 10 gives 80.
        // The earlier pick 90 years back must not affect the result.
        assertEquals("80", row.getString(row.getColumnIndex("lifespan")));
    }

    @Test
    public void laterStartGoesStraightHome() {
        TestRows.insert(1990, 70);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With a row already stored, the screen forwards to HomeActivity and finishes itself.
        assertTrue(activity.isFinishing());
    }
}
