/*
 * Shows one card per exam, listing that exam's marks per subject under its title. Each bind clears
 * the card's marks area and starts a one-time read of the signed-in user's examstats entry for
 * that title. When the result arrives, it builds one row of subject, obtained and total per child
 * and collects the same strings into lists owned by that bind. The update and delete controls
 * share one click handler: when online, it sends the card's title to a new MarksFragment, and for
 * an update also the collected lists and the fragment's listener. The marks container's tag ties
 * each card to its latest read, so late results from earlier binds are ignored.
 */
package com.fenneto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneto.CheckInternet;
import com.fenneto.MarksFragment;
import com.fenneto.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MarksCardViewAdapter extends RecyclerView.Adapter<MarksCardViewAdapter.MyViewHolder> {
    /**
     * Empty until the constructor assigns the caller's list, so getItemCount returns 0 rather than
     * failing before data is set.
     */
    List<MarksChildviewItem> data = Collections.emptyList();
    /**
     * Only logged. Each bind gathers its own card's subject, obtained and total values for the
     * card's update control.
     */
    List<String> subjectList = new ArrayList<>();
    List<String> totalList = new ArrayList<>();
    List<String> obtainedList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    View view;
    private String examname;
    /**
     * Resolved once, at construction. getCurrentUser() must return a signed-in user at that point,
     * because getUid is called on its result directly.
     */
    FirebaseAuth firebaseAuth;
    FirebaseDatabase firebaseDatabase;
    /**
     * Reassigned on every bind. Each read is registered right after the assignment, so the next
     * bind's overwrite does not affect a read already started.
     */
    DatabaseReference databaseReference;
    ValueEventListener valueEventListener;
    String uid;

    public MarksCardViewAdapter(Context context, List<MarksChildviewItem> data, String examname, ValueEventListener valueEventListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.examname = examname;
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        uid = firebaseAuth.getCurrentUser().getUid();
        // MarksFragment's exam list listener, handed on to updateMarksToDatabase.
        this.valueEventListener = valueEventListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        view = inflater.inflate(R.layout.activity_marks, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MarksChildviewItem currentobject = data.get(position);
        String title = currentobject.getTitle();

        holder.mTitle.setText(title);

        // Each lookup searches the holder's container and its children for the item's ID, so the
        // item IDs must match views in the inflated card.
        LinearLayout mData = holder.mData.findViewById(currentobject.getLayoutID());

        LinearLayout mDelete = holder.mDelete.findViewById(currentobject.getDeleteID());

        LinearLayout mUpdate = holder.mUpdate.findViewById(currentobject.getUpdateID());
        // New lists are made on each bind and shared by the loader and the click handler, so a
        // click sends only this card's rows. They fill asynchronously, so a click before the read
        // arrives sends empty lists and a count of 0.
        final List<String> cardSubjects = new ArrayList<>();
        final List<String> cardObtained = new ArrayList<>();
        final List<String> cardTotals = new ArrayList<>();
        Log.e("SCROLL", "ONBIND");
        // A recycled holder still carries the rows of its previous exam. Clearing them before
        // loading, and dropping a read still pending from an earlier bind, keeps exams from
        // mixing, since the new rows arrive later, asynchronously.
        mData.removeAllViews();
        addDetailsInsideView(mData, title, cardSubjects, cardObtained, cardTotals);

        // One handler serves both controls and decides by which view was clicked.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CheckInternet checkInternet = new CheckInternet(context);
                    boolean isConnected = checkInternet.getResult();
                    if (isConnected) {
                        MarksFragment marksFragment = new MarksFragment();
                        // Compares by identity with the holder's update container. A click
                        // delivered to that exact view updates, and any other view deletes.
                        if (v == holder.mUpdate)
                            marksFragment.updateMarksToDatabase(context, holder.mTitle.getText().toString(), cardSubjects.size(), cardSubjects, cardObtained, cardTotals, valueEventListener);
                        else
                            marksFragment.deleteMarksFromDatabase(holder.mTitle.getText().toString(), context);

                    } else
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } catch (ExecutionException | InterruptedException e) {
                    Toast.makeText(context, "Error While connectiong to the server", Toast.LENGTH_SHORT).show();
                }

            }
        };
        mDelete.setOnClickListener(onClickListener);
        mUpdate.setOnClickListener(onClickListener);
    }

    // Loads the marks of one exam once and adds a "subject | obtained | total" row per subject
    private void addDetailsInsideView(final LinearLayout mData, String title, final List<String> cardSubjects, final List<String> cardObtained, final List<String> cardTotals) {
        // For uid "u1" and title "Mid" the path is "u1/examstats/Mid/", whose children are the
        // subjects.
        databaseReference = firebaseDatabase.getReference(uid + "/examstats/" + title + "/");
        ValueEventListener detailsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // this is the listener instance itself, compared by identity with the tag set just
                // before the read starts. Suppose the card was bound again in the meantime, so the
                // tag changed from read A to read B: A's result returns here without adding rows.
                if (mData.getTag() != this)
                    return;
                // Each child's key is the subject name, and the child must hold total and obtained
                // values. toString shows numbers and strings alike.
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                    String subjectName = postSnapShot.getKey();
                    String subjectTotal = postSnapShot.child("total").getValue().toString();
                    String subjectObtained = postSnapShot.child("obtained").getValue().toString();

                    LinearLayout singleSubject = new LinearLayout(context);
                    singleSubject.setOrientation(LinearLayout.HORIZONTAL);
                    mData.addView(singleSubject);

                    TextView textSubject = new TextView(context);
                    textSubject.setText(subjectName);
                    textSubject.setTextColor(context.getResources().getColor(R.color.textColor));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 50);
                    textSubject.setLayoutParams(param);
                    singleSubject.addView(textSubject);
                    // The three lists are appended in the same order as the rows, so index i in
                    // each list refers to the same subject.
                    cardSubjects.add(textSubject.getText().toString());

                    TextView divider = new TextView(context);
                    divider.setText("|");
                    divider.setTextColor(context.getResources().getColor(R.color.common_action_bar_splitter));
                    singleSubject.addView(divider);

                    TextView textObtained = new TextView(context);
                    textObtained.setText(subjectObtained);
                    textObtained.setTextColor(context.getResources().getColor(R.color.textColor));
                    textObtained.setGravity(Gravity.CENTER);
                    param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 75);
                    textObtained.setLayoutParams(param);
                    singleSubject.addView(textObtained);
                    cardObtained.add(textObtained.getText().toString());

                    divider = new TextView(context);
                    divider.setText("|");
                    divider.setTextColor(context.getResources().getColor(R.color.common_action_bar_splitter));
                    singleSubject.addView(divider);

                    TextView textTotal = new TextView(context);
                    textTotal.setText(subjectTotal);
                    textTotal.setTextColor(context.getResources().getColor(R.color.textColor));
                    textTotal.setGravity(Gravity.CENTER);
                    param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 75);
                    textTotal.setLayoutParams(param);
                    singleSubject.addView(textTotal);
                    cardTotals.add(textTotal.getText().toString());

                    // A one-pixel separator follows each row. It is added to mData itself, not
                    // inside the row.
                    View view = new View(context);
                    view.setBackgroundColor(context.getResources().getColor(R.color.common_action_bar_splitter));
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    mData.addView(view);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Reads once and detaches. Later database changes don't reach this card until it is bound
        // again; the card's tag names the read of its latest bind.
        mData.setTag(detailsListener);
        databaseReference.addListenerForSingleValueEvent(detailsListener);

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
     * Views are looked up once per holder and reused for every exam bound to it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        LinearLayout mUpdate;
        LinearLayout mData;
        LinearLayout mDelete;


        public MyViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_subname);
            mData = itemView.findViewById(R.id.linear_layout_marks_cv);
            mDelete = itemView.findViewById(R.id.layout_delete_marks_cv);
            mUpdate = itemView.findViewById(R.id.layout_update_marks_cv);
            Log.d("Subject list ", "" + subjectList.size());


        }
    }
}
