/*
 * Routes the launch first: an existing Firebase user skips to MainActivity, a first launch goes to
 * SignupActivity after clearing the PrefManager flag, and only otherwise is the form inflated. The
 * sign-in button validates the two fields, shows a progress dialog and calls
 * signInWithEmailAndPassword, whose success and failure listeners each end the loading state.
 */
package com.fenneto.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneto.MainActivity;
import com.fenneto.R;
import com.fenneto.splashforacademicia.PrefManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher. A signed-in user goes straight to MainActivity and a first launch to signup;
 * otherwise email and password sign in with Firebase Auth.
 */
public class SigninActivity extends AppCompatActivity {
    private EditText mEmail;
    private EditText mPassword;
    private TextView mSignup;
    private Button mSignin;
    /**
     * Fetched before any branch in onCreate because the signed-in check needs it.
     */
    FirebaseAuth mFirebaseAuth;
    String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAuth = FirebaseAuth.getInstance();
        PrefManager prefManager = new PrefManager(this);
        // Checked before the first-launch flag, so a signed-in user never reaches signup; each
        // branch returns after finish so the layout below is never set up for an activity that is
        // closing.
        if (mFirebaseAuth.getCurrentUser() != null) {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
            return;
        }
        if (prefManager.isFirstTimeLaunch()) {
            // Cleared before leaving, so the next launch without a user shows this form rather
            // than signup again.
            prefManager.setIsFirstTimeLaunch(false);
            startActivity(new Intent(getBaseContext(), SignupActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.content_signin);
        mEmail = (EditText) findViewById(R.id.signinemail);
        mPassword = (EditText) findViewById(R.id.signinpassword);
        mSignin = (Button) findViewById(R.id.signin);
        mSignup = (TextView) findViewById(R.id.signuptext);

        final ShowProgressBar showProgressBar = new ShowProgressBar(SigninActivity.this);
        mSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so going back from signup returns to this
                // form.
                startActivity(new Intent(getBaseContext(), SignupActivity.class));
            }
        });

        mSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = mEmail.getText().toString();
                password = mPassword.getText().toString();
                // Email is checked first and only one error is set per click; text is not trimmed,
                // so a lone space passes.
                if (email.equals("")) {
                    mEmail.setError("Field should not be empty");
                } else if (password.equals("")) {
                    mPassword.setError("Field Should not be empty");
                } else {
                    showProgressBar.showLoading("Loading...");
                    mFirebaseAuth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(SigninActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // A failed task does nothing here; the failure listener below
                                    // shows the message and stops loading. Both listeners are
                                    // bound to this activity, so they are dropped if it stops
                                    // first.
                                    if (task.isSuccessful()) {
                                        // Clearing the task removes this activity from the back
                                        // stack, so back from MainActivity exits instead of
                                        // returning to sign-in.
                                        startActivity(new Intent(getBaseContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        showProgressBar.stopLoading();
                                        finish();
                                    }
                                }
                            }).addOnFailureListener(SigninActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(SigninActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            showProgressBar.stopLoading();
                        }
                    });
                }
            }
        });
    }
}
