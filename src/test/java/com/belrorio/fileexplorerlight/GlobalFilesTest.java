/*
 * Tests GlobalFiles, which lists every file and folder under storage: its order, count and path
 * column, search and cancel, refresh, handing a tapped row to MainActivity, and exit.
 */
package com.belrorio.fileexplorerlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class GlobalFilesTest extends AppTestCase
{
	@Test
	public void listsEverythingBelowStorageByPathWithItsFolder() throws Exception
	{
		file("b.txt", 1);
		file("a/z.txt", 1);
		folder("a/empty");
		GlobalFiles global = launch(GlobalFiles.class, null).get();
		// Sorted by full path, so a folder's contents follow it: a, a/empty, a/z.txt, then b.txt.
		assertEquals(Arrays.asList("a", "empty", "z.txt", "b.txt"), names(global));
		assertEquals("4", global.tFiles.getText().toString());
		// Row 2 is z.txt, whose path field shows the folder it lies in.
		assertEquals(new File(root, "a").getAbsolutePath(), text(row(global, 2), R.id.tPath));
	}

	@Test
	public void searchHidesOtherNamesAndCancelShowsAll() throws Exception
	{
		file("b.txt", 1);
		file("a/z.txt", 1);
		GlobalFiles global = launch(GlobalFiles.class, null).get();
		global.eSearch.setText("Z");
		clickInBackground(global, global.lConfirmFilter);
		assertEquals(Collections.singletonList("z.txt"), names(global));
		assertEquals("1", global.tFiles.getText().toString());
		click(global.lCancelFilter);
		// All three rows again: a, z.txt and b.txt.
		assertEquals(3, names(global).size());
		// Refresh drops the search, which matched the rows of the earlier scan.
		global.eSearch.setText("Z");
		click(global.lConfirmFilter);
		// Made after the scan, so only the refresh can list it.
		file("a/c.txt", 1);
		click(global.lRefresh);
		assertEquals(Arrays.asList("a", "c.txt", "z.txt", "b.txt"), names(global));
		assertEquals("", global.eSearch.getText().toString());
	}

	@Test
	public void tapOpensTheFolderInMainActivityAndRefreshScansAgain() throws Exception
	{
		file("a/y.txt", 1);
		file("a/z.txt", 1);
		ActivityController<MainActivity> main = launch(MainActivity.class, null);
		GlobalFiles global = launch(GlobalFiles.class, null).get();
		// Row 2 is z.txt; MainActivity opens its folder, Home/a, with z.txt as row 1 after y.txt.
		tap(global, 2);
		Intent back = shadowOf(global).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The started intent is handed over by hand, since the test has to route it to the running
		// MainActivity.
		main.newIntent(back);
		idle();
		assertEquals("Home/a", main.get().tPath.getText().toString());
		assertEquals(DARK_ROW, background(row(main.get(), 1)));
		file("new.txt", 1);
		clickInBackground(global, global.lRefresh);
		// new.txt comes last since its path sorts after everything under a.
		assertEquals(Arrays.asList("a", "y.txt", "z.txt", "new.txt"), names(global));
		click(global.lExit);
		assertTrue(global.isFinishing());
	}
}
