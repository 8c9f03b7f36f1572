/*
 * Shared Robolectric helpers: a reset run before each test, helpers that sign up or sign out
 * through the real screens, and helpers that drain the main looper, give a list a size and read
 * back visible text. Firebase callbacks and UI posts run only when idle drains the looper, so
 * helpers that trigger them end with idle.
 */
package com.fenneto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneto.login.SignupActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts each test with no account, no data and no signed-in user. */
public abstract class AppTestBase {

    @Before
    public void resetServices() throws Exception {
        // Nulls each class's static instance field by reflection, so the next getInstance does not
        // hand back an object left over from an earlier test.
        for (Class<?> service : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Makes an account through the sign-up screen, which signs it in and seeds its totals. */
    static void signUp(String email) {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.signupemail)).setText(email);
        ((EditText) signup.findViewById(R.id.signuppassword)).setText("secret1");
        signup.findViewById(R.id.signup).performClick();
        idle();
    }

    /** Signs the current user out, as a fresh start of the app after signing in elsewhere. */
    static void resetSignedInUser() throws Exception {
        Field currentUser = FirebaseAuth.class.getDeclaredField("currentUser");
        currentUser.setAccessible(true);
        // Only the signed-in user is cleared; the same instance, and whatever else it holds, is
        // kept.
        currentUser.set(FirebaseAuth.getInstance(), null);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lays a list out tall enough for all its cards. */
    static void layOut(View list) {
        // Exact 480 by 4000 pixel specs give the RecyclerView a real size, so it binds and
        // attaches as many cards as fit before tests read its children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The texts a screen shows, one a line, in view order. */
    static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            // An empty field falls back to its hint, so a blank EditText with the hint "Email"
            // adds "Email" as its line.
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
