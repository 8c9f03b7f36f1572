/*
 * Shows events as RecyclerView cards with date, day, time, title and message. Every bind attaches
 * fresh delete and update handlers that capture that item's values. Delete asks a new
 * EventsFragment to remove the matching record, then drops the item from the shared list and
 * redraws. Update passes the same values, plus the RecyclerView, to EventsFragment.updateToDb.
 */
package com.fenneto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneto.EventsFragment;
import com.fenneto.R;

import java.util.List;

public class EventViewAdapter extends RecyclerView.Adapter<EventViewAdapter.MyViewHolder> {
    List<EventViewItem> data;
    Context context;
    LayoutInflater inflater;
    View view;
    /**
     * Not used for display here; it is only handed to updateToDb.
     */
    RecyclerView recyclerView;

    public EventViewAdapter(Context context, List<EventViewItem> data, RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.recyclerView = recyclerView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = inflater.inflate(R.layout.cardview_event, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final EventViewItem eventViewItem = data.get(position);
        // Final copies, so the click handlers below send the values of the item bound at this
        // time.
        final String date = eventViewItem.getEvent_date();
        final String time = eventViewItem.getEvent_time();
        final String day = eventViewItem.getEvent_day();
        final String title = eventViewItem.getEvent_title();
        final String msg = eventViewItem.getEvent_msg();
        holder.mDate.setText(eventViewItem.getEvent_date());
        holder.mDay.setText(eventViewItem.getEvent_day());
        holder.mTime.setText(eventViewItem.getEvent_time());
        holder.mTitle.setText(eventViewItem.getEvent_title());
        holder.mMessage.setText(eventViewItem.getEvent_msg());
        // findViewById checks the container itself and then its children. The item's ID must
        // therefore name the container or a view inside it for a listener to be set.
        LinearLayout updateItem = holder.mUpdate.findViewById(eventViewItem.getLayout_update());
        LinearLayout deleteItem = holder.mDelete.findViewById(eventViewItem.getLayout_delte());
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsFragment eventsFragment = new EventsFragment();
                // The database delete is requested first, and the local row is removed right after
                // without waiting for the database.
                eventsFragment.deleteDataFromDb(context, date, time, title, msg);
                data.remove(position);
                // A full refresh rebinds every card, which also gives each remaining handler its
                // new position. For example, with three events, deleting index 0 turns the old
                // index 2 into 1, and only a rebind updates the captured value.
                notifyDataSetChanged();
            }
        });

        updateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsFragment eventsFragment = new EventsFragment();
                eventsFragment.updateToDb(context, date, time, title, msg, recyclerView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mDate;
        TextView mDay;
        TextView mTime;
        TextView mTitle;
        TextView mMessage;
        LinearLayout mDelete;
        LinearLayout mUpdate;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDate = itemView.findViewById(R.id.event_date);
            mDay = itemView.findViewById(R.id.event_day);
            mTime = itemView.findViewById(R.id.event_time);
            mTitle = itemView.findViewById(R.id.event_title);
            mMessage = itemView.findViewById(R.id.event_msg);
            mDelete = itemView.findViewById(R.id.event_delete);
            mUpdate = itemView.findViewById(R.id.event_update);
        }
    }
}
