package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's signed-in user: an account of the in-memory FirebaseAuth.
 */
public class FirebaseUser {
    /**
     * Only the uid is held; Firebase's user also gives email and more.
     */
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
