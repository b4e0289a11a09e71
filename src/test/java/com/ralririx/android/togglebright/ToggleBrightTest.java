package com.ralririx.android.togglebright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToggleBrightTest {

	private final SharedPreferences preferences =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** Launches ToggleBright long after its last launch; returns the percentage it shows. */
	private String toggle() {
		preferences.edit().putLong("lastRun", 1).commit();
		ToggleBright activity = Robolectric.buildActivity(ToggleBright.class).setup().get();
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
		return ((TextView) activity.findViewById(R.id.percentage)).getText().toString();
	}

	@Test
	public void togglesOnAndBackOff() throws Exception {
		preferences.edit().putInt("activeBrightness", 142).commit();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 80);

		assertEquals("50", toggle());
		assertEquals(142, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(80, preferences.getInt("savedBrightness", -1));

		assertEquals("22", toggle());
		assertEquals(80, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertFalse(preferences.getBoolean("enabled", true));
	}

	@Test
	public void noBrightnessSettingCountsAsMinimum() throws Exception {
		assertEquals("100", toggle());
		assertEquals(30, preferences.getInt("savedBrightness", -1));
		assertEquals("0", toggle());
		assertEquals(30, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
	}
}
