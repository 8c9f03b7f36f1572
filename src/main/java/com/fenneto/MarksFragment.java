/*
 * Shows the signed-in user's exams as a RecyclerView of cards and lets the user add, edit and
 * delete them. The exams are stored in Firebase Realtime Database under
 * "<uid>/examstats/<exam>/<subject>", with string "total" and "obtained" values. One
 * ValueEventListener on the examstats node rebuilds the shared card list and installs a new
 * MarksCardViewAdapter, which also receives that listener. The add and edit dialogs build rows of
 * subject, obtained and total fields, and text watchers on each row enable or disable the dialog's
 * Done button. Done writes each fully filled row; the listener is removed first and registered
 * again once the writes are issued.
 */
package com.fenneto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneto.adapter.MarksCardViewAdapter;
import com.fenneto.adapter.MarksChildviewItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarksFragment extends Fragment {

    /**
     * Fields of the add dialog's rows. Index i in all three lists is the same row, since setView
     * appends to each list once and a row's delete button removes from each.
     */
    private List<EditText> mSubjectList=new ArrayList<>();
    private List<EditText> mTotalList=new ArrayList<>();
    private List<EditText> mObtainedList=new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Built in onCreate and registered on examReference in onCreateView and after each add
     * dialog's writes. Removed in onDestroyView, and handed to every adapter that the listener
     * creates.
     */
    private ValueEventListener valueEventListener;
    /**
     * Reassigned for each exam child while the list is rebuilt; only its latest value is kept.
     */
    private DatabaseReference subjectReference;
    /**
     * Card items, cleared and refilled by the listener; the same list object is passed to each new
     * adapter.
     */
    private List<MarksChildviewItem> data=new ArrayList<>();
    /**
     * These point to the buttons of the dialog opened most recently. The row watchers read done
     * when they fire, so they enable or disable that dialog's Done.
     */
    private Button add;
    private Button  done;
    private FirebaseAuth firebaseAuth=FirebaseAuth.getInstance();
    private FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();
    /**
     * These initialisers run when the fragment is constructed and dereference getCurrentUser, so a
     * user must already be signed in then; onCreate computes the same values again.
     */
    private String uid=firebaseAuth.getCurrentUser().getUid();
    private DatabaseReference examReference=firebaseDatabase.getReference(uid+"/examstats/");
    /**
     * Counter for the ids of created EditTexts. Each row takes three values and the counter is
     * never reset, so ids keep growing across dialogs.
     */
    private int id=0;
    private List<String > mSubject=new ArrayList<>();
    private List<String > mTotal=new ArrayList<>();
    private List<String > mObtained=new ArrayList<>();



    public MarksFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recomputes the reference for the user signed in when onCreate runs.
        firebaseAuth=FirebaseAuth.getInstance();
        firebaseDatabase=FirebaseDatabase.getInstance();
        uid=firebaseAuth.getCurrentUser().getUid();
        examReference=firebaseDatabase.getReference(uid+"/examstats/");

        // Fires with the whole examstats snapshot when registered and after each change under it;
        // each child is one exam name.
        valueEventListener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The card list is rebuilt from scratch on every change of the examstats node.
                // With no exam left no read replaces the adapter, so the shown one is told.
                data.clear();
                // getAdapter is null on the first callback, before any read has installed an
                // adapter.
                if(recyclerView.getAdapter()!=null)
                    recyclerView.getAdapter().notifyDataSetChanged();
                // The children are exam names; their subject data is not read here.
                for (DataSnapshot subjectSnapShot:dataSnapshot.getChildren()){

                        // Each exam's node is read once. When that read reports, one card item is
                        // appended to data and a fresh adapter replaces the current one.
                        subjectReference = examReference.child(subjectSnapShot.getKey()+"/");
                        // The snapshot this read delivers is not used; only the exam key from the
                        // outer loop goes into the card.
                        subjectReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {


                                    String examname = subjectSnapShot.getKey();
                                    MarksChildviewItem marksChildviewItem = new MarksChildviewItem();
                                    marksChildviewItem.setTitle(examname);
                                    // The container, delete and update view ids are stored on each
                                    // item for MarksCardViewAdapter.
                                    marksChildviewItem.setLayoutID(R.id.linear_layout_marks_cv);
                                    marksChildviewItem.setDeleteID(R.id.layout_delete_marks_cv);
                                    marksChildviewItem.setUpdateID(R.id.layout_update_marks_cv);
                                    // Items are appended in the order the single reads report, so
                                    // after n reads data holds n cards.
                                    data.add(marksChildviewItem);



                                // getContext is null once the fragment is detached. The adapter is
                                // then not replaced, though data has still gained the item.
                                if(getContext()!=null) {
                                    // Each adapter gets the full shared list, the exam name of the
                                    // read that created it, and the same listener.
                                    MarksCardViewAdapter marksCardViewAdapter = new MarksCardViewAdapter(getContext(),data,examname,valueEventListener);
                                    recyclerView.setAdapter(marksCardViewAdapter);
                                }
                            }

                            // Errors of the per-exam read are ignored, so that exam gets no card.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                }
            }

            // A cancelled listen leaves data and the current adapter as they are.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With attachToRoot false, the returned view is added to container by the fragment
        // manager.
        View rootView=inflater.inflate(R.layout.fragment_marks, container, false);

        recyclerView= (RecyclerView)rootView.findViewById(R.id.marksrecyclerview);
        // LinearLayoutManager defaults to a vertical list.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The first callback delivers the current contents, which fills the list. onDestroyView
        // removes it again.
        examReference.addValueEventListener(valueEventListener);
        FloatingActionButton fabMarks=(FloatingActionButton)rootView.findViewById(R.id.fabMarks);
        // Each tap builds a new dialog with its own views; only the row lists and the add/done
        // fields are shared with earlier dialogs.
        fabMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                LayoutInflater layoutInflater=LayoutInflater.from(getContext());
                // A null parent leaves the layout params to the dialog that hosts the view.
                View view1=layoutInflater.inflate(R.layout.marks_add_layout,null);
                builder.setView(view1);

                // The text typed here becomes the exam's key under examstats.
                final EditText mExamName=(EditText)view1.findViewById(R.id.e_examname);

                final LinearLayout linearLayoutMain=(LinearLayout)view1.findViewById(R.id.subject_layout);
                // A new dialog starts with three empty subject rows, none of an earlier dialog's.
                mSubjectList.clear();
                mTotalList.clear();
                mObtainedList.clear();
                addThreeView(linearLayoutMain);

                // Reassigns the shared fields, so the row watchers now toggle this dialog's Done
                // button.
                add=(Button)view1.findViewById(R.id.b_add);
                done=(Button)view1.findViewById(R.id.b_done);
                final AlertDialog alertDialog=builder.create();


                // Each tap appends one more empty row to the same three lists.
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setView(linearLayoutMain);
                    }
                });


                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The arrays are sized to the rows present now; rows removed with their
                        // delete button are not counted.
                        String examname=mExamName.getText().toString();
                        String [] subject=new String[mSubjectList.size()];
                        String [] total=new String[mSubjectList.size()];
                        String [] obtained=new String[mSubjectList.size()];
                        // With an empty exam name nothing is written and the listener is left
                        // registered; only the name field shows an error.
                        if(!examname.equals("")){
                            // The re-add after the loop does not wait for the writes to finish.
                            // Because it is a new registration, it first delivers the current data
                            // and so rebuilds the cards.
                            examReference.removeEventListener(valueEventListener);



                                // Rows are checked independently: a row with an empty field is
                                // flagged and skipped, and the rest are written. With three rows
                                // where row 2 has no total, rows 1 and 3 are written and only row
                                // 2's total shows an error. Within a row, only the first empty
                                // field is flagged, in the order subject, total, obtained.
                                for(int i=0;i<mSubjectList.size();i++){


                                    subject[i]=mSubjectList.get(i).getText().toString();
                                    total[i]=mTotalList.get(i).getText().toString();
                                    obtained[i] =mObtainedList.get(i).getText().toString();

                                    if(subject[i].equals("")) {
                                        mSubjectList.get(i).setError("Please fill up this field");
                                    }
                                    else if (total[i].equals("")) {
                                        mTotalList.get(i).setError("Please fill up this field");
                                    }
                                    else if (obtained[i].equals("")) {
                                        mObtainedList.get(i).setError("Please fill up this field");
                                    }
                                    else {

                                                // Subject names are keys under the exam. Two rows
                                                // with the same subject write the same child, and
                                                // the later row's values remain.
                                                DatabaseReference subjectReference = examReference.child(examname+"/"+subject[i]);

                                                // Marks are stored as the typed strings, not as
                                                // numbers.
                                                Map<String,String> marksMap=new HashMap<>();
                                                marksMap.put("total",total[i]);
                                                marksMap.put("obtained",obtained[i]);

                                                // Bound to the activity, so the completion listener
                                                // is dropped if the activity stops first.
                                                subjectReference.setValue(marksMap).addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        // A failed write shows a toast and leaves the dialog
                                                        // open with its entries.
                                                        if (!task.isSuccessful()) {

                                                                Toast.makeText(getContext(), "Error Writing data to the database", Toast.LENGTH_SHORT).show();

                                                        } else {

                                                                // The first successful write closes the dialog; each
                                                                // further success shows another toast.
                                                                Toast.makeText(getContext(), "Marks inserted successfully", Toast.LENGTH_SHORT).show();
                                                                alertDialog.cancel();

                                                        }

                                                    }
                                                });

                                }





                            }
                            // Reached only with a non-empty exam name, so every removal above is
                            // paired with this re-add.
                            examReference.addValueEventListener(valueEventListener);


                        }
                        else {

                            mExamName.setError("Please fill up this field");

                        }

                    }

                });

                alertDialog.show();

            }
        });

        return rootView;
    }

    /**
     * Gives a new add dialog its starting rows.
     */
    private void addThreeView(LinearLayout linearLayoutMain){
        for(int i=0;i<3;i++){
            setView(linearLayoutMain);
        }
    }

    /**
     * Builds one horizontal row (subject, obtained, "/", total, delete) inside linearLayoutMain.
     * It appends the row's three EditTexts to the shared lists, so the add dialog's Done handler
     * sees them. It uses getContext, so the fragment must be attached.
     */
    private void setView(final LinearLayout linearLayoutMain){
        final LinearLayout linearLayout=new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMain.addView(linearLayout);
        final EditText mSubject=new EditText(getContext());
        // Each row takes three ids from the shared counter.
        mSubject.setId(id++);
        mSubject.setHint("Subject");
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,50);
        mSubject.setLayoutParams(layoutParams);
        linearLayout.addView(mSubject);
        mSubjectList.add(mSubject);

        final EditText mObtainedMarks=new EditText(getContext());
        mObtainedMarks.setId(id++);
        mObtainedMarks.setHint("Obtained");
        // Numeric keyboard with a decimal point and no sign flag, so a minus sign cannot be typed.
        mObtainedMarks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Allows at most five characters, so "100.5" fits but "1000.5" does not.
        mObtainedMarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80);
        mObtainedMarks.setLayoutParams(layoutParams1);
        linearLayout.addView(mObtainedMarks);
        mObtainedList.add(mObtainedMarks);


        TextView textView=new TextView(getContext());
        textView.setText("/");

        linearLayout.addView(textView);


        final EditText mTotalMarks=new EditText(getContext());
        mTotalMarks.setId(id++);
        mTotalMarks.setHint("Total");
        mTotalMarks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80);
        mTotalMarks.setLayoutParams(layoutParams2);
        mTotalMarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        linearLayout.addView(mTotalMarks);
        mTotalList.add(mTotalMarks);

       final  ImageButton mDelete=new ImageButton(getContext());
       // getResources needs the fragment attached to an activity.
       mDelete.setBackground(getResources().getDrawable(R.drawable.ic_clear_black_24dp));
        LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,90);
        mDelete.setLayoutParams(layoutParams3);
        linearLayout.addView(mDelete);

        // The watchers compare the two marks after each edit, once both fields hold text; an equal
        // pair counts as valid. With total "50" and obtained "60", 50.0 < 60.0, so total is
        // flagged and Done disabled. Changing total to "100" gives 100.0 ≥ 60.0 and re-enables
        // Done. Done's state is whatever the most recent check of any row set.
        mTotalMarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // If either field is empty, Done keeps whatever state it had. The leading "0" reads
                // a lone decimal point as 0.
                if(!String.valueOf(editable).equals("") && !mObtainedMarks.getText().toString().equals("")) {
                    // "0" + "50" parses as 50.0 and "0" + "5.5" as 5.5, so the prefix does not
                    // change a real number.
                    if (Double.parseDouble("0"+String.valueOf(editable)) < Double.parseDouble("0"+mObtainedMarks.getText().toString())) {
                        mTotalMarks.setError("Total should not be less then Obtained marks");
                        done.setEnabled(false);

                    } else {
                        done.setEnabled(true);
                    }
                }
            }
        });
        // Mirrors the total watcher from the obtained side, so an edit in either field runs the
        // same check.
        mObtainedMarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!String.valueOf(editable).equals("") && !mTotalMarks.getText().toString().equals("")) {
                    // With obtained "7" against total "5", 7.0 > 5.0 flags obtained and disables
                    // Done.
                    if (Double.parseDouble("0"+String.valueOf(editable)) > Double.parseDouble("0"+mTotalMarks.getText().toString())) {
                        mObtainedMarks.setError("Obtained marks should not be greater then Total marks");
                        done.setEnabled(false);
                    } else {
                        done.setEnabled(true);
                    }
                }
            }
        });

        // Removes the row view and its three fields from the lists, keeping the lists
        // index-aligned. The arrays in the Done handler are sized after such removals.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayoutMain.removeView(linearLayout);
                mSubjectList.remove(mSubject);
                mObtainedList.remove(mObtainedMarks);
                mTotalList.remove(mTotalMarks);
            }
        });




    }


    /**
     * Opens an edit dialog for one exam, one row per index of subject, pre-filled with
     * obtained.get(i) and total.get(i), so those lists need at least subject.size() entries.
     * context is cast to Activity for the completion listener, so it must be one. Done deletes the
     * whole exam node and writes the rows back, with the given valueEventListener removed while it
     * does so.
     */
    public void updateMarksToDatabase(final Context context, final String examname, int totalSubject, final List<String> subject,final List<String> obtained,final List<String> total,final ValueEventListener valueEventListener){

        // Points at the whole exam node that Done deletes before rewriting.
        final DatabaseReference deleteExam = examReference.child(examname+"/");
        // The arrays are sized from subject. Add is hidden, so rows can only be removed and index
        // i never passes this size.
        final String [] subjectUpdateArray=new String[subject.size()];
        final String [] obtainedUpdateArray=new String[subject.size()];
        final String [] totalUpdateArray=new String[subject.size()];

        // Local row lists, separate from the add dialog's fields; index i is the same row in all
        // three.
        final List<EditText> subjectUpdateList=new ArrayList<>();
        final List<EditText> obtainedUpdateList=new ArrayList<>();
        final List<EditText> totalUpdateList=new ArrayList<>();

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        View view1=layoutInflater.inflate(R.layout.marks_add_layout,null);
        builder.setView(view1);

        final EditText mExamName=(EditText)view1.findViewById(R.id.e_examname);

        final LinearLayout linearLayoutMain=(LinearLayout)view1.findViewById(R.id.subject_layout);
        // The name is shown only: writes use the examname parameter, and the field's text is never
        // read.
        mExamName.setText(examname);

        // These reassign the fragment's shared fields, so the watchers on any row now toggle this
        // dialog's Done.
        add=(Button)view1.findViewById(R.id.b_add);
        done =(Button)view1.findViewById(R.id.b_done);
        // INVISIBLE hides the button while keeping its space in the layout.
        add.setVisibility(View.INVISIBLE);
        final AlertDialog alertDialog=builder.create();

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removing the exam node first drops any subject renamed or deleted in the dialog,
                // and the rows are then written again. Writes issued from one client are applied
                // in order, so the removal precedes the setValue calls below.
                examReference.removeEventListener(valueEventListener);
                deleteExam.removeValue();

                // Only the first pass writes anything; it leaves the loop at its end. The rows stay,
                // so a Done pressed again after a flagged row writes them.
                for(int j=0;j<subject.size();j++){
                    // examname is the parameter, so this branch depends only on what the caller
                    // passed.
                    if(!examname.equals("")){

                        // Uses the same per-row validation as the add dialog: a row with an empty
                        // field is flagged and skipped.
                        for(int i=0;i<subjectUpdateList.size();i++){

                            subjectUpdateArray[i]=subjectUpdateList.get(i).getText().toString();
                            totalUpdateArray[i]=totalUpdateList.get(i).getText().toString();
                            obtainedUpdateArray[i]=obtainedUpdateList.get(i).getText().toString();

                            if(subjectUpdateArray[i].equals("")) {
                                subjectUpdateList.get(i).setError("Please fill up this field");
                            }
                            else if (totalUpdateArray[i].equals("")) {
                                totalUpdateList.get(i).setError("Please fill up this field");
                            }
                            else if (obtainedUpdateArray[i].equals("")) {
                                obtainedUpdateList.get(i).setError("Please fill up this field");
                            }
                            else {

                                // A renamed subject is written under its new name.
                                DatabaseReference subjectReference = examReference.child(examname+"/"+subjectUpdateArray[i]);


                                // The map is Object-valued, but the stored values are still the
                                // typed strings.
                                Map<String,Object> marksMap=new HashMap<>();
                                marksMap.put("total",totalUpdateArray[i]);
                                marksMap.put("obtained",obtainedUpdateArray[i]);

                                // The cast to Activity scopes the completion listener to that
                                // activity.
                                subjectReference.setValue(marksMap).addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // On failure the dialog stays open; on success it closes
                                        // at the first completed write.
                                        if (!task.isSuccessful()) {

                                            Toast.makeText(context, "Error Writing data to the database", Toast.LENGTH_SHORT).show();

                                        } else {

                                            Toast.makeText(context, "Data updated successfully", Toast.LENGTH_SHORT).show();
                                            alertDialog.cancel();

                                        }

                                    }
                                });

                            }





                        }
                        break;



                    }
                    else {

                        mExamName.setError("Please fill up this field");

                    }

                }
                // Re-added straight away, without waiting for the writes; a new registration first
                // delivers the current data.
                examReference.addValueEventListener(valueEventListener);

            }

        });

        // Builds the pre-filled rows with the passed context, using the same layout as setView.
        for(int i=0;i<subject.size();i++){
            final LinearLayout linearLayout=new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutMain.addView(linearLayout);
            final EditText mSubject=new EditText(context);
            // Shares the fragment's id counter, three ids per row.
            mSubject.setId(id++);
            mSubject.setText(subject.get(i));
            mSubject.setHint("Subject");
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,50);
            mSubject.setLayoutParams(layoutParams);
            linearLayout.addView(mSubject);
            subjectUpdateList.add(mSubject);

            final EditText mObtainedMarks=new EditText(context);
            mObtainedMarks.setId(id++);
            mObtainedMarks.setHint("Obtained");
            mObtainedMarks.setText(obtained.get(i));
            mObtainedMarks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mObtainedMarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80);
            mObtainedMarks.setLayoutParams(layoutParams1);
            linearLayout.addView(mObtainedMarks);
            obtainedUpdateList.add(mObtainedMarks);


            TextView textView=new TextView(context);
            textView.setText("/");

            linearLayout.addView(textView);


            final EditText mTotalMarks=new EditText(context);
            mTotalMarks.setId(id++);
            mTotalMarks.setHint("Total");
            mTotalMarks.setText(total.get(i));
            mTotalMarks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,80);
            mTotalMarks.setLayoutParams(layoutParams2);
            mTotalMarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            linearLayout.addView(mTotalMarks);
            totalUpdateList.add(mTotalMarks);

            // Same check as setView's watchers. The initial text is set before these watchers are
            // attached, so the pre-filled values do not run the check.
            mTotalMarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if(!String.valueOf(editable).equals("") && !mObtainedMarks.getText().toString().equals("")) {
                        if (Double.parseDouble("0"+String.valueOf(editable)) < Double.parseDouble("0"+mObtainedMarks.getText().toString())) {
                            mTotalMarks.setError("Total should not be less then Obtained marks");
                            done.setEnabled(false);

                        } else {
                            done.setEnabled(true);
                        }
                    }
                }
            });
            mObtainedMarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(!String.valueOf(editable).equals("") && !mTotalMarks.getText().toString().equals("")) {
                        if (Double.parseDouble("0"+String.valueOf(editable)) > Double.parseDouble("0"+mTotalMarks.getText().toString())) {
                            mObtainedMarks.setError("Obtained marks should not be greater then Total marks");
                            done.setEnabled(false);
                        } else {
                            done.setEnabled(true);
                        }
                    }
                }
            });

            final  ImageButton mDelete=new ImageButton(context);
            mDelete.setBackground(context.getResources().getDrawable(R.drawable.ic_clear_black_24dp));
            LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,90);
            mDelete.setLayoutParams(layoutParams3);
            linearLayout.addView(mDelete);

            // A deleted row's subject is not written back, and Done removes the exam node, so that
            // subject leaves the database.
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearLayoutMain.removeView(linearLayout);
                    subjectUpdateList.remove(mSubject);
                    obtainedUpdateList.remove(mObtainedMarks);
                    totalUpdateList.remove(mTotalMarks);
                }
            });



        }


        alertDialog.show();
    }

    /**
     * Removes an exam with all its subjects and reports the result in a toast through ctx. A
     * registered examstats listener then sees the change and rebuilds the cards.
     */
    public void deleteMarksFromDatabase(String examname, final Context ctx){

        final DatabaseReference examDeleteReference=examReference.child(examname+"/");

        examDeleteReference.removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // databaseError is null when the removal succeeded.
                if(databaseError==null){

                    Toast.makeText(ctx, "Record Deleted", Toast.LENGTH_SHORT).show();

                }
                else{
                    Toast.makeText(ctx, "Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

    }





    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Pairs with the registration in onCreateView. A recreated view then does not get a second
     * listener, and callbacks stop touching the old RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        examReference.removeEventListener(valueEventListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
