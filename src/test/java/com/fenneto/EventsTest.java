/*
 * Drives the Events tab through its dialog chain: the floating button opens a date picker,
 * accepting it opens a time picker, and that leads to a text dialog whose positive button saves
 * the event. Tests check the result in three places: the EventDatabase rows, the card list and the
 * alarms held by Robolectric's AlarmManager shadow. One test fires the alarm and follows it into a
 * notification.
 */
package com.fenneto;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneto.localdatabase.EventDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends AppTestBase {
    /**
     * Next year keeps every picked date in the future whatever day the tests run.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    private MainActivity main;
    private ShadowAlarmManager alarms;

    @Before
    public void openEvents() {
        signUp("fay@example.org");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks newest first and skips closed dialogs, since the shown list can still hold ones
        // already dismissed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = shown(DatePickerDialog.class);
        // The month here is zero-based: pickDate(YEAR, 5, 15) is stored and shown as "15/6/" plus
        // the year.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickTimeAndText(int hour, int minute, String title, String msg) {
        TimePickerDialog time = shown(TimePickerDialog.class);
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The text dialog appears only after the time is accepted, so it is looked up afterwards.
        AlertDialog text = shown(AlertDialog.class);
        ((EditText) text.findViewById(R.id.e_title)).setText(title);
        ((EditText) text.findViewById(R.id.e_message)).setText(msg);
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void addEvent() {
        main.findViewById(R.id.fabEvent).performClick();
        pickDate(YEAR, 5, 15);
        pickTimeAndText(9, 5, "Exam", "Room 4");
    }

    private List<String> cards() {
        RecyclerView list = main.findViewById(R.id.event_rv);
        layOut(list);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(((TextView) card.findViewById(R.id.event_date)).getText() + " " + ((TextView) card.findViewById(R.id.event_time)).getText()
                    + " " + ((TextView) card.findViewById(R.id.event_title)).getText() + " " + ((TextView) card.findViewById(R.id.event_msg)).getText());
        }
        return cards;
    }

    private static long at(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(YEAR, month, day, hour, minute, 0);
        // Calendar.set leaves the current milliseconds in place, so both this value and the alarm
        // time are cut to whole seconds before they are compared.
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void addedEventIsStoredShownAndAlarmed() {
        addEvent();
        // Columns read here: 1 is the title, 3 the one-based date, 4 the zero-padded time.
        Cursor stored = new EventDatabase(main).retriveData(new EventDatabase(main));
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals("Exam", stored.getString(1));
        assertEquals("15/6/" + YEAR, stored.getString(3));
        assertEquals("09:05", stored.getString(4));
        assertEquals("[DATE:15/6/" + YEAR + " TIME:09:05 TITLE:Exam MESSAGE:Room 4]", cards().toString());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(5, 15, 9, 5), alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void pastDateIsRefusedAndAskedAgain() {
        main.findViewById(R.id.fabEvent).performClick();
        // January of the year before the current one is always past; the date is refused with a
        // toast and no time picker follows.
        pickDate(YEAR - 2, 0, 1);
        assertEquals("This date is already passed", ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof TimePickerDialog);
        }
    }

    @Test
    public void editChangesTheCardAndMovesTheAlarm() {
        addEvent();
        cards();
        ((RecyclerView) main.findViewById(R.id.event_rv)).getChildAt(0).findViewById(R.id.event_update).performClick();
        pickDate(YEAR, 6, 20);
        pickTimeAndText(18, 30, "Retake", "Room 9");
        assertEquals("[DATE:20/7/" + YEAR + " TIME:18:30 TITLE:Retake MESSAGE:Room 9]", cards().toString());
        // Still one alarm, now at the new time, so the edit replaces the first alarm rather than
        // adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(6, 20, 18, 30), alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void deleteRemovesTheCardAndTheAlarm() {
        addEvent();
        cards();
        ((RecyclerView) main.findViewById(R.id.event_rv)).getChildAt(0).findViewById(R.id.event_delete).performClick();
        idle();
        assertEquals(0, cards().size());
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, new EventDatabase(main).retriveData(new EventDatabase(main)).getCount());
    }

    @Test
    public void firedAlarmNotifiesAndTheNotificationOpensTheEvent() throws Exception {
        addEvent();
        // Sending the alarm's PendingIntent delivers the broadcast that MyReceiver turns into a
        // notification.
        alarms.peekNextScheduledAlarm().operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        EventActivity event = Robolectric.buildActivity(EventActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Exam", ((TextView) event.findViewById(R.id.label)).getText().toString());
        assertEquals("Room 4", ((TextView) event.findViewById(R.id.t_msg)).getText().toString());
    }
}
