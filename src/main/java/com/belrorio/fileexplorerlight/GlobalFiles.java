/*
 * Shows every file found under the external storage root as one searchable list; tapping an entry
 * opens MainActivity in the folder that holds that file. onCreate builds a custom action bar and
 * calls loadList, which scans storage through FileHelper only when the cached file list needs it,
 * sorts the files, and then either shows the cached items or starts LoadFileList to build them in
 * the background. A search runs SearchData, whose filterData collects the indexes of non-matching
 * items off the UI thread. onPostExecute publishes them as hiddenPositions, and the adapter skips
 * those rows by mapping each visible row through Globals.getOriginalIndex. The file and item lists
 * are static, so they outlive this activity and a later launch can show them again without a new
 * build.
 */
package com.belrorio.fileexplorerlight;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.belrorio.fileexplorerlight.util.TaskHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GlobalFiles extends ListActivity implements ActivityDynamics, View.OnClickListener {
	
	public static boolean updateList = false;
	public String lastFilename = null;
	public String lastPath = null;
	public static String actionContext = "";
	/**
	 * Static item cache shared across instances; loadList shows it directly when it is usable, and
	 * LoadFileList replaces it only with a fully built list.
	 */
	public static ArrayList<Item> tmpItems = new ArrayList<Item>();
	public static boolean isGlobalNotesInForeground = false;
	public static ArrayList<Item> list = new ArrayList<Item>();
	public boolean cancelFilter = false;
	/**
	 * Files found under the external storage root, kept across launches; a refresh clears it so
	 * loadList scans again.
	 */
	public static ArrayList<File> fileList = new ArrayList<File>();
	public long fileSize;
	
	/**
	 * Items the adapter draws, indexed by original position; rows hidden by a search stay in this
	 * list and are only skipped through hiddenPositions.
	 */
	private ArrayList<Item> items;
	
	View titleBar;
	View lExit, lRefresh, lCancelFilter, lConfirmFilter;
	TextView tFiles;
	EditText eSearch;
	
	int mainContext = 0;
	
	/**
	 * When a click arrives while isLongClick is set, the click performs no action and clears the
	 * flag; onResume also clears it.
	 */
	boolean isLongClick = false, selectionEnabled = false, allSelected = false;
	
	/**
	 * Static pointer to the current instance, set in onCreate and used as the Context for dialogs,
	 * the keyboard and activity starts, including from the background tasks.
	 */
	public static Activity globalNotes;
	public boolean rootBackKeyPressed = false;
	LoadFileList loadFileList = null;
	
	private ProgressDialog pDialog;
	ArrayList<Item> loadedItems = null;
	Resources res;
	String currentRoot = Constants.EXTERNAL_STORAGE;
	File dir = null, listFile[];
	ArrayList<Filter> arrayFilter = new ArrayList<Filter>();
	int lastHighlightedPosition = -1, maxNoteLines;
	String actionText, menuAction;
	/**
	 * Original indexes of the rows hidden by the current search; getCount subtracts its size from
	 * the item count, so an empty list shows every item.
	 */
	ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
	/**
	 * Filled by filterData in the background and handed over to hiddenPositions only on the UI
	 * thread by SearchData.
	 */
	ArrayList<Integer> filteredPositions = new ArrayList<Integer>();
	int drawable_700_standard, drawable_transparent_standard;
	int drawable_checked_circle, drawable_checked_square;
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		super.onListItemClick(l, v, position, id);
		onItemClick(position);
	}
	
	public void onItemClick(int groupPosition){
		// Turns the visible row into an index in items, given the rows currently hidden, so
		// performAction and getView address the same item.
		int originalIndex = Globals.getOriginalIndex(groupPosition, hiddenPositions);
		if(!isLongClick){
			performAction(originalIndex);
		}
		isLongClick = false;
	}
	
	/**
	 * Main action: opens the folder containing the selected file
	 * @param groupPosition
	 */
	public void performAction(int groupPosition){
		Item item = items.get(groupPosition);
		try{
			Globals.hideKeyboard(globalNotes, eSearch);
			File value = item.getFile();
			Bundle extras = new Bundle();
			// The parent folder becomes the new root and the file name is passed on, so MainActivity
			// highlights the file there. A file with no parent throws, and the exception is caught here.
			extras.putString("ROOT", value.getParentFile().getAbsolutePath());
			extras.putString("LAST_FILENAME", value.getName());
			// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a MainActivity already in the task, if
			// there is one, and finish the activities above it, including this one.
			Globals.startGenericActivity(globalNotes, extras,
					Intent.FLAG_ACTIVITY_CLEAR_TOP, globalNotes.getApplicationContext(),
					MainActivity.class);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before any content view is created, otherwise the window has no action bar for
		// setActionBarCustomStyle to configure.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		globalNotes = this;
		res = getResources();
		
		// Caps the lines of note text in each row; the stored preference is used, or 5 when none
		// is stored.
		maxNoteLines = Globals.loadIntPreferences("max_note_text_lines", "preferences", globalNotes, 5);
		
		// Drawables are looked up by name at runtime; a name that does not exist yields 0 instead
		// of throwing.
		drawable_700_standard = res.getIdentifier("cyan_700_square_drawable", "drawable", getPackageName());		
		drawable_transparent_standard = res.getIdentifier("transparent_standard_drawable", "drawable", getPackageName());
		drawable_checked_circle = res.getIdentifier("blue_grey_500_circle_drawable", "drawable", getPackageName());
		drawable_checked_square = res.getIdentifier("blue_grey_700_square_drawable", "drawable", getPackageName());
		
		// ACTION BAR
		titleBar = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_global_files, null);
		
		eSearch = (EditText)titleBar.findViewById(R.id.eSearch);
		
		lCancelFilter = titleBar.findViewById(R.id.lCancelFilter);
		lCancelFilter.setOnClickListener(this);
		
		lConfirmFilter = titleBar.findViewById(R.id.lConfirmFilter);
		lConfirmFilter.setOnClickListener(this);
		
		tFiles = (TextView)titleBar.findViewById(R.id.tFiles);
		
		lExit = titleBar.findViewById(R.id.lExit);
		lExit.setOnClickListener(this);
		
		lRefresh = titleBar.findViewById(R.id.lRefresh);
		lRefresh.setOnClickListener(this);
		
		// FILTERS
		Filter filter = new Filter("DESCRIPTION", 7, true, null);
		// The only filter: it compares the item field named DESCRIPTION using criteria 7, and
		// filterData overwrites its value with the search text on every run.
		arrayFilter.add(filter);
		
		// Must follow the view lookups above, because it installs titleBar and sets the
		// backgrounds of the four buttons.
		setActionBarCustomStyle("light_blue");
		
		Drawable d = res.getDrawable(R.drawable.frame_blue_grey);
		getListView().setDivider(d);
		
		int divider_height = res.getDimensionPixelSize(R.dimen.list_divider_height);
		getListView().setDividerHeight(divider_height);
		
		View root = getListView().getRootView();
		root.setBackgroundColor(getResources().getColor(R.color.blue_grey_50));
		
		registerForContextMenu(getListView());
		
		// true keeps the cached lists, so reopening the screen reuses an earlier scan and build
		// when they are usable.
		loadList(true);
	}
	
	/**
	 * Finds the items that do not match the filter. The items themselves are not modified; the positions to hide are gathered in
	 * filteredPositions, off the UI thread, and SearchData shows them.
	 * @param description - String to search for
	 * @return number of visible elements, or -1 if the list is empty -> Integer
	 */
	public int filterData(String description){
		// Stays 0 if an exception stops the scan, so SearchData then hides nothing new and keeps
		// the list as it is.
		int results = 0;
		try{
			if(items == null || items.size() == 0){
				results = -1;
			} else{
				// A new list is built on each run, so the hiddenPositions list the adapter is
				// reading is never changed from the background thread.
				filteredPositions = new ArrayList<Integer>();
				arrayFilter.get(0).setValue(description);
				if(arrayFilter != null && arrayFilter.size() != 0){
					for(int i = 0; i < items.size(); i++){
						for(int k = 0; k < arrayFilter.size(); k++){
							if(arrayFilter.get(k).isDefined()){
								String value = arrayFilter.get(k).getValue();
								String fieldName = arrayFilter.get(k).getFieldName();
								int criteria = arrayFilter.get(k).getCriteria();
								String currentItemValue = Globals.getValueFromField(fieldName, items.get(i));
								// An item is hidden as soon as one defined filter rejects it, and
								// the break records each index only once; with 10 items and 3
								// rejected, the method returns 7.
								if(!Globals.validate(currentItemValue, value, criteria, globalNotes)){
									filteredPositions.add(i);
									break;
								}
							}
						}
					}
					results = items.size() - filteredPositions.size();
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * Clears the search text and shows all the items again.
	 */
	public void cancelFilter(boolean refresh){
		try{
			cancelFilter = true;
			eSearch.setText("");
			Globals.hideKeyboard(globalNotes, eSearch);
			// The adapter is notified only when rows were hidden, so cancelling an unfiltered list
			// does not redraw it.
			if(hiddenPositions != null && hiddenPositions.size() > 0){
				hiddenPositions.clear();
				if(refresh){
					((FileListAdapter)getListAdapter()).notifyDataSetChanged();
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void loadList(boolean preserveScrollPos){
		dir = new File(Constants.EXTERNAL_STORAGE);
		// Passing false drops the search and empties both cached lists, which forces a fresh file
		// scan and a fresh background build of the items. The item list is replaced, not cleared,
		// because the adapter shows it until the new one is built.
		if(!preserveScrollPos){
			cancelFilter(true);
			if(fileList != null){
				fileList.clear();
			}
			if(list != null){
				list = new ArrayList<Item>();
			}		
		}
		// The storage scan runs only when Globals.isValidValue rejects the cached fileList, such
		// as after a refresh has cleared it.
		if(!Globals.isValidValue(fileList)){
			fileList = FileHelper.getGlobalList(dir, fileList);
		}
		// File sorts by its full path name, so items are built in path order; LoadFileList and
		// updateGroup both index this array.
		listFile = new File[fileList.size()];
		listFile = fileList.toArray(listFile);
		if(listFile != null){
			Arrays.sort(listFile);
		}
		
		// A usable cached item list is shown at once; otherwise items are built by LoadFileList on
		// the executor named SERIAL_EXECUTOR.
		if(Globals.isValidValue(list)){
			showList();
		} else{
			loadFileList = new LoadFileList();
			TaskHelper.execute(loadFileList, "SERIAL_EXECUTOR");
		}
	}
	
	/**
	 * Display the items
	 * @param newItems
	 */
	private void showItems(ArrayList<Item> newItems){
		// A null list keeps whatever is already shown. The adapter is created once, and later
		// calls notify it, which also refreshes the counter.
		if(newItems != null){
			items = newItems;
			// Set up our adapter
			if(getListAdapter() == null){
				setListAdapter(new FileListAdapter());
			} else{
				((FileListAdapter)getListAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	public void setProgressDialog(boolean isLoading){
		try{
			if(isLoading){
				// A new dialog is created on each call, and pDialog keeps only the latest one,
				// which is the one dismissProgressDialog closes.
				pDialog = new ProgressDialog(globalNotes);
				pDialog.setMessage("Loading...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			} else{
				dismissProgressDialog();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void dismissProgressDialog(){
		try{
			if(pDialog != null){
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
			}			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Displays the files list and updates the list counter
	 */
	public void showList(){
		loadedItems = list;
		showItems(loadedItems);
		refreshSelectedItems(true);
	}
	
	/**
	 * Update the visible items counter
	 */
	public void refreshSelectedItems(boolean ignoreSelection){
		// Shows the number of visible rows, which is the item count minus the hidden positions, as
		// reported by the adapter.
		tFiles.setText(String.valueOf(getListAdapter().getCount()));
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		isLongClick = false;
		// Static flag that stays true from onResume until onPause, so other code can tell whether
		// this screen is in front.
		isGlobalNotesInForeground = true;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		isGlobalNotesInForeground = false;
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Closes a loading dialog before the window is hidden, so it is not left attached to a
		// stopped activity.
		dismissProgressDialog();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		releaseResources();
	}
	
	public void setCustomStyle(String code){
	}
	
	@SuppressWarnings("deprecation")
	public void setActionBarCustomStyle(String code){
		try{
			// TITLE BAR
			ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(getResources().getIdentifier(code + "_500", "color", getPackageName())));
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(colorDrawable);
			bar.setDisplayHomeAsUpEnabled(false);
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayUseLogoEnabled(false);
			bar.setDisplayShowCustomEnabled(true);
			bar.setCustomView(titleBar);
			
			lExit.setBackgroundResource(drawable_transparent_standard);
			lCancelFilter.setBackgroundResource(drawable_transparent_standard);
			lConfirmFilter.setBackgroundResource(drawable_transparent_standard);
			lRefresh.setBackgroundResource(drawable_transparent_standard);
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public void setBottomActionBarCustomStyle(String code){
	}
	
   /**
    * Cancels the list loading task
    */
  	public void releaseResources(){
    	if(loadFileList != null){
    		// cancel(true) makes isCancelled return true, so the build loop stops without
    		// publishing its list; AsyncTask then skips onPostExecute.
    		loadFileList.cancel(true);
    	}
  	}
	
	class LoadFileList extends AsyncTask<Long, String, String> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Runs on the UI thread before the build starts, so the user cannot act on a
			// half-built list.
			setProgressDialog(true);
		}
		
		@Override
		protected String doInBackground(Long... params){
			try{
				// Builds a new list, so the list a running adapter holds is left unchanged, and
				// publishes it as the shared static list only once it is complete.
				ArrayList<Item> list = new ArrayList<Item>();
				for(int i = 0; i < listFile.length; i++){
					if(isCancelled()){
						return null;
					}
					Item item = new Item();
					// Fills the item from the i-th sorted file, with the same arguments that
					// updateGroup uses to rebuild a single row.
					MainActivity.createItem(item, i, false, listFile, dir, globalNotes, false);
					list.add(item);
				}
				// loadedItems is what onPostExecute shows; if an exception occurs earlier, it
				// keeps its previous value and the static list is not replaced.
				loadedItems = GlobalFiles.list = list;
			} catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String xml){
			// Runs on the UI thread once the whole list is built, then updates the counter and
			// closes the dialog.
			showItems(loadedItems);
			refreshSelectedItems(true);
			setProgressDialog(false);
		}
	}//end class
	
	private class FileListAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public FileListAdapter(){
			super();
			inflater = LayoutInflater.from(GlobalFiles.this);
		}
		
		/**
		 * This function provides the view of each file inside the list view
		 */
		public View getView(int groupPosition, View convertView, ViewGroup parentView) {
			try{
				int originalIndex = Globals.getOriginalIndex(groupPosition, hiddenPositions);
				Item item = items.get(originalIndex);
				ViewHolder holder;
			
				if(convertView == null){
					convertView = inflater.inflate(R.layout.item_file, parentView, false);
	
					holder = new ViewHolder();
					holder.tPath = (TextView) convertView.findViewById(R.id.tPath);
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
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				// Stores the original index on the item, not the visible row, so code holding the
				// item can find it in items.
				item.setIndex(originalIndex);
				
				// A file without a parent throws here; the exception is caught and the row is
				// returned with the fields set up to that point.
				String path = item.getFile().getParentFile().getAbsolutePath();
				holder.tPath.setText(path);
				holder.tPath.setVisibility(Globals.isValidValue(path) ? View.VISIBLE : View.GONE);
				
				holder.tTitle.setText(item.getTitle());
				holder.tTitle.setVisibility(Globals.isValidValue(item.getTitle()) ? View.VISIBLE : View.GONE);
				// Items flagged hidden get a lighter title color, and the same is done for the
				// text of read items below.
				holder.tTitle.setTextColor(res.getColor(res.getIdentifier(item.isHidden() ? "blue_grey_400" : "blue_grey_900", "color", getPackageName())));
				
				holder.tReference.setText(item.getReference());
				holder.tReference.setVisibility(Globals.isValidValue(item.getReference()) ? View.VISIBLE : View.GONE);
				holder.tReference.setTextColor(res.getColor(res.getIdentifier("cyan_700", "color", getPackageName())));
				
				holder.tExtra.setText(item.getExtra());
				holder.tExtra.setVisibility(Globals.isValidValue(item.getExtra()) ? View.VISIBLE : View.GONE);
				
				holder.tText.setText(item.getText());
				holder.tText.setVisibility(Globals.isValidValue(item.getText()) ? View.VISIBLE : View.GONE);
				holder.tText.setTextColor(res.getColor(res.getIdentifier(item.isRead() ? "blue_grey_400" : "blue_grey_900", "color", getPackageName())));
				holder.tText.setMaxLines(maxNoteLines);
				holder.tDate.setText(item.getDate());
				
				holder.image.setImageResource(item.getImageResource());
				
				holder.group.setBackgroundResource(item.getGroupBackground());
				
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setFocusable(false);

				// Selected entries of type FILE get the circle drawable and all other types the
				// square one; unselected entries use the item's own color resource.
				int resource = item.getType().equals("FILE") ? drawable_checked_circle : drawable_checked_square;
				holder.button.setBackgroundResource(item.isSelected() ? resource : item.getColor());
				holder.iSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
				
				holder.iExtra.setImageResource(item.getExtraImageResource());
				holder.iExtra.setVisibility(item.isSelected() ? View.GONE : View.VISIBLE);
			} catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		
		public void removeGroup(int groupPosition, boolean notify){
			// Removes the item by looking up its object, so the index is an index into items, not
			// a visible row.
			items.remove(items.get(groupPosition));
			if(notify){
				notifyDataSetChanged();
			}
		}
		
		public void updateGroup(Item message, int position, boolean notify){
			MainActivity.createItem(message, position, false, listFile, dir, globalNotes, false);
			if(notify){
				notifyDataSetChanged();
			}
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Every notification also refreshes the visible-row counter in the title bar.
			refreshSelectedItems(false);
		}
		
		@Override
		public boolean isEmpty() {
			return items == null || items.isEmpty();
		}
		
		@Override
		public boolean hasStableIds() {
			// Ids are positions, as getItemId returns them.
			return true;
		}
		
		@Override
		public boolean areAllItemsEnabled(){
			return true;
		}
		
		@Override
		public int getCount() {
			// Visible rows equal all items minus the hidden ones; e.g. 10 items with 3 hidden
			// gives 7.
			return items.size() - hiddenPositions.size();
		}
		
		@Override
		public Object getItem(int position){
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position){
			return position;
		}
	}
	
	/**
	 * Override onClick method to handle clicks on the action bar buttons
	 */
	public void onClick(View view){
		// Until the first list is shown, no adapter exists and every button here, exit included,
		// does nothing.
		if(getListAdapter() != null){
			Globals.hideKeyboard(globalNotes, eSearch);
			switch(view.getId()){
				case R.id.lExit:
					finish();
				break;
				case R.id.lRefresh:
					// false clears the search and both caches, forcing a new storage scan and a
					// new background build.
					loadList(false);
				break;
				case R.id.lConfirmFilter:
					// Empty search text starts no task and leaves the current filter in place.
					if(Globals.isValidValue(eSearch.getText().toString())){
						TaskHelper.execute(new SearchData(), "SERIAL_EXECUTOR");
					}
				break;
				case R.id.lCancelFilter:
					cancelFilter(true);
				break;
				default:
				break;
			}
		}
	}
	
	/**
	 * Filter files asynchronously
	 */
	class SearchData extends AsyncTask<Long, Integer, Integer> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			setProgressDialog(true);
		}
		
		@Override
		protected Integer doInBackground(Long... params){
			// Only computes the positions to hide; the adapter's data is left alone until
			// onPostExecute.
			return filterData(eSearch.getText().toString());
		}
		
		@Override
		protected void onPostExecute(Integer results){
			// A result of -1 means there were no items, so the list is left untouched. The rows are
			// hidden here, on the UI thread, together with the adapter's notification.
			if(results >= 0){
				// For example, if filterData returned 7 out of 10, the 3 rejected indexes become
				// hidden and the counter shows 7.
				hiddenPositions = filteredPositions;
				((FileListAdapter)getListAdapter()).notifyDataSetChanged();
			}
			setProgressDialog(false);
		}
	}
	
	/**
	 * This is the cell object pattern (Holder pattern)
	 */
	 static class ViewHolder {
		 /**
		  * Holds the row views found once when a row is inflated, so recycled rows in getView skip
		  * findViewById.
		  */
		 private TextView tPath;
		 private TextView tTitle;
		 private TextView tReference;
		 private TextView tExtra;
		 private TextView tText;
		 private TextView tDate;
		 private ImageView image, iSelected, iExtra;
		 private LinearLayout group;
		 private Button button;
	}
}
