/*
 * Activity whose only members are fields resolving the signed-in user's examstats reference the
 * same way MarksFragment does; it declares no methods.
 */
package com.fenneto;

import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class UpdateMarks extends AppCompatActivity {

    private FirebaseAuth firebaseAuth=FirebaseAuth.getInstance();
    private FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
    /**
     * getCurrentUser is dereferenced at construction, so a user must be signed in.
     */
    private String uid=firebaseAuth.getCurrentUser().getUid();
    private DatabaseReference examReference=firebaseDatabase.getReference(uid+"/examstats/");

}
