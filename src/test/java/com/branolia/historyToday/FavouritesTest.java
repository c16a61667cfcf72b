/*
 * Tests favourite days. Menu item 0 adds the day on screen and item 1 removes it. Item 2 opens
 * List1, whose entries are read through its adapter. A tapped entry returns to the main screen as
 * an activity result.
 */
package com.branolia.historyToday;

import static com.branolia.historyToday.DaysTest.fromMenu;
import static com.branolia.historyToday.DaysTest.header;
import static com.branolia.historyToday.DaysTest.open;
import static com.branolia.historyToday.DaysTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	private static List1 openList(historyToday a) {
		return fromMenu(a, 2, List1.class);
	}

	private static String labels(List1 list) {
		ListAdapter adapter = list.getListAdapter();
		StringBuilder b = new StringBuilder();
		// Joins the labels with single spaces, e.g. "3月5日 12月31日".
		for (int i = 0; i < adapter.getCount(); i++) b.append(adapter.getItem(i)).append(' ');
		return b.toString().trim();
	}

	private static void favourite(historyToday a, int month, int day, boolean add) {
		pick(a, month, day);
		shadowOf(a).clickMenuItem(add ? 0 : 1);
	}

	@Test
	public void addedDaysAreListedAndPickedBack() {
		historyToday a = open();
		favourite(a, 3, 5, true);
		// Once the day is a favourite, the date button's background changes to the favourite
		// drawable.
		assertEquals(R.drawable.header_bg_f,
				shadowOf(a.findViewById(R.id.pickDate).getBackground()).getCreatedFromResId());
		favourite(a, 12, 31, true);
		pick(a, 1, 1);
		List1 list = openList(a);
		assertEquals("3月5日 12月31日", labels(list));
		shadowOf(list.getListView()).performItemClick(1);
		// Hands List1's result back to the main screen by hand, which then shows the tapped day.
		shadowOf(a).receiveResult(list.getIntent(), Activity.RESULT_OK,
				shadowOf(list).getResultIntent());
		assertEquals("12月31日", header(a));
	}

	@Test
	public void removalKeepsOtherEntriesWhole() {
		historyToday a = open();
		// The label 12月1日 contains 2月1日 as text, so removing 2月1日 must leave 12月1日 listed whole.
		favourite(a, 12, 1, true);
		favourite(a, 2, 1, true);
		favourite(a, 2, 1, false);
		RoboMenu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(0));
		// The day still on screen is 2月1日, now no longer a favourite: add is offered and remove is
		// hidden.
		assertNull(menu.findItem(1));
		assertEquals("12月1日", labels(openList(a)));
		favourite(a, 12, 1, false);
		openList(a);
		// An empty list shows the fav_none toast.
		assertEquals(a.getString(R.string.fav_none), ShadowToast.getTextOfLatestToast());
	}
}
