package com.ralririx.android.togglebright;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Dialog preference that shows the seekbar_dialog layout; subclasses set up its seek bar.
 */
public class SeekBarPreference extends DialogPreference {

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every subclass dialog inflates seekbar_dialog, which must hold a SeekBar with id
		// seekbar.
		setDialogLayoutResource(R.layout.seekbar_dialog);
	}

	/**
	 * Null if the view has no view with that id.
	 */
	protected static SeekBar getSeekBar(View dialogView) {
		return (SeekBar) dialogView.findViewById(R.id.seekbar);
	}
}
