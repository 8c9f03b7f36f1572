/*
 * Shows the stored events in a RecyclerView and lets the user add, edit and delete them, each
 * event being a database row plus an alarm broadcast to MyReceiver. Adding runs through a chain of
 * dialogs: the floating button opens a date picker, its listener opens a time picker, and that
 * listener shows the title and message form, whose OK button saves the row and sets the alarm. The
 * picker listeners write the date, time, dayName and pass* fields, and the OK handlers read them,
 * so the pickers must finish before OK is pressed. The static data list is shared by every
 * instance and by retriveData.
 */
package com.fenneto;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenneto.adapter.EventViewAdapter;
import com.fenneto.adapter.EventViewItem;
import com.fenneto.localdatabase.EventDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventsFragment extends Fragment {
    public RecyclerView recyclerView;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: SUNDAY is 1 in Calendar, so it maps to index 0.
     */
    private String[] DAYS={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    /**
     * Held as "d/m/yyyy" with a one-based month and no padding; while it is empty, the OK handlers
     * refuse to save.
     */
    private String date="";
    /**
     * Set by the date and time listeners; passMonth stays zero-based as Calendar expects, because
     * it goes straight into setAlarm.
     */
    private int passHour,passMinute,passYear,passDay,passMonth;
    private TimePickerDialog timePickerDialog;
    /**
     * time is "HH:mm", 24-hour and zero-padded; dayName is taken from DAYS.
     */
    private String time="",dayName;
    private boolean isUpdate=false;
    /**
     * Kept in a field so onDateSet can reopen the same picker after a past date is chosen.
     */
    DatePickerDialog datePickerDialog=null;
    /**
     * Static, so every instance and the static retriveData share one list: retriveData clears and
     * refills it, and the add path appends to it.
     */
    private static List<EventViewItem> data=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View rootView=inflater.inflate(R.layout.activity_event,container,false);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.event_rv);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this.getActivity());
        // With reverse layout, position 0 is drawn at the bottom, so the most recently appended
        // event shows at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Loads the stored events before the button can add new ones.
        retriveData(getContext(),recyclerView);
        // This Calendar is read only when the button is clicked, so "today" for the past-date
        // check is the moment this view was created, not the moment of the click.
        final Calendar calendar= Calendar.getInstance();
        FloatingActionButton fab=(FloatingActionButton) rootView.findViewById(R.id.fabEvent);
        // Each click builds fresh dialogs: the date picker is shown first, onDateSet opens the
        // time picker, onTimeSet shows this form, and OK saves the event.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                LayoutInflater layoutInflater=getLayoutInflater(savedInstanceState);
                final int currentYear=calendar.get(Calendar.YEAR);
                final int currentMonth=calendar.get(Calendar.MONTH);
                final int currentDay=calendar.get(Calendar.DAY_OF_MONTH);
                final int currentHour=calendar.get(Calendar.HOUR_OF_DAY);
                final int currentMinute=calendar.get(Calendar.MINUTE);
                View view= layoutInflater.inflate(R.layout.addevent,null);
                final EditText mTitle=(EditText)view.findViewById(R.id.e_title);
                final EditText mMsg=(EditText)view.findViewById(R.id.e_message);
                // The builder is only shown from onTimeSet, so a new form dialog appears after
                // each time pick.
                builder.setView(view);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // date and time are fields, so they may still hold values from an earlier
                        // pick; only emptiness is checked here.
                        if(date.equals("") || time.equals("")){
                            Toast.makeText(getContext(),"Please select proper date and Time",Toast.LENGTH_SHORT).show();
                        }else {
                            String Title=mTitle.getText().toString();
                            String msg=mMsg.getText().toString();

                            EventDatabase eventDatabase=new EventDatabase(getContext());
                            Cursor crid=eventDatabase.retriveID(eventDatabase);
                            // The last row of the id cursor is taken as the highest id in use.
                            crid.moveToLast();
                            // falls back to "0" when there are no stored events yet
                            String id="0";
                            try {
                                id = crid.getString(0);
                            }catch (Exception e){

                            }
                            crid.close();
                            // The new id is one more than the last stored id, so a last id of "7"
                            // gives 8 and an empty table gives 1.
                            int uniqueId=Integer.parseInt(id);
                            uniqueId++;
                            // The row is stored before the list and the alarm are updated, so the
                            // list and the alarm use the id that is now in the database.
                            eventDatabase.insertData(eventDatabase,String.valueOf(uniqueId),Title,msg,date,time,dayName,"TRUE");
                            eventDatabase.close();
                            EventViewItem eventViewItem=new EventViewItem();
                            eventViewItem.setEvent_date("DATE:"+date);
                            eventViewItem.setEvent_day("DAY:"+dayName);
                            eventViewItem.setEvent_time("TIME:"+time);
                            eventViewItem.setEvent_title("TITLE:"+Title);
                            eventViewItem.setEvent_msg("MESSAGE:"+msg);
                            eventViewItem.setLayout_delte(R.id.event_delete);
                            eventViewItem.setLayout_update(R.id.event_update);
                            data.add(eventViewItem);
                            // getContext() is null once the fragment is detached, and then the
                            // adapter is not rebuilt.
                            if(getContext()!=null) {
                                EventViewAdapter eventViewAdapter=new EventViewAdapter(getContext(),data,recyclerView);
                                recyclerView.setAdapter(eventViewAdapter);
                            }
                            // The database id is also the PendingIntent request code, which lets
                            // cancelAlarm find this alarm later from the id alone.
                            setAlarm(uniqueId,Title,msg,passYear,passMonth,passDay,passHour,passMinute);
                        }

                    }
                });
                TimePickerDialog.OnTimeSetListener onTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // hourOfDay is always 0 to 23, so the stored time is 24-hour whatever the
                        // picker shows.
                        view.setIs24HourView(true);
                        passHour=hourOfDay;
                        passMinute=minute;
                        String hourValue,minuteValue;
                        // Pads to two digits, so 9:05 becomes "09:05", keeping the "HH:mm" shape
                        // that updateToDb later splits on ':'.
                        if(passHour<10) {
                            hourValue="0"+String.valueOf(passHour);
                        }else{
                            hourValue=String.valueOf(passHour);
                        }
                        if(passMinute<10) {
                            minuteValue="0"+String.valueOf(passMinute);
                        }else{
                            minuteValue=String.valueOf(passMinute);
                        }
                        time=hourValue+":"+minuteValue;
                        // Shows the form only after both date and time are set.
                        builder.show();

                    }
                };

                DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Log.d("SELECTED",year+" "+monthOfYear+" "+dayOfMonth);
                        Log.d("CURRENT",currentYear+" "+currentMonth+" "+currentDay);
                        // build yyyyMMdd strings, with one-based months, so the two dates can be compared
                        String currentDate=""+currentYear+(currentMonth+1)+currentDay;
                        if(currentMonth+1<10){
                             currentDate=currentYear+"0"+(currentMonth+1)+currentDay;
                        }
                        if(currentDay<10){
                             // When the day is below 10, the string is rebuilt so that month and
                             // day are both padded: month index 3 and day 7 give year + "04" +
                             // "07".
                             currentDate=(currentMonth+1<10 ? currentYear+"0"+(currentMonth+1) : ""+currentYear+(currentMonth+1))+"0"+currentDay;
                        }
                        // Built the same way as currentDate: month index 10 and day 3 give year +
                        // "11" + "03".
                        String selectedDate=""+year+(monthOfYear+1)+dayOfMonth;
                        if(monthOfYear+1<10){
                            selectedDate=year+"0"+(monthOfYear+1)+dayOfMonth;
                        }
                        if(dayOfMonth<10){
                            selectedDate=(monthOfYear+1<10 ? year+"0"+(monthOfYear+1) : ""+year+(monthOfYear+1))+"0"+dayOfMonth;
                        }

                        Date current=null;
                        Date select=null;
                        // Both strings parse to midnight, so the comparison below is by day only.
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd");
                        try {
                               current = simpleDateFormat.parse(currentDate);
                               select = simpleDateFormat.parse(selectedDate);

                        } catch (ParseException e) {
                               e.printStackTrace();
                        }
                        if (current!=null && select!=null){
                          // Today itself passes, because only a date strictly before today is
                          // rejected.
                          if(!select.before(current)){

                              passYear=year;
                              passMonth=monthOfYear;
                              Log.d("PASSMONTH",""+passMonth);
                              passDay=dayOfMonth;
                              Calendar calendar=Calendar.getInstance();
                              // Used only to read the weekday of the chosen date.
                              calendar.set(passYear,passMonth,passDay);
                              int dayofweek=calendar.get(Calendar.DAY_OF_WEEK);
                              int month=passMonth+1;
                              // Month index 10 and day 3 give "3/11/" + year; there is no zero
                              // padding, unlike the time string.
                              date=passDay+"/"+month+"/"+passYear;
                              dayName=DAYS[dayofweek-1];
                              // The time picker comes next, and its listener then shows the form.
                              timePickerDialog.show();
                          }
                          else{
                              Toast.makeText(getContext(),"This date is already passed",Toast.LENGTH_SHORT).show();
                              // Reopens the date picker so the user can choose again without
                              // restarting the flow.
                              datePickerDialog.show();
                          }
                        }
                        else{
                            // Reached only when either string fails to parse as yyyyMMdd.
                            Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                        }

                    }
                };
                // The false argument gives a 12-hour display, and it starts at the current hour
                // and minute.
                timePickerDialog=new TimePickerDialog(getContext(),onTimeSetListener,currentHour,currentMinute,false);
                // The picker starts at today's date, using the zero-based month that
                // DatePickerDialog expects.
                datePickerDialog=new DatePickerDialog(getContext(),onDateSetListener,currentYear,currentMonth,currentDay);
                datePickerDialog.show();

            }
        });


        return rootView;
    }

    /**
     * This is static so it can be called without a fragment instance. Columns come as id,
     * title, message, date, time, day. The "DATE:", "TIME:", "TITLE:" and "MESSAGE:" prefixes must
     * stay in step with the substring offsets 5, 5, 6 and 8 used when deleting and updating.
     */
    public static void retriveData(Context ctx, RecyclerView recyclerView){
        recyclerView.removeAllViews();
        // Cleared first, so calling this again does not add the rows twice.
        data.clear();
        EventDatabase eventDatabase=new EventDatabase(ctx);
        Cursor cr=eventDatabase.retriveData(eventDatabase);
        // On an empty table nothing is added and no adapter is set, so the view keeps whatever
        // adapter it already has.
        if(cr.getCount()!=0){
            cr.moveToFirst();
            do{
                String title=cr.getString(1);
                String msga= cr.getString(2);
                String date=cr.getString(3);
                final String time= cr.getString(4);
                final String day=cr.getString(5);
                final EventViewItem eventViewItem=new EventViewItem();
                eventViewItem.setEvent_date("DATE:"+date);
                eventViewItem.setEvent_day("DAY:"+day);
                eventViewItem.setEvent_time("TIME:"+time);
                eventViewItem.setEvent_title("TITLE:"+title);
                eventViewItem.setEvent_msg("MESSAGE:"+msga);
                eventViewItem.setLayout_delte(R.id.event_delete);
                eventViewItem.setLayout_update(R.id.event_update);
                data.add(eventViewItem);
                if(ctx!=null) {
                    // A new adapter is set on every row; the one left after the last row covers
                    // the whole list.
                    EventViewAdapter eventViewAdapter = new EventViewAdapter(ctx, data,recyclerView);
                    recyclerView.setAdapter(eventViewAdapter);
                }
            }while (cr.moveToNext());
        }
        cr.close();

    }
    /**
     * Used by the update path, which may run with a Context other than this fragment's; the body
     * matches the overload below.
     */
    void setAlarm(Context ctx,int id,String title,String msg,int year,int month,int day,int hour,int minute){
        // Starts from now and overwrites the fields; seconds are zeroed, so the alarm lands at the
        // start of the chosen minute.
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,0);
        Intent myIntent=new Intent(ctx,MyReceiver.class);
        Bundle b=new Bundle();
        b.putInt("id",id);
        b.putString("title",title);
        b.putString("msg",msg);
        myIntent.putExtras(b);
        // The request code is the event id and the flags are 0; the extras carry id, title and
        // message to MyReceiver.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(ctx,id,myIntent,0);
        AlarmManager alarmManager=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP measures time in wall-clock milliseconds and wakes the device when the alarm
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);



    }
    /**
     * Relies on getContext(), so it only works while the fragment is attached.
     */
    void setAlarm(int id,String title,String msg,int year,int month,int day,int hour,int minute){
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        calendar.set(Calendar.SECOND,0);
        Intent myIntent=new Intent(getContext(),MyReceiver.class);
        Bundle b=new Bundle();
        b.putInt("id",id);
        b.putString("title",title);
        b.putString("msg",msg);
        myIntent.putExtras(b);
        PendingIntent pendingIntent=PendingIntent.getBroadcast(getContext(),id,myIntent,0);
        AlarmManager alarmManager=(AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);



    }

    /**
     * Takes the strings as shown in the list, prefixes included. The row is found by date and
     * time, and the id that deleteData returns is used to cancel its alarm.
     */
    public void deleteDataFromDb(Context ctx,String date,String time,String title,String msg){
        EventDatabase eventDatabase=new EventDatabase(ctx);
        // strip the "DATE:", "TIME:", "TITLE:" and "MESSAGE:" display prefixes
        date=date.substring(5);
        time=time.substring(5);
        title=title.substring(6);
        msg=msg.substring(8);
        String id=eventDatabase.deleteData(eventDatabase,date,time);
        cancelAlarm(id,ctx,title,msg);
        Toast.makeText(ctx,"DELETED",Toast.LENGTH_SHORT).show();
    }
    /**
     * A PendingIntent matches when its component and request code are the same; extras don't count
     * toward Intent equality, so this refers to the alarm that setAlarm set for this id.
     * Integer.parseInt throws if the id is not numeric.
     */
    private void cancelAlarm(String id,Context ctx,String title,String msg) {
        Intent myIntent = new Intent(ctx, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,Integer.parseInt(id), myIntent ,0);
        Bundle b=new Bundle();
        b.putInt("id",Integer.parseInt(id));
        b.putString("title",title);
        b.putString("msg",msg);
        myIntent.putExtras(b);
        // Cancels both the PendingIntent and the AlarmManager entry that used it.
        pendingIntent.cancel();
        AlarmManager alarmManager=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Opens the form filled with the old title and message, plus time and date pickers. On OK, the
     * row found by the old date and time is updated, the old alarm is replaced, and the list is
     * reloaded.
     */
    public void updateToDb(final Context ctx, final String dateValue, final String timeValue, String title, String msg, final RecyclerView recyclerView){
        // The old title and message are kept, stripped of their prefixes, so the old alarm can be
        // cancelled after the fields are edited.
        final String oldTitle=title.substring(6);
        final String oldMsg=msg.substring(8);
        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
        LayoutInflater layoutInflater=LayoutInflater.from(ctx);
        View view= layoutInflater.inflate(R.layout.addevent,null);
        final EditText mTitle=(EditText)view.findViewById(R.id.e_title);
        mTitle.setText(title.substring(6));
        final EditText mMsg=(EditText)view.findViewById(R.id.e_message);
        mMsg.setText(msg.substring(8));
        builder.setView(view);
        final AlertDialog alertDialog=builder.create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The fields checked here are the ones set by this method's picker listeners.
                if(date.equals("") || time.equals("")){
                    Toast.makeText(ctx,"Please select proper date and Time",Toast.LENGTH_SHORT).show();
                }
                else {
                    String Title = mTitle.getText().toString();
                    String msg = mMsg.getText().toString();
                    EventDatabase eventDatabase = new EventDatabase(ctx);
                    // The row is looked up by the old date and time with "DATE:" and "TIME:"
                    // removed.
                    String uniqueId = eventDatabase.retrieId(eventDatabase, dateValue.substring(5), timeValue.substring(5));
                    eventDatabase.updateData(eventDatabase, uniqueId,timeValue ,dateValue,date, time, Title, msg, dayName);
                    // The old alarm is cancelled before the new one is set under the same id, so
                    // only the new time remains.
                    cancelAlarm(uniqueId, ctx, oldTitle, oldMsg);

                    setAlarm(ctx, Integer.parseInt(uniqueId), Title, msg, passYear, passMonth, passDay, passHour, passMinute);
                    // Reloads the shared list from the database so the edited row shows.
                    retriveData(ctx, recyclerView);
                }
            }
        });
        TimePickerDialog.OnTimeSetListener onTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                view.setIs24HourView(true);
                passHour=hourOfDay;
                passMinute=minute;
                String hourValue,minuteValue;
                if(passHour<10) {
                    hourValue="0"+String.valueOf(passHour);
                }else{
                    hourValue=String.valueOf(passHour);
                }
                if(passMinute<10) {
                    minuteValue="0"+String.valueOf(passMinute);
                }else{
                    minuteValue=String.valueOf(passMinute);
                }
                // Unlike the add path, no dialog is shown here; the form is already open behind
                // the pickers.
                time=hourValue+":"+minuteValue;

            }
        };

        DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                passYear=year;
                passMonth=monthOfYear;
                passDay=dayOfMonth;
                Calendar calendar=Calendar.getInstance();
                calendar.set(passYear,passMonth,passDay);
                int dayofweek=calendar.get(Calendar.DAY_OF_WEEK);
                // Unlike the add path, the date is not compared with today here.
                date=passDay+"/"+(passMonth+1)+"/"+passYear;
                dayName=DAYS[dayofweek-1];
            }
        };

        // dateValue looks like "DATE:d/m/yyyy", timeValue like "TIME:hh:mm"
        String[] dateData=dateValue.split("/");
        // "TIME:09:05" splits into "TIME", "09" and "05", so the hour is index 1 and the minute is
        // index 2.
        String[] timeData=timeValue.split(":");
        int yearValue=Integer.parseInt(dateData[2]);
        Log.d("year",""+yearValue);
        int monthValue=Integer.parseInt(dateData[1]);
        Log.d("month",""+monthValue);
        // The first piece is "DATE:3" for "DATE:3/11/yyyy", so substring(5) leaves "3".
        int dayValue=Integer.parseInt(dateData[0].substring(5));
        Log.d("day",""+dayValue);
        int hourValue=Integer.parseInt(timeData[1]);
        int minuteValue=Integer.parseInt(timeData[2]);
        alertDialog.show();
        timePickerDialog=new TimePickerDialog(ctx,onTimeSetListener,hourValue,minuteValue,false);
        // The stored month is one-based, so it is reduced by one for the picker.
        DatePickerDialog datePickerDialog1=new DatePickerDialog(ctx,onDateSetListener,yearValue,monthValue-1,dayValue);
        timePickerDialog.show();
        // Shown after the form and the time picker, so the date picker is the dialog opened last.
        datePickerDialog1.show();
    }
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }
}
