/*
 * Exercises sign-up, sign-in and the launcher's routing against the Firebase Auth and Database the
 * app uses, and checks MainActivity's tabs. fill types into two fields and clicks, then drains the
 * looper so task listeners run. next reads the activity an Activity tried to start, or null when
 * it started none.
 */
package com.fenneto;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.fenneto.login.SigninActivity;
import com.fenneto.login.SignupActivity;
import com.fenneto.splashforacademicia.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private static void fill(Activity activity, int email, int password, int button, String emailText, String passwordText) {
        ((EditText) activity.findViewById(email)).setText(emailText);
        ((EditText) activity.findViewById(password)).setText(passwordText);
        activity.findViewById(button).performClick();
        idle();
    }

    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous one.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signupSeedsTotalsAndOpensMainUnlessRefused() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, R.id.signupemail, R.id.signuppassword, R.id.signup, "", "secret1");
        assertEquals("Field should not be empty", ((EditText) signup.findViewById(R.id.signupemail)).getError().toString());
        // The empty email is refused before any Firebase call, so no activity starts.
        assertNull(next(signup));

        fill(signup, R.id.signupemail, R.id.signuppassword, R.id.signup, "ann@example.org", "secret1");
        assertEquals(MainActivity.class.getName(), next(signup));
        assertTrue(signup.isFinishing());
        final Map<String, Object> seeded = new HashMap<>();
        // Signup seeds totals under the new user's uid at percentagecalc; a single-value read
        // fetches them once the looper is drained.
        FirebaseDatabase.getInstance().getReference(FirebaseAuth.getInstance().getCurrentUser().getUid() + "/percentagecalc")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        seeded.putAll((Map<String, Object>) dataSnapshot.getValue());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        idle();
        // Numbers come back from the database as Long, hence 0L, while percentage is stored as the
        // string "0.0".
        assertEquals(0L, seeded.get("total"));
        assertEquals(0L, seeded.get("attended"));
        assertEquals("0.0", seeded.get("percentage"));

        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(again, R.id.signupemail, R.id.signuppassword, R.id.signup, "ann@example.org", "other22");
        // Reusing the email fails in Firebase; its message is toasted and the form stays open.
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void signinOpensMainAndRefusesWrongPassword() throws Exception {
        // Creating the account also signs it in, so the signed-in user is cleared next or the
        // launcher would skip to MainActivity.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.org", "secret1");
        resetSignedInUser();
        // Without this the first launch would redirect to signup.
        new PrefManager(RuntimeEnvironment.getApplication()).setIsFirstTimeLaunch(false);
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // No started activity shows that the launcher stayed on the sign-in form.
        assertNull(next(signin));

        fill(signin, R.id.signinemail, R.id.signinpassword, R.id.signin, "bob@example.org", "");
        assertEquals("Field Should not be empty", ((EditText) signin.findViewById(R.id.signinpassword)).getError().toString());
        fill(signin, R.id.signinemail, R.id.signinpassword, R.id.signin, "bob@example.org", "wrong");
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        assertFalse(signin.isFinishing());

        fill(signin, R.id.signinemail, R.id.signinpassword, R.id.signin, "bob@example.org", "secret1");
        assertEquals(MainActivity.class.getName(), next(signin));
        assertTrue(signin.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightToMainWithThreeScreens() {
        signUp("cid@example.org");
        SigninActivity launcher = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // The user left signed in by signUp sends the launcher straight on.
        assertEquals(MainActivity.class.getName(), next(launcher));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Attendance", tabs.getTabAt(0).getText().toString());
        assertEquals("Marks", tabs.getTabAt(1).getText().toString());
        assertEquals("Events", tabs.getTabAt(2).getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof AttendanceFragment);
        tabs.getTabAt(2).select();
        idle();
        // Pages 0 and 1 exist from the start; selecting tab 2 adds the third fragment, an
        // EventsFragment.
        assertTrue(main.getSupportFragmentManager().getFragments().get(2) instanceof EventsFragment);
    }
}
