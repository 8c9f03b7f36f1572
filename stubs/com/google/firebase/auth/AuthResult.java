package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result (the service can't be had here). The app
 * only waits for it, so it carries nothing.
 */
public interface AuthResult {
}
