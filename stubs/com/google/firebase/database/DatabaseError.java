package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's error. The in-memory tree never fails, so none is
 * ever made; the app only declares it in its callbacks.
 */
public class DatabaseError {
}
