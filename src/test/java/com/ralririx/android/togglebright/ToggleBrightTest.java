/*
 * Exercises the ToggleBright activity and its settings screen under Robolectric, driving them
 * through shared preferences and the system brightness setting. Helpers launch the activity,
 * preset the last-run time so a launch toggles, and check the half-second auto-close before
 * reading the shown percentage. Tests chain toggles, so each one reads the saved level, active
 * level, enabled flag and notification choice that the previous one left. The expected percentages
 * fit (level − 30) × 100 / 225 rounded, so 30 reads 0 and 255 reads 100.
 */
package com.ralririx.android.togglebright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ToggleBrightTest {

	/**
	 * These are the same default preferences and resolver the activity reads, so values put here
	 * are what it acts on.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	private final ContentResolver resolver = app.getContentResolver();

	private ToggleBright launch() {
		return Robolectric.buildActivity(ToggleBright.class).setup().get();
	}

	/** Launches ToggleBright long after its last launch; returns the percentage it shows. */
	private String toggle() {
		// A tiny lastRun makes the launch look far from the previous one; with the key absent it
		// counts as a first launch, and right after a toggle it counts as a quick relaunch, and
		// either way it opens settings instead.
		preferences.edit().putLong("lastRun", 1).commit();
		return closes(launch());
	}

	/** Checks that a toggling ToggleBright closes after half a second; returns its percentage. */
	private String closes(ToggleBright activity) {
		// While toggling, the window is forced to full brightness (1f) whichever level is being
		// applied.
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertFalse(activity.isFinishing());
		// Advancing the main looper 500 ms runs the delayed close, and isFinishing must flip only
		// then.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		return ((TextView) activity.findViewById(R.id.percentage)).getText().toString();
	}

	/** Opens the settings screen that a first launch of ToggleBright starts for its result. */
	private FastBrightPreferences settings(ToggleBright activity) {
		// A first launch uses startActivityForResult, so this intent is handed back later through
		// receiveResult to simulate settings closing.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FastBrightPreferences.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FastBrightPreferences.class, intent).setup().get();
	}

	private int brightness() throws Exception {
		return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
	}

	@Test
	public void togglesOnAndBackOff() throws Exception {
		// Active 142 and current 80: the first toggle applies 142, shows (142 − 30) × 100 / 225 ≈
		// 49.8 → "50", and remembers 80 as savedBrightness.
		preferences.edit().putInt("activeBrightness", 142).commit();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 80);

		assertEquals("50", toggle());
		assertEquals(142, brightness());
		assertEquals(80, preferences.getInt("savedBrightness", -1));

		// The second toggle restores 80, shows (80 − 30) × 100 / 225 ≈ 22.2 → "22", and stores
		// enabled as false.
		assertEquals("22", toggle());
		assertEquals(80, brightness());
		assertFalse(preferences.getBoolean("enabled", true));
	}

	@Test
	public void noBrightnessSettingCountsAsMinimum() throws Exception {
		// With no brightness setting and no stored active level, the first toggle saves 30 and
		// shows 100; switching off restores 30, shown as 0.
		assertEquals("100", toggle());
		assertEquals(30, preferences.getInt("savedBrightness", -1));
		assertEquals("0", toggle());
		assertEquals(30, brightness());
	}

	@Test
	public void firstLaunchOnlyOpensSettingsThenTogglesOnTheirResult() throws Exception {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 80);
		// No lastRun yet, so this launch only starts settings: after 500 ms it is still open, and
		// neither the brightness nor the enabled flag has changed.
		ToggleBright activity = launch();
		Intent intent = settings(activity).getIntent();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(activity.isFinishing());
		assertEquals(80, brightness());
		assertFalse(preferences.contains("enabled"));

		// The level changes before the result arrives, and even a cancelled result triggers the
		// toggle with the new 142.
		preferences.edit().putInt("activeBrightness", 142).commit();
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("50", closes(activity));
		assertEquals(142, brightness());
	}

	@Test
	public void quickRelaunchOpensSettingsAndTheNextLaunchToggles() throws Exception {
		// The toggle writes its own lastRun, so this immediate relaunch is quick: it opens
		// settings, finishes, resets lastRun to 0 and leaves 255 on.
		assertEquals("100", toggle());
		ToggleBright again = launch();
		assertEquals(FastBrightPreferences.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		assertEquals(0, preferences.getLong("lastRun", -1));
		assertEquals(255, brightness());

		// lastRun 0 now reads as long ago, so this launch toggles back off, shown as 0.
		assertEquals("0", closes(launch()));
	}

	@Test
	public void settingsScreenStoresTheNotificationIconChoice() {
		FastBrightPreferences settings = settings(launch());
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Three rows: the explanation, the brightness dialog, then the notification-icon
		// preference at position 2, which a click stores as true.
		assertEquals(3, settings.getListView().getAdapter().getCount());
		assertEquals(app.getString(R.string.settingsExplination), screen.getPreference(0).getSummary());
		assertTrue(screen.getPreference(1) instanceof BrightnessPreference);

		settings.getListView().performItemClick(null, 2, 2);
		assertTrue(preferences.getBoolean("notificationIcon", false));
	}

	@Test
	public void brightnessDialogStoresOnOkAndKeepsOnCancel() throws Exception {
		FastBrightPreferences settings = settings(launch());
		AlertDialog dialog = openBrightness(settings);
		assertNotNull(dialog.findViewById(R.id.icon));
		SeekBar bar = dialog.findViewById(R.id.seekbar);
		TextView percentage = dialog.findViewById(R.id.percentage);
		// The bar spans 225 steps and the label follows it live: 112 / 225 ≈ 49.8 → "50%".
		assertEquals(225, bar.getMax());
		assertEquals("100%", percentage.getText().toString());
		bar.setProgress(112);
		assertEquals("50%", percentage.getText().toString());
		// OK persists progress 112, which reopening the dialog shows again.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		dialog = openBrightness(settings);
		bar = dialog.findViewById(R.id.seekbar);
		assertEquals(112, bar.getProgress());
		bar.setProgress(0);
		// Cancel after moving the bar to 0 must keep 112, so the next toggle still shows 50.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("50", toggle());
	}

	private AlertDialog openBrightness(FastBrightPreferences settings) {
		// Idling the looper lets the dialog show before getDialog is read.
		settings.getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ((BrightnessPreference) settings.findPreference("activeBrightness")).getDialog();
	}
	@Test
	public void notificationShowsWhileOnWhenChosen() {
		// With the icon chosen, turning on posts one notification keyed by the icon resource id.
		// It cannot be cleared, carries the app name and instructions, and a tap relaunches
		// ToggleBright through a new-task launcher intent.
		ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		preferences.edit().putBoolean("notificationIcon", true).commit();
		toggle();
		assertEquals(1, tray.size());
		Notification n = tray.getNotification(R.drawable.icon);
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.instructions), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ToggleBright.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(Intent.ACTION_MAIN, tap.getAction());
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Toggling off removes it, and with the choice turned off even an on-toggle posts nothing.
		toggle();
		assertEquals(0, tray.size());
		preferences.edit().putBoolean("notificationIcon", false).commit();
		toggle();
		assertEquals(0, tray.size());
	}
}
