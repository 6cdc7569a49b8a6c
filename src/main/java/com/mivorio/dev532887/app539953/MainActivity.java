/*
 * Start screen that lists the audio screens named in a string resource array. Tapping a row
 * launches the screen whose name that row shows.
 */
package com.mivorio.dev532887.app539953;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * the app's start: lists the audio screens and opens the chosen one
 */
public class MainActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.audio_screens)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String name = (String) getListAdapter().getItem(position);
        // The row's text goes in as both arguments of launchActivityByName.
        ActivityLauncher.launchActivityByName(this, name, name);
    }
}
