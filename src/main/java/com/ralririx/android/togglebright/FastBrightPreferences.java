package com.ralririx.android.togglebright;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the active brightness and whether a notification icon shows while it is on.
 */
public class FastBrightPreferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the three-item settings screen from R.layout.preferences; super.onCreate must run
		// first.
		addPreferencesFromResource(R.layout.preferences);
	}
}
