/*
 * Persists a single first-launch flag in a private SharedPreferences file, using one editor opened
 * in the constructor for every write.
 */
package com.fenneto.splashforacademicia;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "Fenneto Welcomes You";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context){
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setIsFirstTimeLaunch(boolean isFirstTime){
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        // Defaults to true, so a fresh install reports a first launch until
        // setIsFirstTimeLaunch(false) has been committed.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
