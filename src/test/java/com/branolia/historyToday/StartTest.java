/*
 * Launches the app as the launcher would and checks that it opens historyToday on today's date,
 * with an AdView placed first in the banner layout.
 */
package com.branolia.historyToday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTodayWithBanner() throws Exception {
		Activity a = Start.launch();
		assertTrue(a instanceof historyToday);
		Calendar c = Calendar.getInstance();
		// Months from Calendar are 0-based, hence the +1 to match the header.
		assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日",
				((Button) a.findViewById(R.id.pickDate)).getText().toString());
		LinearLayout banner = (LinearLayout) a.findViewById(R.id.linearLayout_AD);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}
}
