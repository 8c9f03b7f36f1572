/*
 * Drives the Attendance tab through its real views: the floating button opens a dialog, submit
 * fills its date picker and counts, and cards and percentage read back what the list and header
 * show. Each test starts from a fresh signed-up user and an open MainActivity. Card lookups rely
 * on an earlier cards call having laid the list out. One-second sleeps separate records whose keys
 * are stamped to the second.
 */
package com.fenneto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openAttendance() {
        signUp("dan@example.org");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Fills the open attendance dialog and submits it; returns the dialog. */
    private AlertDialog submit(int day, int month, int year, String total, String attended) {
        // The picker's months start at 0, so the month is lowered by one; submit(3, 2, 2026, ...)
        // picks 3 February and the card shows "Date:3/2/2026".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
        ((EditText) dialog.findViewById(R.id.et_total)).setText(total);
        ((EditText) dialog.findViewById(R.id.et_attended)).setText(attended);
        // The dialog is the latest one shown, so after a refused submit the same open dialog is
        // filled again.
        dialog.findViewById(R.id.b_submit_data).performClick();
        idle();
        return dialog;
    }

    private AlertDialog add(int day, int month, int year, String total, String attended) {
        main.findViewById(R.id.fab).performClick();
        return submit(day, month, year, total, attended);
    }

    /** Adds records a second apart, as their keys are stamped to the second. */
    private void addTwo() throws InterruptedException {
        add(3, 2, 2026, "40", "30");
        Thread.sleep(1000);
        add(4, 2, 2026, "10", "10");
    }

    private RecyclerView list() {
        return main.findViewById(R.id.attedance_cv_rv);
    }

    /**
     * Lays the list out first so its children exist; each entry joins date, total and attended as
     * shown, such as "Date:4/2/2026 Total:10 Attended:10".
     */
    private List<String> cards() {
        RecyclerView list = list();
        layOut(list);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.cv_date)).getText() + " " + ((TextView) card.findViewById(R.id.cv_total)).getText()
                    + " " + ((TextView) card.findViewById(R.id.cv_attended)).getText());
        }
        return cards;
    }

    /**
     * Searches only attached children, so it needs a layout from cards() beforehand.
     */
    private View card(String date) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (((TextView) list().getChildAt(i).findViewById(R.id.cv_date)).getText().toString().equals(date)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + date);
    }

    private String percentage() {
        return ((TextView) main.findViewById(R.id.t_percentage)).getText().toString();
    }

    @Test
    public void addedRecordsShowAsCardsWithTheirPercentage() throws InterruptedException {
        assertEquals("No Data Available", percentage());
        addTwo();
        List<String> cards = cards();
        assertEquals(2, cards.size());
        assertTrue(cards.contains("Date:3/2/2026 Total:40 Attended:30"));
        assertTrue(cards.contains("Date:4/2/2026 Total:10 Attended:10"));
        // Totals add up across records: 30 + 10 attended over 40 + 10 held is 40 / 50, shown as
        // "80.0%".
        assertEquals("80.0%", percentage());
    }

    @Test
    public void addRefusesEmptyFieldsMoreAttendedThanTotalAndARepeatedDate() {
        // Each refusal sets an error on one field and keeps the dialog open: first an empty total,
        // then an empty attended, then 5 attended against 4 held.
        AlertDialog dialog = add(5, 2, 2026, "", "3");
        assertEquals("Field should not be empty", ((EditText) dialog.findViewById(R.id.et_total)).getError().toString());
        submit(5, 2, 2026, "4", "");
        assertEquals("Field should not be empty", ((EditText) dialog.findViewById(R.id.et_attended)).getError().toString());
        submit(5, 2, 2026, "4", "5");
        assertEquals("Total lectures should not be less then Attended lectures", ((EditText) dialog.findViewById(R.id.et_total)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(0, cards().size());

        submit(5, 2, 2026, "4", "3");
        assertEquals(1, cards().size());
        // A second record for 5/2/2026 is refused with a toast, so the percentage stays at 3 of 4.
        add(5, 2, 2026, "6", "6");
        assertEquals("Attendance for that day is already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cards().size());
        assertEquals("75.0%", percentage());
    }

    @Test
    public void editChangesTheCardAndThePercentage() throws InterruptedException {
        addTwo();
        cards();
        card("Date:3/2/2026").findViewById(R.id.layout_update).performClick();
        // Re-dating to 6/2 and halving attendance leaves 20 + 10 over 50, which is "60.0%".
        submit(6, 2, 2026, "40", "20");
        List<String> cards = cards();
        assertEquals(2, cards.size());
        assertTrue(cards.contains("Date:6/2/2026 Total:40 Attended:20"));
        assertEquals("60.0%", percentage());
    }

    @Test
    public void aRedatedOrDeletedRecordsDateCanBeAddedAgain() throws InterruptedException {
        addTwo();
        cards();
        card("Date:3/2/2026").findViewById(R.id.layout_update).performClick();
        // Moving the record off 3/2 frees that date, and deleting 4/2 below frees that one; both
        // are added again, giving three cards.
        submit(6, 2, 2026, "40", "30");
        Thread.sleep(1000);
        add(3, 2, 2026, "4", "1");
        cards();
        card("Date:4/2/2026").findViewById(R.id.layout_delete).performClick();
        idle();
        Thread.sleep(1000);
        add(4, 2, 2026, "2", "2");
        List<String> cards = cards();
        assertEquals(3, cards.size());
        assertTrue(cards.contains("Date:3/2/2026 Total:4 Attended:1"));
        assertTrue(cards.contains("Date:4/2/2026 Total:2 Attended:2"));
    }

    @Test
    public void cardsShowAgainAfterLeavingTheScreen() {
        add(3, 2, 2026, "4", "3");
        ViewPager pager = main.findViewById(R.id.viewpager);
        // With the pager's default offscreen limit of one page, moving to the Events page tears
        // down the Attendance view, so coming back must rebuild the cards and percentage.
        pager.setCurrentItem(2, false);
        idle();
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(Arrays.asList("Date:3/2/2026 Total:4 Attended:3"), cards());
        assertEquals("75.0%", percentage());
    }

    @Test
    public void deleteRemovesTheCardAndItsCountsButNotOffline() throws InterruptedException {
        addTwo();
        cards();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the second delete can run online again.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the delete is refused with a toast and both cards remain.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        card("Date:4/2/2026").findViewById(R.id.layout_delete).performClick();
        idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cards().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        card("Date:4/2/2026").findViewById(R.id.layout_delete).performClick();
        idle();
        assertEquals(1, cards().size());
        // Deleting 4/2 removes its 10 of 10 from the totals, leaving 30 of 40.
        assertEquals("75.0%", percentage());
        card("Date:3/2/2026").findViewById(R.id.layout_delete).performClick();
        idle();
        assertEquals(0, cards().size());
        // Removing the last record returns the header to its empty text.
        assertEquals("No Data Available", percentage());
    }

    @Test
    public void resetClearsTheRecordsAndTheTotals() throws InterruptedException {
        addTwo();
        shadowOf(main).clickMenuItem(R.id.attedance_menu_reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to clear your Attendance data?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, cards().size());
        assertEquals("No Data Available", percentage());

        add(3, 2, 2026, "4", "1");
        // One new record of 1 attended out of 4 gives 25%, so the earlier totals were zeroed
        // rather than kept.
        assertEquals("25.0%", percentage());
    }
}
