/*
 * Runs the app's launcher activity under Robolectric the way a home-screen tap would. It prints
 * the text of every TextView in its window, then the class name of the activity it started next,
 * or "nothing".
 */
package com.ralririx.android.togglebright;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start (mvn -q test -Dtest=Launch): launches the app as the home screen does and prints
 * what its screen shows and the screen it opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The launcher class is resolved from the package's launch intent rather than named, so
		// this follows whichever activity the manifest marks as the entry point.
		Intent home = pm.getLaunchIntentForPackage("com.ralririx.android.togglebright");
		Class<? extends Activity> launcher = Class.forName(pm.resolveActivity(home, 0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, home).setup().get();
		print(activity.getWindow().getDecorView());
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		System.out.println("opens: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		// Depth-first recursion, so texts print in layout order; for a plain View the condition
		// fails at once and the loop never runs.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
