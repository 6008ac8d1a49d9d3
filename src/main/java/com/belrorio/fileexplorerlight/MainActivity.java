/*
 * Shows one directory of external storage as a list and lets the user open, create, rename,
 * delete, select, copy, move and filter its entries. loadList fixes dir, lists and sorts its
 * entries into listFile and the breadcrumb paths into groupsTree, then LoadFileList turns listFile
 * into Item rows off the UI thread and showItems hands them to FileListAdapter, which reads items
 * and hiddenPositions straight from the activity. The selection lives in the static tmpItems and
 * outlives directory changes; its entries are matched by path and name, and copy, move and delete
 * drop entries from it as they succeed. Many changes end in a broadcast on the app's own PATH
 * action, whose Receiver calls loadList again, and actions picked in the long-click menu come back
 * through onNewIntent.
 */
package com.belrorio.fileexplorerlight;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorio.fileexplorerlight.util.Constants;
import com.belrorio.fileexplorerlight.util.FileHelper;
import com.belrorio.fileexplorerlight.util.Filter;
import com.belrorio.fileexplorerlight.util.Globals;
import com.belrorio.fileexplorerlight.util.NoteNotification;
import com.belrorio.fileexplorerlight.util.TaskHelper;
import com.belrorio.fileexplorerlight.util.Validation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MainActivity extends ListActivity implements ActivityDynamics, View.OnClickListener
{
	/**
	 * The single progress dialog reference; each setProgressDialog(true) replaces it, so
	 * dismissProgressDialog can only close the most recently shown one.
	 */
	private ProgressDialog pDialog;
	ImageView iContext, iSelectAll;
	/**
	 * When non-empty, the action button replays this value through setActionContext instead of
	 * opening the move/paste/delete menu; setActionContext clears it on every call.
	 */
	public static String actionContext = "";
	/**
	 * The selection, kept static so it survives loadList into other directories; entries are
	 * identified by their path plus name, which is how a selection made in one folder is pasted or
	 * moved into another.
	 */
	public static ArrayList<Item> tmpItems = new ArrayList<Item>();
	private BroadcastReceiver notificationReceiver;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isLifeNoteInForeground = false;
	/**
	 * Sorted entries of dir, filled by refreshData; LoadFileList and updateGroup build row i from
	 * listFile[i], so items and listFile share the same indexes after a load.
	 */
	File[] listFile;
	/**
	 * Rows shown by the adapter, replaced only in showItems on the UI thread.
	 */
	private ArrayList<Item> items;
	public static Activity fileExplorer;
	String menuAction, itemType, itemAction, actionText;
	int itemPosition;
	View lPath, lContext, lExit, lRefresh, lAction, lCancelAction, lSelectAll, lCancelFilter, lConfirmFilter;
	View lNewNote, lNewGroup, lSettings, lMore; //Main Bottom Bar controls
	View titleBar;
	TextView tPath, tFiles, tMultiAction;
	EditText eSearch;
	public static String currentRoot = Constants.EXTERNAL_STORAGE;
	public static boolean updateList = false;
	int drawable_700_standard, drawable_transparent_standard, drawable_checked_circle, drawable_checked_square;
	Resources res;
	public long fileSize;
	public ArrayList<Integer> allAlarmIds = new ArrayList<Integer>();
	public ArrayList<Integer> alarmIds = new ArrayList<Integer>();
	ArrayList<String> downGroupsTree = new ArrayList<String>();
	ArrayList<String> groupsTree = new ArrayList<String>();
	int maxNoteLines;
	//This variables manages the information that can be altered when the activity has been called by external scopes
	public String lastFilename = null;
	/**
	 * Directory that must equal dir for lastFilename to be found; unlike lastFilename it is not
	 * cleared after a load.
	 */
	public String lastPath = null;
	public boolean cancelFilter = false;
	/**
	 * Index into barViews of the bar now shown: 0 standard, 1 search, 2 multi-action.
	 */
	int mainContext = 0;
	/**
	 * Set by a long click so the click event the list delivers right after it does not also open
	 * the entry.
	 */
	boolean isLongClick = false;
	boolean selectionEnabled = false;
	boolean allSelected = false;
	/**
	 * First back press at the storage root only sets this and shows a toast; the second one
	 * finishes the activity.
	 */
	public boolean rootBackKeyPressed = false;
	private AdView mAdView;
	/**
	 * Latest load task; releaseResources cancels it so a load still running cannot publish rows
	 * after the activity is gone.
	 */
	LoadFileList loadFileList = null;
	/**
	 * Written at the end of LoadFileList.doInBackground and read in its onPostExecute.
	 */
	ArrayList<Item> loadedItems = null;
	File dir = null;
	View barViews[] = null;
	/**
	 * Holds one filter on the DESCRIPTION field with criteria 7, added in onCreate; filterData
	 * writes the search text into it before each search.
	 */
	ArrayList<Filter> arrayFilter = new ArrayList<Filter>();
	/**
	 * Position in items of the row last darkened by highlightLastSelectedItem, or -1 when none has
	 * been.
	 */
	int lastHighlightedPosition = -1;
	/**
	 * Indexes in items that the current filter hides. The adapter count is items.size() minus its
	 * size, and Globals.getOriginalIndex uses it to turn a visible row number into an index in
	 * items.
	 */
	ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
	/**
	 * Built by filterData on the background thread and only published into hiddenPositions in
	 * SearchData.onPostExecute.
	 */
	ArrayList<Integer> filteredPositions = new ArrayList<Integer>();
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Sets up the window, title bar, bottom bar and list, registers the path receiver, reads the
	 * start directory from the launching intent, then loads the list and the ad banner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before the window content is created, so this comes
		// before anything touches the list view or action bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		notificationReceiver = new Receiver();
		IntentFilter notificationFilter = new IntentFilter("com.belrorio.fileexplorerlight.PATH");
		// From Android 13 on the receiver is registered as not exported, so only broadcasts from
		// this app reach it; reloadList and rename address theirs with setPackage.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(notificationReceiver, notificationFilter);
		// A launch with extras, such as the one built for an instant notification, opens ROOT and
		// uses it as lastPath so LAST_FILENAME is searched in that directory.
		Bundle extras = getIntent().getExtras();
		if(null != extras)
		{
			currentRoot = extras.getString("ROOT");
			actionText = extras.getString("ACTION_TEXT");
			lastPath = currentRoot;
			lastFilename = extras.getString("LAST_FILENAME");
		}
		fileExplorer = this;
		res = getResources();
		maxNoteLines = Globals.loadIntPreferences("max_note_text_lines", "preferences", fileExplorer, 5);
		// Drawables are resolved by name at runtime; getIdentifier yields 0 when a name is absent.
		drawable_700_standard = res.getIdentifier("cyan_700_square_drawable", "drawable", getPackageName());
		drawable_transparent_standard = res.getIdentifier("transparent_standard_drawable", "drawable", getPackageName());
		drawable_checked_circle = res.getIdentifier("blue_grey_500_circle_drawable", "drawable", getPackageName());
		drawable_checked_square = res.getIdentifier("blue_grey_700_square_drawable", "drawable", getPackageName());
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The title bar holds three stacked bars (standard, search, multi-action) of which
		// setBarContext shows one; its views must all be looked up before setActionBarCustomStyle,
		// which sets their backgrounds.
		titleBar = inflater.inflate(R.layout.bar_files, null);
		eSearch = (EditText) titleBar.findViewById(R.id.eSearch);
        lCancelFilter = titleBar.findViewById(R.id.lCancelFilter);
        lCancelFilter.setOnClickListener(this);
        lConfirmFilter = titleBar.findViewById(R.id.lConfirmFilter);
        lConfirmFilter.setOnClickListener(this);
		lPath = titleBar.findViewById(R.id.lPath);
		lPath.setOnClickListener(this);
		tPath = (TextView) titleBar.findViewById(R.id.tPath);
		tFiles = (TextView) titleBar.findViewById(R.id.tFiles);
		lContext = titleBar.findViewById(R.id.lContext);
		lContext.setOnClickListener(this);
		iContext = (ImageView) titleBar.findViewById(R.id.iContext);
		lExit = titleBar.findViewById(R.id.lExit);
		lExit.setOnClickListener(this);
		lRefresh = titleBar.findViewById(R.id.lRefresh);
		lRefresh.setOnClickListener(this);
        lAction = titleBar.findViewById(R.id.lAction);
        lAction.setOnClickListener(this);
        tMultiAction = (TextView) titleBar.findViewById(R.id.tMultiAction);
        lCancelAction = titleBar.findViewById(R.id.lCancelAction);
        lCancelAction.setOnClickListener(this);
        lSelectAll = titleBar.findViewById(R.id.lSelectAll);
        lSelectAll.setOnClickListener(this);
        iSelectAll = (ImageView) titleBar.findViewById(R.id.iSelectAll);
        // The order here is the meaning of mainContext: 0 standard, 1 search, 2 multi-action.
        barViews = new View[3];
        barViews[0] = titleBar.findViewById(R.id.lBarStandard);
        barViews[1] = titleBar.findViewById(R.id.lBarSearch);
        barViews[2] = titleBar.findViewById(R.id.lBarMultiAction);
        Filter filter = new Filter("DESCRIPTION", 7, true, null);
        arrayFilter.add(filter);
        setActionBarCustomStyle("cyan");
		Drawable divider = res.getDrawable(R.drawable.frame_blue_grey);
		getListView().setDivider(divider);
		int dividerHeight = res.getDimensionPixelSize(R.dimen.list_divider_height);
		int listPadding = res.getDimensionPixelSize(R.dimen.list_padding);
		getListView().setDividerHeight(dividerHeight);
		// The bottom padding equals the bottom bar height so the last rows are not covered by the
		// bar that setBottomActionBarCustomStyle lays over the decor view.
		getListView().setPadding(listPadding, listPadding, listPadding, getResources().getDimensionPixelSize(R.dimen.button_bottom_bar_height)); //Both at top and bottom of the list
		View root = getListView().getRootView();
        root.setBackgroundColor(getResources().getColor(R.color.blue_grey_50));
        // This also inflates the ad banner layout into the decor view, which initAd later finds by
        // R.id.adView, so it has to run before initAd.
        setBottomActionBarCustomStyle("cyan");
        
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
			{
				isLongClick = true;
				// position counts visible rows only; originalIndex is the row's index in items
				// once filtered rows are skipped.
				int originalIndex = Globals.getOriginalIndex(position, hiddenPositions);
				Bundle bundle = new Bundle();
				Item selected = items.get(originalIndex);
				if(selected.getFile().isDirectory())
				{
					// The type string sent here comes back unchanged from the menu activity
					// through onNewIntent, so it must match the case labels in performItemAction
					// exactly, including its trailing space.
					bundle.putString("CONFIGURATION", "DIRECTORY ");
					bundle.putString("ITEM_TYPE", "DIRECTORY ");
					bundle.putInt("ITEM_POSITION", originalIndex);
				}
				else
				{
					bundle.putString("CONFIGURATION", "FILE");
					bundle.putString("ITEM_TYPE", "FILE");
					bundle.putInt("ITEM_POSITION", originalIndex);
				}
				Globals.startGenericActivity(fileExplorer, "com.belrorio.fileexplorerlight.menu.LISTTEMPLATESACTIVITY", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
				highlightLastSelectedItem(originalIndex);
				// Because the event is not consumed, onListItemClick still fires; the isLongClick
				// flag set above keeps that click from opening the entry.
				return false; //To allow click and long click if the application allows selection of multiple items
			}
		});
		
		registerForContextMenu(getListView());
		loadList(currentRoot);
		initAd();
	}

	/**
	 * Dispatches a reused-activity call: a MENU_ACTION wins over an ITEM_ACTION, and an intent
	 * with neither is treated like a fresh launch and loads ROOT. ITEM_POSITION is already an
	 * index in items, as sent by the long-click handler.
	 */
	@Override
    protected void onNewIntent(Intent intent) //Overrides method for new activity calls after it is already created as in single or multiple tasks applications
	{
		super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(null != extras)
		{
        	menuAction = extras.getString("MENU_ACTION");
        	itemType = extras.getString("ITEM_TYPE");
        	itemAction = extras.getString("ITEM_ACTION");
        	itemPosition = extras.getInt("ITEM_POSITION");
        	if(Globals.isValidValue(menuAction))
        	{
        		performMenuAction(menuAction);
        	}
        	else if(Globals.isValidValue(itemAction))
        	{
        		performItemAction(itemType, itemAction, itemPosition);
        	}
        	else
        	{
        		currentRoot = extras.getString("ROOT");
    			actionText = extras.getString("ACTION_TEXT");
    			lastPath = currentRoot;
    			lastFilename = extras.getString("LAST_FILENAME");
        		loadList(currentRoot);
        	}
		}
    }
	
	/**
	 * Starts the ad SDK and loads one banner; any failure is only logged so the file list keeps
	 * working without ads.
	 */
	public void initAd()
	{
		try
		{
			MobileAds.initialize(this, res.getString(R.string.admob_app_id));
			mAdView = (AdView) findViewById(R.id.adView);
			// The builder registers test devices, so those devices receive test ads instead of
			// live ones.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("ABCDEF012345").build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
				}
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					Log.i("Ad", "onAdLoaded");
					if(getListView().getAdapter() != null)
					{
						int adHeight = mAdView.getHeight();
						// Once the banner has a height, the list's bottom padding grows by it so
						// the last row can scroll above both the bottom bar and the ad; the left
						// and top padding set in onCreate become 0 here.
						getListView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.button_bottom_bar_height) + adHeight);
						((FileListAdapter)(getListAdapter())).notifyDataSetChanged(); //Needed to create space at last item
					}
				}
			});
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the long-click flag in case the long-click menu was left without a choice, which
        // would otherwise swallow the next click.
        isLongClick = false;
    	isLifeNoteInForeground = true;
    	if(null != mAdView)
        {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    	isLifeNoteInForeground = false;
    	if(null != mAdView)
        {
            mAdView.pause();
        }
    }

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes a loading dialog still open so it is not left attached to a stopped activity.
		dismissProgressDialog();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		releaseResources();
	}
	
	/**
	 * Resets the bars, unregisters the path receiver, cancels a running load and destroys the ad
	 * view.
	 */
	@Override
	public void releaseResources() 
	{
		setActionContext("");
		try
		{
			// unregisterReceiver throws if the receiver is not registered; the catch keeps the
			// remaining cleanup running.
			unregisterReceiver(notificationReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(loadFileList != null)
			loadFileList.cancel(true);

        if(mAdView != null)
            mAdView.destroy();
	}
	
	/**
	 * Handles a string chosen in the main menu activity; values not listed do nothing. MORE_APPS
	 * and RATE first check for a connection and otherwise show the not-online toast.
	 */
	private void performMenuAction(String action)
	{
		try
		{
			switch(action)
			{
				case "EMPTY_TRASH":
					break;
				case "GLOBAL_SEARCH":
					Globals.startGenericActivity(fileExplorer, "com.belrorio.fileexplorerlight.GLOBALFILES", null, Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case "MORE_APPS":
					if(Globals.isConnected(fileExplorer))
						Globals.startExternalActivity("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", Intent.ACTION_VIEW, fileExplorer);
					else
						Globals.showToastMessage(Globals.getStringFromResources(R.string.not_online, fileExplorer), fileExplorer);
					break;
				case "RATE":
					if(Globals.isConnected(fileExplorer))
						Globals.startExternalActivity("market://details?id=com.belrorio.fileexplorerlight", Intent.ACTION_VIEW, fileExplorer);
					else
						Globals.showToastMessage(Globals.getStringFromResources(R.string.not_online, fileExplorer), fileExplorer);
					break;
				case "SHARE":
					Globals.startExternalActivity("https://play.google.com/store/apps/details?id=com.belrorio.fileexplorerlight", fileExplorer);
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the row at this index in items: a directory replaces the list with its contents, a
	 * file is handed to an external activity.
	 */
	public void performItemAction(int groupPosition)
	{
		Item item = items.get(groupPosition);
		try
		{
			Globals.hideKeyboard(fileExplorer, eSearch);
			if(item.getFile().isDirectory())
			{
				loadList(item.getFile().getAbsolutePath());
			}
			else
			{
				Globals.startExternalActivity(item.getFile(), fileExplorer);
			}
			// Navigating away resets the double-back-at-root state, so the exit toast has to be
			// seen again before finishing.
			rootBackKeyPressed = false; //To back to control root back key for the second time pressed
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs an action chosen in the long-click menu on the entry at position in items; type holds
	 * the tags that createItem sets. RENAME opens the name dialog only while nothing is selected,
	 * otherwise a toast refuses; DELETE asks for confirmation first.
	 */
	private void performItemAction(String type, String action, int position)
	{
		try
		{
			switch(type)
			{
				case "DIRECTORY ":
					switch(action)
					{
						case "RENAME":
							if(tmpItems == null || tmpItems.size() <= 0)
								showConfirmation(position, Globals.getStringFromResources(R.string.list_option_item_rename, fileExplorer), null, items.get(position).getName(), null);
							else
								Globals.showToastMessage(Globals.getStringFromResources(R.string.rename_denied, fileExplorer), fileExplorer);
							break;
						case "DELETE":
							showConfirmation("DELETE_GROUP", items.get(position), Globals.getStringFromResources(R.string.list_option_item_delete, fileExplorer), Globals.getStringFromResources(R.string.cancell_group_confirmation, fileExplorer));
							break;
						case "SELECT":
							selectItem(items.get(position));
							break;
					}
					break;
				case "FILE":
					switch(action)
					{
						case "RENAME":
							if(tmpItems == null || tmpItems.size() <= 0)
								showConfirmation(position, Globals.getStringFromResources(R.string.list_option_item_rename, fileExplorer), null, items.get(position).getName(), null);
							else
								Globals.showToastMessage(Globals.getStringFromResources(R.string.rename_denied, fileExplorer), fileExplorer);
							break;
						case "DELETE":
							showConfirmation("DELETE_NOTE", items.get(position), Globals.getStringFromResources(R.string.list_option_item_delete, fileExplorer), Globals.getStringFromResources(R.string.cancell_note_confirmation, fileExplorer));
							break;
						case "SELECT":
							selectItem(items.get(position));
							break;
						case "INSTANT_NOTIFICATION":
							// The notification intent reopens this activity with ROOT set to the
							// current directory and LAST_FILENAME set to the entry, so tapping it
							// lists this folder and scrolls to the file.
							Item item = items.get(position);
							int id = Globals.getRandomId();
							//Prepare pending intent. Note that this intent allows opening a specific activity when the notification is clicked
							Intent notificationIntent = new Intent().setClassName("com.belrorio.fileexplorerlight", "com.belrorio.fileexplorerlight.MainActivity");
							notificationIntent.putExtra("ROOT", dir.getAbsolutePath());
							notificationIntent.putExtra("LAST_FILENAME", item.getName());
							NoteNotification notification = new NoteNotification(item.getExtra(), item.getName(), fileExplorer, id, notificationIntent);
							notification.show();
							break;
					}
					break;
			}
			// Every handled action ends the long-click state so the next normal click opens
			// entries again.
			isLongClick = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		onItemClick(position);
	}
	
	/**
	 * position is a visible row; it is mapped to items first, and the entry is opened only if no
	 * long click preceded this click, but the row is highlighted either way.
	 */
	public void onItemClick(int position)
	{
		int originalIndex = Globals.getOriginalIndex(position, hiddenPositions);
		if(!isLongClick)
			performItemAction(originalIndex);
		isLongClick = false;
		highlightLastSelectedItem(originalIndex);
	}
	
	/**
	 * PASTE_FINALIZE copies and MOVE_FINALIZE moves every selected entry into dir, then shows the
	 * count (-1 if the loop failed); any other value returns the bar to the standard context.
	 * actionContext is cleared in every case.
	 */
	public void setActionContext(String context)
	{
		switch(context)
		{
			case "PASTE_FINALIZE":
				int copied = move(tmpItems, false, dir);
				Globals.showToastMessage(String.valueOf(copied), fileExplorer);
				break;
			case "MOVE_FINALIZE":
				int moved = move(tmpItems, true, dir);
				Globals.showToastMessage(String.valueOf(moved), fileExplorer);
				break;
			default:
				setBarContext(0);
				break;
		}
		actionContext = "";
	}
	
	/**
	 * A context of 0 or more is shown as given; -1 cycles to the next. With three bar views, the
	 * cycle is 0 to 1 to 0 while nothing is selected, and 0 to 1 to 2 to 0 once tmpItems has
	 * entries, so the multi-action bar is reachable only with a selection. Each context also sets
	 * its own icon and action bar colour.
	 */
	public void setBarContext(int context)
	{
		int lastContextIndex = barViews.length - 2;
		if(context >= 0) //Explicit context
		{
			mainContext = context;
		}
		else //Cycles to the next context
		{
            if(tmpItems != null && tmpItems.size() > 0)
                lastContextIndex = barViews.length - 1;
			mainContext = mainContext < lastContextIndex ? mainContext + 1 : 0;
		}
		for(int i = 0; i < barViews.length; i++)
    	{
    		barViews[i].setVisibility(View.GONE);
    	}
    	barViews[mainContext].setVisibility(View.VISIBLE);
		switch(mainContext)
		{
			case 0:
				iContext.setImageResource(getResources().getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_search_white_18dp", null, null));
				setActionBarCustomStyle("cyan");
				break;
			case 1:
				iContext.setImageResource(getResources().getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_format_list_bulleted_white_18dp", null, null));
				setActionBarCustomStyle("light_blue");
				break;
			case 2:
				iContext.setImageResource(getResources().getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_view_list_white_18dp", null, null));
				setActionBarCustomStyle("blue_grey");
				break;
		}
	}
	
	/**
	 * The chosen index decides the action, so the items array must list move, paste and delete in
	 * that order, as the action button in onClick builds it.
	 */
	public void showActions(String type, String title, String message, String items[])
	{
		try
		{
			Globals.hideKeyboard(fileExplorer, eSearch);
			Context cw = new ContextThemeWrapper(fileExplorer, R.style.AlertDialogTheme);
			AlertDialog.Builder builder = new AlertDialog.Builder(cw);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					isLongClick = false;
				}
			});
			builder.setTitle(title);
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						switch(which)
						{
							case 0:
								setActionContext("MOVE_FINALIZE");
								break;
							case 1:
								setActionContext("PASTE_FINALIZE");
								break;
							case 2:
								showConfirmation("DELETE_SELECTED", null, Globals.getStringFromResources(R.string.list_option_item_delete_selected, fileExplorer), Globals.getStringFromResources(R.string.cancell_selected_items_confirmation, fileExplorer));
								break;
							default:
								break;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * which indexes straight into downGroupsTree or groupsTree, so the labels must come in the
	 * same order as the list; showGroupsTree builds them that way.
	 */
	public void showSelector(String type, String title, String message, String items[], int groupPosition)
	{
		try
		{
			Context cw = new ContextThemeWrapper(fileExplorer, R.style.AlertDialogTheme);
			AlertDialog.Builder builder = new AlertDialog.Builder(cw);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					isLongClick = false;
				}
			});
			builder.setTitle(title);
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						switch(type)
						{
							case "DOWN:GROUPS:TREE":
								loadList(downGroupsTree.get(which));
								break;
							case "GROUPS:TREE":
								loadList(groupsTree.get(which));
								break;
						}
						isLongClick = false;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists the given strings and copies the one picked to the clipboard.
	 */
	public void showSelector(String title, final String items[])
	{
		try
		{
			Context cw = new ContextThemeWrapper(fileExplorer, R.style.AlertDialogTheme);
			AlertDialog.Builder builder = new AlertDialog.Builder(cw);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					isLongClick = false;
				}
			});
			builder.setTitle(title);
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						Globals.copyToClipboard(items[which], fileExplorer);
						isLongClick = false;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 when there are no rows, otherwise the number of rows that stay visible, and puts
	 * the indexes to hide into filteredPositions. An item is hidden at the first defined filter it
	 * fails, and the inner loop then stops, so no index is added twice; with 10 items of which 3
	 * fail, the result is 7. An exception returns 0.
	 */
	public int filterData(String key)
    {
		int results = 0;
        try
        {
        	if(items == null || items.size() == 0)
        		results = -1;
    		else
    		{
    			String value, fieldName, currentItemValue;
    			int criteria;
    			filteredPositions = new ArrayList<Integer>();
    			arrayFilter.get(0).setValue(key);
    			if(arrayFilter == null || arrayFilter.size() == 0)
    				results = 0;
    			else
    			{
	        		for(int i = 0; i < items.size(); i++)
	        		{
	        			for(int k = 0; k < arrayFilter.size(); k++)
	                	{
	        				if(arrayFilter.get(k).isDefined())
	        				{
			        			value = arrayFilter.get(k).getValue();
			        			fieldName = arrayFilter.get(k).getFieldName();
			            		criteria = arrayFilter.get(k).getCriteria();
			                	currentItemValue = Globals.getValueFromField(fieldName, items.get(i));
			                	if(!Globals.validate(currentItemValue, value, criteria, fileExplorer))
			                	{
			                		filteredPositions.add(i);
			                		break;
			                	}
		                	}
	                	}
	        		}
	        		results = items.size() - filteredPositions.size();
    			}
    		}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return results;
    }
	
	/**
	 * Order matters here: selection mode and any filter are reset first so hiddenPositions is
	 * empty before new rows arrive; dir is fixed and falls back to external storage, with
	 * currentRoot set to null, when the path is empty or missing; listFile and the breadcrumb tree
	 * are built from that dir; only then does LoadFileList start.
	 */
	public void loadList(String currentRoot)
	{
		selectionEnabled = false;
		dismissProgressDialog();
		cancelFilter(false);
		MainActivity.currentRoot = currentRoot;
		if(!Globals.isValidValue(currentRoot))
			dir = new File(Constants.EXTERNAL_STORAGE);
		else
		    dir = new File(currentRoot);
		if(!dir.exists())
		{
			dir = new File(Constants.EXTERNAL_STORAGE);
			MainActivity.currentRoot = null;
		}
		refreshData(dir);
		refreshGroupsTree(dir);
		String path = FileHelper.getFormattedPath(dir, 0);
		tPath.setText(path);
		
		loadFileList = new LoadFileList();
		TaskHelper.execute(loadFileList, "SERIAL_EXECUTOR");
	}

	/**
	 * Fills listFile with the sorted entries of file and makes it the current dir; LoadFileList
	 * and updateGroup both read this array.
	 */
	public void refreshData(File file)
	{
		try
		{
			dir = file;
			listFile = dir.listFiles();
			// A folder that cannot be listed shows as empty, not with the rows of the last one.
			if(null != listFile)
    		  Arrays.sort(listFile);
			else
			  listFile = new File[0];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills item from listFile[index]: directories show their name and the number of direct
	 * entries, files show their name and readable size; hidden entries get the blue grey
	 * drawables, others the cyan ones. selected only sets the flag; the highlighted background is
	 * applied later by selectItem or refreshSelectedItems.
	 */
	public static void createItem(Item item, int index, boolean selected, File[] listFile, File dir, Context context, boolean fullMode)
	{
		try
		{
			String style = "cyan";
			Resources res = context.getResources();
			item.setName(listFile[index].getName());
			item.setFile(listFile[index]);
			item.setPath(dir.getAbsolutePath()); //It can be redefined  posteriorly
			item.setSelected(selected);
			boolean hidden = listFile[index].isHidden();
			item.setHidden(hidden);
			String text;
			int buttonResource;
			if(listFile[index].isDirectory())
			{
				item.setType("DIRECTORY ");
				text = item.getName();
				item.setTitle(item.getName());
				// If a directory cannot be listed, listFiles() returns null, the exception lands
				// in the catch below and the row's title becomes Error with the remaining fields
				// left unset.
				item.setExtra(String.valueOf(listFile[index].listFiles().length)); //In this case, it is the number of entries inside that path directly
				if(hidden)
					buttonResource = res.getIdentifier("blue_grey_500_square_drawable", "drawable", context.getPackageName());
				else
					buttonResource = res.getIdentifier(style + "_700_square_drawable", "drawable", context.getPackageName());
				item.setButtonResource(buttonResource);
				// The colour starts equal to the button drawable; selectItem swaps it for a
				// checked drawable and restores it from getButtonResource when the entry is
				// deselected.
				item.setColor(item.getButtonResource()); //Same as setButtonResource
				if(fullMode)
				{
					item.setImageResource(res.getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_keyboard_arrow_right_black_18dp", null, null));
				}
			}
			else
			{
				item.setType("FILE");
				text = item.getName();
				item.setTitle(item.getName());
				item.setText(FileHelper.getReadableByteCount(item.getFile().length(), true));
				if(hidden)
					buttonResource = res.getIdentifier("blue_grey_300_circle_drawable", "drawable", context.getPackageName());
				else
					buttonResource = res.getIdentifier(style + "_500_circle_drawable", "drawable", context.getPackageName());
				item.setButtonResource(buttonResource);
				item.setColor(item.getButtonResource()); //Same as setButtonResource
				item.setExtraImageResource(res.getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_insert_drive_file_white_18dp", null, null));
			}
			item.setHidden(hidden);
			String time[] = Globals.getTime(listFile[index].lastModified(), "yyyy-MM-dd_HH:mm:ss", fileExplorer, null);
			item.setDate(time[0] + " (" + time[1] + ")");
			item.setItemDescription(text);
			item.setCustomStyle(style);
			item.setGroupBackground(res.getIdentifier("item_standard_drawable", "drawable", context.getPackageName()));
		}
		catch(Exception e)
		{
			item.setTitle("Error");
		}
	}
	
	/**
	 * A null list is ignored. The adapter reads items directly, so after the first call that
	 * installs it, swapping the reference and notifying is all a refresh needs.
	 */
	private void showItems(ArrayList<Item> newItems)
	{
		if(newItems == null)
			return;
		items = newItems;
		if(getListAdapter() == null)
		{
			setListAdapter(new FileListAdapter());
		}
		else
			((FileListAdapter)(getListAdapter())).notifyDataSetChanged();
	}
	
	/**
	 * Each true creates and shows a new dialog that cannot be cancelled by the user, so every true
	 * must be paired with a false or a dismissProgressDialog call, as the tasks do in onPreExecute
	 * and onPostExecute.
	 */
	public void setProgressDialog(boolean isLoading)
	{
		try
		{
			if(isLoading)
			{
				pDialog = new ProgressDialog(fileExplorer);
				pDialog.setMessage("Loading...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
			else
			{
				dismissProgressDialog();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void dismissProgressDialog()
	{
		try
		{
			if(pDialog != null && pDialog.isShowing())
			{
				pDialog.dismiss();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one list operation named by its first argument. The background step only records the
	 * mode; every change to items, selection and filter happens in onPostExecute.
	 */
	class RefreshList extends AsyncTask<String, String, Integer>
	{
		int results;
		String mode = null;
		String message = "";
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setProgressDialog(true);
		}
		@Override
		protected Integer doInBackground(String... args)
		{
			try
			{
				// mode comes from args[0]; the switch below does nothing per mode, and results
				// keeps its default.
				mode = Globals.getValueFromIndex(args, 0);
				switch(mode)
				{
					case "SELECT_ALL":
						break;
					case "UPDATE":
						break;
					case "REFRESH":
						break;
					case "QUERY:CANCEL":
						break;
					case "POSITIVE_STATUS":
						break;
					case "NEGATIVE_STATUS":
						break;
					case "QUERY":
						break;
				}	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return results;
		}
		@Override
		protected void onPostExecute(Integer results)
		{
			// Items, selection and filter change here, on the UI thread that reads them, just
			// before the adapter is told. Select-all toggles: when everything is already
			// selected, it deselects the visible rows instead.
			if("SELECT_ALL".equals(mode))
				changeAllItemsStatus(!allSelected);
			else if("UPDATE".equals(mode))
				updateList();
			else if("REFRESH".equals(mode))
				refreshList();
			((FileListAdapter)(getListAdapter())).notifyDataSetChanged();
			setProgressDialog(false);
			try
			{
				// The adapter notification above has already run refreshSelectedItems, so
				// allSelected reflects the new state: after select-all the multi-action bar is
				// shown, after deselect-all the standard one.
				switch(mode)
				{
					case "SELECT_ALL":
						if(allSelected)
							setBarContext(2);
						else
							setBarContext(0);
						break;
					case "UPDATE":
						break;
					case "REFRESH":
						break;
					case "QUERY:CANCEL":
						// Leaving a search clears hiddenPositions, refreshes the rows and scrolls
						// to the last row.
						cancelFilter(true);
						setListViewSelection(-1);
						Globals.showToastMessage(Globals.getStringFromResources(R.string.search_view_full_list, fileExplorer), fileExplorer);
						break;
					case "POSITIVE_STATUS":
						showUpdateItemsFeedback(results, Globals.getStringFromResources(R.string.search_view_items_updated, fileExplorer));
						break;
					case "NEGATIVE_STATUS":
						showUpdateItemsFeedback(results, Globals.getStringFromResources(R.string.search_view_items_updated, fileExplorer));
						break;
					case "QUERY":
						setListViewSelection(-1);
						message = String.valueOf(results);
						message = Globals.getStringFromResources(R.string.search_view_search_completed, fileExplorer) + "\n" +  message + " ";
						message += Globals.getStringFromResources(R.string.search_view_search_results, fileExplorer);
						Globals.showToastMessage(message, fileExplorer);
						break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Recounts the selection for the current directory and updates the title bar count and the
	 * select-all icon. tFiles shows the whole selection size, across directories, or the visible
	 * row count when nothing is selected; for example 4 visible rows with 2 selected here and 1 in
	 * another folder shows 3, leaves selected at 2 and allSelected false. With refresh true it
	 * also re-marks matching rows, which a new load needs because createItem builds them
	 * unselected.
	 */
	public void refreshSelectedItems(boolean refresh)
	{
		boolean isFilteredList = false;
		if(hiddenPositions != null && hiddenPositions.size() > 0)
			isFilteredList = true;
		int visiblePositions = getListView().getAdapter().getCount();
		int selectedItems = Globals.isValidValue(tmpItems) ? tmpItems.size() : 0;
		tFiles.setText(selectedItems > 0 ? String.valueOf(selectedItems) : String.valueOf(visiblePositions)); //The number of selected and dir items are showed
		int selected = 0;
		if(tmpItems != null && tmpItems.size() > 0)
		{
			int i, k;
			for(i = 0; i < tmpItems.size(); i++)
			{
				if(tmpItems.get(i).getPath().equals(dir.getAbsolutePath()))
				{
					for(k = 0; k < items.size(); k++)
					{
						if(tmpItems.get(i).getName().equals(items.get(k).getName()))
						{
							// Only rows the filter leaves visible count toward allSelected, so
							// select-all with 3 of 5 rows hidden is complete once those 2 visible
							// rows are selected.
							if(!isFilteredList || (isFilteredList && !hiddenPositions.contains(k)))
								selected++;
							if(refresh)
							{
								items.get(k).setSelected(true);
								items.get(k).setGroupBackground(res.getIdentifier("item_highlighted_drawable", "drawable", getPackageName()));
							}
						}
					}
				}
			}
		}
		allSelected = visiblePositions != 0 && selected >= visiblePositions; //visiblePositions != 0: It avoids selecting all if there is not items yet tmp selection is not updated
		selectionEnabled = selected > 0;
		iSelectAll.setImageResource(allSelected ? res.getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_check_box_white_24dp", null, null) : res.getIdentifier("com.belrorio.fileexplorerlight:drawable/ic_check_box_outline_blank_white_24dp", null, null));
	}

	/**
	 * Toggles one entry in the selection, then shows the multi-action bar unless this deselected
	 * the last entry, which returns the bar to standard.
	 */
	public void selectItem(Item item)
	{
		selectionEnabled = true;
		boolean isChecked = true;
		if(item.isSelected())
			isChecked = false;
		item.setSelected(isChecked);
		selectItem(item, isChecked);
		if(!isChecked && !itemsSelected())
			setBarContext(0);
		else
			setBarContext(2);
		((FileListAdapter)(getListAdapter())).notifyDataSetChanged();
	}
	
	/**
	 * Matches on the current directory plus name, so an entry of the same name selected in another
	 * folder does not count.
	 */
	public boolean contains(Item item)
	{
		if(tmpItems != null && tmpItems.size() > 0)
		{
			int i;
			for(i = 0; i < tmpItems.size(); i++)
			{
				if(tmpItems.get(i).getPath().equals(dir.getAbsolutePath()) && tmpItems.get(i).getName().equals(item.getName()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checking adds the item once, highlights it and gives its button the checked circle for files
	 * or square for directories; unchecking removes it and restores the standard background and
	 * its original button drawable. Nothing changes while tmpItems is null.
	 */
	public void selectItem(Item item, boolean isChecked)
	{
		if(tmpItems != null)
		{
			if(isChecked)
			{
                if(!contains(item))
                {
                    tmpItems.add(item);
                    item.setGroupBackground(res.getIdentifier("item_highlighted_drawable", "drawable", getPackageName()));
                }
                item.setColor(item.getType().equals("FILE") ? drawable_checked_circle : drawable_checked_square);
			}
			else
			{
				removeSelected(item);
                item.setGroupBackground(res.getIdentifier("item_standard_drawable", "drawable", getPackageName()));
                item.setColor(item.getButtonResource());
			}
		}
	}
	
	/**
	 * Drops selection entries whose path is the current directory and whose name matches the item.
	 */
	public void removeSelected(Item item)
	{
		if(tmpItems != null && tmpItems.size() > 0)
		{
			int i;
			for(i = 0; i < tmpItems.size(); i++)
			{
				if(tmpItems.get(i).getPath().equals(dir.getAbsolutePath()) && tmpItems.get(i).getName().equals(item.getName()))
				{
					tmpItems.remove(i);
				}
			}
		}
	}
	
	/**
	 * Drops selection entries by File equality, which compares abstract pathnames; when the
	 * selection becomes empty the action context and the bar are reset.
	 */
	public void removeSelected(File file)
	{
		if(tmpItems != null && tmpItems.size() > 0)
		{
			int i;
			for(i = 0; i < tmpItems.size(); i++)
			{
				if(tmpItems.get(i).getFile().equals(file))
				{
					tmpItems.remove(i);
				}
			}
			if(!itemsSelected())
			{
				setActionContext("");
			}
		}
	}
	
	/**
	 * Builds rows for listFile and dir as loadList left them, then publishes them and places the
	 * list on lastFilename when it is set.
	 */
	class LoadFileList extends AsyncTask<Long, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setProgressDialog(true);
		}
		@Override
		protected String doInBackground(Long ... args)
		{
			Item item;
			try
			{
				ArrayList<Item> list = new ArrayList<Item>();
				int i;
				for(i = 0; i < listFile.length; i++)
				{
					// Returning here skips building loadedItems, so a cancelled load does not
					// replace the list.
					if(isCancelled())
						return null; //The interruption is set here to avoid false alarm to posExecute()
					item = new Item();
					createItem(item, i, false, listFile, dir, fileExplorer, true);
					list.add(item);
				}
				// The list is built off the UI thread in a local list and published in one
				// assignment. items itself is only replaced on the UI thread in showItems.
				loadedItems = list; //Necessary to avoid problems with simultaneous access errors by Adapter
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
			// Scrolls to and darkens lastFilename only when that file exists and lastPath is the
			// directory now shown; a missing file shows the no-matches toast, and in every other
			// case the list scrolls to its last row. After going back from a folder named Music,
			// for example, its parent opens with the Music row in view.
			showItems(loadedItems);
			if(getListView().getAdapter() != null)
			{
				if(Globals.isValidValue(lastFilename) && Globals.isValidValue(lastPath)) //This variables are set not only when it is called externally but also from the Broadcast receiver
				{
					boolean detected = false;
					if(new File(lastPath + File.separator + lastFilename).exists())
					{
						if(lastPath.equals(dir.getAbsolutePath()))
						{
							int k;
							for(k = 0; k < items.size(); k++)
							{
								if(items.get(k).getName().equals(lastFilename))
								{
									setListViewSelection(k);
									items.get(k).setGroupBackground(res.getIdentifier("item_dark_drawable", "drawable", getPackageName()));
									detected = true;
									break;
								}
							}
						}
					}
					else
					{
						Globals.showToastMessage(Globals.getStringFromResources(R.string.no_matches, fileExplorer), fileExplorer);
					}
					if(!detected)
						setListViewSelection(-1);
				}
				else
				{
					setListViewSelection(-1);
				}
			}
			lastFilename = null;
			// New Item objects start unselected, so true is passed to re-mark the rows that are in
			// tmpItems.
			refreshSelectedItems(true);
			updateList = false;
			setProgressDialog(false);
		}
	}
	
	/**
	 * Reloads through the path receiver; the receiver reads only LAST_FILENAME and LAST_PATH, so
	 * this broadcast, carrying neither, clears both and reloads the current dir.
	 */
	public void reloadList()
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("com.belrorio.fileexplorerlight.PATH");
			intent.setPackage(getPackageName());
			intent.putExtra("PATH", currentRoot);
			sendBroadcast(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the filter and rebuilds every row in place from listFile, which also resets each row
	 * to unselected and to the standard background; RefreshList notifies the adapter afterwards.
	 */
	public void refreshList()
	{
		try
		{
			hiddenPositions.clear();
			int i;
			for(i = 0; i < items.size(); i++)
			{
				((FileListAdapter)(getListAdapter())).updateGroup(items.get(i), i, false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds every row from listFile in place like refreshList, but keeps the filter.
	 */
	public void updateList()
	{
		try
		{
			int i;
			for(i = 0; i < items.size(); i++)
			{
				((FileListAdapter)(getListAdapter())).updateGroup(items.get(i), i, false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the search text and hides the keyboard; the adapter is notified only when rows were
	 * actually hidden and notifyDataSetChanged is true. loadList passes false because a new list
	 * is about to be shown anyway.
	 */
	public void cancelFilter(boolean notifyDataSetChanged)
    {
    	try
    	{
    		cancelFilter = true;
    		eSearch.setText("");
    		Globals.hideKeyboard(fileExplorer, eSearch);
    		if(hiddenPositions != null && hiddenPositions.size() > 0)
    		{
    			hiddenPositions.clear();
        		if(notifyDataSetChanged)
        			((FileListAdapter)(getListAdapter())).notifyDataSetChanged(); //Refresh list
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Sets every row the filter leaves visible to value and adds it to or removes it from the
	 * selection; hidden rows keep their state. Every path returns false.
	 */
	public boolean changeAllItemsStatus(boolean value)
    {
        try
        {
        	boolean isFilteredList = false;
        	if(hiddenPositions != null && hiddenPositions.size() > 0)
    			isFilteredList = true;
        	Item item;
        	int i;
        	for(i = 0; i < items.size(); i++)
			{
        		item = items.get(i);
        		boolean isVisible = true;
    			if(isFilteredList)
    				isVisible = !hiddenPositions.contains(i);
    			if(isVisible)
    			{
					item.setSelected(value);
        			selectItem(item, value);
    			}
			}
			return false;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return false;
    }

	public boolean itemsSelected()
	{
		boolean itemsSelected = false;
		try
		{
			itemsSelected = tmpItems != null && tmpItems.size() > 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return itemsSelected;
	}
	
	/**
	 * Darkens the row at groupPosition unless it is selected, and returns the previously
	 * highlighted row to its standard or selected look. The size check covers a previous index
	 * left over from a longer list; any other failure, such as an index out of range, is ignored.
	 */
	public void highlightLastSelectedItem(int groupPosition)
	{
		try //Used in two places: 1) When one element is long-clicked, 2) When an element is normally clicked
		{
			Item current = items.get(groupPosition);
			current.setGroupBackground(res.getIdentifier(current.isSelected() ? "item_highlighted_drawable" : "item_dark_drawable", "drawable", getPackageName()));
			if(lastHighlightedPosition != -1 && lastHighlightedPosition != groupPosition && lastHighlightedPosition < items.size()) //To unhighlight the last item that was not selected (if it exists)
			{
				Item last = items.get(lastHighlightedPosition);
				last.setGroupBackground(res.getIdentifier(last.isSelected() ? "item_highlighted_drawable" : "item_standard_drawable", "drawable", getPackageName()));
			}
			lastHighlightedPosition = groupPosition;
			((FileListAdapter)(getListAdapter())).notifyDataSetChanged();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * The back key is always consumed here and handled by onKeyDownAction; other keys go to the
	 * default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if((keyCode == KeyEvent.KEYCODE_BACK))
    	{
    		onKeyDownAction();
    	}
    	else
    	{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    /**
     * Back first cancels an active filter; otherwise at the storage root it needs a second press
     * to close; otherwise it loads the parent directory with lastFilename set to the folder just
     * left, so that folder is scrolled into view.
     */
    public void onKeyDownAction()
    {
    	String mainPath = new File(Constants.EXTERNAL_STORAGE).getAbsolutePath();
    	String parentFile = dir.getAbsolutePath();
        if(hiddenPositions != null && hiddenPositions.size() > 0)
        {
            // Only the filter is cleared here; the directory stays the same.
            TaskHelper.execute(new RefreshList(), "SERIAL_EXECUTOR", new String[] {"QUERY:CANCEL"});
        }
        else if(parentFile.equals(mainPath))
        {
        	if(rootBackKeyPressed) //Back key is pressed for the second time
    		{
        		rootBackKeyPressed = false;
        		finish(); //Close activity
    		}
        	else
        	{
        		rootBackKeyPressed = true;
        		Globals.showToastMessage(Globals.getStringFromResources(R.string.back_key_action, fileExplorer), fileExplorer);
        	}
        }
        else
        {
        	lastFilename = dir.getName();
        	lastPath = new File(dir.getAbsolutePath()).getParentFile().getAbsolutePath();
        	loadList(lastPath);
        }
    }
    
	/**
	 * Clicks are ignored until the first load has installed the adapter, since most actions read
	 * items or the adapter.
	 */
	@Override
	public void onClick(final View view)
	{
		if(getListAdapter() != null)
		{
			Globals.hideKeyboard(fileExplorer, eSearch);
			Bundle bundle = new Bundle();
			switch(view.getId())
			{
				case R.id.lNewGroup:
					newGroup();
					break;
				case R.id.lSettings:
					Globals.startGenericActivity(fileExplorer, "com.belrorio.fileexplorerlight.SETTINGS", null, Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case R.id.lMore:
					bundle.putString("CONFIGURATION", "MENU");
					Globals.startGenericActivity(fileExplorer, "com.belrorio.fileexplorerlight.menu.LISTTEMPLATESACTIVITY", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case R.id.lContext:
					// -1 makes setBarContext cycle to the next bar.
					setBarContext(-1);
					break;
				case R.id.lPath:
					showGroupsTree(groupsTree, null, "GROUPS:TREE", 0);
					break;
				case R.id.lRefresh:
					reloadList();
					break;
				case R.id.lExit:
					finish();
					break;
				case R.id.lConfirmFilter:
					// A search runs only with a non-empty query; SearchData filters in the
					// background and hides rows when it finishes.
					if(Globals.isValidValue(eSearch.getText().toString()))
						TaskHelper.execute(new SearchData(), "SERIAL_EXECUTOR");
					break;
				case R.id.lCancelFilter:
					setActionContext("");
					cancelFilter(true);
					break;
				case R.id.lAction:
					// A pending action context is replayed directly; otherwise the move, paste and
					// delete menu opens in the order showActions expects.
					if(Globals.isValidValue(actionContext))
						setActionContext(actionContext);
					else
						showActions(null, null, null, new String[] {Globals.getStringFromResources(R.string.list_option_item_move, fileExplorer),
								Globals.getStringFromResources(R.string.list_option_item_paste, fileExplorer),
								Globals.getStringFromResources(R.string.list_option_item_delete, fileExplorer)});
					break;
				case R.id.lCancelAction:
					if(tmpItems != null)
					{
						// Clearing the selection and running REFRESH rebuilds every row unselected
						// and removes any filter.
						tmpItems.clear();
					}
					setActionContext("");
					TaskHelper.execute(new RefreshList(), "SERIAL_EXECUTOR", new String[] {"REFRESH"});
					break;
				case R.id.lSelectAll:
					if(items != null && items.size() != 0)
					{
						TaskHelper.execute(new RefreshList(), "SERIAL_EXECUTOR", new String[] {"SELECT_ALL"});
					}
					break;
			}
		}
	}
	
	/**
	 * Asks for a name and creates a folder with it inside dir through FileHelper, then reloads dir
	 * with lastPath and lastFilename set so the new folder is scrolled into view.
	 */
	public void newGroup()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					isLongClick = false;
				}
			});
			builder.setTitle(Globals.getStringFromResources(R.string.new_group, fileExplorer));
			builder.setCancelable(true);
			final EditText input = new EditText(this);
			input.setHint(Globals.getStringFromResources(R.string.group_name, fileExplorer));
			input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			builder.setView(input);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String name = FileHelper.getCleanPath(input.getText().toString());
					FileHelper.getMediaStorageDirectory(dir.getAbsolutePath(), name);
					lastPath = dir.getAbsolutePath();
					lastFilename = name;
					loadList(dir.getAbsolutePath()); //It is recalled with the current path
					Globals.hideKeyboard(fileExplorer, input);
					isLongClick = false;
				}
			});
			builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each path into a label, with the external storage root shown as Home, keeping the list
	 * order so the index chosen in showSelector maps back to the same path. An empty list shows
	 * the no-groups toast instead.
	 */
	public void showGroupsTree(ArrayList<String> groupsTree, String dirName, String code, int mode)
	{
		try
		{
			String formattedPath;
			if(Globals.isValidValue(groupsTree))
			{
				String tempArray[] = new String[groupsTree.size()];
				int i;
				for(i = 0; i < groupsTree.size(); i++)
				{
					if(groupsTree.get(i).equals(Constants.EXTERNAL_STORAGE))
					{
						formattedPath = "Home";
					}
					else
					{
						formattedPath = FileHelper.getFormattedPath(groupsTree.get(i), dir, dirName, mode);
					}
					tempArray[i] = formattedPath;
				}
				showSelector(code, dirName, null, tempArray, -1);
			}
			else
				Globals.showToastMessage(Globals.getStringFromResources(R.string.no_groups, fileExplorer), fileExplorer);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds groupsTree root first. For dir = root/a/b it collects root/a and then root,
	 * skipping dir itself, and the reverse gives [root, root/a].
	 */
	public void refreshGroupsTree(File file)
	{
		try
		{
			if(Globals.isValidValue(groupsTree))
				groupsTree.clear();
			getGroupsTree(file);
			Collections.reverse(groupsTree);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks upward through parents and stops once the path equals Constants.EXTERNAL_STORAGE
	 * exactly; the directory now shown is left out.
	 */
	public void getGroupsTree(File file)
	{
		try
		{
			if(!file.getAbsolutePath().equalsIgnoreCase(dir.getAbsolutePath())) //To avoid the inclusion of the current view in the tree as a repeated subpath
			{
				groupsTree.add(file.getAbsolutePath());
			}
			if(!file.getAbsolutePath().equals(Constants.EXTERNAL_STORAGE))
				getGroupsTree(file.getParentFile());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * -1 shows the error toast, 0 the nothing-selected toast, any other count scrolls to the last
	 * row and reports the count with defaultMessage.
	 */
	public void showUpdateItemsFeedback(int results, String defaultMessage)
	{
		String message = String.valueOf(results);
		switch(results) 
		{
			case -1:
				Globals.showToastMessage(Globals.getStringFromResources(R.string.error, fileExplorer), fileExplorer);
				break;
			case 0:
				Globals.showToastMessage(Globals.getStringFromResources(R.string.no_items_selected, fileExplorer), fileExplorer);
				break;
			default:
				setListViewSelection(-1);
				message = Globals.getStringFromResources(R.string.operation_completed, fileExplorer) + "\n" +  message + " ";
				message += defaultMessage;
				Globals.showToastMessage(message, fileExplorer);
				break;
		}
	}
	
	/**
	 * Copies or moves each entry into newPath and returns how many succeeded, or -1 if the loop
	 * throws. It iterates over a copy because each success removes the entry from tmpItems, which
	 * is normally the list passed in. Entries already in newPath are refused with a toast and not
	 * counted.
	 */
	public int move(ArrayList<Item> items, boolean move, File newPath)
	{
		try
		{
			int moved = 0;
			ArrayList<Item> tmpItems = new ArrayList<Item>(items);
			int i;
			for(i = 0; i < tmpItems.size(); i++)
			{
				if(tmpItems.get(i).getPath().equals(newPath.getAbsolutePath()))
				{
					Globals.showToastMessage(Globals.getStringFromResources(R.string.operation_not_allowed, fileExplorer), fileExplorer);
				}
				else
				{
					if(move(tmpItems.get(i), move, newPath))
						moved++;
				}
			}
			reloadList();
			return moved;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Copies or moves one entry to newPath/name and refuses with a toast when that target exists.
	 * A directory is moved with renameTo or copied recursively, except when newPath lies inside
	 * it, which only shows a toast but still counts as done so the entry leaves the selection. A
	 * file is copied and, when moving, its source is deleted after a successful copy.
	 */
	public boolean move(Item item, boolean move, File newPath)
	{
		boolean moved = false;
		try
		{
			File file = item.getFile();
			File target = new File(newPath.getAbsolutePath() + File.separator +  item.getFile().getName());
			if(!target.exists())
			{
				if(file.isDirectory())
				{
					if(move)
					{
						if(!FileHelper.isSubDirectory(file, newPath))
							moved = file.renameTo(FileHelper.getMediaStorageDirectory(newPath.getAbsolutePath(), item.getName()));
						else
						{
							moved = true; //There is not real movment, so the element is still treated as moved just for deselection propuse
							Globals.showToastMessage(Globals.getStringFromResources(R.string.operation_not_allowed, fileExplorer), fileExplorer);
						}
					}
					else
					{
						File targetLocation = new File(newPath.getAbsolutePath() + File.separator +  file.getName());
						if(!FileHelper.isSubDirectory(file, newPath))
							moved = copyDirectory(item.getFile(), targetLocation);
						else
						{
							moved = true;
							Globals.showToastMessage(Globals.getStringFromResources(R.string.operation_not_allowed, fileExplorer), fileExplorer);
						}
					}
				}
				else
				{
					moved = copy(item.getFile(), newPath);
					if(moved)
						if(move)
							file.delete();
				}
			}
			else
			{
				Globals.showToastMessage(Globals.getStringFromResources(R.string.existing_data, fileExplorer), fileExplorer);
			}
			if(moved)
				removeSelected(item.getFile());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return moved;
	}
	
	/**
	 * Moves one entry while overwriting: an existing target is deleted first, a directory is
	 * renamed to newPath itself, and a file is copied to newPath/name and then its source deleted.
	 * Success drops it from the selection and, when asked, reloads the list.
	 */
	public boolean move(Item item, File newPath, boolean notifyDataSetChanged)
	{
		boolean moved = false;
		try
		{
			File file = item.getFile(), target;
			if(file.isDirectory())
				target = newPath;
			else
				target = new File(newPath.getAbsolutePath() + File.separator +  item.getFile().getName());
			if(target.exists())
			{
				delete(target, false);
			}
			if(file.isDirectory())
			{
				moved = file.renameTo(FileHelper.getMediaStorageDirectory(target.getAbsolutePath(), null));
			}
			else
			{
				moved = copy(item.getFile(), newPath);
				if(moved)
					file.delete();
			}
			if(moved)
			{
				removeSelected(item.getFile());
				if(notifyDataSetChanged)
					reloadList();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return moved;
	}
	
	/**
	 * Copies one file into the directory newPath under its own name in 1 KiB chunks, overwriting
	 * any file already there. try-with-resources closes both streams even when a read or write
	 * fails; an IOException returns false.
	 */
	public boolean copy(File oldPath, File newPath)
	{
		try
		{
			FileHelper.getMediaStorageDirectory(newPath.getAbsolutePath(), null);
			File newFile = new File(newPath, oldPath.getName());
			try(InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(newFile))
			{
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
			}
			return true;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Copies a file or directory tree to targetLocation; copying a/ that holds x.txt and sub/y.txt
	 * to t/a creates t/a, writes t/a/x.txt, then recurses into t/a/sub. A directory that cannot be
	 * created only raises a toast; the write into it then fails with an IOException and false is
	 * returned.
	 */
	public boolean copyDirectory(File sourceLocation , File targetLocation)
	{
		try
		{
			if (sourceLocation.isDirectory())
			{
				if(!targetLocation.exists())
				{
					if(!targetLocation.mkdirs())
					{
						Globals.showToastMessage(Globals.getStringFromResources(R.string.cannot_create_dir, fileExplorer) + " " + targetLocation.getAbsolutePath(), fileExplorer);
					}
				}

				// children lists names only; each one is resolved against both the source and the
				// target directory. A child that fails to copy fails the whole copy.
				String[] children = sourceLocation.list();
				int i;
				for (i = 0; i < children.length; i++)
				{
					if(!copyDirectory(new File(sourceLocation, children[i]), new File(targetLocation, children[i])))
						return false;
				}
			}
			else
			{
				File directory = targetLocation.getParentFile();
				if(directory != null)
				{
					if(!directory.exists())
						if(!directory.mkdirs())
							Globals.showToastMessage(Globals.getStringFromResources(R.string.cannot_create_dir, fileExplorer) + " " + directory.getAbsolutePath(), fileExplorer);
				}
				try(InputStream in = new FileInputStream(sourceLocation); OutputStream out = new FileOutputStream(targetLocation))
				{
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0)
					{
						out.write(buf, 0, len);
					}
				}
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Deletes every selected entry and returns how many went, 0 when nothing is selected, or -1 if
	 * the loop throws; the list is reloaded once at the end.
	 */
	public int delete(ArrayList<Item> items)
	{
		try
		{
			if(itemsSelected())
			{
				// The loop uses a copy because delete() removes each file from tmpItems. The
				// returned count is the number of entries deleted.
				ArrayList<Item> tmpItems = new ArrayList<Item>(items);
				int i, deleted = 0;
				for(i = 0; i < tmpItems.size(); i++)
				{
					if(delete(tmpItems.get(i).getFile(), false))
						deleted++;
				}
				reloadList();
				return deleted;
			}
			return 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Deletes a file, or a directory with everything under it; on success the entry leaves the
	 * selection and, when asked, the list reloads.
	 */
	public boolean delete(File file, boolean notifyDataSetChanged)
	{
		boolean deleted = false;
		try
		{
			if(file.isDirectory())
			{
				deleted = deleteDirectory(file);
			}
			else
			{
				deleted = file.delete();
			}
			if(deleted)
			{
				removeSelected(file);
				if(notifyDataSetChanged)
					reloadList();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return deleted;
	}
	
	/**
	 * Deletes depth first because File.delete fails on a directory that still has entries; each
	 * child is also dropped from the selection. A path that does not exist returns the result of
	 * deleting it, which is false.
	 */
	public boolean deleteDirectory(File path)
	{
		if(path.exists())
		{
			File[] files = path.listFiles();
			// listFiles() returns null when the directory cannot be read; in that case nothing is
			// deleted and false is returned.
			if (files == null)
			{
				return false;
			}
			int i;
			for(i = 0; i < files.length; i++)
			{
				if(files[i].isDirectory()) 
				{
					deleteDirectory(files[i]);
				}
				else 
				{
					files[i].delete();
				}
				removeSelected(files[i]);
			}
		}
		return path.delete();
	}
	
    /**
     * Rename dialog for the row at groupPosition in items, prefilled with text and the cursor at
     * its end. OK renames only a valid name that no entry in dir already uses; an invalid or taken
     * name shows a toast and reopens the dialog with what was typed and an error mark. Exceptions
     * in the handler are ignored.
     */
    public void showConfirmation(final int groupPosition, String title, String message, String text, String error)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setCancelable(true);

            final EditText input = new EditText(this);
            input.setText(text);
            input.setHint(title);
            input.setError(error);
            input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setSelection(input.getText().length());
            builder.setView(input);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        String name = FileHelper.getCleanPath(input.getText().toString());
                        if (Globals.validateConfigurationParameters(input, 0, 1, new Validation(fileExplorer, name), new int[]{0, 1, 5}, -1, name, null, -1, null, null, fileExplorer, null, null))
                        {
                            if (!new File(dir.getAbsolutePath() + File.separator + name).exists())
                            {
                                rename(groupPosition, name);
                                Globals.hideKeyboard(fileExplorer, input);
                            } else
                            {
                                Globals.showToastMessage(Globals.getStringFromResources(R.string.already_exists, fileExplorer), fileExplorer);
                                showConfirmation(groupPosition, Globals.getStringFromResources(R.string.folder_name_title, fileExplorer), null, name, "...");
                            }
                        } else
                        {
                            Globals.showToastMessage(Globals.getStringFromResources(R.string.invalid_folder_name, fileExplorer), fileExplorer);
                            showConfirmation(groupPosition, Globals.getStringFromResources(R.string.folder_name_title, fileExplorer), null, name, "...");
                        }
                    }
                    catch(Exception e)
                    {
                    }
                }
            });
            builder.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Renames the row at position inside dir, then broadcasts LAST_FILENAME and LAST_PATH so the
     * receiver reloads dir and scrolls to the new name. The broadcast goes out even when renameTo
     * fails; the reload then finds no such file and shows the no-matches toast.
     */
    public boolean rename(int position, String filename)
    {
    	boolean renamed = false;
    	try
    	{
    		Item selected = items.get(position);
    		if(selected.getFile().isDirectory())
    		{
    			renamed = selected.getFile().renameTo(FileHelper.getMediaStorageDirectory(dir.getAbsolutePath(), filename));
    		}
    		else
    		{
    			renamed = selected.getFile().renameTo(new File(dir.getAbsolutePath() + File.separator + filename));
    		}
    		//Reloads the list in the main activity
    		Intent intent = new Intent();
    		intent.setAction("com.belrorio.fileexplorerlight.PATH");
    		intent.setPackage(getPackageName());
    		intent.putExtra("LAST_FILENAME", filename);
    		intent.putExtra("LAST_PATH", dir.getAbsolutePath());
			sendBroadcast(intent);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return renamed;
    }
    
    /**
     * Yes/no confirmation: the two single-entry deletes remove the file or whole directory and
     * reload, DELETE_SELECTED deletes the selection and reports the count, and a count of 0 shows
     * the error toast too; no only closes the dialog.
     */
    private void showConfirmation(String action, Item item, String title, String message)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int which)
            {
            	switch(action)
            	{
            		case "DELETE_NOTE":
            			if(delete(item.getFile(), true))
							Globals.showToastMessage(Globals.getStringFromResources(R.string.operation_completed, fileExplorer), fileExplorer);
						else
							Globals.showToastMessage(Globals.getStringFromResources(R.string.error, fileExplorer), fileExplorer);
            			break;
            		case "DELETE_GROUP":
            			if(delete(item.getFile(), true))
							Globals.showToastMessage(Globals.getStringFromResources(R.string.operation_completed, fileExplorer), fileExplorer);
						else
							Globals.showToastMessage(Globals.getStringFromResources(R.string.error, fileExplorer), fileExplorer);
            			break;
            		case "DELETE_SELECTED":
            			int results = delete(tmpItems);
            			if(results > 0)
            				Globals.showToastMessage(String.valueOf(results), fileExplorer);
            			else
            				Globals.showToastMessage(Globals.getStringFromResources(R.string.error, fileExplorer), fileExplorer);
            			break;
            	}
            	dialog.dismiss();
            }
        });
        alertDialogBuilder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int which)
            {
            	dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
	
	/**
	 * Runs filterData in the background with the search text and hides the rows it rejects when
	 * done.
	 */
	class SearchData extends AsyncTask<Long, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            setProgressDialog(true);
        }
        @Override
        protected Integer doInBackground(Long... args)
        {
            return filterData(eSearch.getText().toString());
        }
        @Override
        protected void onPostExecute(Integer results)
        {
        	// Only a real result refreshes the list; the rows are hidden here, on the UI thread,
        	// together with the adapter's notification.
        	if(results >= 0)
        	{
        		hiddenPositions = filteredPositions;
        		((FileListAdapter)(getListAdapter())).notifyDataSetChanged();
        	}
            setProgressDialog(false);
        }
    }
	
	/**
	 * -1 stands for the last visible row: with 12 items and 3 hidden the count is 9 and row 8 is
	 * selected. Nothing happens before an adapter exists.
	 */
	public void setListViewSelection(int selection)
	{
		try
		{
			if(getListView().getAdapter() != null)
			{
				int size = getListView().getAdapter().getCount();
				if(selection == -1)
					selection = size - 1; //Last element
				getListView().setSelection(selection);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
	/**
	 * Shows items minus hiddenPositions, reading both fields of the activity each time, so any
	 * change to them must be followed by notifyDataSetChanged on the UI thread.
	 */
	private class FileListAdapter extends BaseAdapter //It does not have a permanent ArrayList to keep updated the data, because it do it through the current class
	{
		private LayoutInflater inflater;
		public FileListAdapter()
		{
			inflater = LayoutInflater.from(MainActivity.this);
		}
		
		@Override
		public int getCount()
		{
			// For example 20 items with 5 indexes hidden give 15 rows.
			return items.size() - hiddenPositions.size(); //Its important to consider the items hidden by the applied filter
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parentView)
		{
			try
			{
				final Item item;
				// The visible position is mapped to items, and the index is stored on the item so
				// the row knows its place in the full list.
				int originalIndex = Globals.getOriginalIndex(position, hiddenPositions);
				item = items.get(originalIndex);
				ViewHolder holder;
				if(convertView == null) //If new data has to be created
				{
					convertView = inflater.inflate(R.layout.item_file, parentView, false);
					holder = new ViewHolder();
					holder.tTitle = (TextView) convertView.findViewById(R.id.tName);
					holder.tReference = (TextView) convertView.findViewById(R.id.tReference);
					holder.tExtra = (TextView) convertView.findViewById(R.id.tExtra);
					holder.tText = (TextView) convertView.findViewById(R.id.tText);
					holder.tDate = (TextView) convertView.findViewById(R.id.tDate);
					holder.image = (ImageView) convertView.findViewById(R.id.iUserIcon);
					holder.group = (LinearLayout) convertView.findViewById(R.id.group);
					holder.button = (Button) convertView.findViewById(R.id.btStopService);
					holder.iSelected = (ImageView) convertView.findViewById(R.id.iSelected);
					holder.iExtra = (ImageView) convertView.findViewById(R.id.iExtra);
	                convertView.setTag(holder);
				}
				else //If data already exists and must be updated
				{
					holder = (ViewHolder) convertView.getTag();
				}
				item.setIndex(originalIndex);
				holder.tTitle.setText(item.getTitle());
				holder.tTitle.setVisibility(Globals.isValidValue(item.getTitle()) ? View.VISIBLE : View.GONE);
				// Hidden entries get a lighter title colour than visible ones.
				holder.tTitle.setTextColor(res.getColor(res.getIdentifier(item.isHidden() ? "blue_grey_400" : "blue_grey_900", "color", getPackageName())));
				holder.tReference.setText(item.getReference());
				holder.tReference.setVisibility(Globals.isValidValue(item.getReference()) ? View.VISIBLE : View.GONE);
				holder.tReference.setTextColor(res.getColor(res.getIdentifier("cyan_700", "color", getPackageName())));
				holder.tExtra.setText(item.getExtra());
				holder.tExtra.setVisibility(Globals.isValidValue(item.getExtra()) ? View.VISIBLE : View.GONE);
				holder.tText.setText(item.getText());
				holder.tText.setVisibility(Globals.isValidValue(item.getText()) ? View.VISIBLE : View.GONE);
				holder.tText.setMaxLines(maxNoteLines);
				holder.tDate.setText(item.getDate());
				holder.image.setImageResource(item.getImageResource());
				
				holder.group.setBackgroundResource(item.getGroupBackground());
				
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setFocusable(false);
				// A selected entry's button shows the checked circle for files or square for
				// directories; otherwise its current colour drawable.
				int i = item.getType().equals("FILE") ? drawable_checked_circle : drawable_checked_square;
				holder.button.setBackgroundResource(item.isSelected() ? i : item.getColor());
				// A new listener is bound on every call because row views are recycled and the
				// button must act on the item now shown.
				holder.button.setOnClickListener(new ChangeStatusListener(item));
				holder.iSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
				holder.iExtra.setImageResource(item.getExtraImageResource());
				holder.iExtra.setVisibility(item.isSelected() ? View.GONE : View.VISIBLE);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
			return convertView;
		}
		
		public void removeGroup(int groupPosition, boolean refreshItem)
		{
			items.remove(items.get(groupPosition));
			if(refreshItem)
				notifyDataSetChanged();
		}
		
		/**
		 * Rebuilds item from listFile[index] in place, which also clears its selected flag.
		 */
		public void updateGroup(Item item, int index, boolean refreshItem)
		{
			createItem(item, index, false, listFile, dir, fileExplorer, true);
			if(refreshItem)
				notifyDataSetChanged();
		}
		
		/**
		 * Runs after every refresh, so the title count and the select-all icon follow each change
		 * to the rows, the filter and the selection.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			refreshSelectedItems(false); //Dont put to be true here because this overrides selections when method is called for cancelling
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return true;
		}

		@Override
		public boolean isEmpty()
		{
			// A null list also counts as empty.
			return items == null || items.isEmpty();
		}

		/**
		 * Row button handler: it toggles the entry in the selection only while selection mode is
		 * on, which selectItem and refreshSelectedItems switch on.
		 */
		private final class ChangeStatusListener implements View.OnClickListener
		{
			private final Item item;

			private ChangeStatusListener(Item item)
			{
				this.item = item;
			}

			@Override
			public void onClick(View v)
			{
				switch(v.getId())
				{
				case R.id.btStopService:
					try
					{
						if(selectionEnabled)
							selectItem(item);
						else
						{
							if(!item.isLink())
								item.getFile().isDirectory();
						}
					}
					catch (Exception eException)
					{
						Globals.showToastMessage(Globals.getStringFromResources(R.string.error, fileExplorer), fileExplorer);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Caches the subviews of one row in its tag so a recycled row is filled without looking them
	 * up again.
	 */
	@SuppressWarnings("unused")
	static class ViewHolder
	{
		private TextView tTitle, tReference, tExtra, tText, tDate;
		private ImageView iExtra, iSelected;
		private ImageView image;
		private LinearLayout group;
		private Button button;
	}
	
	@Override
	public void setCustomStyle(String styleCode)
	{
		
	}

	/**
	 * Adds the ad banner layout and the bottom bar directly to the decor view, over the list, and
	 * colours the bar with the colour resource named styleCode plus _500, so cyan gives cyan_500.
	 * The list's bottom padding from onCreate and initAd keeps rows clear of both.
	 */
	@Override
	public void setBottomActionBarCustomStyle(String styleCode)
	{
		try
		{
			ViewGroup rootView = ((ViewGroup) this.getWindow().getDecorView());
	
			getLayoutInflater().inflate(R.layout.ads_banner, rootView);
			View bottomActionBarView = getLayoutInflater().inflate(R.layout.bottom_bar_files, rootView, false);
			rootView.addView(bottomActionBarView);
			View vBottomBar = bottomActionBarView.findViewById(R.id.vBottomBar);
			vBottomBar.setBackgroundColor(getResources().getColor(getResources().getIdentifier(styleCode + "_500", "color", getPackageName())));
			lSettings = bottomActionBarView.findViewById(R.id.lSettings);
			lSettings.setOnClickListener(this);
			lSettings.setBackgroundResource(drawable_transparent_standard);
			lMore = bottomActionBarView.findViewById(R.id.lMore);
			lMore.setOnClickListener(this);
			lMore.setBackgroundResource(drawable_transparent_standard);
			lNewGroup = bottomActionBarView.findViewById(R.id.lNewGroup);
			lNewGroup.setOnClickListener(this);
			lNewGroup.setBackgroundResource(drawable_transparent_standard);
			lNewNote = bottomActionBarView.findViewById(R.id.lNewNote);
			lNewNote.setOnClickListener(this);
			lNewNote.setBackgroundResource(drawable_transparent_standard);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Colours the action bar with the colour resource styleCode plus _500, so setBarContext(1)
	 * gives light_blue_500, and installs titleBar as its only content. It relies on
	 * FEATURE_ACTION_BAR having been requested in onCreate; a missing action bar throws and is
	 * only logged.
	 */
	@Override
	public void setActionBarCustomStyle(String styleCode)
	{
		try
		{
			ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(getResources().getIdentifier(styleCode + "_500", "color", getPackageName())));
			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(colorDrawable);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false); //Hide icon of application
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false); //If it is set to true and custom view is set to false, the icon of the application is set as logo of actionbar
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(titleBar);			
			
	        lPath.setBackgroundResource(drawable_transparent_standard);
	        lContext.setBackgroundResource(drawable_transparent_standard);
	        lExit.setBackgroundResource(drawable_transparent_standard);
	        lAction.setBackgroundResource(drawable_transparent_standard);
	        lCancelAction.setBackgroundResource(drawable_transparent_standard);
	        lCancelFilter.setBackgroundResource(drawable_transparent_standard);
	        lConfirmFilter.setBackgroundResource(drawable_transparent_standard);
	        lSelectAll.setBackgroundResource(drawable_transparent_standard);
	        lRefresh.setBackgroundResource(drawable_transparent_standard);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread for every PATH broadcast from this app, taking LAST_FILENAME and
	 * LAST_PATH from the extras and reloading LAST_PATH if it is valid, else the current dir. An
	 * intent without extras throws, is only logged, and nothing is reloaded.
	 */
	private class Receiver extends BroadcastReceiver //Reloads the list when a path broadcast arrives
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String action = intent.getAction();
				switch(action)
				{
					case "com.belrorio.fileexplorerlight.PATH":
						lastFilename = intent.getExtras().getString("LAST_FILENAME");
						lastPath = intent.getExtras().getString("LAST_PATH");
						loadList(Globals.isValidValue(lastPath) ? lastPath : dir.getAbsolutePath());
						break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
