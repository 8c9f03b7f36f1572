/*
 * Checks the first screen: SigninActivity, with no sign-up in this test, must start
 * SignupActivity. The test then builds SignupActivity from that same intent and prints the text
 * its window shows.
 */
package com.fenneto;

import android.app.Activity;
import android.content.Intent;

import com.fenneto.login.SigninActivity;
import com.fenneto.login.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchOpensSignup() {
        Activity launcher = Robolectric.buildActivity(SigninActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        Activity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        idle();
        // The screen text is only printed, so just the redirect can fail the test.
        System.out.println("Launcher opened " + signup.getClass().getSimpleName() + ", which shows:\n"
                + screenText(signup.getWindow().getDecorView()));
    }
}
