/*
 * Keeps the user's running attendance totals under percentagecalc, with total and attended as
 * numbers and percentage as text. calculatePercentage adds a new record's counts, updatePercentage
 * replaces one record's old counts with new ones, and getInitPerc keeps a TextView showing the
 * stored percentage. Both writers read the current totals once, compute attended divided by total
 * times 100 and write the three children separately. The fields total, attended and ans are shared
 * by the callbacks of whichever call ran last on an instance.
 */
package com.fenneto;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class AttendancePercentage extends Activity
{
    //Percentage calculator

    double updatedPer;
    double init = 0.00;
    long total=0,attended=0;
    String ans;
    /**
     * Read at construction, so an instance needs a signed-in user.
     */
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    FirebaseDatabase firebaseDatabase= FirebaseDatabase.getInstance();
    String uid=firebaseAuth.getCurrentUser().getUid();
    DatabaseReference percentageReference=firebaseDatabase.getReference(uid+"/percentagecalc/");
    DatabaseReference updatePercentageReference=firebaseDatabase.getReference(uid+"/percentagecalc/percentage/");
    DatabaseReference totalReference=firebaseDatabase.getReference(uid+"/percentagecalc/total/");
    DatabaseReference attendedReference=firebaseDatabase.getReference(uid+"/percentagecalc/attended/");
    Map<String,String> map = new HashMap<>();

    AttendancePercentage()
    {
    }

    void calculatePercentage(final int totalAttendance, final int attendedAttendance, final int id, final View view){

        percentageReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                        // Expects both counts to be present as numbers. A missing child gives
                        // null, which fails when unboxed into the long fields.
                        total = (Long) dataSnapshot.child("total").getValue();
                    attended = (Long) dataSnapshot.child("attended").getValue();
                    total = total + totalAttendance;
                    attended = attended + attendedAttendance;
                        // For example, totals of 36 and 27 plus a record of 4 and 3 give 31 of 40,
                        // stored as "77.5".
                        updatedPer = (double) attended / (double) total * 100.0;
                        ans = String.valueOf(updatedPer);
                        totalReference.setValue(total);
                        attendedReference.setValue(attended);
                    updatePercentageReference.setValue(ans).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            final TextView textView = (TextView) view.findViewById(id);
                                            // Text longer than 4 characters is cut to 5, so
                                            // "66.66666666666667" shows as "66.66" and "75.0"
                                            // stays whole.
                                            if (ans.length() > 4)
                                                ans = ans.substring(0, 5);
                                            textView.setText(ans + "%");
                                        }
                                    });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /** Returns the listener it adds, for the caller to remove. */
    ValueEventListener getInitPerc(final int id,final View view)
    {
        return updatePercentageReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Expects the stored percentage to be a string; the writers here and the reset
                // both store it as one.
                String perc=(String) dataSnapshot.getValue();
                TextView textView = (TextView)view.findViewById(id);
                textView.setGravity(Gravity.CENTER);
                // "0.0" comes from the reset and "NaN" from 0 divided by 0, and both are shown as
                // no data.
                if(perc.equals("0.0")| perc.equals("NaN") )
                {
                    textView.setText("No Data Available");

                }
                else
                {
                    if(perc.length()>4)
                        perc = perc.substring(0,5);
                    textView.setText(perc+"%");
                }




            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    void updatePercentage(final int oldTotal, final int oldAttended, final int newTotal, final int newAttended)
    {

        percentageReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                total = (long) dataSnapshot.child("total").getValue();
                attended= (long) dataSnapshot.child("attended").getValue();

                // For example, totals of 40 and 30 with a record going from 4 and 3 to 0 and 0
                // give 36 and 27, stored as "75.0".
                total = total-oldTotal+newTotal;
                attended = attended-oldAttended+newAttended;
              updatedPer = (double) attended / (double) total * 100.0;
                // Zero attended over a positive total stores "0", which getInitPerc shows as "0%".
                // When every record is gone the total is 0, the result is NaN and the text "NaN"
                // is stored.
                if(updatedPer==0.00)
                    ans="0";
                else
                    ans = String.valueOf(updatedPer);
                totalReference.setValue(total);
                attendedReference.setValue(attended);
                updatePercentageReference.setValue(ans).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
