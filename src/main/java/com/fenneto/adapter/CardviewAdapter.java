/*
 * Shows attendance records as RecyclerView cards, one per item of the supplied list, and fills
 * each card's date, day, total and attended text. Each holder gets its update and delete handlers
 * once, when it is created. On click, a handler checks connectivity, reads the values currently
 * shown on that card, and passes them to a new AttendanceFragment instance along with the shared
 * dateStamp map, listener and existsDate list. With no connection, or when the connectivity check
 * fails or is interrupted, a short toast is shown instead of a database call.
 */
package com.fenneto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneto.AttendanceFragment;
import com.fenneto.CheckInternet;
import com.fenneto.R;
import com.fenneto.login.ShowProgressBar;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CardviewAdapter extends RecyclerView.Adapter<CardviewAdapter.MyViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data is set. The constructor
     * swaps in the caller's own list object, so later changes to that list show up once the
     * adapter is notified.
     */
    List<CardviewItem> data = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    View view;
    /**
     * The adapter never reads these three itself. They go unchanged to AttendanceFragment's update
     * and delete methods from the holder's click handlers.
     */
    Map<String, String> dateStamp;
    ValueEventListener valueEventListener;
    List<String> existsDate;

    public CardviewAdapter(Context context, List<CardviewItem> data, Map<String, String> dateStamp, ValueEventListener valueEventListener, List<String> existsDate) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.dateStamp = dateStamp;
        this.valueEventListener = valueEventListener;
        this.existsDate = existsDate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
        // parent is still passed so that the layout's root parameters are resolved.
        view = inflater.inflate(R.layout.fragment_attendance, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so data must not shrink without notifying
        // the adapter.
        CardviewItem currentObject = data.get(position);
        holder.mDate.setText(currentObject.getCv_date());
        holder.mDay.setText(currentObject.getCv_day());
        holder.mTotal.setText(currentObject.getCv_total());
        holder.mAttended.setText(currentObject.getCv_attended());

        LinearLayout mUpdate = holder.mUpdate.findViewById(currentObject.getLayout_update());

        LinearLayout mDelete = holder.mDelete.findViewById(currentObject.getLayout_delete());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView t = view.findViewById(R.id.cv_date);
            String date = t.getText().toString();
            Log.e("DATE", date);
        }
    }

    /**
     * Caches the card's views and installs the click handlers for the holder's whole lifetime,
     * across every row it is later bound to.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mDate;
        TextView mDay;
        TextView mTotal;
        TextView mAttended;
        LinearLayout mUpdate, mDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDate = itemView.findViewById(R.id.cv_date);
            mDay = itemView.findViewById(R.id.cv_day);
            mTotal = itemView.findViewById(R.id.cv_total);
            mAttended = itemView.findViewById(R.id.cv_attended);
            mDelete = itemView.findViewById(R.id.layout_delete);
            mUpdate = itemView.findViewById(R.id.layout_update);

            // Registered once per holder rather than on each bind. The values are read from the
            // card's text views at click time, so a recycled holder acts on the row it currently
            // shows.
            mUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CheckInternet checkInternet = new CheckInternet(context);
                        boolean isConnected = checkInternet.getResult();
                        if (isConnected) {
                            // These are the display strings. For example, a card showing total
                            // "10" and attended "8" sends "10" and "8" as text, not numbers.
                            String date = ((TextView) itemView.findViewById(R.id.cv_date)).getText().toString();
                            String total = ((TextView) itemView.findViewById(R.id.cv_total)).getText().toString();
                            String attended = ((TextView) itemView.findViewById(R.id.cv_attended)).getText().toString();
                            // A fresh fragment is created only to call its method; it is not added
                            // to any screen here.
                            AttendanceFragment attendanceFragment = new AttendanceFragment();
                            attendanceFragment.updateValue(date, total, attended, dateStamp, context, valueEventListener, existsDate);
                        } else {
                            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    } catch (ExecutionException | InterruptedException e) {
                        // For both update and delete, a failed or interrupted connectivity check
                        // ends here, so no database call is made.
                        Toast.makeText(context, "Error While connectiong to the server", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress indicator is shown before the connectivity check. It is closed
                    // at the end of the handler, after the delete call, the offline toast or the
                    // caught exception.
                    ShowProgressBar showProgressBar = new ShowProgressBar(context);
                    showProgressBar.showLoading("Please Wait");
                    try {
                        CheckInternet checkInternet = new CheckInternet(context);
                        boolean isConnected = checkInternet.getResult();
                        if (isConnected) {
                            String date = ((TextView) itemView.findViewById(R.id.cv_date)).getText().toString();
                            String total = ((TextView) itemView.findViewById(R.id.cv_total)).getText().toString();
                            String attended = ((TextView) itemView.findViewById(R.id.cv_attended)).getText().toString();
                            AttendanceFragment attendanceFragment = new AttendanceFragment();
                            attendanceFragment.deleteValueFromDatabase(context, dateStamp, date, total, attended, existsDate);
                        } else {
                            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        Toast.makeText(context, "Error While connectiong to the server", Toast.LENGTH_SHORT).show();
                    }
                    showProgressBar.stopLoading();
                }
            });
        }
    }


}
