package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's value listener (see FirebaseDatabase).
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    /**
     * This stub's database never calls onCancelled; Firebase calls it when a read is denied.
     */
    void onCancelled(DatabaseError databaseError);
}
