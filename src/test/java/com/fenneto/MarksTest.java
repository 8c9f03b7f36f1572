/*
 * Robolectric tests of the marks screen of MainActivity, run against the in-memory Firebase stubs.
 * Each test signs up, builds the activity, opens the exam dialog from fabMarks or from a card's
 * update area, fills and deletes subject rows, and presses b_done. It then compares cards(), the
 * shown list flattened to one string, with the expected exams. Rows are reached by child index, so
 * a change to the dialog or card row layout breaks every helper.
 */
package com.fenneto;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarksTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openMarks() {
        signUp("eve@example.org");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Row i is the i-th child of subject_layout; after deleteRow the later rows move up one index.
     */
    private static ViewGroup row(Dialog dialog, int i) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.subject_layout)).getChildAt(i);
    }

    /** Types subject, obtained and total into row i of the open marks dialog. */
    private static void fillRow(Dialog dialog, int i, String subject, String obtained, String total) {
        ((EditText) row(dialog, i).getChildAt(0)).setText(subject);
        ((EditText) row(dialog, i).getChildAt(1)).setText(obtained);
        ((EditText) row(dialog, i).getChildAt(3)).setText(total);
    }

    /**
     * Child 4 of a row is its delete button; children 0, 1 and 3 are the subject, obtained and
     * total fields typed by fillRow.
     */
    private static void deleteRow(Dialog dialog, int i) {
        row(dialog, i).getChildAt(4).performClick();
    }

    /**
     * Adds an exam of two subjects, 40/50 and 30/50, and deletes row 2 so only the two filled rows
     * remain. It returns the dialog so a test can check that done closed it.
     */
    private Dialog addExam(String name, String subject1, String subject2) {
        main.findViewById(R.id.fabMarks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.e_examname)).setText(name);
        fillRow(dialog, 0, subject1, "40", "50");
        fillRow(dialog, 1, subject2, "30", "50");
        deleteRow(dialog, 2);
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        return dialog;
    }

    /** Each card's exam name with its rows, as "subject obtained/total". */
    private Map<String, String> cards() {
        RecyclerView list = main.findViewById(R.id.marksrecyclerview);
        // A RecyclerView has child views only once laid out, so this runs before reading; card()
        // relies on it having run.
        layOut(list);
        // Sorting by exam name gives toString a fixed order, e.g. {Final=..., Midterm=...},
        // whatever order the cards sit in.
        Map<String, String> cards = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            StringBuilder rows = new StringBuilder();
            LinearLayout subjects = card.findViewById(R.id.linear_layout_marks_cv);
            // Only every second child is a subject row; in a row, texts 0, 2 and 4 are subject,
            // obtained and total, so Maths at 40 of 50 adds "Maths 40/50;".
            for (int j = 0; j < subjects.getChildCount(); j += 2) {
                ViewGroup row = (ViewGroup) subjects.getChildAt(j);
                rows.append(((TextView) row.getChildAt(0)).getText()).append(' ').append(((TextView) row.getChildAt(2)).getText())
                        .append('/').append(((TextView) row.getChildAt(4)).getText()).append(';');
            }
            String name = ((TextView) card.findViewById(R.id.tv_subname)).getText().toString();
            assertFalse("exam shown twice: " + name, cards.containsKey(name));
            cards.put(name, rows.toString());
        }
        return cards;
    }

    /**
     * Finds an attached card by its exam name and throws AssertionError if none matches; callers
     * run cards() first so the list is laid out.
     */
    private View card(String name) {
        RecyclerView list = main.findViewById(R.id.marksrecyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_subname)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card for " + name);
    }

    @Test
    public void addedExamShowsAsOneCardWithItsRows() {
        Dialog dialog = addExam("Midterm", "Maths", "Physics");
        assertFalse(dialog.isShowing());
        assertEquals("{Midterm=Maths 40/50;Physics 30/50;}", cards().toString());
    }

    @Test
    public void addFlagsAnEmptyNameAndDisablesDoneWhenObtainedExceedsTotal() {
        main.findViewById(R.id.fabMarks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fillRow(dialog, 0, "Maths", "40", "50");
        // With no exam name, done must flag e_examname and leave the dialog open.
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        assertEquals("Please fill up this field", ((EditText) dialog.findViewById(R.id.e_examname)).getError().toString());
        assertTrue(dialog.isShowing());

        fillRow(dialog, 2, "Art", ".", "50");
        fillRow(dialog, 1, "Physics", "60", "50");
        // Obtained 60 above total 50 in row 1, with "." in row 2, must disable done, and nothing
        // was saved.
        assertFalse(dialog.findViewById(R.id.b_done).isEnabled());
        assertEquals(0, cards().size());
    }

    @Test
    public void addWritesTheFixedRowsOfItsOwnDialogOnly() {
        main.findViewById(R.id.fabMarks).performClick();
        Dialog dismissed = ShadowDialog.getLatestDialog();
        // Art, typed into this cancelled dialog, must never reach the exam saved from the next
        // one.
        fillRow(dismissed, 0, "Art", "10", "20");
        dismissed.cancel();

        main.findViewById(R.id.fabMarks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.e_examname)).setText("Midterm");
        fillRow(dialog, 0, "Maths", "", "50");
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        // Only row 0's empty obtained field is flagged; rows 1 and 2, left blank, do not block the
        // save and add nothing to it.
        assertEquals("Please fill up this field", ((EditText) row(dialog, 0).getChildAt(1)).getError().toString());
        assertTrue(dialog.isShowing());
        ((EditText) row(dialog, 0).getChildAt(1)).setText("40");
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("{Midterm=Maths 40/50;}", cards().toString());
    }

    @Test
    public void editRewritesJustThatExam() {
        addExam("Midterm", "Maths", "Physics");
        addExam("Final", "Chemistry", "Biology");
        cards();
        // Final was entered Chemistry 40 then Biology 30; the dialog lists them by subject, so row
        // 0 is Biology and row 1 Chemistry, leaving Final as Chemistry 45/50 while Midterm is
        // unchanged.
        card("Final").findViewById(R.id.layout_update_marks_cv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Final", ((EditText) dialog.findViewById(R.id.e_examname)).getText().toString());
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.subject_layout)).getChildCount());
        ((EditText) row(dialog, 1).getChildAt(1)).setText("45");
        deleteRow(dialog, 0);
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        assertEquals("{Final=Chemistry 45/50;, Midterm=Maths 40/50;Physics 30/50;}", cards().toString());
    }

    @Test
    public void editKeepsItsRowsUntilTheyAreWritten() {
        addExam("Midterm", "Maths", "Physics");
        cards();
        card("Midterm").findViewById(R.id.layout_update_marks_cv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting Maths moves Physics to row 0, so this obtained field is Physics'; the same
        // EditText is kept to read its error.
        deleteRow(dialog, 0);
        EditText obtained = (EditText) row(dialog, 0).getChildAt(1);
        obtained.setText("");
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        assertEquals("Please fill up this field", obtained.getError().toString());
        assertTrue(dialog.isShowing());
        obtained.setText(".");
        obtained.setText("35");
        dialog.findViewById(R.id.b_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("{Midterm=Physics 35/50;}", cards().toString());
    }

    @Test
    public void deleteRemovesTheExam() {
        addExam("Midterm", "Maths", "Physics");
        addExam("Final", "Chemistry", "Biology");
        cards();
        card("Midterm").findViewById(R.id.layout_delete_marks_cv).performClick();
        idle();
        // Final reads back Biology before Chemistry, though they were entered the other way, since
        // its rows show in subject order.
        assertEquals("{Final=Biology 30/50;Chemistry 40/50;}", cards().toString());
        card("Final").findViewById(R.id.layout_delete_marks_cv).performClick();
        idle();
        assertEquals(0, cards().size());
    }
}
