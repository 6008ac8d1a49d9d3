/*
 * Tests MainActivity against real files under storage: the sorted listing with its count, sizes
 * and dates, opening folders and files, the back key, the path dialog, search, new folders,
 * refresh, selection with copy, move and delete, and the list's bottom padding. Options from the
 * row menu are fed in with pick as MainActivity would receive them, and actions through the action
 * dialog's item index.
 */
package com.belrorio.fileexplorerlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

public class MainActivityTest extends AppTestCase
{
	private static void search(MainActivity activity, String text)
	{
		activity.eSearch.setText(text);
		// Clicking with tasks held lets clickInBackground check the row count mid-update.
		clickInBackground(activity, activity.lConfirmFilter);
	}

	private static void act(MainActivity activity, int option)
	{
		click(activity.lAction);
		// The tests use index 0 to move, 1 to copy and 2 to delete the selection.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
	}

	@Test
	public void startListsStorageSortedWithSizesCountsAndDates() throws Exception
	{
		// Dates are formatted in the default zone, so UTC fixes the expected text.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		folder("b_docs");
		file("b_docs/inner.txt", 1);
		// 1536 bytes shows as 1.5 kB since sizes use SI units.
		file("c.txt", 1536).setLastModified(1797462953000L);
		file("a.txt", 20);
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity activity = controller.get();
		assertEquals(Arrays.asList("a.txt", "b_docs", "c.txt"), names(activity));
		assertEquals("3", activity.tFiles.getText().toString());
		assertEquals("Home", activity.tPath.getText().toString());
		View folderRow = row(activity, 1), fileRow = row(activity, 2);
		// A folder row's extra field counts its entries, one here.
		assertEquals("1", text(folderRow, R.id.tExtra));
		assertEquals("1.5 kB", text(fileRow, R.id.tText));
		assertEquals("2026-12-16 (23:15:53)", text(fileRow, R.id.tDate));
		// A ROOT that cannot be listed shows no rows, not those of the folder shown before.
		controller.newIntent(rootIntent(new File(root, "c.txt")));
		idle();
		assertEquals(Collections.emptyList(), names(activity));
	}

