/*
 * Switches the system screen brightness between a chosen active level and the level it had before,
 * shows the new level as a percentage, then closes half a second later. onCreate stores each
 * launch time in "lastRun". On the first launch it opens the preferences and toggles when they
 * return. A launch within two seconds of the previous one opens the preferences instead. Any other
 * launch toggles at once. The "enabled", "savedBrightness" and "activeBrightness" shared
 * preferences carry the state between launches, and run() is the delayed callback that ends the
 * activity.
 */
package com.ralririx.android.togglebright;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ToggleBright extends Activity implements Runnable {
	/**
	 * The "###" pattern prints whole numbers only, and BrightnessPreference uses the same
	 * formatter.
	 */
	public final static NumberFormat formatter = new DecimalFormat("###");

	SharedPreferences preferences;
	Handler handler = new Handler();
	TextView percentageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// -1 marks a first run, which only opens the preferences; the toggle waits for their result.
		long lastRun = preferences.getLong("lastRun", -1);
		long currentRun = System.currentTimeMillis();		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("lastRun", currentRun);
		editor.commit();
		long timeBetweenRuns = currentRun - lastRun;
		Intent prefs = new Intent();
		prefs.setClass(this, FastBrightPreferences.class);

		setContentView(R.layout.message);
		percentageView = (TextView) findViewById(R.id.percentage);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1f;

		//first run
		if(lastRun == -1) {
			startActivityForResult(prefs, 1);
		}
		//launched again within two seconds: open the preferences instead of toggling
		else if(timeBetweenRuns <= 2000) {
			// Resetting to 0 rather than the current time makes the next launch look long overdue,
			// so it toggles instead of reopening the preferences.
			editor.putLong("lastRun", 0);
			editor.commit();
			startActivity(prefs);
			finish();
		} else {
			toggleBrightness();
		}
	}
	
	public void run() {
		finish();
	}

	private void toggleBrightness() {
		boolean enabled = preferences.getBoolean("enabled", false);

		int brightness = getSystemBrightness();
		int savedBrightness = getSavedBrightness();
		int activeBrightness = getActiveBrightness();

		int newBrightness;

		// Clearing the notification first means turning the toggle off always drops the icon, and
		// turning it on re-adds the icon only when "notificationIcon" is set.
		removeNotification();
		if(enabled){
			newBrightness = savedBrightness;
		}
		else {
			newBrightness = activeBrightness;
			// Remembering the current system level lets the next toggle restore it.
			setSavedBrightness(brightness);
			if(shouldNotify()) {
				addNotification();
			}
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("enabled", !enabled);
		editor.commit();

		setSystemBrightness(newBrightness);
		// Maps the 30 to 255 range onto 0 to 100; for example, 120 gives (90/225)*100 = 40.
		double percentage = ((newBrightness-30D)/225) * 100;
		percentageView.setText(""+formatter.format(percentage));
		
		// Posting this Runnable makes run() finish the activity after 500 ms, leaving the
		// percentage briefly visible.
		handler.postDelayed(this, 500);
	}

	private int getSystemBrightness() {
		try
		{
			return android.provider.Settings.System.getInt(
					getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		// A missing setting is treated as the lowest level, 30.
		return 30;
	}

	private void setSystemBrightness(int brightness) {
		android.provider.Settings.System.putInt(
				getContentResolver(), 
				Settings.System.SCREEN_BRIGHTNESS,
				brightness);
	}

	private int getSavedBrightness() {
		return preferences.getInt("savedBrightness", 30);
	}

	private void setSavedBrightness(int brightness) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("savedBrightness", brightness);
		editor.commit();
	}

	private int getActiveBrightness() {
		return preferences.getInt("activeBrightness", 255);
	}

	private boolean shouldNotify() {
		return preferences.getBoolean("notificationIcon", false);
	}

	private void removeNotification() {
		TrayControl.remove(this, R.drawable.icon);
	}

	private void addNotification() {
		Resources resources = getResources();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Targets this activity explicitly, so tapping the notification relaunches it and toggles
		// the brightness back.
		intent.setComponent(new ComponentName(ToggleBright.class.getPackage().getName(), ToggleBright.class.getName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		TrayControl.add(this, R.drawable.icon, resources.getString(R.string.app_name), resources.getString(R.string.instructions),intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Toggles after the preferences screen returns, whatever the request or result code.
		toggleBrightness();
	}
}
