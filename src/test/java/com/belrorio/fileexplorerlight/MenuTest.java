/*
 * Tests MainActivity's menus under Robolectric. A long-clicked row, or a click on lMore, makes
 * MainActivity start ListTemplatesActivity; the test launches that screen from the started intent
 * and taps an option. The intent the menu then starts goes back to the same MainActivity
 * controller through newIntent. The CONFIGURATION extra and the adapter count show which option
 * set was built. Each test then checks files on disk, toasts, the dialog error, notifications or
 * the intent MainActivity starts next.
 */
package com.belrorio.fileexplorerlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorio.fileexplorerlight.menu.ListTemplatesActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class MenuTest extends AppTestCase
{
	/** Long-clicks the row and opens the menu screen that MainActivity starts. */
	private static ListTemplatesActivity longClick(MainActivity activity, int position)
	{
		ListView list = activity.getListView();
		// The position is passed as both the row position and the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(activity, position), position, position);
		// getNextStartedActivity consumes the intent, so each call only sees the menu that this
		// long-click started.
		return launch(ListTemplatesActivity.class, shadowOf(activity).getNextStartedActivity()).get();
	}

	/**
	 * Opens the app-wide menu, whose CONFIGURATION is "MENU", from the lMore view.
	 */
	private static ListTemplatesActivity more(MainActivity activity)
	{
		click(activity.lMore);
		return launch(ListTemplatesActivity.class, shadowOf(activity).getNextStartedActivity()).get();
	}

	/** Picks the option in the menu screen and hands its answer back to MainActivity. */
	private static void choose(ListTemplatesActivity menu, int option, ActivityController<MainActivity> main)
	{
		tap(menu, option);
		// The menu must finish after a tap, since its choice reaches MainActivity only as a
		// started intent.
		assertTrue(menu.isFinishing());
		main.newIntent(shadowOf(menu).getNextStartedActivity());
		idle();
	}

	@Test
	public void fileMenuRenameRenamesTheFile() throws Exception
	{
		file("a.txt", 1);
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		ListTemplatesActivity menu = longClick(main.get(), 0);
		// File rows get four options; these tests use 0 to rename, 1 to delete, 2 to select and 3
		// to notify.
		assertEquals("FILE", menu.getIntent().getStringExtra("CONFIGURATION"));
		assertEquals(4, menu.getListAdapter().getCount());
		choose(menu, 0, main);
		answer("b.txt");
		assertEquals(Collections.singletonList("b.txt"), names(main.get()));
	}

	@Test
	public void renameRefusesEmptyInvalidLongAndExistingNamesAndWhileSelecting() throws Exception
	{
		file("a.txt", 1);
		file("b.txt", 1);
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		pick(main, "FILE", "RENAME", 0);
		// Each refused name (a blank, one with a colon, one of 256 characters) leaves the dialog
		// open with an error on its EditText.
		for(String name : new String[] {" ", "a:b", "x".repeat(256)})
		{
			answer(name);
			assertEquals(main.get().getString(R.string.invalid_folder_name), ShadowToast.getTextOfLatestToast());
			assertNotNull(((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getError());
		}
		// A name that is already taken gets a different toast, and both files keep their names.
		answer("b.txt");
		assertEquals(main.get().getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("a.txt", "b.txt"), names(main.get()));
		// Once row 1 is selected, renaming row 0 is refused with rename_denied.
		pick(main, "FILE", "SELECT", 1);
		pick(main, "FILE", "RENAME", 0);
		assertEquals(main.get().getString(R.string.rename_denied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesAFileOrAWholeFolderAfterConfirmation() throws Exception
	{
		file("a.txt", 1);
		file("docs/sub/in.txt", 1);
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		ListTemplatesActivity menu = longClick(main.get(), 1);
		// Folder rows use "DIRECTORY " with a trailing space and three options, and delete is also
		// option 1.
		assertEquals("DIRECTORY ", menu.getIntent().getStringExtra("CONFIGURATION"));
		assertEquals(3, menu.getListAdapter().getCount());
		choose(menu, 1, main);
		confirm();
		assertFalse(new File(root, "docs").exists());
		// With docs gone, a.txt is back at row 0, and option 1 of the file menu deletes it too.
		choose(longClick(main.get(), 0), 1, main);
		confirm();
		assertEquals(Collections.emptyList(), names(main.get()));
	}

	@Test
	public void fileMenuSelectShowsTheMultiActionBar() throws Exception
	{
		file("a.txt", 1);
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		choose(longClick(main.get(), 0), 2, main);
		// Choosing select from the menu shows the bar at index 2, and tFiles counts the one
		// selected file.
		assertEquals(View.VISIBLE, main.get().barViews[2].getVisibility());
		assertEquals("1", main.get().tFiles.getText().toString());
	}

	@Test
	public void instantNotificationReopensTheFolderWithTheFile() throws Exception
	{
		file("docs/a.txt", 1);
		file("docs/b.txt", 1);
		ActivityController<MainActivity> main = launch(MainActivity.class, rootIntent(new File(root, "docs")));
		// The folder is sorted a.txt then b.txt, so row 1 is b.txt, and the notification is titled
		// with its name.
		choose(longClick(main.get(), 1), 3, main);
		NotificationManager manager = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("b.txt", notification.extras.getString(Notification.EXTRA_TITLE));
		// Leaving the folder first shows that the notification's own intent opens Home/docs again
		// and marks row 1 with DARK_ROW.
		back(main.get());
		main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		idle();
		assertEquals("Home/docs", main.get().tPath.getText().toString());
		assertEquals(DARK_ROW, background(row(main.get(), 1)));
	}

	@Test
	public void globalSearchStartsGlobalFiles()
	{
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		ListTemplatesActivity menu = more(main.get());
		assertEquals("MENU", menu.getIntent().getStringExtra("CONFIGURATION"));
		choose(menu, 0, main);
		assertEquals("com.belrorio.fileexplorerlight.GLOBALFILES", shadowOf(main.get()).getNextStartedActivity().getAction());
	}

	@Test
	public void rateOpensTheStoreWhenOnlineElseSaysNotOnline()
	{
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		// Option 2 of the app menu is rate: while a network is active it opens the store details
		// URI.
		choose(more(main.get()), 2, main);
		Intent store = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.belrorio.fileexplorerlight"), store.getData());
		// With no active network, the same option only shows the not_online toast.
		shadowOf((ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		choose(more(main.get()), 2, main);
		assertEquals(main.get().getString(R.string.not_online), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheAppLink()
	{
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		choose(more(main.get()), 3, main);
		// The started intent is a chooser, so the SEND intent carrying the store link sits in its
		// EXTRA_INTENT.
		Intent send = shadowOf(main.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.belrorio.fileexplorerlight", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsStoreTheTextLinesThatRowsShow() throws Exception
	{
		file("a.txt", 1);
		MainActivity main = launch(MainActivity.class, null).get();
		click(main.lSettings);
		ListActivity settings = launch(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).get();
		// Row 4 starts checked; tapping row 1 stores the setting, finishes the screen, and a
		// freshly launched GlobalFiles shows two lines per row.
		assertEquals(4, settings.getListView().getCheckedItemPosition());
		tap(settings, 1);
		assertTrue(settings.isFinishing());
		GlobalFiles global = launch(GlobalFiles.class, null).get();
		assertEquals(2, ((TextView) row(global, 0).findViewById(R.id.tText)).getMaxLines());
	}
}
