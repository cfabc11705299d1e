package com.valdario.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.valdario.LiveWallpaperApplication;
import com.valdario.R;

/**
 * This class is needed to preload the settings of the volume from previous fragments and fill 
 * them into the dialog. This class is also necessary to provide the dialog with data from resource files.
 */

public class VolumeDialogPreference extends DialogPreference {

	float volume;
	SeekBar volumeSeekBar;
	private MediaPlayer mediaPlayer;

	/**
	 * Read again in onBindDialogView, after the preference is attached.
	 */
	SharedPreferences prefs = this.getSharedPreferences();
	Context context;

	public VolumeDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onBindDialogView(View view) {

		prefs = this.getSharedPreferences();		
		volume = prefs.getFloat("volume", 1);

		volumeSeekBar = (SeekBar) view.findViewById(R.id.volumeSeekBar);
		// Stored volume lies in 0..1. With a max of 100, 0.337 becomes progress 33 because the
		// cast truncates.
		volumeSeekBar.setProgress((int) (volume*(float)volumeSeekBar.getMax()));
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				// Maps progress back to 0..1, so 50 of 100 gives 0.5, and applies it to the
				// preview at once.
				volume = (float)progress / (float)seekBar.getMax();
				if(mediaPlayer!=null) mediaPlayer.setVolume(volume, volume);
			}
		});

		String selectedSound = prefs.getString("optionSound", context.getString(R.string.firstSound));
		// The stored name must be a key of mapOfSounds, since the looked-up value is unboxed to
		// int.
		int selectedSoundResId = LiveWallpaperApplication.mapOfSounds.get(selectedSound);
		mediaPlayer = MediaPlayer.create(context, selectedSoundResId);
		mediaPlayer.setVolume(volume, volume);
		// Loops so the user hears each slider change until the dialog closes.
		mediaPlayer.setLooping(true);
		mediaPlayer.start();

		super.onBindDialogView(view);
	}

	/**
	 * When the user closes the dialog, the volume is saved in the SharedPreferences if the user 
	 * clicks the "OK" button. Independent of this the existing change listeners will be activated.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Read from the slider, which matches the value the listener keeps in volume.
		float value = (float)volumeSeekBar.getProgress() / (float)volumeSeekBar.getMax();
		callChangeListener(value);

		if(positiveResult){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat("volume", value);
			editor.commit();	
		}

		// The preview is released on OK and cancel alike.
		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}	
}
