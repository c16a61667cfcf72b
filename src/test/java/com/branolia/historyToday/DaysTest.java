/*
 * Tests the main screen: picking a date, stepping between days, text in two scripts, the
 * missing-file error, help, the market links and the per-day counts. Its static helpers also drive
 * AlarmTest and FavouritesTest. They open the activity, choose a date through the real dialog,
 * read the header and text, and replay a menu-started intent into a freshly built screen.
 */
package com.branolia.historyToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaysTest {

	static historyToday open() {
		// setup runs create, start, resume and makes the activity visible, so its views and menu
		// are ready.
		return Robolectric.buildActivity(historyToday.class).setup().get();
	}

	/** Picks month (1-based) and day in the date dialog, as a user would. */
	static void pick(historyToday a, int month, int day) {
		a.findViewById(R.id.pickDate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so pick(a, 3, 5) passes 2. 2024 is a leap year, so 29
		// February can be picked.
		dialog.updateDate(2024, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button queued, so the new day's text is loaded before asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that a menu item starts, with the intent that historyToday sent. */
	static <T extends Activity> T fromMenu(historyToday a, int item, Class<T> screen) {
		shadowOf(a).clickMenuItem(item);
		// The menu starts the screen for a result; Robolectric only records that intent, so it is
		// built here by hand and any result must be handed back with receiveResult.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	static String header(historyToday a) {
		return ((Button) a.findViewById(R.id.pickDate)).getText().toString();
	}

	static String text(historyToday a) {
		return ((TextView) a.findViewById(R.id.tv)).getText().toString();
	}

	private static void click(historyToday a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void pickedDayShowsTraditionalTextAndNote() {
		historyToday a = open();
		pick(a, 3, 5);
		assertEquals("3月5日", header(a));
		assertTrue(text(a).startsWith("大事記\n1770年：波士頓慘案"));
		// The note is appended after the day's entries, so trailing whitespace is trimmed before
		// comparing.
		assertTrue(text(a).trim().endsWith(a.getString(R.string.note)));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void countryCnShowsSimplifiedText() {
		historyToday a = open();
		pick(a, 3, 5);
		assertTrue(text(a).startsWith("大事记\n1770年：波士顿惨案"));
	}

	@Test
	public void stepsAcrossYearEndAndLeapDay() {
		historyToday a = open();
		pick(a, 12, 31);
		// Next on 12月31日 wraps to 1月1日, and prev steps back across the year.
		click(a, R.id.next);
		assertEquals("1月1日", header(a));
		assertTrue(text(a).contains("中華民國成立"));
		click(a, R.id.prev);
		assertEquals("12月31日", header(a));
		pick(a, 2, 28);
		click(a, R.id.next);
		// Next on 2月28日 gives 2月29日 before 3月1日.
		assertEquals("2月29日", header(a));
		click(a, R.id.next);
		assertEquals("3月1日", header(a));
	}

	@Test
	public void dayWithoutFileShowsErrorAndToast() {
		historyToday a = open();
		// 4月10日 has no data file, so the text begins with the error and a toast is shown.
		pick(a, 4, 10);
		assertTrue(text(a).startsWith("file error!"));
		assertEquals(a.getString(R.string.notFound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpShowsTipsAndHidesFavourite() {
		historyToday a = open();
		// Item 3 is help: the header shows the choose prompt instead of a date.
		shadowOf(a).clickMenuItem(3);
		assertEquals(a.getString(R.string.choose), header(a));
		assertTrue(text(a).startsWith("使用帮助"));
		RoboMenu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		// With help shown, items 0 and 1, adding and removing a favourite, are left out of the
		// menu.
		assertNull(menu.findItem(0));
		assertNull(menu.findItem(1));
		assertNotNull(menu.findItem(2));
	}

	@Test
	public void rateAndMoreAppsOpenMarket() {
		historyToday a = open();
		// Item 5 rates the app and item 6 searches the developer's other apps, both as market
		// URIs.
		shadowOf(a).clickMenuItem(5);
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.branolia.historyToday", rate.getDataString());
		shadowOf(a).clickMenuItem(6);
		assertEquals("market://search?q=exampledev+developer",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void dateCounterReadsIndexOrGivesZeros() {
		assertEquals("4,1,1", Data.getDateCounter(RuntimeEnvironment.getApplication(), 3, 5));
		// 4月1日 is absent from the index, so the counts fall back to zeros.
		assertEquals("0,0,0", Data.getDateCounter(RuntimeEnvironment.getApplication(), 4, 1));
	}
}
