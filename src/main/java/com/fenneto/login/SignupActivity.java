/*
 * Signup screen that checks an email and password, creates a Firebase Authentication account, then
 * writes starting counter values under the new user's uid in Firebase Realtime Database before
 * opening MainActivity on a fresh task. One progress dialog is shown when the request starts and
 * dismissed on success or failure, and failures are shown in a toast. A text link opens
 * SigninActivity instead.
 */
package com.fenneto.login;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SignupActivity extends AppCompatActivity {
    private EditText mEmail;
    private EditText mPassword;
    private TextView mSignin;
    private Button mSignup;
    private EditText mUsername;
    FirebaseAuth mFirebaseAuth;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference percentageReference, totalReference, attendedReference;
    String email, password, username, uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_signup);

        //typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/vs.ttf");
        TextView textView = (TextView) findViewById(R.id.title_app_name);
        textView.setTypeface(typeface);

        mFirebaseAuth = FirebaseAuth.getInstance();

        initUi();

        // One dialog per activity, captured by both Firebase callbacks, so every click that passes
        // the checks shows this same dialog.
        final ShowProgressBar showProgressBar = new ShowProgressBar(SignupActivity.this);
        mSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(),SigninActivity.class));
            }
        });

        mSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = mEmail.getText().toString();
                password = mPassword.getText().toString();

                // Email is checked before password, so only the first empty field gets an error;
                // whitespace-only input passes these checks.
                if(email.equals("")){
                    mEmail.setError("Field should not be empty");
                }else if (password.equals("")){
                    mPassword.setError("Field Should not be empty");
                }else {
                    showProgressBar.showLoading("Loading...");
                    // Both listeners are scoped to this activity, so they are removed when it
                    // stops and a result arriving later does nothing here.
                    mFirebaseAuth.createUserWithEmailAndPassword(email,password)
                            .addOnCompleteListener(SignupActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // Only success is handled here; a failed task goes to the
                                    // failure listener below, which also dismisses the dialog.
                                    if(task.isSuccessful()){
                                        firebaseDatabase = FirebaseDatabase.getInstance();
                                        // createUserWithEmailAndPassword signs the new account in,
                                        // so getCurrentUser is that account and its uid becomes
                                        // the root of its data paths.
                                        uid = mFirebaseAuth.getCurrentUser().getUid();
                                        percentageReference = firebaseDatabase.getReference(uid+"/percentagecalc/percentage/");
                                        totalReference = firebaseDatabase.getReference(uid+"/percentagecalc/total/");
                                        attendedReference = firebaseDatabase.getReference(uid+"/percentagecalc/attended/");
                                        // The two counters start as the integer 0 while percentage
                                        // is stored as the string "0.0", so readers of that path
                                        // get a String; none of these writes is awaited.
                                        totalReference.setValue(0);
                                        attendedReference.setValue(0);
                                        percentageReference.setValue("0.0");
                                        // NEW_TASK with CLEAR_TASK removes this screen and
                                        // everything below it, so Back from MainActivity does not
                                        // return to signup.
                                        startActivity(new Intent(getBaseContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        showProgressBar.stopLoading();
                                        finish();
                                    }
                                }
                            }).addOnFailureListener(SignupActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Shows Firebase's error text unchanged and dismisses the dialog so
                            // the user can try again.
                            Toast.makeText(SignupActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                            showProgressBar.stopLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the views that the click handlers read; must run after setContentView and before the
     * listeners are attached.
     */
    void initUi() {
        mEmail = (EditText) findViewById(R.id.signupemail);
        mPassword = (EditText) findViewById(R.id.signuppassword);
        mSignup = (Button) findViewById(R.id.signup);
        mSignin = (TextView) findViewById(R.id.signintext);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
