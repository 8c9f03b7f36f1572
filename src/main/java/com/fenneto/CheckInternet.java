/*
 * Reads the active NetworkInfo on an AsyncTask worker, then blocks the caller on get() until that
 * answer arrives. getResult therefore returns a plain boolean, but it holds whichever thread calls
 * it, the main one included, for the length of the check.
 */
package com.fenneto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

/**
 * Tells whether the device has a connected network, as ConnectivityManager reports it. The check
 * runs off the main thread and getResult waits for it.
 */
public class CheckInternet {
    private Context context;

    public CheckInternet(Context context) {
        this.context = context;
    }

    public boolean getResult() throws ExecutionException, InterruptedException {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network the info is null, which counts as offline.
                return networkInfo != null && networkInfo.isConnected();
            }
        }.execute().get();
    }
}
