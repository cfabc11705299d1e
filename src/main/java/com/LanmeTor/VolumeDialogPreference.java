package com.LanmeTor;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Seek bar maps to a volume from 0 to 1, with a looping preview of the chosen sound while the
 * dialog is open.
 */
public class VolumeDialogPreference extends DialogPreference {
	SeekBar volumeSeekBar;
	float volume;
	
	private MediaPlayer mediaPlayer;
	Context context;
	SharedPreferences prefs = getSharedPreferences();
	
	public VolumeDialogPreference(Context oContext, AttributeSet attrs) {
		super(oContext, attrs);
		this.context = oContext;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		// Pravimo Dialog Box
				
		// Get current values from preference
		this.prefs = this.getSharedPreferences();
		volume = prefs.getFloat("volume", 1); //1 - default value
		
		volumeSeekBar = (SeekBar) view.findViewById(R.id.volumeSeekBar);
		// E.g. volume 0.5 with a max of 100 gives progress 50; the max comes from the layout.
		volumeSeekBar.setProgress((int) (volume * volumeSeekBar.getMax()));

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Applied to the preview immediately, but saved only on a positive close.
				volume = (float)progress / seekBar.getMax();
				if(mediaPlayer != null) {
					mediaPlayer.setVolume(volume, volume);
				}
			}
		});
		
		
		// prepare media player
		int soundResId = R.raw.sound_1;

		// Same sound mapping as SoundDialogPreference; an unknown value plays sound_1.
		String sound = prefs.getString("optionSound", context.getString(R.string.firstSound));
		
		// Huge which sound is selected = which sound resource if must be used in MediaPlayer
		if (sound.equalsIgnoreCase(context.getString(R.string.sound_1_value))) {
			soundResId = R.raw.sound_1;
		} else if (sound.equalsIgnoreCase(context.getString(R.string.sound_2_value))) {
			soundResId = R.raw.sound_2;
		} else if (sound.equalsIgnoreCase(context.getString(R.string.sound_3_value))) {
			soundResId = R.raw.sound_3;
		}
		
		this.mediaPlayer = MediaPlayer.create(context, soundResId);
		this.mediaPlayer.setVolume(this.volume, this.volume);
		// Loops until the dialog closes, where it is released.
		this.mediaPlayer.setLooping(true);
		this.mediaPlayer.start();
		
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onDialogClosed (boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		// This local, read from the seek bar, shadows the field.
		float volume;
		
		// Get progress at the time of closing dialog
		volume = (float)(volumeSeekBar.getProgress()) / volumeSeekBar.getMax();
		
		// Sends the float value to the preference change listener
		callChangeListener(volume);
		
		if (positiveResult) {
			
			// User have made change then it will be set as the default one for WaterfallLiveWallpaper
			SharedPreferences.Editor editor = prefs.edit();
			
			// Storing up float
			editor.putFloat("volume", volume); 
			
			editor.commit();
			
		} // else just reset everything
		
		if (this.mediaPlayer != null) {
			// Reset and release the MediaPlayer instance
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}
	
}
