/*
 * Base for Robolectric tests of the app's screens. Before each test it makes AsyncTasks run
 * inline, creates the external storage root and resets the static lists and root that MainActivity
 * and GlobalFiles keep; after each test it deletes everything under that root. Helpers make files
 * and folders, launch screens, send back keys and picked options, click views, read rows of a
 * ListActivity's list and answer the latest AlertDialog. Each helper that triggers work then idles
 * the main looper so posted results are applied before a test asserts.
 */
package com.belrorio.fileexplorerlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorio.fileexplorerlight.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the app's screens over a fresh external storage, with their AsyncTasks run in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	protected File root;

	@Before
	public void resetStorage()
	{
		// With an inline executor a task's background part runs inside execute, so the list is
		// filled by the time launch returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		root = new File(Constants.EXTERNAL_STORAGE);
		root.mkdirs();
		// The activities keep these in static fields, which outlive a test.
		MainActivity.tmpItems.clear();
		MainActivity.currentRoot = Constants.EXTERNAL_STORAGE;
		GlobalFiles.fileList.clear();
		GlobalFiles.list.clear();
	}

	@After
	public void clearStorage()
	{
		// The root goes too, and resetStorage makes it again for the next test.
		deleteAll(root);
	}

	private static void deleteAll(File file)
	{
		File[] children = file.listFiles();
		if(children != null)
			for(File child : children)
				deleteAll(child);
		// Children are deleted first because File.delete fails on a folder that is not empty.
		file.delete();
	}

	protected File file(String path, int size) throws IOException
	{
		File file = new File(root, path);
		// Parents are made so a path such as a/z.txt needs no separate folder call.
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file))
		{
			// Writes size zero bytes, so the file's length is exactly size, e.g. 1536 for a row
			// reading 1.5 kB.
			out.write(new byte[size]);
		}
		return file;
	}

	protected File folder(String path)
	{
		File folder = new File(root, path);
		folder.mkdirs();
		return folder;
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent)
	{
		// setup drives create, start and resume; idle then runs what they posted.
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		idle();
		return controller;
	}

	protected static Intent rootIntent(File folder)
	{
		// ROOT names the folder the screen opens in place of the storage root.
		return new Intent().putExtra("ROOT", folder.getAbsolutePath());
	}

	/**
	 * The row background the tests expect for a folder just made or just returned from.
	 */
	protected static final int DARK_ROW = 0xFFCFD8DC;

	protected static int background(View row)
	{
		// The cast throws if the row's background is not a GradientDrawable.
		return ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
	}

	protected static void back(MainActivity activity)
	{
		// Calls onKeyDown directly, so only the activity's own back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Hands MainActivity an option picked in the menu screen, as singleTop does. */
	protected static void pick(ActivityController<MainActivity> controller, String type, String action, int position)
	{
		// newIntent delivers through onNewIntent, the path a pick from ListTemplatesActivity
		// takes.
		controller.newIntent(new Intent().putExtra("ITEM_TYPE", type).putExtra("ITEM_ACTION", action).putExtra("ITEM_POSITION", position));
		idle();
	}

	protected static void click(View view)
	{
		view.performClick();
		idle();
	}

	/**
	 * Clicks the view with its AsyncTasks held back, runs their background part, and checks that
	 * the list's rows still match what its ListView was last told before their results arrive.
	 */
	protected static void clickInBackground(Activity activity, View view)
	{
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		view.performClick();
		// Runs the held background parts; their posted results wait for the idle below.
		executor.runAll();
		ListView list = ((android.app.ListActivity) activity).getListView();
		// ListView.getCount is the count it last took from its adapter, so the two differ if the
		// rows changed before the view was told.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Back to inline so later helpers run tasks at once.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		idle();
	}

	protected static void tap(Activity activity, int position)
	{
		// Goes through the ListView's click path, so onListItemClick gets the visible position.
		shadowOf(((android.app.ListActivity) activity).getListView()).performItemClick(position);
		idle();
	}

	protected static View row(Activity activity, int position)
	{
		ListView list = ((android.app.ListActivity) activity).getListView();
		// Without a recycled view, getView builds a fresh row from the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View row, int id)
	{
		TextView view = row.findViewById(id);
		// A hidden field reads as null, so tests can check it is hidden.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** The names of the visible rows, in order. */
	protected static List<String> names(Activity activity)
	{
		List<String> names = new ArrayList<String>();
		// Counts the adapter's rows, so rows a filter hides are left out.
		int count = ((android.app.ListActivity) activity).getListView().getAdapter().getCount();
		for(int i = 0; i < count; i++)
			names.add(text(row(activity, i), R.id.tName));
		return names;
	}

	/** Types the text into the latest dialog's field and presses OK. */
	protected static void answer(String text)
	{
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		confirm();
	}

	/** Presses OK in the latest dialog. */
	protected static void confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
