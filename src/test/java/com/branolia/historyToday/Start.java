package com.branolia.historyToday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): opens the app as the launcher would, through the activity that
 * the manifest's MAIN/LAUNCHER filter names, and prints what its main screen shows. The plain
 * test run leaves it out, since its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static Activity launch() throws ClassNotFoundException {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void open() throws Exception {
		Activity a = launch();
		System.out.println("[" + ((Button) a.findViewById(R.id.prev)).getText() + "] ["
				+ ((Button) a.findViewById(R.id.pickDate)).getText() + "] ["
				+ ((Button) a.findViewById(R.id.next)).getText() + "]");
		System.out.println(((TextView) a.findViewById(R.id.tv)).getText());
	}
}
