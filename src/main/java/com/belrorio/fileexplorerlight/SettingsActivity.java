/*
 * Shows the numbers 1 to 10 as a single-choice list with the stored max_note_text_lines checked (5
 * when nothing is stored), and on a tap stores the tapped number and closes.
 */
package com.belrorio.fileexplorerlight;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrorio.fileexplorerlight.util.Globals;

/**
 * Sets max_note_text_lines, the most text lines a row shows, from 1 to 10.
 */
public class SettingsActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String counts[] = new String[10];
		for(int i = 0; i < counts.length; i++)
			counts[i] = String.valueOf(i + 1);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, counts));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// List positions start at 0 while the stored count starts at 1, so a stored 5 checks
		// position 4.
		getListView().setItemChecked(Globals.loadIntPreferences("max_note_text_lines", "preferences", this, 5) - 1, true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// The reverse of the shift in onCreate: position 0 saves 1, position 9 saves 10.
		Globals.saveIntPreferences("max_note_text_lines", "preferences", this, position + 1);
		finish();
	}
}
