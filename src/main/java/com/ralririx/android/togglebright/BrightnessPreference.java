/*
 * Edits the "activeBrightness" preference with a seek bar whose position is the brightness minus a
 * floor of 30, and shows that position as a percentage while the user drags. onBindDialogView must
 * run first, since it sets the seek bar, the percentage view and the listener used by the other
 * methods. The value is written back only when the dialog closes with a positive result.
 */
package com.ralririx.android.togglebright;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class BrightnessPreference extends SeekBarPreference
implements SeekBar.OnSeekBarChangeListener {

	private static final int MINIMUM_BACKLIGHT = 30;
	private static final int MAXIMUM_BACKLIGHT = 255;

	private SharedPreferences preferences;

	private TextView percentageView;

	private SeekBar mSeekBar;
	private int mOldBrightness;

	public BrightnessPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		percentageView = (TextView) view.findViewById(R.id.percentage);
		mSeekBar = getSeekBar(view);
		mSeekBar.setOnSeekBarChangeListener(this);
		// A range of 0 to 225 means progress plus 30 covers brightness 30 to 255.
		mSeekBar.setMax(MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT);
		// An unset preference opens the dialog at full brightness, so 255 becomes progress 225.
		mOldBrightness = preferences.getInt("activeBrightness", MAXIMUM_BACKLIGHT);
		mSeekBar.setProgress(mOldBrightness - MINIMUM_BACKLIGHT);
	}

	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
		int span = MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT;
		// The float cast avoids integer division; for example, progress 90 gives 90/225 = 0.4,
		// shown as "40%".
		float fraction = (float) progress/span;
		percentageView.setText("" + ToggleBright.formatter.format(fraction * 100.0) +"%");
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			SharedPreferences.Editor editor = preferences.edit();
			// Adding the floor back turns the offset into the absolute brightness that
			// ToggleBright reads.
			editor.putInt("activeBrightness", mSeekBar.getProgress() + MINIMUM_BACKLIGHT);
			editor.commit();
		}
	}
}
