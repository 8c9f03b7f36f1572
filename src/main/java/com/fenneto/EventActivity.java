/*
 * Shows a title and a message taken from the launching intent's "title" and "msg" extras.
 */
package com.fenneto;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EventActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_events);
        TextView mTitle=(TextView)findViewById(R.id.label);
        TextView mMsg=(TextView)findViewById(R.id.t_msg);
        mTitle.setText("");
        mMsg.setText("");
        // Requires extras on the intent; without them getExtras gives null.
        Bundle b = getIntent().getExtras();
        String title=b.getString("title");
        String msg=b.getString("msg");
        mTitle.setText(title);
        mMsg.setText(msg);


    }
}
