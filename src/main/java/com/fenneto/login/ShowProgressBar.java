/*
 * Wraps one ProgressDialog tied to the given context: showLoading sets the message, makes it an
 * indeterminate spinner and shows it, and stopLoading dismisses it.
 */
package com.fenneto.login;

import android.app.ProgressDialog;
import android.content.Context;

public class ShowProgressBar {
    ProgressDialog progressDialog;
    public ShowProgressBar(Context ctx){
        progressDialog = new ProgressDialog(ctx);
    }
    public void showLoading(String message){
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }
    public void stopLoading(){
        progressDialog.dismiss();
    }
}
