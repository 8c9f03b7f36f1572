/*
 * Shows the signed-in user's attendance records as cards and lets the user add, edit, delete or
 * clear them, keeping the running percentage in step through AttendancePercentage. Each record
 * sits under the user's attendance node, keyed by the time it was saved, and holds date, day,
 * total and attended as strings. One value listener on that node rebuilds the card list, the list
 * of used dates and the date-to-key map on each change. The add and edit dialogs check a chosen
 * date against that list before writing. Edit and delete take a card's labelled text, strip the
 * labels and find the record key in the date-to-key map.
 */
package com.fenneto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneto.adapter.CardviewAdapter;
import com.fenneto.adapter.CardviewItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceFragment extends Fragment
{
    /**
     * These initializers run at construction, so an instance that never reaches onCreate still has
     * a database handle and the attendance reference. Creating the fragment needs a signed-in
     * user, because the uid is read at once.
     */
    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    private String uid = firebaseAuth.getCurrentUser().getUid();
    private DatabaseReference databaseReference;
    private DatabaseReference attendanceChildDbRef = firebaseDatabase.getReference(uid + "/attendance/");
    private DatabaseReference addedAttendanceChildRef;

    private ArrayList<String> dataCardview;
    /**
     * Holds the view the latest onCreateView inflated. The record listeners set its adapter.
     */
    public RecyclerView recyclerView;
    /**
     * date and dayName hold the add dialog's chosen date as d/M/yyyy text and its weekday name,
     * while total and attended hold its raw field text. addToDatabase reads all four, so they must
     * be set before it runs.
     */
    private String date;
    private String currentTimeStamp;
    private String dayName;
    private String attended;
    private String total;
    private TextView percent;
    private DatabaseReference updateReference;
    /**
     * Cards in the order their single reads returned; each adapter is handed this same list.
     */
    private List<CardviewItem> data;
    /**
     * Maps a record's stored date text to its key under the attendance node. Edit and delete look
     * the key up here from the card's date.
     */
    private Map<String,String> dateStamp;
    /**
     * Dates of the records read since the last change, used to refuse a second record for the same
     * day. It is emptied on each change and refilled as the reads return.
     */
    private ArrayList<String>existsDates;
    private ValueEventListener valueEventListener;
    private ValueEventListener percentageListener;
    /**
     * Counts of the record being edited. updateValue sets them and updateToDatabase reads them to
     * take the old values out of the running totals, so updateValue must run first on the same
     * instance.
     */
    private int oldTotal;
    private int oldAttended;
    /**
     * Set when the add dialog finds its date already used.
     */
    private boolean flag=false;

    //System Day array
    private String[] DAYS = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};

    @Override
    public void onCreate(Bundle savedInstanceState)                //OnCreate Method
    {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the reset item.
        setHasOptionsMenu(true);
        getActivity().setProgressBarIndeterminateVisibility(true);
        dataCardview = new ArrayList<>();
        dateStamp=new HashMap<>();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        uid = firebaseAuth.getCurrentUser().getUid();                //Getting current user from firebase auth.
        attendanceChildDbRef = firebaseDatabase.getReference(uid + "/attendance/");        //Child reference of Attendance
        existsDates=new ArrayList<>();

        // Fires on any change under the attendance node and rebuilds the whole card list, and the
        // dates it holds, from scratch.
        valueEventListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)                //When data is added Listener take it and update cardview.
            {
                // data is created in onCreateView, before this listener is added there.
                data.clear();                //Clear already present data
                existsDates.clear();
                // With no record left no read replaces the adapter, so the shown one is told.
                if(recyclerView.getAdapter()!=null)
                    recyclerView.getAdapter().notifyDataSetChanged();
                Log.d("DATASNAPSHOT",""+dataSnapshot);
                // Only each child's key is used from this snapshot; its fields come from a
                // separate single read below.
                for(final DataSnapshot dataSnapshotChild : dataSnapshot.getChildren())
                {
                    // Each record is read once. Each read appends a single card and replaces the
                    // adapter, so the list grows one card per callback.
                    addedAttendanceChildRef = firebaseDatabase.getReference(uid + "/attendance/" + dataSnapshotChild.getKey()+"/");        //get reference af all the attendance that were added.
                    addedAttendanceChildRef.addListenerForSingleValueEvent(new ValueEventListener()
                    {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                            CardviewItem cardviewItem = new CardviewItem();
                            cardviewItem.setCv_date("Date:" + dataSnapshot.child("date").getValue());
                            // The value is the record's node name under attendance, so a later
                            // edit or delete can reach the node from the card's date text.
                            dateStamp.put(""+ dataSnapshot.child("date").getValue(),dataSnapshotChild.getKey());
                            existsDates.add(""+ dataSnapshot.child("date").getValue());
                            cardviewItem.setCv_day((String) dataSnapshot.child("day").getValue());
                            cardviewItem.setCv_total("Total:" + dataSnapshot.child("total").getValue());
                            cardviewItem.setCv_attended("Attended:" + dataSnapshot.child("attended").getValue());
                            dataCardview.clear();  //Clear already held data
                            cardviewItem.setLayout_delete(R.id.layout_delete);
                            cardviewItem.setLayout_update(R.id.layout_update);
                            data.add(cardviewItem);

                            // getContext returns null once the fragment is detached. A read that
                            // returns after that adds its card to data but sets no adapter.
                            if(getContext()!=null)
                            {
                                CardviewAdapter adapter = new CardviewAdapter(getActivity(), data,dateStamp,valueEventListener,existsDates);        //Create custom CVadapter object

                                recyclerView.setAdapter(adapter);
                            }

                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {

                        }
                    });

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        };

    } //On Create ends

    //OnCreateView Method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.activity_attendance,container,false);
        percent = (TextView) rootView.findViewById(R.id.t_percentage);        //Bind percentage text View

        // Keeps the percentage text in step with the stored percentage. The returned listener is
        // kept so onDestroyView can remove it.
        percentageListener = new AttendancePercentage().getInitPerc(R.id.t_percentage,rootView);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.attedance_cv_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout the last card in data is drawn at the top, so the card from the
        // latest returned read appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        FloatingActionButton fab =(FloatingActionButton) rootView.findViewById(R.id.fab);                //Floating Action Button

        // Filled by the record listeners.
        data = new ArrayList<>();
        // Attached while the view lives. updateToDatabase removes and re-adds this same listener object.
        attendanceChildDbRef.addValueEventListener(valueEventListener);                         //Value event listener is added to the Attendance Child.
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                final View view= getLayoutInflater(savedInstanceState).inflate(R.layout.attendance_add_layout,null);
                final DatePicker datePicker = (DatePicker)view.findViewById(R.id.datepicker);
                ImageButton b = (ImageButton)view.findViewById(R.id.b_submit_data);
                ImageButton cancel =(ImageButton)view.findViewById(R.id.b_cancel);
                final EditText mTotal=(EditText)view.findViewById(R.id.et_total);
               mTotal.setTextColor(Color.WHITE);
                final EditText mAttended=(EditText)view.findViewById(R.id.et_attended);

                mAttended.setTextColor(Color.WHITE);
                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cleared on every press, so a date refused on an earlier try does not
                        // block the next one.
                        flag=false;

                        total=mTotal.getText().toString();
                        attended=mAttended.getText().toString();

                        // Checks run in order: empty total, empty attended, then total below
                        // attended. The first check that fails marks its field and the dialog
                        // stays open.
                        if(total.equals(""))
                            {
                                mTotal.setError("Field should not be empty");
                            }
                        else if(attended.equals(""))
                            {
                                mAttended.setError("Field should not be empty");
                            }
                        else
                            {
                                // For example, a total of 5 with 6 attended is refused, while
                                // equal counts are allowed.
                                if(Integer.parseInt(total)<Integer.parseInt(attended))
                                    mTotal.setError("Total lectures should not be less then Attended lectures");
                                else
                                    {

                                        int totalAtd=Integer.parseInt(total);
                                        int attendedAtd=Integer.parseInt(attended);
                                        int day = datePicker.getDayOfMonth();     //get day
                                        int month = datePicker.getMonth();         //get month
                                        int year = datePicker.getYear();           //get year
                                        // Picker months start at 0, so day 7 with month index 2
                                        // gives "7/3/" followed by the year, with no leading
                                        // zeros. The duplicate check compares this exact text.
                                        date = day+"/"+(month+1)+"/"+year;          // Save any date in this format
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(year,month,day);              // set date to calender
                                        int dayofweek = calendar.get(Calendar.DAY_OF_WEEK); //Get day from calender
                                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                                        // subtracting 1 indexes DAYS.
                                        dayName = DAYS[dayofweek-1];            // Get which day it is
                                        int x=0;
                                        // Linear scan of the dates read so far. The first match
                                        // shows a message and sets flag, which keeps the dialog
                                        // open.
                                        while(x<existsDates.size())
                                            {
                                                if((date.equals(existsDates.get(x))))
                                                {
                                                    Toast.makeText(getContext(),"Attendance for that day is already Exists",Toast.LENGTH_SHORT).show();
                                                    flag=true;
                                                    break;

                                                }

                                                x++;
                                            }
                                        if(!flag)
                                            {
                                                // The running totals are updated first, from a fresh
                                                // read of percentagecalc, and then the record is
                                                // written. Both are asynchronous and neither waits
                                                // for the other.
                                                new AttendancePercentage().calculatePercentage(totalAtd,attendedAtd,R.id.t_percentage,rootView);
                                                addToDatabase();
                                                // Closed only on a successful submit, so a refused
                                                // entry can still be corrected.
                                                alertDialog.cancel();
                                            }


                                    }

                           }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        alertDialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });


        return rootView;

    }

    private void addToDatabase()
    {
        // The save time, to the second, becomes the record key. With this fixed-width pattern the
        // keys sort as text in time order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        currentTimeStamp = dateFormat.format(new Date());
        databaseReference = firebaseDatabase.getReference(uid + "/attendance/" +currentTimeStamp );        //Get attendance reference
        // All four values are stored as strings. Counts are parsed back to numbers only where
        // totals are computed.
        Map<String,String> dateMap = new HashMap<>();
        dateMap.put("date",date);
        dateMap.put("day",dayName);
        dateMap.put("total",total);
        dateMap.put("attended",attended);

        // Passing the activity scopes both listeners to it, so they are dropped when it stops.
        databaseReference.setValue(dateMap).addOnSuccessListener(getActivity(), new OnSuccessListener<Void>()
        {
            @Override
            public void onSuccess(Void aVoid)
            {
                Toast.makeText(getContext(),"Record Added",Toast.LENGTH_SHORT).show();

            }
        }).addOnFailureListener(getActivity(), new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Opens the edit dialog for one card from its labelled texts: "Date:" plus d/M/yyyy, "Total:"
     * plus a count and "Attended:" plus a count. The prefixes are cut by length (5, 6 and 9
     * characters), so the card text must keep exactly these labels.
     */
    public void updateValue(final String date, String total, String attended, final Map<String, String> dateStampInside, final Context ctx, final ValueEventListener valueEventListener, final List<String> existsDates)
    {

        final String oldDate=date.substring(5) ;
        String totalValue = total.substring(6);
        String attendedValue = attended.substring(9);
        oldTotal=Integer.parseInt(totalValue);
        oldAttended=Integer.parseInt(attendedValue);
        // Splitting "Date:12/3/" plus the year on "/" leaves "Date:12" first, so the day needs the
        // same 5-character cut.
        String[] dateParts = date.split("/");
        int day  = Integer.parseInt(dateParts[0].substring(5));
        int month = Integer.parseInt(dateParts[1]);
        int year = Integer.parseInt(dateParts[2]);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater layoutInflater=LayoutInflater.from(ctx);
        final View view= layoutInflater.inflate(R.layout.attendance_add_layout,null);
        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.datepicker);
        // Stored months start at 1 and the picker's start at 0, hence month-1.
        datePicker.init(year,month-1,day,null);
        ImageButton b = (ImageButton)view.findViewById(R.id.b_submit_data);
         ImageButton cancel =(ImageButton)view.findViewById(R.id.b_cancel);
        final EditText mTotal=(EditText)view.findViewById(R.id.et_total);
        mTotal.setTextColor(Color.WHITE);
        mTotal.setText(totalValue);
        final EditText mAttended=(EditText)view.findViewById(R.id.et_attended);
        mAttended.setTextColor(Color.WHITE);
        mAttended.setText(attendedValue);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is looked up with the date the dialog opened with, so moving the record
                // to a new date still writes the same node.
                String getTimeStamp = dateStampInside.get(date.substring(5));
                String total=mTotal.getText().toString();
                String attended=mAttended.getText().toString();
                if(total.equals(""))
                {
                    mTotal.setError("Field should not be empty");
                }
                else if(attended.equals(""))
                {
                    mAttended.setError("Field should not be empty");
                }
                else

                {
                    if(Integer.parseInt(total)<Integer.parseInt(attended))
                        mTotal.setError("Total should be greater or equals to attended");
                    else
                        {
                            int day = datePicker.getDayOfMonth();     //get day
                            int month = datePicker.getMonth();         //get month
                            int year = datePicker.getYear();           //get year
                            String date = day+"/"+(month+1)+"/"+year;          // Save any date in this format
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year,month,day);              // set date to calender
                            int dayofweek = calendar.get(Calendar.DAY_OF_WEEK); //Get day from calender
                            String dayName = DAYS[dayofweek-1];            // Get which day it is
                            // Local flag, separate from the field that the add dialog uses.
                            boolean flag = false;
                            int x=0;
                            // Keeping the record's own date passes, while any other date already
                            // held by a record is refused. With no dates loaded the loop does not
                            // run and every date passes.
                            while(x<existsDates.size()) {

                                if(date.equals(oldDate))
                                    flag=false;

                                else if ((date.equals(existsDates.get(x)))) {
                                    Toast.makeText(ctx,"Attendance for that day is already Exists",Toast.LENGTH_SHORT).show();
                                    flag=true;
                                    break;
                                }
                                x++;
                            }
                            if(!flag) {


                                // Hands on the listener it was given, so updateToDatabase detaches
                                // and re-attaches that same object.
                                updateToDatabase(getTimeStamp, total, attended, date, dayName, valueEventListener);
                                alertDialog.cancel();
                            }

                        }
                }


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        alertDialog.show();


    }

    /**
     * Deletes the record behind a card. It cuts the labels as updateValue does, finds the key in
     * the date map, takes the record's counts out of the running totals and removes the node. For
     * example, with totals of 40 and 30, deleting a record of 4 and 3 leaves 36 and 27, which is
     * 75.0 percent.
     */
    public void deleteValueFromDatabase(Context ctx, Map<String, String> dateStampInside, String date, String total, String attended, List<String> existsDates)
    {

        String dateValue =date.substring(5);
        String totalValue = total.substring(6);
        String attendedValue = attended.substring(9);
        String timeStamp = dateStampInside.get(dateValue);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        uid = firebaseAuth.getCurrentUser().getUid();                //Getting current user from firebase auth.
        updateReference = firebaseDatabase.getReference(uid + "/attendance/" + timeStamp+"/");        //Get attendance reference
        AttendancePercentage attendancePercentage=new AttendancePercentage();
        // Passing zero as the new counts turns updatePercentage into a plain subtraction.
        attendancePercentage.updatePercentage(Integer.parseInt(totalValue),Integer.parseInt(attendedValue),0,0);
        int i = 0;
        // Removes only the first match, so the date can be used again at once, before the node
        // listener rebuilds the list.
        while (i < existsDates.size()) {
            if (existsDates.get(i).equals(dateValue)) {
                existsDates.remove(i);
                break;
            }
            i++;
        }
        updateReference.removeValue();



    }

    /**
     * Writes the edited fields to the record with the given key. It also shifts the running totals
     * by the difference between oldTotal and oldAttended and the new counts.
     */
    void updateToDatabase(String timeStamp, String total, String attended, String date, String dayName, ValueEventListener valueEventListener)
    {
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        uid = firebaseAuth.getCurrentUser().getUid();                //Getting current user from firebase auth.
        updateReference = firebaseDatabase.getReference(uid + "/attendance/" + timeStamp);        //Get attendance reference

        AttendancePercentage attendancePercentage=new AttendancePercentage();
        // For example, with totals of 40 and 30, editing a record from 4 and 3 to 4 and 4 gives 40
        // and 31.
        attendancePercentage.updatePercentage(oldTotal,oldAttended,Integer.parseInt(total),Integer.parseInt(attended));
        // The listener is detached around the four separate writes and attached again afterwards,
        // so the cards are rebuilt on re-attach instead of once per write.
        attendanceChildDbRef.removeEventListener(valueEventListener);
        updateReference.child("attended").setValue(attended);
        updateReference.child("total").setValue(total);
        updateReference.child("date").setValue(date);
        updateReference.child("day").setValue(dayName);
        attendanceChildDbRef.addValueEventListener(valueEventListener);

    }

    @Override
    public void onStart() {
       super.onStart();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners go with the view; otherwise the node listener would keep setting adapters
        // on a view no longer shown.
        attendanceChildDbRef.removeEventListener(valueEventListener);
        // A new reference to the same path that getInitPerc listened on, which is enough for the
        // removal to match.
        firebaseDatabase.getReference(uid+"/percentagecalc/percentage/").removeEventListener(percentageListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.attendance_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.attedance_menu_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Alert");
                builder.setMessage("Are you sure you want to clear your Attendance data?");
                final AlertDialog alertDialog = builder.create();
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back to what SignupActivity seeds for a new user.
                        Map<String,Object> percentageMap = new HashMap<>();
                        percentageMap.put("total",0);
                        percentageMap.put("attended",0);
                        percentageMap.put("percentage","0.0");
                        // Cleared at once, so dates become free again without waiting for the node
                        // listener.
                        existsDates.clear();
                        // Removing the whole attendance node fires the node listener with no
                        // children, which empties the card list.
                        attendanceChildDbRef.removeValue();
                        // Storing "0.0" as the percentage makes the percentage listener show "No
                        // Data Available".
                        firebaseDatabase.getReference(uid+"/percentagecalc/").setValue(percentageMap);
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
                break;
        }
        // Returns true for every item, including items not handled here.
        return true;
    }

}
