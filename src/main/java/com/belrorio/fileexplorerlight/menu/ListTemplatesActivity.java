/*
 * Builds an option list from the CONFIGURATION extra: MENU gives four main-menu actions, FILE four
 * row actions, and any other value three row actions. actions and labels are parallel arrays, so a
 * tapped position indexes both. The pick goes back to MainActivity as extras, with the row's type
 * and position passed through unchanged for row actions, and this screen then finishes.
 */
package com.belrorio.fileexplorerlight.menu;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrorio.fileexplorerlight.MainActivity;
import com.belrorio.fileexplorerlight.R;
import com.belrorio.fileexplorerlight.util.Globals;

/**
 * Lists the options of a row ("FILE" or "DIRECTORY ") or of the main menu ("MENU"), as the
 * CONFIGURATION extra gives, and hands the picked one back to MainActivity.
 */
public class ListTemplatesActivity extends ListActivity
{
	/**
	 * Kept from the launching intent so onListItemClick can send them back.
	 */
	String configuration, itemType;
	int itemPosition;
	/**
	 * Action codes in the same order as the shown labels.
	 */
	String actions[];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Switching on a null String throws, so the launching intent must set CONFIGURATION.
		configuration = extras.getString("CONFIGURATION");
		itemType = extras.getString("ITEM_TYPE");
		itemPosition = extras.getInt("ITEM_POSITION");
		int labels[];
		switch(configuration)
		{
			case "MENU":
				actions = new String[] {"GLOBAL_SEARCH", "MORE_APPS", "RATE", "SHARE"};
				labels = new int[] {R.string.menu_global_search, R.string.menu_more_apps, R.string.menu_rate, R.string.menu_share};
				break;
			case "FILE":
				actions = new String[] {"RENAME", "DELETE", "SELECT", "INSTANT_NOTIFICATION"};
				labels = new int[] {R.string.list_option_item_rename, R.string.list_option_item_delete, R.string.list_option_item_select, R.string.list_option_item_instant_notification};
				break;
			// Any value other than MENU or FILE lands here, so such rows get no
			// INSTANT_NOTIFICATION option.
			default: //"DIRECTORY "
				actions = new String[] {"RENAME", "DELETE", "SELECT"};
				labels = new int[] {R.string.list_option_item_rename, R.string.list_option_item_delete, R.string.list_option_item_select};
				break;
		}
		String options[] = new String[labels.length];
		for(int i = 0; i < labels.length; i++)
			options[i] = getString(labels[i]);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// MainActivity.onNewIntent runs performMenuAction for MENU_ACTION, else performItemAction.
		Bundle extras = new Bundle();
		if(configuration.equals("MENU"))
			extras.putString("MENU_ACTION", actions[position]);
		else
		{
			extras.putString("ITEM_TYPE", itemType);
			extras.putString("ITEM_ACTION", actions[position]);
			extras.putInt("ITEM_POSITION", itemPosition);
		}
		// FLAG_ACTIVITY_CLEAR_TOP closes the screens above an already running MainActivity, so
		// that instance receives these extras.
		Globals.startGenericActivity(this, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP, this, MainActivity.class);
		finish();
	}
}