	@Test
	public void tapOpensFolderAndViewsFile() throws Exception
	{
		File note = file("docs/note.txt", 3);
		MainActivity activity = launch(MainActivity.class, null).get();
		// docs is the only entry at the root.
		tap(activity, 0);
		assertEquals("Home/docs", activity.tPath.getText().toString());
		// Row 0 is now note.txt; a file tap starts ACTION_VIEW with a file URI and the type its
		// extension gives.
		tap(activity, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(note), view.getData());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void backClearsFilterThenGoesUpThenClosesAtRoot() throws Exception
	{
		file("a.txt", 1);
		file("docs/a.txt", 1);
		file("docs/b.txt", 1);
		MainActivity activity = launch(MainActivity.class, rootIntent(new File(root, "docs"))).get();
		search(activity, "b");
		assertEquals(Collections.singletonList("b.txt"), names(activity));
		// The first back clears the filter and stays in docs.
		back(activity);
		assertEquals(2, names(activity).size());
		// The next back goes up to Home with docs, row 1 after a.txt, highlighted.
		back(activity);
		assertEquals("Home", activity.tPath.getText().toString());
		assertEquals(DARK_ROW, background(row(activity, 1)));
		// At the root a back only shows a toast; the one after it finishes.
		back(activity);
		assertEquals(activity.getString(R.string.back_key_action), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pathDialogOpensAParentFolder()
	{
		folder("docs/sub");
		MainActivity activity = launch(MainActivity.class, rootIntent(new File(root, "docs/sub"))).get();
		click(activity.lPath);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Ancestors from the root down, without the current folder.
		assertArrayEquals(new CharSequence[] {"Home", "Home/docs"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		idle();
		assertEquals("Home", activity.tPath.getText().toString());
		click(activity.lPath);
		// Home has no ancestor, so a toast shows in place of the dialog.
		assertEquals(activity.getString(R.string.no_groups), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchHidesOtherNamesAndTapMapsToTheVisibleRow() throws Exception
	{
		file("ALPHABET.txt", 1);
		file("alpha.txt", 1);
		File beta = file("beta.txt", 1);
		MainActivity activity = launch(MainActivity.class, null).get();
		click(activity.lContext);
		// lContext switches to the second bar; cancelling the filter brings back the first.
		assertEquals(View.VISIBLE, activity.barViews[1].getVisibility());
		search(activity, "ALP");
		// Matching ignores case, so ALP finds both names.
		assertEquals(Arrays.asList("ALPHABET.txt", "alpha.txt"), names(activity));
		search(activity, "Beta");
		assertEquals("1", activity.tFiles.getText().toString());
		// Visible row 0 maps to beta.txt, index 2 in the full list.
		tap(activity, 0);
		assertEquals(Uri.fromFile(beta), shadowOf(activity).getNextStartedActivity().getData());
		click(activity.lCancelFilter);
		assertEquals(3, names(activity).size());
		assertEquals(View.VISIBLE, activity.barViews[0].getVisibility());
	}

	@Test
	public void newFolderIsMadeAndHighlighted() throws Exception
	{
		file("a.txt", 1);
		MainActivity activity = launch(MainActivity.class, null).get();
		click(activity.lNewGroup);
		// Spaces around the typed name are trimmed.
		answer("  photos ");
		assertTrue(new File(root, "photos").isDirectory());
		assertEquals(Arrays.asList("a.txt", "photos"), names(activity));
		assertEquals(DARK_ROW, background(row(activity, 1)));
	}

	@Test
	public void refreshReloadsTheFolderAndExitCloses() throws Exception
	{
		MainActivity activity = launch(MainActivity.class, null).get();
		// Made after launch, so only the refresh lists it.
		file("late.txt", 1);
		click(activity.lRefresh);
		assertEquals(Collections.singletonList("late.txt"), names(activity));
		click(activity.lExit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowButtonSelectAllAndCancelChangeTheSelection() throws Exception
	{
		file("a.txt", 1);
		file("b.txt", 1);
		file("c.txt", 1);
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity activity = controller.get();
		// Selecting row 0 shows the third bar, and the count shows how many are selected.
		pick(controller, "FILE", "SELECT", 0);
		assertEquals(View.VISIBLE, activity.barViews[2].getVisibility());
		assertEquals("1", activity.tFiles.getText().toString());
		// The row button adds b.txt to the selection.
		row(activity, 1).findViewById(R.id.btStopService).performClick();
		assertEquals(2, MainActivity.tmpItems.size());
		// The first press selects all three; the second clears them and returns to the first bar.
		click(activity.lSelectAll);
		assertEquals(3, MainActivity.tmpItems.size());
		click(activity.lSelectAll);
		assertEquals(0, MainActivity.tmpItems.size());
		assertEquals(View.VISIBLE, activity.barViews[0].getVisibility());
		pick(controller, "FILE", "SELECT", 2);
		// Three lContext clicks cycle back to the selection bar.
		click(activity.lContext);
		click(activity.lContext);
		click(activity.lContext);
		assertEquals(View.VISIBLE, activity.barViews[2].getVisibility());
		click(activity.lCancelAction);
		assertEquals(0, MainActivity.tmpItems.size());
	}

	@Test
	public void selectionIsCopiedAndMovedIntoAnotherFolder() throws Exception
	{
		file("a.txt", 5);
		folder("dest");
		file("src/in.txt", 1);
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity activity = controller.get();
		pick(controller, "FILE", "SELECT", 0);
		// Row 1 is dest; opening it makes it the destination.
		tap(activity, 1);
		act(activity, 1);
		assertEquals(5, new File(root, "dest/a.txt").length());
		assertTrue(new File(root, "a.txt").exists());
		back(activity);
		// Back at Home, src is row 2 after a.txt and dest.
		pick(controller, "DIRECTORY ", "SELECT", 2);
		tap(activity, 1);
		act(activity, 0);
		assertTrue(new File(root, "dest/src/in.txt").exists());
		assertFalse(new File(root, "src").exists());
		// The list now shows dest, holding the copied a.txt and the moved src.
		assertEquals(Arrays.asList("a.txt", "src"), names(activity));
	}

	@Test
	public void selectionIsDeletedAfterConfirmation() throws Exception
	{
		file("a.txt", 1);
		file("src/in.txt", 1);
		file("z.txt", 1);
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity activity = controller.get();
		pick(controller, "FILE", "SELECT", 0);
		// Row 1 is src, added to a.txt in the same selection.
		pick(controller, "DIRECTORY ", "SELECT", 1);
		act(activity, 2);
		// Confirming deletes both, leaving only z.txt.
		confirm();
		assertEquals(Collections.singletonList("z.txt"), names(activity));
	}

	@Test
	public void moveRefusesTheSameFolderAnExistingNameAndAFolderIntoItself() throws Exception
	{
		file("a.txt", 1);
		file("dest/a.txt", 2);
		file("src/in.txt", 1);
		ActivityController<MainActivity> controller = launch(MainActivity.class, null);
		MainActivity activity = controller.get();
		pick(controller, "FILE", "SELECT", 0);
		// Moving into the folder the item already lies in is refused.
		act(activity, 0);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.operation_not_allowed)));
		tap(activity, 1);
		// dest already holds an a.txt, so the move is refused and neither file changes.
		act(activity, 0);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.existing_data)));
		assertEquals(2, new File(root, "dest/a.txt").length());
		assertTrue(new File(root, "a.txt").exists());
		back(activity);
		// The next case starts with no selection and no toasts.
		MainActivity.tmpItems.clear();
		ShadowToast.reset();
		pick(controller, "DIRECTORY ", "SELECT", 2);
		// Row 2 is src; opening it makes src the destination, and moving src into itself is
		// refused.
		tap(activity, 2);
		act(activity, 0);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.operation_not_allowed)));
		// Nothing moved, so src still shows its one file.
		assertEquals(Collections.singletonList("in.txt"), names(activity));
	}

	@Test
	public void loadedAdPadsTheListAboveTheBars() throws Exception
	{
		file("a.txt", 1);
		file("b.txt", 1);
		file("c.txt", 1);
		MainActivity activity = launch(MainActivity.class, null).get();
		// Bottom padding expected is the button bar height plus the ad's height.
		int bars = activity.getResources().getDimensionPixelSize(R.dimen.button_bottom_bar_height) + activity.findViewById(R.id.adView).getHeight();
		assertEquals(0, activity.getListView().getPaddingLeft());
		assertEquals(bars, activity.getListView().getPaddingBottom());
		// All three rows are laid out as children of the list.
		assertEquals(activity.getListView().getAdapter().getCount(), activity.getListView().getChildCount());
	}
}
