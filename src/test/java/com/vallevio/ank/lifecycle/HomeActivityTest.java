/*
 * Robolectric tests that seed the database with a birth 28 years ago and a lifespan of 72 before
 * HomeActivity is built. They then drive its tabs, settings screens, dialogs and CountActivity.
 * Each displayed value is checked against the same figure recomputed from BIRTH at assertion time,
 * so values that tick every second get tolerances. Views are read through await, which keeps
 * idling the main looper until results posted from other threads reach a shown view. The field
 * shown decides which activity await searches.
 */
package com.vallevio.ank.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * HomeActivity over a saved row: born at 00:01 on the 1st of this month, 28 years ago, lifespan 72.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Taken from the clock once, when the class loads. For example, running in 2030 gives 2002, so
     * every test sees a subject aged 28 plus at most a month.
     */
    private static final int BORN = LocalDate.now().getYear() - 28;
    /**
     * Mirrors what TestRows.insert stores: 00:01 on day 1 of the current month. Day 1 exists in
     * every month, so this never throws.
     */
    private static final LocalDateTime BIRTH = LocalDateTime.of(BORN, LocalDate.now().getMonth(), 1, 0, 1);

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The activity that await searches. It starts as home and is switched to CountActivity in
     * liveCounterCountsFromTheStoredBirth.
     */
    private Activity shown;

    @Before
    public void openHome() {
        // The row must exist before setup, so HomeActivity finds it when it is created.
        TestRows.insert(BORN, 72);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        shown = home;
        await(R.id.tvBorn); // the cycle tab shows first, as a user sees it before choosing a tab
    }

    @After
    public void closeHome() {
        // leavingTheScreensStopsTheirRefresh destroys the controller itself, so teardown checks
        // first instead of driving the lifecycle a second time.
        if (!home.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Read anew on each call, so two calls in one assertion can differ by the time elapsed between
     * them.
     */
    private static long livedSeconds() {
        return Duration.between(BIRTH, LocalDateTime.now()).getSeconds();
    }

    /** The code's own measure of time left: from lifespan years before now up to the birth. */
    private static long leftSeconds(int lifespan) {
        // With lifespan 72 and an age of 28, now minus 72 years falls about 44 years before BIRTH,
        // so the result is about 44 years of seconds, a positive number.
        return Duration.between(LocalDateTime.now().minusYears(lifespan), BIRTH).getSeconds();
    }

    /**
     * Whole days come first by integer division, then the per-day rate. For example, 889,920,000
     * seconds is 10,300 days, and with perDay 2 and unit " lt" that gives "20,600 lt" in a locale
     * using commas.
     */
    private static String days(long seconds, long perDay, String unit) {
        return String.format("%,d", seconds / 86400 * perDay) + unit;
    }

    /** Runs the main looper until the view is shown, as the tasks hand fragments over from their threads. */
    private View await(int id) {
        // 250 rounds of a 20 ms sleep give each view about five seconds to appear before the test
        // fails.
        for (int i = 0; i < 250; i++) {
            // Runs the tasks queued on the main looper, including those that other threads posted,
            // so their view updates are applied.
            shadowOf(Looper.getMainLooper()).idle();
            View view = shown.findViewById(id);
            // A TextView that is still empty, or whose text begins with "null", counts as not yet
            // filled.
            boolean blank = view instanceof TextView && (text(view).isEmpty() || text(view).startsWith("null"));
            // The view must exist and be shown. Views of a hidden tab or a replaced fragment keep
            // the loop going.
            if (view != null && view.isShown() && !blank) {
                return view;
            }
            sleep(20);
        }
        // fail throws AssertionError. The return after it only satisfies the compiler.
        fail("not shown: " + home.getResources().getResourceEntryName(id));
        return null;
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private String text(int id) {
        // Waits first, so assertions never read a TextView before its data arrives.
        return text(await(id));
    }

    private static long number(String text) {
        // Strips everything except digits and minus signs. Grouping separators, units and labels
        // drop out: "J 1,234" gives 1234. Text with no digits throws NumberFormatException.
        return Long.parseLong(text.replaceAll("[^0-9-]", ""));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than letting it go on with a shortened
            // pause.
            throw new AssertionError(e);
        }
    }

    /**
     * Selecting the item runs the navigation view's selection listener, just as a user's tap does.
     * The caller then waits with await for the new tab's views.
     */
    private void tab(int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
    }

    /**
     * Waits until the view is shown, clicks it, then idles so that a fragment transaction
     * committed by the click takes effect.
     */
    private void click(int id) {
        await(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first row straight from the database through TestRows.query. Assertions therefore
     * check what was persisted, not what a screen shows.
     */
    private String stored(String column) {
        Cursor row = TestRows.query(home);
        row.moveToFirst();
        return row.getString(row.getColumnIndex(column));
    }

    /**
     * Searches depth first, the root included, and returns the first view of the given type, or
     * null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void cycleTabShowsLifeInEveryUnit() {
        assertEquals(String.valueOf(BORN), text(R.id.tvBorn));
        assertEquals(String.valueOf(BORN + 72), text(R.id.tvDie));
        assertEquals("Lifespan is 72 year", text(R.id.tvLifespandis));
        assertEquals(days(livedSeconds(), 1, ""), text(R.id.tvPdays));
        assertEquals(days(leftSeconds(72), 1, ""), text(R.id.tvLdays));
        // Years count as 52 seven-day weeks and months as 30 days, all by integer division. For
        // example, 10,300 days gives 1,471 weeks, which is 28 years, and 343 months.
        assertEquals(String.valueOf(livedSeconds() / 86400 / 7 / 52), text(R.id.tvPyears));
        assertEquals(String.valueOf(livedSeconds() / 86400 / 30), text(R.id.tvPmonths));
        ProgressBar days = (ProgressBar) await(R.id.pbDays);
        // The bar's maximum is lived days plus left days, each floored on its own, and its
        // progress is the lived days.
        assertEquals(livedSeconds() / 86400 + leftSeconds(72) / 86400, days.getMax());
        assertEquals(livedSeconds() / 86400, days.getProgress());
        CircularProgress ring = (CircularProgress) await(R.id.yuvarlakana);
        // The ring's maximum is in hours. The tolerance of 1 absorbs the rounding from summing the
        // seconds before dividing.
        assertEquals((livedSeconds() + leftSeconds(72)) / 3600, ring.getMax(), 1);
        // Drawing onto an offscreen bitmap comes before percentLeft is read, because the test
        // expects the draw to fill that field.
        ring.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // The comma is turned into a dot because the percentage may be formatted with a comma
        // decimal separator. With about 44 of 72 years left, this comes to roughly 61.
        assertEquals(100.0 * leftSeconds(72) / (livedSeconds() + leftSeconds(72)),
                Double.parseDouble(ring.percentLeft.replace(',', '.')), 0.01);
    }

    @Test
    public void eatTabShowsWhatLifeConsumes() {
        tab(R.id.navigation_eat);
        // Expected rates per day: 2 litres of water and 2,500 kcal, plus one event every 36 days.
        assertEquals(days(livedSeconds(), 2, " lt"), text(R.id.tvPwater));
        assertEquals(days(leftSeconds(72), 2, " lt"), text(R.id.tvLwater));
        assertEquals(days(livedSeconds(), 2500, " kcal"), text(R.id.tvPcaloris));
        assertEquals(String.format("%,d", livedSeconds() / 86400 / 36) + " times", text(R.id.tvPkoja));
    }

    @Test
    public void heartTabCountsOnEveryTenthOfASecond() {
        tab(R.id.navigation_heart);
        long beats = number(text(R.id.tvpHeart));
        // A tolerance of 12 beats is about ten seconds at 1.2 beats per second. It covers the gap
        // between the screen refreshing and this assertion.
        assertEquals(livedSeconds() * 1.2, beats, 12);
        assertEquals(leftSeconds(72) * 1.2, number(text(R.id.tvlHeart)), 12);
        // 500 per second, with a tolerance of 5,000, is again about ten seconds.
        assertEquals(livedSeconds() * 500, number(text(R.id.tvpPhotons)), 5000);
        assertTrue(text(R.id.tvpEnergy).startsWith("J "));
        // The tolerance grows with the seconds lived, at one millionth of each.
        assertEquals(livedSeconds() * 0.08716435, number(text(R.id.tvpEnergy)), livedSeconds() * 1e-6);
        // Polls for up to three seconds (150 times 20 ms) until the count rises, showing that the
        // tab keeps refreshing on its own.
        for (int i = 0; i < 150 && number(text(R.id.tvpHeart)) <= beats; i++) {
            sleep(20);
        }
        assertTrue(number(text(R.id.tvpHeart)) > beats);
    }

    @Test
    public void sleepTabShowsDaysAsleepAndDistanceRun() {
        tab(R.id.navigation_sleep);
        long lived = livedSeconds() / 86400;
        long left = leftSeconds(72) / 86400;
        // Multiplying before dividing keeps integer precision. For example, 10,300 lived days
        // times 8, divided by 24, gives 3,433 days asleep.
        assertEquals(String.format("%,d days", lived * 8 / 24), text(R.id.tvPsleep));
        assertEquals(String.format("%,d days", left / 24), text(R.id.tvLduw));
        assertEquals(String.format("%,d km", lived * 6), text(R.id.tvPrun));
        assertEquals(String.format("%,d days", left * 5 / 24), text(R.id.tvLtv));
        assertEquals(lived + left, ((ProgressBar) await(R.id.tvprog)).getMax());
    }

    @Test
    public void settingsTabStaysOverARunningHeartTab() {
        tab(R.id.navigation_heart);
        await(R.id.tvpHeart);
        sleep(400); // the UI thread busy while heart refreshes queue up
        tab(R.id.navigation_settings);
        await(R.id.borndateBtn);
        sleep(500);
        await(R.id.countBtn);
        // Half a second after the switch, the settings buttons are still shown and the heart view
        // is gone, so queued heart refreshes did not bring their screen back.
        assertEquals(null, home.findViewById(R.id.tvpHeart));
    }

    @Test
    public void newBirthDateIsSavedAndShownOnTheTabs() {
        tab(R.id.navigation_settings);
        click(R.id.borndateBtn);
        // The date shows as day, two-digit month and year, for example "1 - 03 - 1996".
        assertEquals(String.format("1 - %02d - %d", BIRTH.getMonthValue(), BORN), text(R.id.showborndateSetting));
        click(R.id.changeborndatetv);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(BORN, picker.getYear());
        // DatePicker months start at zero, hence the minus one.
        assertEquals(BIRTH.getMonthValue() - 1, picker.getMonth());
        // Month 5 in the picker is June, which is why "6" is expected in the stored row.
        picker.updateDate(BORN - 10, 5, 15);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        View save = await(R.id.saveBDbtn);
        save.performClick();
        save.performClick(); // a second quick tap before the screen is replaced
        shadowOf(Looper.getMainLooper()).idle();
        // stored reads the first row, so after the double tap that row must hold the new date.
        assertEquals(String.valueOf(BORN - 10), stored("yil"));
        assertEquals("6", stored("ay"));
        assertEquals("15", stored("gun"));
        assertEquals("15 - 06 - " + (BORN - 10), text(R.id.showborndateSetting));
        click(R.id.gobackbtn);
        await(R.id.borndateBtn);
        tab(R.id.navigation_cycle);
        // The cycle tab reads the new year back from the database.
        assertEquals(String.valueOf(BORN - 10), text(R.id.tvBorn));
    }

    @Test
    public void newLifespanIsSavedAndShownOnTheTabs() {
        tab(R.id.navigation_settings);
        click(R.id.lifespanBtn);
        assertEquals("Lifespan is 72 years", text(R.id.showlifespanSetting));
        click(R.id.changelifespan);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        // The minimum of 28 equals the age this fixture gives the subject.
        assertEquals(28, picker.getMinValue());
        assertEquals(120, picker.getMaxValue());
        assertEquals(72, picker.getValue());
        // As a turn of the wheel does: the value changes and the listener hears of it.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, 90), ClassParameter.from(boolean.class, true));
        // Confirming is what passes the chosen value on to the screen, as the label check shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(text(R.id.changelifespan).startsWith("You selected 90 year"));
        View save = await(R.id.saveLSbtn);
        // Back and save are clicked in the same main-thread turn with no idle between them. Back's
        // replace is only queued, so save still runs on the attached lifespan screen.
        home.findViewById(R.id.gobackbtn).performClick();
        save.performClick(); // save, before back has replaced the screen
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90", stored("lifespan"));
        assertEquals("Lifespan is 90 years", text(R.id.showlifespanSetting));
        click(R.id.gobackbtn);
        await(R.id.lifespanBtn);
        tab(R.id.navigation_cycle);
        // The expected die year is the birth year plus the new lifespan of 90.
        assertEquals(String.valueOf(BORN + 90), text(R.id.tvDie));
    }

    @Test
    public void saveWithNothingChosenOnlyWarns() {
        tab(R.id.navigation_settings);
        click(R.id.borndateBtn);
        home.findViewById(R.id.saveBDbtn).performClick();
        // Each refused save leaves the stored year and lifespan as the fixture wrote them, as the
        // checks below confirm.
        assertEquals("Choose a new birth date first", ShadowToast.getTextOfLatestToast());
        click(R.id.gobackbtn);
        click(R.id.lifespanBtn);
        home.findViewById(R.id.saveLSbtn).performClick();
        assertEquals("Choose a new lifespan first", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(BORN), stored("yil"));
        assertEquals("72", stored("lifespan"));
    }

    @Test
    public void liveCounterCountsFromTheStoredBirth() {
        tab(R.id.navigation_settings);
        click(R.id.countBtn);
        // Robolectric records the started intent rather than launching it, so the test builds
        // CountActivity from that intent itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<CountActivity> counter = Robolectric.buildActivity(CountActivity.class, intent).setup();
        // From here on await searches the counter's views.
        shown = counter.get();
        long seconds = number(text(R.id.tvPassSeconds));
        assertEquals(livedSeconds(), seconds, 5);
        assertEquals(" Days:\n\n" + days(livedSeconds(), 1, ""), text(R.id.tvPass));
        assertEquals(livedSeconds() * 1.2, number(text(R.id.tvPassHeart)), 12);
        // The counter counts the time left to a fixed 70 years.
        assertEquals(leftSeconds(70) / 86400, number(text(R.id.tvLeft)), 1);
        // The wait is long enough for at least one whole second to pass, so the seconds shown must
        // have grown.
        sleep(1500);
        await(R.id.tvPassSeconds);
        assertTrue(number(text(R.id.tvPassSeconds)) > seconds);
        // Teardown destroys only home, so the counter is destroyed here.
        counter.pause().stop().destroy();
    }

    @Test
    public void leavingTheScreensStopsTheirRefresh() throws InterruptedException {
        tab(R.id.navigation_settings);
        click(R.id.countBtn);
        ActivityController<CountActivity> counter =
                Robolectric.buildActivity(CountActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        List<Thread> loops = new ArrayList<>();
        // Picks the live threads whose class is nested directly in HomeActivity or CountActivity.
        // The test treats these as the screens' refresh loops.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Class<?> owner = thread.getClass().getEnclosingClass();
            if (owner == HomeActivity.class || owner == CountActivity.class) {
                loops.add(thread);
            }
        }
        // At least one loop is expected from each activity.
        assertTrue(loops.size() >= 2);
        counter.pause().stop().destroy();
        controller.pause().stop().destroy();
        for (Thread loop : loops) {
            // The two-second bound makes a thread that never stops fail the assertion instead of
            // hanging the test.
            loop.join(2000);
            assertFalse(loop.isAlive());
        }
    }
}
